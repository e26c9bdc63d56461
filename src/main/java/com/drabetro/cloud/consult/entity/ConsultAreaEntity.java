/*
 * A serializable type with no fields of its own.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;

/**
 * An area of the consult area list.
 */
public class ConsultAreaEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
