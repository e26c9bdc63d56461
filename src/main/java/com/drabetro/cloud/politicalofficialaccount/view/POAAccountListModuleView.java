/*
 * Shows a titled, optionally underlined section listing accounts in a vertical RecyclerView backed
 * by POAAccountAdapter. setData fills the section, or hides all of it when there is nothing to
 * list. setMaxSize caps the rows through the adapter, and a tapped row is opened with
 * AccountRouter.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.modules.poa.adapter.POAAccountAdapter;
import app.ui.module.poa.navigation.AccountRouter;

import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import java.util.List;

public class POAAccountListModuleView extends LinearLayout implements RefreshItemListener.OnItemClickListener {

    protected POAAccountAdapter adapter;
    private boolean searchMode;
    protected RecyclerView recyclerView;
    protected TextView moduleNameView;
    protected View lineView;

    public POAAccountListModuleView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        inflate(context, R.layout.poa_account_list_module_view, this);
        lineView = findViewById(R.id.line);
        moduleNameView = findViewById(R.id.module_name);
        recyclerView = findViewById(R.id.recycler_view);
        // Auto-measure lets the list size itself to its rows, and with nested scrolling off,
        // scrolling is left to the enclosing container.
        RecyclerView.LayoutManager gridLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new POAAccountAdapter(context);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * The cap is handed to the adapter, then notifyDataSetChanged rebinds the rows so the new
     * limit also applies to data already set.
     */
    public void setMaxSize(int maxSize) {
        adapter.setMaxCount(maxSize);
        adapter.notifyDataSetChanged();
    }

    public POAAccountListModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAAccountListModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setData(String moduleName, List<POAAccountEntity> dataList, boolean hasLine) {
        // A null or empty list hides the whole view; a later non-empty call shows it again.
        if (dataList == null || dataList.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // hasLine toggles the separator with GONE, so a hidden line takes no space; setLineVisible
        // does the same on its own.
        lineView.setVisibility(hasLine?VISIBLE:GONE);
        if (TextUtils.isEmpty(moduleName)) {
            moduleNameView.setVisibility(GONE);
        } else {
            moduleNameView.setVisibility(VISIBLE);
        }
        // Text is set even when the title is hidden, so an empty name also clears the previous
        // title.
        moduleNameView.setText(moduleName);
        adapter.setData(dataList);
    }

    /** Whether the screen around the module shows search results rather than its default page. */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void setLineVisible(boolean hasLine) {
        lineView.setVisibility(hasLine?VISIBLE:GONE);
    }

    @Override
    public void onItemClick(int position, View view) {
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
            POAAccountEntity accountEntity = adapter.getList().get(position);
            AccountRouter.openAccount(getContext(), accountEntity);
        }
    }
}
