/*
 * Provides a search panel with a text field, clear and cancel buttons, and a RecyclerView of
 * recent searches followed by hot words. historyItems is the shared list. init loads saved recent
 * searches on an IO thread, then requests hot words, and only then hands the list to the adapter,
 * so the recent section comes before the hot section. Submitting a search, by the keyboard action
 * or by tapping a keyword, appends it to the recent group, saves the list on a background thread
 * and notifies SearchViewListener. Clear, cancel and the clear-history dialog toggle visibility
 * flags or remove the recent section and report through that same listener.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.SearchHistoryHotAdapter;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.cloud.entities.SearchHistoryHotItem;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The view is its own click, text, editor-action and adapter listener, so all user input arrives
 * at the methods of this one instance.
 */
public class SearchHistoryHotView extends RelativeLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, SearchHistoryHotAdapter.SearchHistoryItemListener, SearchHistoryHotAdapter.KeywordClickListener {
    protected RecyclerView historyRecyclerView;
    protected EditText searchEdit;
    protected TextView searchIcon;
    protected TextView cleanButton;
    protected TextView cancelButton;
    protected View noDataLayout;
    protected Context context;
    protected SearchHistoryHotAdapter adapter;
    protected SearchViewListener searchViewListener;
    /**
     * Layout: index 0 is the recent header (categoryId 1, actionId 5), index 1 is the recent
     * keyword group, then the hot header (categoryId 2) and the hot group. This same list is
     * passed to adapter.setData.
     */
    protected List<SearchHistoryHotItem> historyItems = new ArrayList<>();

    public SearchHistoryHotView(Context context) {
        this(context, null);
    }

    public SearchHistoryHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchHistoryHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected int getLayoutId() {
        return R.layout.five_search_history_hot_layout;
    }

    /**
     * Views and listeners are wired before loadHistory, because its callbacks use the adapter.
     */
    protected void init(Context context) {
        this.context = context;
        View mRootView = inflate(context, getLayoutId(), this);
        LinearLayout linearLayout = mRootView.findViewById(R.id.ll_search);
        searchIcon = mRootView.findViewById(R.id.tv_search_icon);
        BgTool.setTextColorAndIcon(this.context, searchIcon, R.string.text_icon_search, com.drabetro.cnhubei.R.color.color_999999, true);

        cleanButton = mRootView.findViewById(R.id.search_clean);
        cleanButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this.context, cleanButton, R.string.text_icon_clear, R.color.color_19000000, true);

        cancelButton = mRootView.findViewById(R.id.search_cancel);
        cancelButton.setOnClickListener(this);
        searchEdit = mRootView.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        historyRecyclerView = mRootView.findViewById(R.id.search_history_hot_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        manager.setOrientation(RecyclerView.VERTICAL);
        historyRecyclerView.setLayoutManager(manager);
        noDataLayout = mRootView.findViewById(R.id.no_data_layout);
        adapter = new SearchHistoryHotAdapter(this.context);
        historyRecyclerView.setAdapter(adapter);
        adapter.setSearchHistoryItemListener(this);
        adapter.setKeywordClickListener(this);
        loadHistory();


    }

