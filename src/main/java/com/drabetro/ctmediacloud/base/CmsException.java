/*
 * An unchecked exception that carries the raw server answer in info. Its message is copied from
 * the cause's message, or is null when there is no cause.
 */
package com.drabetro.ctmediacloud.base;

/**
 * Thrown when the server answers with a false state. The message is the server's error text and
 * getInfo() gives the whole answer as it came.
 */
public class CmsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String info;

    public CmsException(String info, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
