/*
 * Callback interface in which only onAdReady and onAdStatus must be implemented. Both default
 * methods pass their position on to onAdStatus, so overriding onAdStatus covers skipped and
 * finished ads alike.
 */
package com.drabetro.cloud.listener;

/**
 * Told by the ad player how the ad of a place ("begin", "pause", "end") went: onAdReady when
 * it is ready to give way to the video, onAdStatus with the place once the ad is over. A skipped
 * or finished ad ends the same way.
 */
public interface AdVideoStateListener {

    void onAdReady(String time);

    void onAdStatus(String status);

    default void onAdSkipped(String position) {
        onAdStatus(position);
    }

    default void onAdFinished(String position) {
        onAdStatus(position);
    }
}
