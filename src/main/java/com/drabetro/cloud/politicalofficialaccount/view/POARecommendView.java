/*
 * Inflates the recommended-platform layout into this LinearLayout and exposes a held list of
 * POADetailEntity objects.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

public class POARecommendView extends LinearLayout {
    private List<POADetailEntity> poaDetailEntities;

    public POARecommendView(Context context) {
        super(context);
        initView(context);
    }

    public POARecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POARecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout's container, scroll view and label are looked up into locals only, so nothing
     * outside this method keeps a reference to them.
     */
    protected void initView(Context context) {
        inflate(context, R.layout.view_public_platform_recommend, this);
        LinearLayout llRecommendPlatformLayout = (LinearLayout) findViewById(R.id.recommend_platform_ll);
        HorizontalScrollView hsRecommendPlatformLayout = (HorizontalScrollView) findViewById(R.id.recommend_platform_hs);
        TextView tvRecommendLabel = (TextView) findViewById(R.id.recommend_platform_label);
    }


    public void setOnRecommendItemClick(RecommendItemClickListener clickListener) {

    }

    /**
     * Returns the held list itself rather than a copy, so changes made by the caller are seen by
     * this view.
     */
    public List<POADetailEntity> getPoaDetailEntities() {
        return poaDetailEntities;
    }

    public interface RecommendItemClickListener {

    }
}
