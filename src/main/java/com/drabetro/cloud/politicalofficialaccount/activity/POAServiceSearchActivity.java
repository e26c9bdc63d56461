/*
 * Searches services by keyword in pages of pageSize items, starting when the keyboard's search
 * action fires with non-empty trimmed text. Each request goes through searchPOAService. pageIndex
 * moves forward only when a response reports a next page, and page 1 replaces the adapter's items
 * while later pages are added after them. The keyword field keeps the last searched term, and
 * pull-down, pull-up and retry all reuse it. Each success saves the time in seconds under a fixed
 * key for the refresh label, the latest request is cancelled in onDestroy, and tapping a result
 * opens its detail through PoaServiceNavigator.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.news.share.StatusBarHelper;
import app.news.base.poa.adapter.POAServiceSearchAdapter;
import app.ui.module.poa.navigation.PoaServiceNavigator;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import java.util.List;

public class POAServiceSearchActivity extends BaseActivity implements TextWatcher,
        TextView.OnEditorActionListener, PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        LoadingView.FailedClickListener, RefreshItemListener.OnItemClickListener {

    /**
     * 1-based index of the next page to request; it is reset to 1 by a new search or a pull-down,
     * and goes up by one only after a page reports isNextpage().
     */
    protected int pageIndex = 1;
    protected int pageSize = 20;
    /**
     * 搜索图标
     */
    protected TextView searchIcon;

    /**
     * 输入框清除按钮
     */
    protected TextView clearButton;

    /**
     * 输入框取消按钮
     */
    protected TextView cancelButton;

    /**
     * 关键词输入栏
     */
    protected EditText searchInput;

    /**
     * 加载视图
     */
    protected LoadingView loadingView;

    /**
     * 没有数据时显示
     */
    protected View noDataLayout;

    /**
     * 刷新视图
     */
    protected PullToRefreshRecyclerView refreshView;

    /**
     * 列表视图
     */
    protected RecyclerViewWithHeaderFooter recyclerView;

    /**
     * 当前搜索关键词
     */
    protected String keyword;
    protected POAServiceSearchAdapter adapter;

    /**
     * 频道上次刷新时间缓存key
     */
    protected String cacheKey;
    /**
     * Seconds since the epoch of the last successful search, or 0 when none was saved.
     */
    protected long lastUpdateTime = 0;
    /**
     * Handle of the latest request only; each search() overwrites it, so onDestroy can cancel just
     * the most recent one.
     */
    protected OpenCmsClient searchRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_service_search_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消请求
        cancelApiRequest(searchRequest);
    }

    @Override
    protected void afterViewInit() {
        if (refreshView != null) {
            // Converts the stored seconds to milliseconds for the label; no search starts here,
            // because searching waits for the keyboard action.
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBarColor(this, 0xffffffff, true);
        cacheKey = "" + "poa_service_search_list";
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue(cacheKey, 0);
    }

    @Override
    protected void initView() {
        searchIcon = findView(R.id.tv_search_icon);
        BgTool.setTextColorAndIcon(this, searchIcon, R.string.text_icon_search,
                com.drabetro.cnhubei.R.color.color_999999, true);

        clearButton = findView(R.id.search_clean);
        clearButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, clearButton, R.string.text_icon_clear,
                R.color.color_19000000, true);

        cancelButton = findView(R.id.search_cancel);
        cancelButton.setOnClickListener(this);

        searchInput = findView(R.id.et_search);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        noDataLayout = findView(R.id.no_data_layout);

        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recycler_view);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);

        recyclerView = refreshView.getRefreshableView();
        adapter = new POAServiceSearchAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clean: {
                // Clearing keeps the keyword field, so a later pull-down or retry repeats the last
                // searched term, not the emptied input.
                showKeyboard();
                resetSearch();
                break;
            }

            case R.id.search_cancel: {
                closeKeyboard();
                finishActi(this, 1);
                break;
            }
        }
    }

    /**
     * 重置查询
     */
    private void resetSearch() {
        loadingView.hideLoading();
        adapter.clearData();
        // Emptying the text fires onTextChanged, which hides the clear button.
        searchInput.setText("");
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * Called on every success, including an empty one, so gestures always end and the refresh time
     * is updated.
     */
    protected void onSearchComplete() {
        loadingView.hideLoading();
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        // 保存时间
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(cacheKey, lastUpdateTime);
        refreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> view) {
        // A pull-down starts again from page 1.
        pageIndex = 1;
        // Turns scroll-loading back on in case a last page turned it off.
        refreshView.setHasMoreData(true);
        search(keyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> view) {
        // Requests pageIndex, which the previous success already moved to the next page.
        search(keyword);
    }

    @Override
    public void onFailedClick() {
        // Repeats the last keyword at the current page, which did not change when the request
        // failed.
        search(keyword);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show(this, getResources().getString(R.string.input_search_content));
                // Returning false leaves the IME action unhandled, so no search runs on blank
                // input.
                return false;
            } else {
                closeKeyboard();
                // 新的搜索从第一页开始
                pageIndex = 1;
                refreshView.setHasMoreData(true);
                // The local keyword shadows the field; search() copies the text into the field
                // before sending the request.
                search(searchInput.getText().toString().trim());
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the input view instead of the CharSequence s; the clear button shows only while
        // the trimmed text is non-empty.
        String text = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     *  搜索
     *
     * @param keyword 搜索关键词
     */
    protected void search(String keyword) {
        // Stored first because the callbacks, appendResults and later refreshes all read the
        // field.
        this.keyword = keyword;
        searchRequest = CTMediaCloudRequest.getInstance().searchPOAService(keyword, pageIndex, pageSize, POAServiceItemEntity.class, new CmsBackgroundSubscriber<POAServiceItemEntity>(this) {
            @Override
            public void onSuccess(POAServiceItemEntity result) {
                onSearchComplete();
                // appendResults runs before pageIndex changes, so its pageIndex == 1 check still
                // sees the page just loaded. Example: page 1 with a next page replaces the list
                // and sets pageIndex to 2; page 2 without one is appended and stops
                // scroll-loading, and pageIndex stays 2.
                if (result != null && result.getLists() != null && result.getLists().size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    appendResults(result.getLists());
                    if (result.isNextpage()) {
                        pageIndex++;
                    } else {
                        refreshView.setHasMoreData(false);
                    }
                } else if (pageIndex == 1) {
                    adapter.clearData();
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
                // The error view appears only for the first page; a failed later page keeps the
                // rows already shown, and pageIndex is unchanged, so the next scroll asks for the
                // same page again.
                if (pageIndex == 1) {
                    loadingView.showError();
                }
            }
        });
    }

    /**
     * 列表中添加结果
     */
    private void appendResults(List<POAServiceEntity> list) {
        if (list != null && list.size() > 0) {
            for (POAServiceEntity itemEntity : list) {
                // Each item is tagged in highlightWord with the keyword that produced it.
                itemEntity.highlightWord = keyword;
            }
            if (pageIndex == 1) {
                // A new search or a pull-down starts at page 1, so the old results are dropped
                // before the new ones are added.
                adapter.clearData();
            }
            adapter.appendData(list);
        }
    }


    public void showKeyboard() {
        //搜索框获取焦点
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        //显示键盘
        InputMethodManager inputManager =
                (InputMethodManager) this. getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's state, so it shows the keyboard only if it is
        // hidden at that moment.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Ignores taps while the adapter has no data.
        if (adapter == null || adapter.getData() == null || adapter.getData().size() <= 0) return;
        PoaServiceNavigator.openDetail(this, adapter.getData().get(position));
    }
}
