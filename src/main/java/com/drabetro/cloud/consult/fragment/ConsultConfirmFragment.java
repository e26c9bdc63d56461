/*
 * Adds the asker's name and phone to the question filled in during earlier steps, keeps a ready
 * flag current as the fields change, and sends the question when commit is called. The host passes
 * the chosen department and the upload entity through the setters. bindForm copies them into the
 * views once the views exist, and again on each tab resume. updateState recomputes readiness after
 * every edit and reports it to the AskSubmitCallback. commit validates through checkForm, joins
 * the area ids and media paths into comma-separated strings, and sends the request. The committing
 * flag blocks a second send until a reply arrives.
 */
package com.drabetro.cloud.consult.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.core.modules.consult.listener.AskSubmitCallback;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.consult.activity.ConsultCompleteActivity;
import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.entity.SubmitConsultResult;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The last step of a consult: the question as filled (department, title, text) with the asker's
 * name and phone and whether the question may be public, then the submission (app/politics
 * create, or govmedia politicscreate for a government account). On success the completion page
 * opens and SubmitConsultResult is posted.
 */
public class ConsultConfirmFragment extends BaseFragment implements TextWatcher {

    /** True while the form can be committed: a department, a title, a text, a name and a phone. */
    public boolean canCommit;
    /** The same state, under the name the official-account submit page reads. */
    public boolean submittable;

