/*
 * Drop-down list popup whose height follows its item count, up to a fixed maximum. Subclasses can
 * change the background, layout and adapter through the three hook methods. initView calls those
 * hooks from the constructor, so overrides run before the subclass's own fields are set.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.adapters.SpinnerAdapter;
import com.drabetro.cnhubei.R;

import java.util.List;

/**
 * 列表弹框
 */

public class SpinnerPopupWindow<T> extends PopupWindow {
	
	protected List<T> items;
	protected ListView listView;
	protected BaseListAdapter adapter;
	protected Context context;
	protected int maxHeight;
	
	public SpinnerPopupWindow(Context context, List<T> list) {
		super(context);
		this.context = context;
		this.items = list;
		initView();
	}
	
	protected int getBackgroundResId() {
		return R.drawable.shape_rectangle_dddddd;
	}
	
	protected int getLayoutResId() {
		return R.layout.cms_spinner_popwindow;
	}
	
	protected BaseListAdapter createAdapter() {
		return new SpinnerAdapter<T>();
	}
	
	/**
	 * The layout must contain a ListView with id listview. The height starts at the maximum until
	 * updateItems measures a row.
	 */
	protected void initView() {
		maxHeight = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_165DP);
		View contentView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽度
		setHeight(maxHeight);// 设置高度
		setFocusable(true); // 设置可获取焦点
		setBackgroundDrawable(context.getResources().getDrawable(getBackgroundResId())); // 设置背景
		listView = (ListView) contentView.findViewById(R.id.listview);
		adapter = createAdapter();
		listView.setAdapter(adapter);
	}
	
	/**
	 * Example with a maximum of 495 px: 60 px rows and 4 items give 240 px, while 9 items give 540
	 * px, so the height stays at 495. Every row is assumed to be as tall as the first.
	 */
	public void updateItems(List<T> items) {
		if (items == null) return;
		this.items = items;
		adapter.setItems(context, this.items);
		adapter.notifyDataSetChanged();
		// Measures the first row with unspecified limits to size the popup; an empty list keeps
		// the current height.
		if (items.isEmpty()) return;
		View itemView = adapter.getView(0, null, listView);
		itemView.measure(0, 0);
		int itemHeight = itemView.getMeasuredHeight();
		int listHeight = items.size() * itemHeight;
		if (listHeight < maxHeight) {
			setHeight(itemHeight * items.size());
		} else {
			setHeight(maxHeight);
		}
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
	
}
