/*
 * Search bar that hides a bound list while a query is typed, passes the query to a listener and
 * puts the list back on cancel. Focusing the input runs showPreList, which copies the adapter's
 * items into preList, empties the adapter and fires onSearchStart. The IME search action calls
 * onSearch with the trimmed text. The cancel button runs cancelSearch, which restores the
 * snapshot, clears the input, hides the keyboard and fires onSearchCancel. The searching flag
 * stops the snapshot from being taken again while a search is open.
 */
package com.drabetro.cloud.officialaccount.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.JCWSearchActivity;
import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * describe :搜索功能
 */

public class IOSSearchView<T> extends RelativeLayout implements View.OnClickListener, TextWatcher,
        TextView.OnEditorActionListener, View.OnFocusChangeListener {

    protected Context context;
    protected EditText editText;
    protected TextView searchIcon;
    protected TextView cancelView;
    protected TextView cleanView;

    /**
     * Set by showPreList and cleared by cancelSearch; while it is true, further focus gains do not
     * take a new snapshot or fire onSearchStart again.
     */
    protected boolean searching;
    protected ListView listView;

    protected BaseListAdapter listAdapter;
    /**
     * Items the adapter held before the search began; getPreList returns this same list object.
     */
    protected List<T> preList = new ArrayList<>();
    /** True while preList holds a snapshot taken from a bound adapter. */
    private boolean hasSnapshot;
    protected OnSearchViewListener searchListener;

    public IOSSearchView(Context context) {
        this(context, null);
    }

    public IOSSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IOSSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.search_view_public_platform, this);
        LinearLayout searchInputLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        editText = (EditText) findViewById(R.id.et_search);
        cancelView = (TextView) findViewById(R.id.search_cancel);
        cleanView = (TextView) findViewById(R.id.search_clean);

        cancelView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(context, searchIcon, R.string.text_icon_search, com.drabetro.cnhubei.R.color.color_999999, true);
        cleanView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(context, cleanView, R.string.text_icon_clear, R.color.color_19000000, true);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        editText.setOnFocusChangeListener(this);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Asks for focus at once so typing can start without a tap.
        editText.requestFocus();
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Only stores the references; the list is hidden and its items copied later, on the first
     * focus gain while not searching.
     */
    public void bindListView(ListView listView, BaseListAdapter adapter) {
        this.listView = listView;
        this.listAdapter = adapter;
    }

    /** The same as bindListView. */
    public void setListView(ListView listView, BaseListAdapter adapter) {
        bindListView(listView, adapter);
    }

    protected void cancelSearch() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        // Restores only after showPreList has really taken a snapshot, so an unbound or
        // never-focused view does not overwrite the adapter with an empty list.
        if (listAdapter != null && hasSnapshot) {
            listAdapter.clear();
            listAdapter.addItems(preList);
        }
        hasSnapshot = false;
        cancelView.setVisibility(View.GONE);
        editText.setText("");
        editText.clearFocus();
        hideKeyboard();
        // Closing the search also finishes any open JCWSearchActivity through the app's activity
        // manager.
        AppManager.getAppManager().finishActivity(JCWSearchActivity.class);
        searching = false;
        if (searchListener != null) {
            searchListener.onSearchCancel();
        }
    }

    protected void onSearch() {
        // With no bound list the query is dropped and the listener is not called.
        if (listView == null) {
            return;
        }
        listView.setVisibility(View.VISIBLE);
        if (searchListener != null) {
            String keyword = editText.getText().toString().trim();
            searchListener.onSearch(keyword);
        }
    }

    protected void showPreList() {
        // Example: the first focus with 5 adapter items copies those 5 into preList and empties
        // the adapter; a second focus before cancel skips this block because searching is already
        // true.
        if (!searching) {
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            if (listAdapter != null) {
                preList.clear();
                preList.addAll(listAdapter.getItems());
                listAdapter.clear();
                hasSnapshot = true;
            }
            cancelView.setVisibility(View.VISIBLE);
            if (searchListener != null) {
                searchListener.onSearchStart();
            }
        }
        searching = true;
    }

    public List<T> getPreList() {
        return preList;
    }

    protected void hideKeyboard() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                // If nothing in the activity has focus, getCurrentFocus returns null and the
                // caught NullPointerException leaves the keyboard as it is; a context that is not
                // an Activity skips the call.
                InputMethodManager inputMethodManager = (InputMethodManager) context.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses trimmed text, so input made only of spaces still hides the clear button.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            cleanView.setVisibility(GONE);
        } else {
            cleanView.setVisibility(VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.search_cancel:
                cancelSearch();
                break;
            case R.id.search_clean:
                editText.setText("");
                break;
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showPreList();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // After the toast, empty input returns false, which leaves the action unconsumed; a real
        // search returns true.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show(context, context.getResources().getString(R.string.input_search_content));
                return false;
            }
            hideKeyboard();
            onSearch();
            return true;
        }
        return false;
    }
    public void setSearchViewListener(OnSearchViewListener l) {
        searchListener = l;
    }

    /**
     * Order within one session: onSearchStart on the first focus, onSearch for each submitted
     * query, onSearchCancel when cancel closes the search.
     */
    public interface OnSearchViewListener {
        void onSearchCancel();
        void onSearch(String keyword);
        void onSearchStart();
    }
}
