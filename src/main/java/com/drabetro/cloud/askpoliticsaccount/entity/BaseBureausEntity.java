/*
 * Reply wrapper: the bureau rows arrive in its app list, in the order sent.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Bureau list returned by the ask bureau request.
 */
public class BaseBureausEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<BureausEntity> app;
}
