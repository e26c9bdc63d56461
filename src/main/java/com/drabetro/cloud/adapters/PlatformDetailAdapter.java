/*
 * Uses PlatformAdapter's rows for the caller's list of accounts, and only hides each row's state
 * indicator.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

/**
 * The user's subscribed official accounts: each row shows the account's avatar, name and
 * description. The list is the caller's own, so changes to it show after notifyDataSetChanged.
 */
public class PlatformDetailAdapter extends PlatformAdapter {

    public PlatformDetailAdapter(Context context, List<PlatformDetailEntity> itemList) {
        super(context, itemList);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        View row = super.createItemView(position, convertView, parent);
        // Every account here is subscribed; the list is for reading them, not for booking.
        View state = row.findViewById(R.id.platform_indicator_state);
        // findViewById returns null when the row has no such view. The hide is skipped then.
        if (state != null) {
            state.setVisibility(View.GONE);
        }
        return row;
    }
}
