/*
 * Adapts government-account details to the shared account row. A follow tap is passed to an
 * optional listener, together with the row's position.
 */
package app.ui.module.poa.adapter;

import android.content.Context;
import android.view.View;

import app.platform.adapter.AccountListAdapter;

import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;

import java.util.List;

/**
 * Government accounts one can follow: avatar, name, follower count (or, in search mode, the
 * description) and a follow button that hands the tap to the screen.
 */
public class POASubscribeAdapter extends AccountListAdapter<POADetailEntity> {
    private OnSubscribeListener subscribeListener;

    public interface OnSubscribeListener {
        void onSubscribeClick(int position, POADetailEntity entity);
    }

    public POASubscribeAdapter(Context context, List<POADetailEntity> accounts) {
        setItems(context, accounts);
    }

    public void setOnSubscribeListener(OnSubscribeListener listener) {
        this.subscribeListener = listener;
    }

    @Override
    protected void bind(View row, POADetailEntity account, String info, View.OnClickListener onSubscribe) {
        // Any non-zero issubscribed value counts as followed. In search mode the description
        // replaces the follower count.
        AccountListAdapter.bindAccountRow(row, account.getAvatar(), account.getAccountName(), searchMode ? account.getDesc() : info, account.getIssubscribed() != 0, onSubscribe);
    }

    @Override
    protected int fans(POADetailEntity account) {
        return account.getSubscribeNum();
    }

    @Override
    protected void onSubscribe(int position, POADetailEntity account) {
        // With no listener set, a tap on the follow button does nothing.
        if (subscribeListener != null) {
            subscribeListener.onSubscribeClick(position, account);
        }
    }
}
