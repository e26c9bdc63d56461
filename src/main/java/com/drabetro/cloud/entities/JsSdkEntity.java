/*
 * Generic envelope for one answer to a web page. method ties it to the call it answers, and T lets
 * data hold any result type, such as JsSdkQrCodeEntity.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A result handed back to a web page over the JS bridge: method names the call it answers,
 * data carries the result.
 */
public class JsSdkEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String method;
    /**
     * The class is Serializable, but writing it only succeeds when data is itself serializable.
     */
    private T data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
