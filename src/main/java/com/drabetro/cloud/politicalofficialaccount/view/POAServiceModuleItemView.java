package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

/**
 * Service view variant whose divider line is drawn in the theme color.
 */
public class POAServiceModuleItemView extends POAServiceView implements RefreshItemListener.OnItemClickListener {

    // Left without an initializer so that a value set during the superclass constructor is kept.
    private boolean viewsInitialized;

    public POAServiceModuleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAServiceModuleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews may also be called by the superclass constructor; if so, it is not run again.
        if (!viewsInitialized) {
            initViews(context);
        }
    }


    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        viewsInitialized = true;
        View line = findViewById(R.id.line);
        line.setBackgroundColor(ActivityUtils.getThemeColor(context));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_service_activity_view;
    }
}
