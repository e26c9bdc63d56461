/*
 * Builds a search box and a results area in code inside the shared list layout's container.
 * Pressing the keyboard's search action trims the text and passes it to search. search either
 * warns about an empty word or swaps in a fresh accounts list fragment with the word as its
 * "keyword" argument.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.platform.PlatformAccountFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

/** Searches public platform accounts by name: the matches show under the search box. */
public class JCWSearchActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener {

    private EditText searchEdit;
    /**
     * Id of the results frame, used by fragment transactions to find it; set in initView before
     * any search can run.
     */
    private int resultId;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_account_consult_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.platform_account);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        searchEdit = new EditText(this);
        searchEdit.setId(android.R.id.edit);
        searchEdit.setSingleLine(true);
        searchEdit.setHint(R.string.input_search_content);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(this);
        FrameLayout results = new FrameLayout(this);
        // A fragment container needs a view id, so the platform's widget_frame id is reused for
        // the frame.
        resultId = android.R.id.widget_frame;
        results.setId(resultId);
        content.addView(searchEdit);
        // Height 0 with weight 1 makes the results fill whatever height the search box leaves.
        content.addView(results, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        ((FrameLayout) findView(R.id.container)).addView(content);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled here; returning false for other actions leaves them to
        // the keyboard's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(searchEdit.getText().toString().trim());
            return true;
        }
        return false;
    }

    /** Shows the accounts whose names match the word; an empty word is refused. */
    public void search(String keyword) {
        // The caller trims first, so a keyword of only spaces arrives here empty and gets the
        // prompt toast.
        if (TextUtils.isEmpty(keyword)) {
            showToast(R.string.input_search_content);
            return;
        }
        PlatformAccountFragment fragment = new PlatformAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        // Replacing rather than adding means each search discards the previous results fragment.
        getSupportFragmentManager().beginTransaction().replace(resultId, fragment).commit();
    }

    @Override
    public void onClick(View v) {
    }
}
