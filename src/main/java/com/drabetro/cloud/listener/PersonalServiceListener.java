/*
 * Callbacks for picking a personal service item and for a check that adds or removes one.
 */
package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.PersonalServiceItemEntity;

public interface PersonalServiceListener {
    void onServiceItemSelected(PersonalServiceItemEntity item);
    void onServiceChecked(boolean isAdd);
}
