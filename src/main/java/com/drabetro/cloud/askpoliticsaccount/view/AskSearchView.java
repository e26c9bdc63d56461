/*
 * Search bar that swaps a bound list between its normal contents and search results. When the edit
 * field gains focus it enters search mode: the adapter's items are copied into preList, the list
 * is hidden and cleared, and the cancel button is shown. The IME search action shows the list
 * again and hands the trimmed keyword to SearchViewListener. Cancel puts preList back into the
 * adapter, clears the text, hides the keyboard, finishes AskSearchActivity and reports
 * onCancelSearch. bindList has to run before search mode starts for the list to be saved and
 * restored.
 */
package com.drabetro.cloud.askpoliticsaccount.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.askpoliticsaccount.activities.AskSearchActivity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import java.util.ArrayList;
import java.util.List;

public class AskSearchView<T> extends RelativeLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, View.OnFocusChangeListener {
    protected Context context;
    protected EditText searchEdit;
    protected TextView searchIconView;
    protected TextView cleanView;
    protected TextView cancelView;
    protected RecyclerViewWithHeaderFooter listView;
    protected RefreshItemListener listAdapter;
    /**
     * Snapshot of the adapter's items, taken on entering search mode and put back on cancel.
     */
    protected List<T> preList = new ArrayList<T>();
    /**
     * True from enterSearchMode until resetSearch; it stops repeated focus from taking a new
     * snapshot of the search results.
     */
    protected boolean searching;
    protected SearchViewListener searchListener;

    public AskSearchView(Context context) {
        this(context, null);
    }

    /**
     * Calls super directly instead of chaining, so each constructor calls initViews exactly once.
     */
    public AskSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AskSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    protected void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.search_view_public_platform, this);
        LinearLayout rlSearch = (LinearLayout) findViewById(R.id.ll_search);//总布局
        searchIconView = (TextView) findViewById(R.id.tv_search_icon);
        searchEdit = (EditText) findViewById(R.id.et_search);
        cancelView = (TextView) findViewById(R.id.search_cancel);
        cleanView = (TextView) findViewById(R.id.search_clean);
        cancelView.setOnClickListener(this);

        BgTool.setTextColorAndIcon(context, searchIconView, R.string.text_icon_search, com.drabetro.cnhubei.R.color.color_999999, true);

        cleanView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(context, cleanView, R.string.text_icon_clear, R.color.color_19000000, true);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        // The focus listener is attached before requestFocus, so if focus is granted here
        // enterSearchMode runs before bindList can have been called.
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();

        searchEdit.setHint("搜索荆楚问政");
    }

    /**
     * Without this call, enter and reset skip all list work and submitSearch returns before
     * notifying the listener.
     */
    public void bindList(RecyclerViewWithHeaderFooter listView, RefreshItemListener adapter) {
        this.listView = listView;
        this.listAdapter = adapter;
    }

    protected void resetSearch() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        // Clearing first and then appending the snapshot replaces the search results with the
        // items shown before the search.
        if (listAdapter != null) {
            listAdapter.clear();
            listAdapter.appendToList(preList);
        }
        cancelView.setVisibility(View.GONE);
        // Emptying the text fires onTextChanged, which hides the clean button.
        searchEdit.setText("");
        searchEdit.clearFocus();
        hideKeyboard();
        // Closes AskSearchActivity through AppManager as part of cancelling.
        AppManager.getAppManager().finishActivity(AskSearchActivity.class);
        searching = false;
        if (searchListener != null) {
            searchListener.onCancelSearch();
        }
    }

    protected void hideKeyboard() {
        // Needs an Activity to find the focused view's window token; the NullPointerException
        // raised when no view has focus is swallowed.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            ((InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    ((Activity) context).getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException ignore) {
        }
    }

    protected void submitSearch() {
        if (listView == null) {
            return;
        }
        // Shows the list that enterSearchMode hid; the keyword is trimmed, so "  tax " is sent as
        // "tax".
        listView.setVisibility(View.VISIBLE);
        if (searchListener != null) {
            searchListener.onSearch(searchEdit.getText().toString().trim());
        }
    }

    protected void enterSearchMode() {
        // Only the first entry takes a snapshot; focusing again while searching keeps the original
        // preList.
        if (!searching) {
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            if (listAdapter != null) {
                // Clearing before addAll makes the new snapshot replace any older one.
                preList.clear();
                preList.addAll(listAdapter.getList());
                listAdapter.clear();
            }
            cancelView.setVisibility(View.VISIBLE);
            if (searchListener != null) {
                searchListener.onEnterSearch();
            }
        }
        searching = true;
    }

    /**
     * Returns the live list itself, so changes made by callers show up on the next reset.
     */
    public List<T> getPreList() {
        return preList;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        // Clean only empties the text and stays in search mode; cancel leaves search mode.
        switch (v.getId()) {
            case R.id.search_clean:
                searchEdit.setText("");
                break;
            case R.id.search_cancel:
                resetSearch();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clean button shows only for non-blank text; input of spaces alone hides it.
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            cleanView.setVisibility(View.GONE);
        } else {
            cleanView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A blank query shows a toast and returns false; a valid one returns true to consume the
        // action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                ToastUtils.show(context, context.getResources().getString(R.string.input_search_content));
                return false;
            }
            hideKeyboard();
            submitSearch();
            return true;
        }
        return false;
    }


    public void setSearchViewListener(SearchViewListener listener) {
        searchListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters; losing focus does not leave search mode.
        if (hasFocus) {
            enterSearchMode();
        }
    }

    public interface SearchViewListener {
        /**
         * 执行搜索
         *
         * @param keyword 关键词
         */
        void onSearch(String keyword);

        /**
         * 取消搜索
         */
        void onCancelSearch();

        /**
         * 进入搜索
         */
        void onEnterSearch();
    }
}