    /**
     * Told of every readiness change; when it is null, only the two public flags change.
     */
    private AskSubmitCallback callback;
    private ConsultDepartmentEntity selectedItem;
    private ConsultUploadFileEntity uploadEntity;
    private TextView departmentText;
    private TextView titleText;
    private TextView contentText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private CheckBox publicCheck;
    /**
     * Read from the "isConsult" argument. Only when it is true does checkForm require a department
     * id. It is also passed on to the completion page.
     */
    private boolean isConsult;
    /**
     * Read from the "isPOA" argument. It chooses between sendPOA and sendConsult and is also
     * passed on to the completion page.
     */
    private boolean isPOA;
    /**
     * Set while a request is in flight so that repeated taps send nothing. Both callbacks clear
     * it.
     */
    private boolean committing;
    /**
     * Kept so that onDestroy can cancel a request that is still running when the page goes away.
     */
    private OpenCmsClient commitRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_confirm_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            isConsult = args.getBoolean("isConsult", false);
            isPOA = args.getBoolean("isPOA", false);
        }
    }

    @Override
    protected void initView(View view) {
        departmentText = (TextView) findView(R.id.confirm_department);
        titleText = (TextView) findView(R.id.confirm_title);
        contentText = (TextView) findView(R.id.confirm_content);
        nameEdit = (EditText) findView(R.id.confirm_name);
        phoneEdit = (EditText) findView(R.id.confirm_phone);
        publicCheck = (CheckBox) findView(R.id.confirm_public);
        // The question is public by default; while the box stays checked, commit sends anonymity
        // 0.
        publicCheck.setChecked(true);
        // Both edits drive afterTextChanged, so the submit state is recomputed on every keystroke
        // in either field.
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        // The phone is prefilled from the signed-in account when the account has one. setText also
        // fires the watcher added just above, so updateState already runs here.
        if (account != null && !StringUtils.isEmpty(account.getMobile())) {
            phoneEdit.setText(account.getMobile());
        }
    }

    @Override
    protected void afterViewInit() {
        bindForm();
    }

    public void setCallback(AskSubmitCallback callback) {
        this.callback = callback;
    }

    public void setSelectedItem(ConsultDepartmentEntity selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setUploadEntity(ConsultUploadFileEntity uploadEntity) {
        this.uploadEntity = uploadEntity;
    }

    public void setUploadFileEntity(ConsultUploadFileEntity uploadEntity) {
        setUploadEntity(uploadEntity);
    }

    /** Shows the form as it stands now; the tab screen calls it each time this page opens. */
    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        bindForm();
    }

    private void bindForm() {
        // The setters can run before the views exist. This guard lets bindForm be called early
        // without failing, and afterViewInit calls it again once the views are there.
        if (titleText == null) {
            return;
        }
        // A missing department or upload entity shows as empty text instead of throwing.
        departmentText.setText(selectedItem == null ? "" : selectedItem.getName());
        titleText.setText(uploadEntity == null ? "" : uploadEntity.getTitle());
        contentText.setText(uploadEntity == null ? "" : uploadEntity.getContent());
        updateState();
    }

    private void updateState() {
        // The title and content of the upload entity and the trimmed name and phone must all be
        // non-empty, so whitespace alone does not count. Example: a name of "  " with a phone set
        // yields false, and the callback is told false.
        boolean ready = uploadEntity != null && !StringUtils.isEmpty(uploadEntity.getTitle())
                && !StringUtils.isEmpty(uploadEntity.getContent())
                && nameEdit != null && !StringUtils.isEmpty(nameEdit.getText().toString().trim())
                && !StringUtils.isEmpty(phoneEdit.getText().toString().trim());
        // The two public flags are always set together, so readers may use either one.
        canCommit = ready;
        submittable = ready;
        if (callback != null) {
            callback.onSubmitStateChanged(ready);
        }
    }

    /** The message refusing the form as it stands, or null when it can be sent. */
    String checkForm(String name, String phone) {
        // The department requirement reads the group id carried by the upload entity.
        String groupId = uploadEntity == null ? null : uploadEntity.getGroupId();
        // Checks run in form order and return only the first failure: department (consult mode
        // only), title, content, name, phone present, then phone format.
        if (isConsult && StringUtils.isEmpty(groupId)) {
            return getString(R.string.choose) + getString(R.string.department);
        }
        if (uploadEntity == null || StringUtils.isEmpty(uploadEntity.getTitle())) {
            return getString(R.string.title_null_hint);
        }
        if (StringUtils.isEmpty(uploadEntity.getContent())) {
            return getString(R.string.content_null_hint);
        }
        if (StringUtils.isEmpty(name)) {
            return getString(R.string.null_name);
        }
        if (StringUtils.isEmpty(phone)) {
            return getString(R.string.input_phonenum);
        }
        // A phone that is present but fails StringUtils.isMobileNO gets its own message, separate
        // from the empty-phone message.
        if (!StringUtils.isMobileNO(phone)) {
            return getString(R.string.input_valid_phonenum);
        }
        return null;
    }

    /**
     * Alias of commit.
     */
    public void submit() {
        commit();
    }

    /** Checks the form and sends the question. */
    public void commit() {
        // Ignores repeated calls while a send is in flight.
        if (committing) {
            return;
        }
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String refusal = checkForm(name, phone);
        if (refusal != null) {
            ToastUtils.show(currentActivity, refusal);
            return;
        }
        // Set only after validation passes, so a refused form can be corrected and sent again at
        // once.
        committing = true;
        // A checked box (public) sends 0; an unchecked box sends 1.
        int anonymity = publicCheck.isChecked() ? 0 : 1;
        CmsSubscriber<ConsultNewsItem> subscriber = new CmsSubscriber<ConsultNewsItem>(currentActivity) {
            @Override
            public void onSuccess(ConsultNewsItem item) {
                committing = false;
                // Posted before this activity finishes, so list pages registered on EventBus can
                // show the new question. Position 0 marks a sent consult.
                EventBus.getDefault().post(new SubmitConsultResult(0));
                Intent intent = new Intent(currentActivity, ConsultCompleteActivity.class);
                intent.putExtra("isConsult", isConsult);
                intent.putExtra("isPOA", isPOA);
                // The completion page gets the same comma-joined area ids that were sent with the
                // question.
                intent.putExtra("area_ids", areaIds(uploadEntity.getArea_ids()));
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, AnimationUtil.OPEN);
                // Closes the asking screen, which leaves the completion page on top.
                currentActivity.finish();
            }

            @Override
            public void onFailure(String msg) {
                committing = false;
                ToastUtils.show(currentActivity, msg);
            }
        };
        // a question to a government account goes to that account's API
        if (isPOA) {
            // Both requests take the same arguments in the same order; only the endpoint differs.
            commitRequest = CTMediaCloudRequest.getInstance().sendPOA(uploadEntity.getTitle(), uploadEntity.getContent(),
                    AccountUtils.getMemberId(currentActivity), anonymity, mediaFiles(uploadEntity.getMediaList()), name, phone,
                    areaIds(uploadEntity.getArea_ids()), uploadEntity.getType_id(), uploadEntity.getSubmit_address(),
                    uploadEntity.getSecede(), uploadEntity.getGroupId(), "", ConsultNewsItem.class, subscriber);
        } else {
            commitRequest = CTMediaCloudRequest.getInstance().sendConsult(uploadEntity.getTitle(), uploadEntity.getContent(),
                    AccountUtils.getMemberId(currentActivity), anonymity, mediaFiles(uploadEntity.getMediaList()), name, phone,
                    areaIds(uploadEntity.getArea_ids()), uploadEntity.getType_id(), uploadEntity.getSubmit_address(),
                    uploadEntity.getSecede(), uploadEntity.getGroupId(), "", ConsultNewsItem.class, subscriber);
        }
    }

    /**
     * Joins the ids with commas and no spaces; a null or empty list gives "". Example: [3, 17]
     * gives "3,17".
     */
    private static String areaIds(List<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        if (ids != null) {
            for (Integer id : ids) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(id);
            }
        }
        return builder.toString();
    }

    /**
     * Joins the media paths with commas. Null entries and entries with an empty path are skipped,
     * so no empty segments appear. Example: the paths a.jpg, "" and b.mp4 give "a.jpg,b.mp4".
     */
    private static String mediaFiles(List<BrokeMediaIndex> media) {
        StringBuilder builder = new StringBuilder();
        if (media != null) {
            for (BrokeMediaIndex index : media) {
                if (index == null || StringUtils.isEmpty(index.getPath())) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(index.getPath());
            }
        }
        return builder.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit to the name or phone, which keeps the ready flags and the callback
        // current.
        updateState();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the submit request, if one was started, when the page is destroyed.
        cancelApiRequest(commitRequest);
    }
}
