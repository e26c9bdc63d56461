/*
 * Reuses the consult module list but shows info items. It supplies an InfoListAdapter, sends item
 * taps to InfoItemClickHandler, and opens the info tab screen when the entry row is clicked.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import cloud.app.core.poa.adapter.InfoListAdapter;
import cloud.app.core.poa.utils.InfoItemClickHandler;

import com.drabetro.cloud.politicalofficialaccount.activity.POAInfoTabActivity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class POAInfoModuleListView extends POAConsultModuleListView{

    public POAInfoModuleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAInfoModuleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing unless the adapter is an InfoListAdapter; the base class supplies that adapter
     * through getAdapter.
     */
    @Override
    public void onItemClick(int position, View view) {
        if(adapter instanceof InfoListAdapter){
            InfoItemClickHandler.handleClick(getContext(), ((InfoListAdapter) adapter).getItem(position), view);
        }
    }

    @Override
    protected RefreshItemListener getAdapter() {
        return new InfoListAdapter(getContext(), recyclerView);
    }

    /**
     * Replaces the inherited handler without calling it, so only enter_rl reacts here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.enter_rl) {
            Intent intent = new Intent(getContext(), POAInfoTabActivity.class);
            getContext().startActivity(intent);
            AnimationUtil.setActivityAnimation(getContext(), 0);
        }
    }

}
