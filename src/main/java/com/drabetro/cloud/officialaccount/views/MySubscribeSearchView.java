/*
 * Search bar with the same flow as IOSSearchView. Gaining focus copies the bound adapter's items
 * into preList and empties the adapter. The IME search action passes the trimmed query to the
 * listener. Cancel restores the adapter from preList and resets the input. Unlike IOSSearchView,
 * it requests no focus when built, keeps no flag recording whether a snapshot exists, and closes
 * no activity on cancel. The searching flag is shared by showPreList and cancelSearch, so the
 * snapshot is taken once per session.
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

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MySubscribeSearchView<T> extends RelativeLayout implements View.OnClickListener, TextWatcher,
        TextView.OnEditorActionListener, View.OnFocusChangeListener {
    protected Context context;
    protected EditText editText;
    protected TextView searchIcon;
    protected TextView cancelView;
    protected TextView cleanView;

    protected boolean searching;
    protected ListView listView;

    protected BaseListAdapter listAdapter;
    /**
     * Filled by showPreList and copied back into the adapter by cancelSearch; getPreList returns
     * this same list.
     */
    protected List<T> preList = new ArrayList<>();
    protected MySubscribeSearchViewListener searchListener;

    public MySubscribeSearchView(Context context) {
        this(context, null);
    }

    public MySubscribeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MySubscribeSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // No focus is requested here, so the snapshot is taken only once the input is focused by
        // the user or by a caller.
        editText.setOnFocusChangeListener(this);
    }

    public void bindListView(ListView listView, BaseListAdapter adapter) {
        this.listView = listView;
        this.listAdapter = adapter;
    }

    protected void cancelSearch() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        // Whenever an adapter is bound, its contents are replaced by preList, which holds the last
        // snapshot, or nothing if showPreList has not run.
        if (listAdapter != null) {
            listAdapter.clear();
            listAdapter.addItems(preList);
        }
        cancelView.setVisibility(View.GONE);
        editText.setText("");
        editText.clearFocus();
        hideKeyboard();
        // Reset so that the next focus gain takes a fresh snapshot and fires onSearchStart again.
        searching = false;
        if (searchListener != null) {
            searchListener.onSearchCancel();
        }
    }

    protected void onSearch() {
        // A search submitted before bindListView does nothing, not even the listener call.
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
        // Example: focusing with 3 items shown copies the 3 into preList, empties the adapter and
        // hides the list; onSearch later shows the list again for the results.
        if (!searching) {
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            if (listAdapter != null) {
                preList.clear();
                preList.addAll(listAdapter.getItems());
                listAdapter.clear();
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
                InputMethodManager inputMethodManager = (InputMethodManager) context.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus may return null; the NullPointerException is then caught and the
                // keyboard is left unchanged.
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
        // Visibility follows the trimmed text, so input made only of whitespace counts as empty.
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
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String text = editText.getText().toString().trim();
            // An empty query only shows a toast and is not consumed; a non-empty one hides the
            // keyboard before searching.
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
    public void setSearchViewListener(MySubscribeSearchViewListener l) {
        searchListener = l;
    }

    /**
     * onSearchStart fires once per session on the first focus, onSearch for each submitted query,
     * and onSearchCancel after the view has restored the list.
     */
    public interface MySubscribeSearchViewListener {
        void onSearchCancel();
        void onSearch(String keyword);
        void onSearchStart();
    }
}
