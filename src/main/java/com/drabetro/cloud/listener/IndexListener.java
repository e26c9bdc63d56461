/*
 * Single callback that receives an index after it changes.
 */
package com.drabetro.cloud.listener;

public interface IndexListener {
    void onIndexChanged(int index);
}
