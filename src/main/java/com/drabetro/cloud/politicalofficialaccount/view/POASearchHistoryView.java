/*
 * Shows recent search terms in a vertical list backed by SearchHistoryAdapter and keeps them
 * stored. setHistory loads a list and shows or hides the view, and addHistory moves a term to the
 * front. Adding, deleting one item or clearing all edits the adapter's own list, then saveHistory
 * writes it under the CONSULT_SEARCH_HISTORY_FILE key on a background thread. Item taps go to the
 * SearchViewListener if one is set.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.common.poa.adapter.SearchHistoryAdapter;
import app.cloud.common.poa.utils.SearchHistoryHelper;

import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import java.util.List;

public class POASearchHistoryView extends RelativeLayout implements View.OnClickListener,
        RefreshItemListener.OnItemClickListener, SearchHistoryHelper.OnItemDeleteListener {
    protected Context context;
    protected TextView deleteButton;
    protected RecyclerView recyclerView;
    protected SearchHistoryAdapter adapter;
    protected SearchViewListener searchViewListener;

    public POASearchHistoryView(Context context) {
        this(context, null);
    }

    public POASearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POASearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.poa_search_history_view, this);

        deleteButton = (TextView) this.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(context, deleteButton, R.string.text_icon_five_delete, R.color.color_444444, true);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the list scrolls together with its parent instead of on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new SearchHistoryAdapter(context);
        adapter.setOnItemClickListener((RefreshItemListener.OnItemClickListener) this);
        adapter.setOnItemDeleteListener((SearchHistoryHelper.OnItemDeleteListener) this);
        recyclerView.setAdapter(adapter);
    }

    public void setHistory(List<String> list) {
        // A null or empty list hides the view and leaves the adapter's earlier items in place.
        if (list != null && list.size() > 0) {
            this.setVisibility(View.VISIBLE);
            adapter.setList(list);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    public void addHistory(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        this.setVisibility(View.VISIBLE);
        // Edits the adapter's own list in place; removing an existing copy first keeps terms
        // unique, e.g. [a, b] plus b gives [b, a].
        List<String> list = adapter.getList();
        if (list.contains(result)) {
            list.remove(result);
        }
        list.add(0, result);
        adapter.setList(list);
        saveHistory(list);
    }

    /**
     * Each call starts a new HandlerThread, posts one message, and the handler saves then quits
     * the looper, so the thread ends after the one write. The list is held by reference, so what
     * gets written is its content when the background thread runs.
     */
    protected void saveHistory(final List<String> history) {
        final HandlerThread handlerThread = new HandlerThread(POASearchHistoryView.class.getName());
        handlerThread.start();
        final Handler mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(context, "CONSULT_SEARCH_HISTORY_FILE", history);
                handlerThread.quit();
            }
        };
        mHandler.sendEmptyMessage(0);
    }

    public List<String> getList() {
        // Returns null only if the adapter was never created; otherwise the adapter's live list.
        return adapter == null ? null : adapter.getList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                clearHistory();
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Saves null to erase the stored history and empties the adapter's list.
     */
    protected void clearHistory() {
        // The adapter is told to redraw because its list was emptied in place rather than
        // replaced.
        adapter.getList().clear();
        adapter.notifyDataSetChanged();
        saveHistory(null);
        setVisibility(GONE);
    }

    public void setMaxSize(int maxSize) {
        adapter.setMaxSize(maxSize);
    }

    public void setSearchViewListener(SearchViewListener searchViewListener) {
        this.searchViewListener = searchViewListener;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (searchViewListener != null) {
            searchViewListener.onItemClick(position, view);
        }
    }

    @Override
    public void onItemDelete(View view, int position) {
        // Position must be within the list; the entry is removed from the adapter's list and the
        // shortened list is saved.
        adapter.getList().remove(position);
        saveHistory(adapter.getList());
    }

    public interface SearchViewListener {
        void onItemClick(int position, View view);
    }
}