    public void focusAndShowKeyboard() {
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even if the user has not touched the field.
        inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clean:
                focusAndShowKeyboard();
                // Clean keeps the keyboard open and reports onClear(false). Cancel hides the
                // keyboard and reports onClear(true).
                clearSearch(false);
                break;
            case R.id.search_cancel:
                hideKeyboard();
                clearSearch(true);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Blank or whitespace-only input shows a toast and returns false, so the editor's
            // default handling of the action still runs.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                ToastUtils.show(context, context.getResources().getString(R.string.input_search_content));
                return false;
            }
            hideKeyboard();
            submitSearch(searchEdit.getText().toString().trim());
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clean button is shown only while the trimmed text is non-empty.
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            cleanButton.setVisibility(GONE);
        } else {
            cleanButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    protected void addRecentKeyword(String keyword) {
        // Builds the recent section when the list is empty or does not start with it. Example:
        // with only hot items present, a header goes in at 0 and an empty group at 1, shifting the
        // hot items down by two.
        if (historyItems.size() == 0 || historyItems.get(0).categoryId != 1) {
            SearchHistoryHotItem headRecent = new SearchHistoryHotItem(1, getResources().getString(R.string.recent_search), 5, null);
            historyItems.add(0, headRecent);
            List<String> data = new ArrayList<>();
            SearchHistoryHotItem searchRecent = new SearchHistoryHotItem(data);
            historyItems.add(1, searchRecent);
        }
        List<String> datas = historyItems.get(1).contents;
        // A repeated keyword is ignored, and new ones are appended at the end of the group.
        if (!datas.contains(keyword)) {
            datas.add(keyword);
        }
        adapter.setData(historyItems);
        saveHistory();
    }

    protected void saveHistory() {
        // Marks the recent items visible before writing, so that flag is stored with them.
        setListData(false);
        // Each save starts its own thread, which quits after writing the whole historyItems list,
        // including hot entries.
        final HandlerThread handlerThread = new HandlerThread(SearchHistoryHotView.class.getName());
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(context, "SEARCH_HISTORY_HOT_FILE", historyItems);
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    protected void loadHistory() {
        Observable.create(new Observable.OnSubscribe<List<SearchHistoryHotItem>>() {
            @Override
            public void call(rx.Subscriber<? super List<SearchHistoryHotItem>> subscriber) {
                List<SearchHistoryHotItem> list = (List<SearchHistoryHotItem>) AppUtil.loadDataFromLocate(context, "SEARCH_HISTORY_HOT_FILE");
                subscriber.onNext(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(new rx.Subscriber<List<SearchHistoryHotItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<SearchHistoryHotItem> searchDatas) {
                // Restores only the first two saved items, and only when the first is a recent
                // header. Hot words are always requested fresh rather than loaded from disk.
                if (searchDatas != null && searchDatas.size() > 1 && searchDatas.get(0).categoryId == 1) {
                    historyItems.add(searchDatas.get(0));
                    historyItems.add(searchDatas.get(1));
                }
                // The hot-word request starts after history is added, which keeps recent entries
                // ahead of hot ones.
                requestHotWords();
            }
        });
    }

    protected void requestHotWords() {
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, new CmsBackgroundSubscriber<HotWordEntity>(getContext()) {
            @Override
            public void onSuccess(HotWordEntity entity) {
                if (entity != null) {
                    if (entity.data != null && entity.data.size() > 0) {
                        // A hot header is added only when the response carries at least one word.
                        SearchHistoryHotItem headHot = new SearchHistoryHotItem(2, SearchHistoryHotView.this.context.getString(R.string.hot_search));
                        historyItems.add(headHot);
                        SearchHistoryHotItem searchHot = new SearchHistoryHotItem(entity.data);
                        historyItems.add(searchHot);
                    }
                }
                // The adapter receives the list whether or not hot words arrived, as the failure
                // branch below also shows.
                adapter.setData(historyItems);
            }

            @Override
            public void onFailure(String message) {
                adapter.setData(historyItems);
            }
        });
    }

    public void enableSearch() {
        searchEdit.setEnabled(true);
        cleanButton.setEnabled(true);
    }

    public void showSearch() {
        historyRecyclerView.setVisibility(VISIBLE);
        searchEdit.setEnabled(true);
        cleanButton.setEnabled(true);
    }

    /**
     * Returns null when there is no field or text, and the trimmed text otherwise.
     */
    public String getSearchKeyWord() {
        if (searchEdit == null || searchEdit.getText() == null) {
            return null;
        }
        return searchEdit.getText().toString().trim();
    }

    public void hideSearch() {
        historyRecyclerView.setVisibility(GONE);
        searchEdit.setEnabled(false);
        cleanButton.setEnabled(false);
    }

    @Override
    public void onActionClick(SearchHistoryHotItem action) {
        // 5 表示清空历史的操作
        if (action.actionId == 5) {
            showClearDialog();
        }
    }

    protected void showClearDialog() {
        // The dialog cannot be dismissed by back or outside touch, so only its two buttons close
        // it. Its window is transparent and 270dp wide.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.history_clear_confirm_dialog, null);
        Drawable confirmlDrawable = ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP), Color.WHITE);
        view.setBackground(confirmlDrawable);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearHistory();
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP);
        window.setAttributes(lp);
        dialog.show();
    }

    protected void clearHistory() {
        // Assumes the adapter's list starts with the recent header and its group. It removes both
        // from index 0 with one notification each, then saves.
        List<SearchHistoryHotItem> items = adapter.getData();
        items.remove(0);
        adapter.notifyItemRemoved(0);
        items.remove(0);
        adapter.notifyItemRemoved(0);
        saveHistory();
        if (searchViewListener != null) {
            searchViewListener.onHistoryCleared();
        }
    }

    protected void clearSearch(boolean showHistory) {
        // Emptying the field fires onTextChanged, which hides the clean button.
        searchEdit.setText("");
        if (searchViewListener != null) {
            searchViewListener.onClear(showHistory);
        }
        // Hides the no-data layout and marks the recent items visible.
        setListData(false);
        adapter.notifyDataSetChanged();
    }

    public void showHistoryList() {
        // Passing true shows the no-data layout and marks the items before the hot section as not
        // visible.
        setListData(true);
        adapter.notifyDataSetChanged();
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onKeywordClick(String keyword) {
        // Setting the text fires onTextChanged, so the clean button appears before the search
        // runs.
        searchEdit.setText(keyword);
        submitSearch(keyword);
    }

    protected void submitSearch(String keyword) {
        // The keyword is recorded and saved first, then the listener is told, then the keyboard is
        // hidden.
        addRecentKeyword(keyword);
        if (null != searchViewListener) {
            searchViewListener.onSearch(keyword);
        }
        hideKeyboard();
    }

    /**
     * Callbacks to the host: a submitted keyword, a clear or cancel with its showHistory flag, and
     * removal of the recent section.
     */
    public interface SearchViewListener {
        void onSearch(String keyword);

        void onClear(boolean showHistory);

        void onHistoryCleared();
    }

    public void setSearchViewListener(SearchViewListener searchViewListener) {
        this.searchViewListener = searchViewListener;
    }

    /**
     * The loop stops at the first categoryId 2 item, so hot entries keep their isVisible flag. A
     * null data list changes only the no-data layout.
     */
    public void setListData(boolean ishow) {
        noDataLayout.setVisibility(ishow ? VISIBLE : GONE);
        List<SearchHistoryHotItem> items = adapter.getData();
        for (int i = 0; items != null && i < items.size(); i++) {
            SearchHistoryHotItem item = items.get(i);
            if (item.categoryId == 2) {
                break;
            }
            item.isVisible = !ishow;
        }
    }
}
