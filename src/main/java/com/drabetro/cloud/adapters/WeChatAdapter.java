/*
 * Lists WeChat articles as rows with a thumbnail and title. Tapping a row opens WeChatActivity for
 * that article's content id. One set of image display options is built in the constructor and
 * shared by every row. When the image is loading or its URI is empty, the loading drawable is
 * shown; when the load fails, a separate fail drawable is shown.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeChatActivity;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import base.app.common.utils.ImageLoaderHelper;

import java.util.List;

/**
 * 微信适配器
 */
public class WeChatAdapter extends BaseListAdapter<TwoWeiCommonEntity> {
	private DisplayImageOptions displayOptions;
	/**
	 * This field holds the same context passed to setItems and is used only for inflating rows.
	 */
	private Context context2;

	public WeChatAdapter(Context context, List<TwoWeiCommonEntity> wechatList) {
		this.context2 = context;
		this.setItems(context, wechatList);
		// The images are cached in memory and on disk and decoded as RGB_565. The view is not
		// reset before each load, so the old image stays until the new one arrives.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_more_default_bg) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading_more_default_bg)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.loadfail_more_default_bg) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true) // 设置图片以如何的编码方式显示
				.resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
				.displayer(new SimpleBitmapDisplayer())	// 设置图片显示方式
				.build();
	}

	@Override
	protected View createItemView(final int position, View convertView, ViewGroup parent) {
		WeChatViewHolder holder;
		// A new holder is built only when there is no view to reuse. A reused view must carry a
		// WeChatViewHolder tag from an earlier call.
		if (convertView == null) {
			convertView = View.inflate(context2, R.layout.item_wechat_in, null);
			holder = new WeChatViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.layoutView = (LinearLayout) convertView.findViewById(R.id.wechat_in_layout);
			convertView.setTag(holder);
		} else {
			holder = (WeChatViewHolder) convertView.getTag();
		}
		TwoWeiCommonEntity entity = items.get(position);
		ImageLoaderHelper.displayImageWithDefault(context, entity.getThumb(), holder.iconView, R.drawable.loading_more_default_bg, displayOptions);
		holder.titleView.setText(entity.getTitle());
		// A new listener is attached on each bind, so a recycled row reports its current position
		// and not the one it was first built for.
		holder.layoutView.setOnClickListener(new WeChatItemClickListener(position));
		return convertView;	
	}

	static class WeChatViewHolder {
		ImageView iconView;
		TextView	titleView;
		LinearLayout layoutView;
	}

	class WeChatItemClickListener implements View.OnClickListener{
		private int position;

		public WeChatItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// The entity is looked up when the tap happens, by the position captured at bind time.
			TwoWeiCommonEntity entity = items.get(position);
			switch (view.getId()) {
				// This listener is only attached to the row layout, so this case is the one that
				// fires. Its extra "contentid" identifies the article for WeChatActivity.
				case  R.id.wechat_in_layout:
					Intent baseIntent = new Intent();
					baseIntent.setClass(context, WeChatActivity.class);
					baseIntent.putExtra("contentid", entity.getContentid());
					context.startActivity(baseIntent);
					break;
				default:
					break;
			}

		}

	}

}
