/*
 * Empty serializable type that gives the request a result class to map the reply onto.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Reply to sending a verification code; success is told by the request itself.
 */
public class VerificationCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
