/*
 * Tappable search entry whose look depends on the kit configuration from TemplateManager, and
 * which opens AskSearchActivity when tapped. initView inflates the layout and sets the click
 * listener before calling updateSearchVisibility, which needs the three views already found. An
 * empty configuration hides the entry. An entry with menu id 1 sets the icon and hint. A
 * configuration made of one entry with menu id 2 hides the entry too.
 */
package com.drabetro.cloud.askpoliticsaccount.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.askpoliticsaccount.activities.AskSearchActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.List;

public class AskSearchViewFive extends RelativeLayout implements View.OnClickListener {

    private View layoutView;
    private TextView iconView;
    private TextView searchView;

    public AskSearchViewFive(Context context) {
        super(context);
        initView();
    }

    public AskSearchViewFive(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AskSearchViewFive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void updateSearchVisibility() {
        List<MenuEntity> configurations = TemplateManager.getKitConfiguration(getContext());
        // An empty list hides the entry without running the loop.
        if (configurations.size() == 0) {
            layoutView.setVisibility(View.GONE);
        } else {
            for (MenuEntity entity : configurations) {
                switch (entity.getMenuid()) {
                    case 1:
                        BgTool.setTextColorAndIcon(getContext(), iconView, R.string.text_icon_search, R.color.color_888888, true);
                        searchView.setHint(R.string.search_ask);
                        break;
                    default:
                        break;
                }
                // Depends only on the whole list: [2] hides the entry, while [1, 2] stays visible
                // with the icon and hint set.
                if (configurations.size() == 1 && configurations.get(0).getMenuid() == 2) {
                    layoutView.setVisibility(View.GONE);
                }
                if (layoutView.getVisibility() == View.GONE) {
                }

            }
        }
    }

    protected void initView() {
        inflate(getContext(), getLayoutId(), this);
        iconView = (TextView) findViewById(R.id.tv_search_icon);
        searchView = (TextView) findViewById(R.id.tv_search);
        layoutView = findViewById(R.id.search_layout);
        layoutView.setOnClickListener(this);
        updateSearchVisibility();
    }

    protected int getLayoutId() {
        return R.layout.ask_search_five;
    }

    @Override
    public void onClick(View v) {
        // Requires the view's context to be an Activity, since it is cast to start the search
        // screen.
        Activity activity = (Activity) getContext();
        switch (v.getId()) {
            case R.id.search_layout:
                activity.startActivity(new Intent(activity, AskSearchActivity.class));
                break;
        }
    }
}
