/*
 * Event wrapper that hands one JsSdkEntity result, whatever its data type, to the code that
 * forwards it to the web page.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Carries a result back to the web page that asked for it through the JS bridge.
 */
public class EBJssdkEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public JsSdkEntity<?> entity;
    public EBJssdkEntity(JsSdkEntity<?> entity) {
        this.entity = entity;
    }
}
