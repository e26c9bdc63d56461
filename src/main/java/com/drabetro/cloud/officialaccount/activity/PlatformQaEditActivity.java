/*
 * initData reads accountid, parentid and type from the launching Intent, then initView builds the
 * form in code, an edit box and a send button, inside the layout's container. A tap on the button
 * runs send, which checks the text and the signed-in member before posting the question through
 * postQuestion. On failure, the button is enabled again and the error is shown. The pending
 * request is held in a field so that onDestroy can pass it on for cancelling.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Writes a question to a public platform account ("accountid"); type "CONTINUE_ASK" asks on
 * under an earlier question ("parentid"). An empty question or a signed-out member is refused;
 * once the server keeps it, the screen closes with RESULT_OK.
 */
public class PlatformQaEditActivity extends BaseFragmentActivity {

    /**
     * accountid may arrive as an extra of any type; it is turned into a String, or stays null when
     * absent.
     */
    protected String accountId;
    protected String parentId;
    /**
     * Set once in initData, it chooses both the title and whether parentId is sent.
     */
    protected boolean continueAsk;
    protected EditText questionEdit;
    protected Button sendButton;
    protected OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_account_consult_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // get() accepts a number as well as a string, so an int extra of 42 becomes "42";
        // getExtras() is null when the Intent has no extras at all, which is why it is checked
        // first.
        Object account = getIntent().getExtras() == null ? null : getIntent().getExtras().get("accountid");
        accountId = account == null ? null : String.valueOf(account);
        parentId = getIntent().getStringExtra("parentid");
        // The constant comes first so that a missing type yields false instead of a
        // NullPointerException.
        continueAsk = "CONTINUE_ASK".equals(getIntent().getStringExtra("type"));
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(continueAsk ? R.string.platfom_continue_question : R.string.put_question_label);
        // Converts 15dp to pixels for the screen density, so 15 at density 2.0 gives 30 pixels,
        // and the cast drops any fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);
        questionEdit = new EditText(this);
        // The framework ids give these code-built views stable ids, which Android needs to save
        // and restore the typed text when the activity is recreated.
        questionEdit.setId(android.R.id.edit);
        questionEdit.setHint(R.string.content_null_hint);
        questionEdit.setGravity(Gravity.TOP);
        questionEdit.setMinLines(5);
        sendButton = new Button(this);
        sendButton.setId(android.R.id.button1);
        sendButton.setText(R.string.consult_send);
        // The activity itself is the listener, so onClick has to tell this button apart from any
        // other view.
        sendButton.setOnClickListener(this);
        form.addView(questionEdit);
        form.addView(sendButton);
        ((FrameLayout) findView(R.id.container)).addView(form);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // The check compares by reference against the button created in initView.
        if (v == sendButton) {
            send();
        }
    }

    private void send() {
        // trim() makes a question made only of spaces count as empty.
        String question = questionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            showToast(R.string.content_null_hint);
            return;
        }
        // Checked after the text, so an empty question is reported first, even to a signed-out
        // user.
        String memberId = AccountUtils.getMemberId(this);
        if (TextUtils.isEmpty(memberId)) {
            showToast(R.string.please_login);
            return;
        }
        // Disabled before posting so that repeat taps cannot send the same question while the
        // request is pending; only onFailure turns it back on, because success closes the screen.
        sendButton.setEnabled(false);
        // The returned client is stored in request so that onDestroy can reach it.
        request = postQuestion(memberId, question, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String error) {
                sendButton.setEnabled(true);
                showToast(error);
            }
        });
    }

    /** Sends the question to the server. */
    protected OpenCmsClient postQuestion(String memberId, String question, CmsSubscriber<String> subscriber) {
        // parentId is sent only for a follow-up question, so a new question sends null even when
        // the Intent carried a parentid. Because the method is protected, a subclass can replace
        // how the question is posted.
        return CTMediaCloudRequest.getInstance().postOAFaq(memberId, accountId, question, null,
                continueAsk ? parentId : null, String.class, subscriber);
    }

    @Override
    protected void onDestroy() {
        // Hands the last posted request to cancelApiRequest before teardown, since this field is
        // the only reference kept to it.
        cancelApiRequest(request);
        super.onDestroy();
    }
}
