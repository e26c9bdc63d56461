/*
 * Data of a JsSdkEntity answering a web page's QR scan request.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Result of a QR scan asked for by a web page: state false when nothing was read.
 */
public class JsSdkQrCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, so an entity whose state was never set reads as a failed scan; result is
     * only meaningful when this is true.
     */
    private boolean state;
    private String result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
