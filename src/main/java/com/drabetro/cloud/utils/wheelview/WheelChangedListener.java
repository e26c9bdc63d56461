/*
 * WheelView calls this after updating its choice, passing item indices.
 */
package com.drabetro.cloud.utils.wheelview;

/**
 * Hears a wheel's chosen item change from oldValue to newValue.
 */
public interface WheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
