/*
 * Reply wrapper whose app list carries provinces, each with its cities and counties nested below.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Province list returned by the ask city list requests.
 */
public class BaseAppEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<ProvinceEntity> app;
}
