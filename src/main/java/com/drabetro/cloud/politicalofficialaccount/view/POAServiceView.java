/*
 * Shows a titled two-column grid of service entries and sends each tap either to a single service
 * or to a full service list. The constructor inflates the layout and wires the adapter once.
 * bindData then fills in the title, list and bottom divider, or hides the whole view when there is
 * nothing to show. The adapter reports clicks back to onItemClick, which uses the bound list size
 * to tell a service cell from the trailing "more" cell, and uses typeId to pick which list screen
 * to open.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.base.poa.adapter.PoaServiceAdapter;
import app.ui.module.poa.navigation.PoaServiceNavigator;

import com.drabetro.cloud.politicalofficialaccount.activity.POAMoreServiceActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAServiceActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAHomeItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class POAServiceView extends LinearLayout implements RefreshItemListener.OnItemClickListener {
    protected View bottomLine;
    protected TextView moduleName;
    protected RecyclerView recyclerView;
    protected PoaServiceAdapter adapter;
    protected int spanCount = 2;
    protected String title;
    /**
     * -1 means no category was given. The value is read only on click, where it selects the
     * generic service list screen instead of the per-category one.
     */
    protected int typeId = -1;

    public POAServiceView(Context context) {
        this(context, null);
    }

    public POAServiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs during construction. Subclass overrides of getLayoutId and getAdapter
        // therefore execute before the subclass's own field initializers have run, and must not
        // depend on them.
        initViews(context);
    }

    public void bindData(POAHomeItemEntity item) {
        // A null item, a null service list and an empty list all collapse the view. The previous
        // title and adapter contents are left as they were.
        if (item == null || item.getService() == null || item.getService().size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        title = item.getTitle();
        moduleName.setText(title);
        adapter.setList(item.getService());
        bottomLine.setVisibility(item.isBottomVisible() ? VISIBLE : GONE);
    }

    public void bindDataWithTypeId(POAHomeItemEntity item, int typeId) {
        bindData(item);
        // This is assigned after bindData, so typeId is stored even when bindData has hidden the
        // view for lack of services.
        this.typeId = typeId;
    }

    protected void initViews(Context context) {
        inflate(context, getLayoutId(), this);
        moduleName = (TextView) findViewById(R.id.module_name);
        recyclerView = (RecyclerView) findViewById(R.id.module_recycler_view);
        // spanCount is already 2 here, because this class's field initializers run before its
        // constructor body calls initViews.
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = getAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        bottomLine = findViewById(R.id.bottom_line);
    }

    protected int getLayoutId() {
        return R.layout.poa_service_view;
    }

    protected PoaServiceAdapter getAdapter() {
        return new PoaServiceAdapter(getContext());
    }

    @Override
    public void onItemClick(int position, View view) {
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
            // Positions past the last list index belong to the extra cell. For example, with 4
            // services, position 4 exceeds 3 and opens a list screen, while positions 0 to 3 open
            // a service.
            if (position > adapter.getList().size() - 1) { // 查看更多
                Intent intent;
                if (typeId == -1) {
                    intent = new Intent(getContext(), POAServiceActivity.class);
                } else {
                    intent = new Intent(getContext(), POAMoreServiceActivity.class);
                    intent.putExtra("typeId", typeId);
                    intent.putExtra("title", title);
                }
                getContext().startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);

            } else {
                // The position is known to be within the list here, so getItem maps it straight to
                // the tapped service.
                POAServiceEntity item = adapter.getItem(position);
                PoaServiceNavigator.openService(getContext(), item);
            }
        }
    }
}
