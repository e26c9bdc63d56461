/*
 * Narrow view of web settings, covering image auto-loading and zoom support.
 */
package com.drabetro.cloud.webview;

public abstract class WebSettingsAccessor {
   public abstract boolean isLoadImages();

   public abstract void setZoomSupport(boolean support);

   public abstract void setLoadImages(boolean load);
}
