package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Reply of the member edit requests (password, address); success is told by the request itself.
 */
public class BaseMemberEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
