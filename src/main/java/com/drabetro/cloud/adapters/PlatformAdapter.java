/*
 * Shows platform accounts as ListView rows with avatar, name, description and a subscribe-state
 * button. The holder is stored under a tag keyed by the layout id. The subscribe button reports
 * the row position and entity to an OnPlatformClickListener.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlatformAdapter extends BaseListAdapter<PlatformDetailEntity> {
	private LayoutInflater inflater;

	/**
	 * The context reaches the adapter only through setItems. This is why the inflater below is
	 * created lazily instead of here.
	 */
	public PlatformAdapter(Context context, List<PlatformDetailEntity> itemList) {
		setItems(context, itemList);
	}
	private OnPlatformClickListener listener;

	@Override
	protected View createItemView(final int position, View convertView, ViewGroup parent) {
		if (inflater == null)
			inflater = LayoutInflater.from(context);
		PlatformViewHolder holder;
		// The keyed tag lets a recycled view whose holder was not stored under this key be
		// inflated again instead of cast wrongly.
		if (convertView == null || convertView.getTag(R.layout.pick_list_item) == null) {
			convertView = inflater.inflate(R.layout.pick_list_item, null);
			holder = new PlatformViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.platform_title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.platform_icon);
			holder.messageView = (TextView) convertView.findViewById(R.id.platform_msg);
			holder.stateView = (TextView) convertView.findViewById(R.id.platform_indicator_state);
			convertView.setTag(R.layout.pick_list_item, holder);
		}else {
			holder = (PlatformViewHolder) convertView.getTag(R.layout.pick_list_item);
		}

		// A subscribed value of 0 gets the subscribe text in red on a rounded shape. Any other
		// value gets the booked text in white on a grey rounded shape.
		if (items.get(position).getIssubscribed()==0){
			//未预定
			holder.stateView.setText(context.getString(R.string.subscribe_jcw));
			holder.stateView.setTextColor(Color.parseColor("#f24444"));
			holder.stateView.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_25));
		}else {
			//已预定
			holder.stateView.setText(context.getString(R.string.booked_jcw));
			holder.stateView.setTextColor(Color.parseColor("#ffffff"));
			holder.stateView.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_gray_25));
		}

		holder.titleView.setText(items.get(position).getAccountName());

		holder.messageView.setText(items.get(position).getDesc());
		holder.stateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener){
					// The entity is fetched when the click happens, using the position captured at
					// bind time.
					listener.onPlatformClick(position,items.get(position));
				}
			}
		});
		// The avatar is requested only when its URL is not null.
		if (items.get(position).getAvatar()!=null){
			ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), holder.iconView, ImageOptionsUtils.getListOptions(16));
		}
		return convertView;
	}

	/**
	 * 订阅点击事件
	 */
	public void setOnPlatformClickListener(OnPlatformClickListener listener) {
		this.listener = listener;
	}
	
	public interface OnPlatformClickListener {
		void onPlatformClick(int position,PlatformDetailEntity entity);
	}

	private class PlatformViewHolder {
		private TextView titleView;

		private ImageView iconView;

		private TextView messageView;

		private TextView stateView;
	}
	
	
}
