/*
 * Wraps a full-screen PopupWindow that shows the caller's adapter in a grid, with a cancel entry.
 * Item clicks go to the caller's listener, while tapping cancel or the empty background dismisses
 * the popup.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.adapters.NewsDetailMoreAdapter;
import com.drabetro.cnhubei.R;

public class NewsDetailMorePopup {
  private Activity activity;
  private PopupWindow popupWindow;
  private GridView gridView;
  private TextView cancelView;

  public NewsDetailMorePopup(Activity activity, AdapterView.OnItemClickListener clickListener, NewsDetailMoreAdapter adapter) {
    this.activity = activity;
    initView(clickListener, adapter);
  }

  private void initView(AdapterView.OnItemClickListener clickListener, NewsDetailMoreAdapter adapter) {
    View contentView = LayoutInflater.from(activity).inflate(R.layout.ppw_newsdetail_more, null);
    // Taps on the area around the grid act like cancel; clicks on grid items are handled by the
    // GridView and do not reach this listener.
    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    gridView = (GridView) contentView.findViewById(R.id.pop_newsdetail_more_gridview);
    gridView.setOnItemClickListener(clickListener);
    gridView.setAdapter(adapter);
    cancelView = (TextView) contentView.findViewById(R.id.pop_newsdetail_more_cancel);
    cancelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // PopupWindow needs a background drawable for outside touches and the back key to dismiss it
    // on older platform versions; focusable lets it receive key events.
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
  }

  public void dismiss() {
    // Safe to call repeatedly or before the popup was ever shown, since it only acts while
    // showing.
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }
}
