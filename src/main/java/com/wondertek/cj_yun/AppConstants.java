package com.wondertek.cj_yun;

/**
 * Build-time choices of this app's edition.
 */
public class AppConstants {

    /**
     * Whether the guide pages end with an "enter" button (shown on the last page). Without it, a
     * tap on the last guide picture enters the app.
     */
    public static final boolean HAS_LOGO = true;
}
