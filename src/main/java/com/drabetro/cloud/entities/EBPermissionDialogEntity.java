/*
 * Event value posted with a single boolean flag as the permission dialog opens or closes.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Posted when the permission dialog is shown (true) or closed (false).
 */
public class EBPermissionDialogEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean show;
    public EBPermissionDialogEntity(boolean show) {
        this.show = show;
    }
}
