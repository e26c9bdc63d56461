/*
 * Adds to BaseDataEntity one flag for whether a list row shows its bottom divider.
 */
package com.drabetro.ctmediacloud.base;

/**
 * An entity shown as a row of a list; the row draws its bottom divider unless told not to.
 */
public class BaseViewDataEntity extends BaseDataEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to true, so rows show the divider unless set otherwise.
     */
    private boolean bottomVisible = true;

    public boolean isBottomVisible() {
        return bottomVisible;
    }

    public void setBottomVisible(boolean bottomVisible) {
        this.bottomVisible = bottomVisible;
    }
}
