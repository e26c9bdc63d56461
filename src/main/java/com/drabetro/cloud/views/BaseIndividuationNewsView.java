/*
 * Base for views that show a titled group of news items: each constructor inflates the subclass
 * layout, finds a shared title and accent line, and tints the line with the theme color. bindData
 * sets the title and hands the entity to renderItems, or hides the view when the entity or its
 * list is null. Subclasses report item taps through the listener stored here.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cnhubei.R;

public abstract class BaseIndividuationNewsView extends LinearLayout {
    protected Context context;
    private View lineView;
    private TextView nameView;
    protected OnNewsItemClickListener itemClickListener;

    public BaseIndividuationNewsView(Context context) {
        super(context);
        initView(context);
    }

    public BaseIndividuationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseIndividuationNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor, so getLayoutId runs before subclass fields are initialized
     * and must not depend on them; the layout must contain the line and name ids.
     */
    protected void initView(Context context) {
        this.context = context;
        inflate(context, getLayoutId(), this);
        lineView = findViewById(R.id.individuation_news_view_line);
        nameView = (TextView) findViewById(R.id.individuation_news_view_tv_name);
        lineView.setBackgroundColor(ActivityUtils.getThemeColor(context));
    }

    public void bindData(IndividuationListEntity entity) {
        if (entity == null || entity.getLists() == null) {
            setVisibility(GONE);
            return;
        }

        nameView.setText(entity.getTitle());

        renderItems(entity);
    }

    protected abstract int getLayoutId();

    protected abstract void renderItems(IndividuationListEntity entity);

    public void setOnNewsItemClickListener(OnNewsItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnNewsItemClickListener {
        void onItemClick(View view, int position);
    }
}
