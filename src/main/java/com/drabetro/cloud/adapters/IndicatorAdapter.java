/*
 * Shows indicator entries as text rows with a highlighted selected state. The theme colour is read
 * once, when the adapter is built. Each bound row then uses either that colour on white or grey
 * text on a transparent background, depending on whether the item is selected.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

public class IndicatorAdapter extends BaseListAdapter<IndicatorEntity.Indicator> {

	private int themeColor;

	public IndicatorAdapter(Context context, List<IndicatorEntity.Indicator> listmodules) {
		// The colour is cached here. A theme change after construction does not reach rows bound
		// later.
		themeColor = ActivityUtils.getThemeColor(context);
		this.setItems(context, listmodules);
	}

	@Override
	protected View createItemView(final int position, View convertView, ViewGroup parent) {
		View view;
		IndicatorViewHolder holder;
		if (convertView == null) {
			holder = new IndicatorViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adp_indicatortype, null);
			holder.titleView = (TextView) view.findViewById(R.id.tv_type_title);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (IndicatorViewHolder) view.getTag();
		}

		// Both branches set both the text colour and the background. Without that, a recycled row
		// could keep the highlight of the item it showed before. A background of 0 is fully
		// transparent.
		if (items.get(position).isSelected()) {
			holder.titleView.setTextColor(themeColor);
			view.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
		} else {
			holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_9c9c9c));
			view.setBackgroundColor(0);
		}
		holder.titleView.setText(items.get(position).getName());
		return view;
	}

	private class IndicatorViewHolder {
		private TextView titleView;

	}
}
