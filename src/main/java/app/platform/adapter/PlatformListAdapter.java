/*
 * Adapts official-account details to the shared account row. A follow tap is passed to an optional
 * listener, together with the row's position.
 */
package app.platform.adapter;

import android.content.Context;
import android.view.View;

import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;

import java.util.List;

/**
 * Official accounts one can follow: avatar, name, and the follower count (or, in search mode,
 * the description), with a follow button that hands the tap to the screen.
 */
public class PlatformListAdapter extends AccountListAdapter<PlatformDetailEntity> {
    private OnSubscribeClickListener subscribeClickListener;

    public interface OnSubscribeClickListener {
        void onSubscribeClick(int position, PlatformDetailEntity entity);
    }

    public PlatformListAdapter(Context context, List<PlatformDetailEntity> platforms) {
        // setItems belongs to the base list adapter and stores the context that the row builder
        // later uses.
        setItems(context, platforms);
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.subscribeClickListener = listener;
    }

    @Override
    protected void bind(View row, PlatformDetailEntity entity, String info, View.OnClickListener onSubscribe) {
        // Any non-zero issubscribed value counts as followed. In search mode the description
        // replaces the formatted follower count.
        bindAccountRow(row, entity.getAvatar(), entity.getAccountName(), searchMode ? entity.getDesc() : info, entity.getIssubscribed() != 0, onSubscribe);
    }

    @Override
    protected int fans(PlatformDetailEntity entity) {
        return entity.getSubscribeNum();
    }

    @Override
    protected void onSubscribe(int position, PlatformDetailEntity entity) {
        // With no listener set, a tap on the follow button does nothing.
        if (subscribeClickListener != null) {
            subscribeClickListener.onSubscribeClick(position, entity);
        }
    }
}
