/*
 * Chooses the scale type from the video's orientation and computes the size the video is drawn at
 * inside the view.
 */
package com.drabetro.cloud.tiktok.render;

/**
 * How short videos are fitted to the full-screen page: an upright video fills the page (cut to
 * fit), a wide one is shown whole across the page's width.
 */
public class TikTokRenderFactory {

    /** Scale types, as the player numbers them. */
    public static final int SCALE_DEFAULT = 0;
    public static final int SCALE_CENTER_CROP = 5;

    public static TikTokRenderFactory create() {
        return new TikTokRenderFactory();
    }

    /** The scale type for a video of the given size. */
    public int getScaleType(int videoWidth, int videoHeight) {
        // A square video is not taller than it is wide, so it gets SCALE_DEFAULT.
        return videoHeight > videoWidth ? SCALE_CENTER_CROP : SCALE_DEFAULT;
    }

    /**
     * The size (width, height) the video is drawn at in a view of viewWidth x viewHeight, keeping
     * its proportions.
     */
    public int[] measure(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        // With an unknown video size, the drawn size is the whole view.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return new int[]{viewWidth, viewHeight};
        }
        float scaleX = (float) viewWidth / videoWidth;
        float scaleY = (float) viewHeight / videoHeight;
        // In a 1080x1920 view, an upright 720x1280 video takes the larger scale, 1.5, giving
        // 1080x1920. A wide 1920x1080 video takes the smaller, 0.5625, giving 1080x608.
        float scale = getScaleType(videoWidth, videoHeight) == SCALE_CENTER_CROP
                ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        return new int[]{Math.round(videoWidth * scale), Math.round(videoHeight * scale)};
    }
}
