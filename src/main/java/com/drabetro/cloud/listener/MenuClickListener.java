/*
 * Single callback receiving the clicked menu entity and an int named drawable.
 */
package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuEntity;

public interface MenuClickListener {
    void onMenuItemClick(MenuEntity entity, int drawable);
}
