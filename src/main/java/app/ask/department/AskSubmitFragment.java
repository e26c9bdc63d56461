/*
 * Collects the asker's name, phone and (when required) an SMS verification code, plus a question
 * type and public/anonymous switches, then submits a question built from these and from
 * department, title and content values already stored in XmlUtils preferences. Setup fetches the
 * type list and the mobile-audit setting using the "askkey" preference. Every text change and type
 * click reruns checkFormValid, which sets canSubmit and the next button's colors. A successful
 * submit opens ASkCompleteActivity, finishes the host activity and removes the stored draft keys.
 * When the "iszhuniwen" argument equals "zhuiwen", the code row is hidden, the audit setting is
 * not fetched, and the parent id is sent as fpid.
 */
package app.ask.department;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ask.consult.adapter.QuestionTypeAdapter;
import app.ask.consult.dialog.ChooserDialog;
import app.ask.consult.listener.SubmitStateListener;
import app.news.common.utils.DrawableUtils;

import com.drabetro.cloud.askpoliticsaccount.activities.ASkCompleteActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.DepTypeEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.ISneedMobilesEntity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.drabetro.cloud.consult.layoutmanager.AutoLayoutManager;
import com.drabetro.cloud.views.IOSSwitchView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AskSubmitFragment extends BaseFragment {
    private EditText nameInput, phoneInput, codeInput;
    private OpenCmsClient typeRequest;
    private OpenCmsClient auditRequest;
    private OpenCmsClient sendMsgRequest;
    /**
     * Server's mobile_audit value. It stays null until loadAuditConfig succeeds, and only "1"
     * makes the phone and code fields mandatory in checkFormValid.
     */
    private String mobileAudit;
    private RelativeLayout sendLayout;
    private TextView sendCodeButton;
    /**
     * Seconds left before another code can be requested. sendVerifyCode sets it to 60 and
     * startCountdown lowers it by one per second.
     */
    private int countdown;
    private QuestionTypeAdapter typeAdapter;
    private RecyclerView typeList;
    private Dialog progressDialog;
    private TextView infoIcon;
    /**
     * Read only in submit, where true becomes 2 and false becomes 1 for the open and hide
     * parameters.
     */
    private boolean openPublic = false, anonymous = false;
    private String isFollowUp;
    public boolean canSubmit;//防止重复提交
    private SubmitStateListener listener;
    private TextView nextButton;
    private String parentId;
    /**
     * Trimmed field values cached by checkFormValid on each run. They are refreshed only after a
     * type is selected and the name check passes.
     */
    private String userName, phone, verifyCode;
    private OpenCmsClient submitRequest;
    @Override
    protected int getLayoutId() {
        return R.layout.ask_submit_question_fragment;
    }

    @Override
    protected void afterViewInit() {
        // typeAdapter is created in initView, so initView must run before this method.
        typeAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            // Position chosen last through this listener, -1 before any click. Tapping the same
            // item again is ignored, so a selected type cannot be unselected.
            int pos = -1;

            @Override
            public void onItemClick(int position, View view) {
                int i;
                List<ConsultQuestionAreaEntity> list = typeAdapter.getList();
                // Clears every selected flag in the list, not only the one at pos, so exactly one
                // item ends up selected.
                if (position >= 0 && pos != position && list != null && list.size() > 0) {
                    for (i = 0; i < list.size(); i++) {
                        ConsultQuestionAreaEntity entity = list.get(i);
                        if (entity.isSelected()) {
                            entity.setSelected(false);
                        }
                    }

                }
                if (position >= 0 && pos != position) {
                    if (pos != -1) {
                        typeAdapter.getItem(pos).setSelected(false);
                    }
                    typeAdapter.getItem(position).setSelected(true);
                    typeAdapter.notifyDataSetChanged();
                    pos = position;
                    // A type is now chosen, so the rest of the form decides whether the next
                    // button is enabled.
                    if (!checkFormValid()) {
                        canSubmit = false;
                        nextButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                        DrawableUtils.setColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#E6E6E6"));
                    } else {
                        nextButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                        DrawableUtils.setColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#EB5A5A"));
                        canSubmit = true;
                    }
                }
            }
        });
        // Types are fetched only while the adapter is empty, so a recreated view that kept its
        // adapter data does not request them again.
        if (typeAdapter.getList() == null || typeAdapter.getList().size() <= 0) {
            loadQuestionTypes(XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", ""));
        }
        String keystring = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
        // Follow-up mode never loads the audit setting, so mobileAudit stays null and the code
        // field is never required.
        if (!StringUtils.isEmpty(keystring) && !"zhuiwen".equals(isFollowUp)) {
            loadAuditConfig(keystring);
        }

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            parentId = getArguments().getString("pid");
            // The argument key and the "zhuiwen" value compared elsewhere are used exactly as
            // written.
            isFollowUp = getArguments().getString("iszhuniwen");
        }
    }

    @Override
    protected void initView(View view) {
        LinearLayout selectQuestionType = findView(R.id.select_question_type);

        typeList = findView(R.id.select_question_type_recycler_view);

        AutoLayoutManager linearLayoutManager = new AutoLayoutManager(currentActivity, false);
        typeList.setLayoutManager(linearLayoutManager);
        typeAdapter = new QuestionTypeAdapter(currentActivity);
        typeList.setAdapter(typeAdapter);
        ((SimpleItemAnimator) typeList.getItemAnimator()).setSupportsChangeAnimations(false);

        infoIcon = findView(R.id.info_icon);
        BgTool.setTextColorAndIcon(currentActivity, infoIcon, R.string.text_icon_notice);
        infoIcon.setOnClickListener(this);

        nameInput = findView(R.id.et_name);
        nameInput.addTextChangedListener(inputWatcher);
        phoneInput = findView(R.id.et_telephone);
        phoneInput.addTextChangedListener(inputWatcher);
        codeInput = findView(R.id.et_code);
        codeInput.addTextChangedListener(inputWatcher);
        sendCodeButton = findView(R.id.send_code);
        sendCodeButton.setOnClickListener(this);
        sendLayout = findView(R.id.rl_send);
        nextButton = findView(R.id.nextstep);
        nextButton.setOnClickListener(this);
        // The button starts in its disabled colors, matching canSubmit starting false.
        nextButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        DrawableUtils.setColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#E6E6E6"));
        IOSSwitchView iosSwitchView1 = findView(R.id.public_anonymity_view);
        IOSSwitchView iosSwitchView2 = findView(R.id.public_open_view);
        iosSwitchView1.setOnToggleListener(new IOSSwitchView.OnToggleListener() {
            @Override
            public void onToggle(boolean flag) {
                anonymous = flag;
            }
        });
        iosSwitchView2.setOnToggleListener(new IOSSwitchView.OnToggleListener() {
            @Override
            public void onToggle(boolean flag) {
                openPublic = flag;
            }
        });

        // isFollowUp must already be set from the arguments by this point, or the code row stays
        // visible.
        if ("zhuiwen".equals(isFollowUp)) {
            sendLayout.setVisibility(View.GONE);
        }

        // Created once and reused by every submit call, which shows it and cancels it in both
        // callbacks.
        progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.info_icon) {
            ChooserDialog.show(currentActivity, currentActivity.getString(R.string.input_info_notice));
        } else if (id == R.id.send_code) {
            // An empty phone and a malformed phone get separate toasts, and no request is sent in
            // either case.
            if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
                ToastUtils.show(currentActivity, "请输入电话");
                return;
            }
            if (!StringUtils.isMobileNO(phoneInput.getText().toString().trim())) {
                ToastUtils.show(currentActivity, "请输入正确手机号");
                return;
            }
            sendVerifyCode(XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", ""));
        } else if (id == R.id.nextstep) {
            // After any tap, canSubmit is forced false and recomputed only 5000 ms later. A second
            // tap inside that window sends nothing, even though the button keeps its enabled
            // colors.
            if (canSubmit == true) {
                submit();
            }
            canSubmit = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canSubmit = checkFormValid();
                }
            }, 5000);


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still running so its callbacks do not run against a destroyed
        // fragment.
        cancelApiRequest(auditRequest);
        cancelApiRequest(sendMsgRequest);
        cancelApiRequest(submitRequest);
        cancelApiRequest(typeRequest);

    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        // The state is recomputed and reported only when a listener has been registered through
        // setListener.
        if (listener != null) {
            canSubmit=checkFormValid();
            listener.onSubmitStateChanged(canSubmit);
        }
    }

    /**
     * 从网络获取问政教书的类别
     */
    private void loadQuestionTypes(String askkey) {
        typeRequest = CTMediaCloudRequest.getInstance().requestType(askkey, DepTypeEntity.class, new CmsSubscriber<DepTypeEntity>(currentActivity) {
            @Override
            public void onSuccess(DepTypeEntity data) {
                if (data != null) {
                    // Each entry of data.app becomes an unselected ConsultQuestionAreaEntity
                    // carrying stypeid and stypename. The adapter's whole list is then replaced.
                    List<DepTypeEntity> list = data.app;
                    List<ConsultQuestionAreaEntity> consultQuestionAreaEntitisList = new ArrayList<>();
                    ConsultQuestionAreaEntity entity = null;
                    DepTypeEntity depTypeEntity = null;
                    for (int i = 0; i < list.size(); i++) {
                        entity = new ConsultQuestionAreaEntity();
                        depTypeEntity = list.get(i);
                        entity.setTypeid(depTypeEntity.stypeid);
                        entity.setName(depTypeEntity.stypename);
                        consultQuestionAreaEntitisList.add(entity);
                    }
                    typeAdapter.setList(consultQuestionAreaEntitisList);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(getContext(), getString(R.string.load_fail));
            }
        });
    }

    /**
     * Returns the id of the first selected item, or 0 when none is selected. checkFormValid treats
     * 0 as "no type", so a type whose id is 0 can never make the form valid.
     */
    private int getSelectedTypeId() {
        List<ConsultQuestionAreaEntity> list = typeAdapter.getList();
        for (ConsultQuestionAreaEntity entity : list) {
            if (entity.isSelected())
                return entity.getTypeid();
        }
        return 0;
    }


    /**
     * Each call shows the remaining seconds, disables the button and posts a one-second decrement
     * that calls this method again. With countdown at 60, that is 60 ticks before the zero branch
     * re-enables the button.
     */
    private void startCountdown() {
        if (countdown > 0) {
            sendCodeButton.setText(String.format(currentActivity.getResources().getString(R.string.after_seconds_reacquire), countdown));
            sendCodeButton.setEnabled(false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    startCountdown();
                }
            }, 1000);
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(currentActivity.getResources().getColor(R.color.color_0a78cd));
            sendCodeButton.setText(R.string.get_verification_code);
        }
    }


    public void submit() {
        // The phone format is checked again here because checkFormValid only requires the phone to
        // be non-empty.
        if (!StringUtils.isMobileNO(phoneInput.getText().toString().trim())) {
            ToastUtils.show(currentActivity, "请输入正确手机号");
            return;
        }
        String askKey = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
        int departmentId = XmlUtils.getInstance(currentActivity).getKeyIntValue("select_dept_id", 0);
        String departmentName = XmlUtils.getInstance(currentActivity).getKeyStringValue("select_dept_name", "");
        String departmentArea = XmlUtils.getInstance(currentActivity).getKeyStringValue("selectdep_area", "");
        String title = XmlUtils.getInstance(currentActivity).getKeyStringValue("fill_tittle", "");
        String content = XmlUtils.getInstance(currentActivity).getKeyStringValue("fill_content", "");
        // The value read here is discarded and never passed to the request.
        XmlUtils.getInstance(currentActivity).getKeyIntValue("fill_secede", 0);
        String from = XmlUtils.getInstance(currentActivity).getKeyStringValue("fill_src", "");
        int typeid = getSelectedTypeId();
        String realname = nameInput.getText().toString().trim();
        int open = openPublic ? 2 : 1;
        int hide = anonymous ? 2 : 1;
        String zphone = phoneInput.getText().toString().trim();
        // The parent id is parsed only in follow-up mode with a non-empty id, and 0 is sent
        // otherwise. A non-numeric parentId makes Integer.valueOf throw NumberFormatException.
        int fpid = "zhuiwen".equals(isFollowUp) && !StringUtils.isEmpty(parentId) ?
                Integer.valueOf(parentId) : 0;
        String code = codeInput.getText().toString().trim();

        progressDialog.show();
        // Sends all fields in one request, and the progress dialog stays up until one of the two
        // callbacks cancels it.
        submitRequest = CTMediaCloudRequest.getInstance().requestSub(from, askKey, title, content, typeid, departmentId, departmentName, realname, open, hide, zphone, departmentArea, fpid, code, DepTypeEntity.class, new CmsSubscriber<DepTypeEntity>(currentActivity) {
            @Override
            public void onSuccess(DepTypeEntity data) {
                progressDialog.cancel();
                Intent intent = new Intent(currentActivity, ASkCompleteActivity.class);
                intent.putExtra("weizhen", "weizhen");
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                currentActivity.finish();
                // Removes every draft key read above except "askkey", so a later question starts
                // without the previous department, title, content or source.
                XmlUtils.getInstance(currentActivity).removeKey("select_dept_id");
                XmlUtils.getInstance(currentActivity).removeKey("select_dept_name");
                XmlUtils.getInstance(currentActivity).removeKey("selectdep_area");
                XmlUtils.getInstance(currentActivity).removeKey("fill_tittle");
                XmlUtils.getInstance(currentActivity).removeKey("fill_content");
                XmlUtils.getInstance(currentActivity).removeKey("fill_secede");
                XmlUtils.getInstance(currentActivity).removeKey("fill_src");
            }

            @Override
            public void onFailure(String msg) {
                // On failure the form keeps its input, and the server's message is shown as is.
                progressDialog.cancel();
                ToastUtils.show(currentActivity, msg);
            }
        });
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs for all three inputs on each change, so the button state always reflects the
            // latest text.
            if (!checkFormValid()) {
                canSubmit = false;
                nextButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                DrawableUtils.setColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#E6E6E6"));
            } else {
                nextButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                DrawableUtils.setColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#EB5A5A"));
                canSubmit = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Checks run in order: type, name, phone and code when mobileAudit is "1", then phone. For
     * example, with a type selected, name "A", phone filled, code empty and mobileAudit "1", this
     * returns false; with mobileAudit null it returns true.
     */
    public boolean checkFormValid() {
        if (getSelectedTypeId() == 0) {
            return false;
        }
        userName = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        phone = phoneInput.getText().toString().trim();
        verifyCode = codeInput.getText().toString().trim();
        if ("1".equals(mobileAudit)) {
            if (TextUtils.isEmpty(phone)) {
                return false;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                return false;
            }
        }
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return true;
    }

    /**
     * 获取发送验证码的开启配置
     */
    private void loadAuditConfig(String akey) {
        auditRequest = CTMediaCloudRequest.getInstance().requestmaudit(akey, ISneedMobilesEntity.class, new CmsSubscriber<ISneedMobilesEntity>(currentActivity) {
            @Override
            public void onSuccess(ISneedMobilesEntity data) {
                if (data != null) {
                    // The wrapped data.app entity holds the setting, not the outer object.
                    ISneedMobilesEntity entity = data.app;
                    mobileAudit = entity.mobile_audit;
                    // The code row is shown only for "1". Any other value hides it, which also
                    // means checkFormValid does not require a code.
                    if ("1".equals(mobileAudit)) {
                        sendLayout.setVisibility(View.VISIBLE);
                    } else {
                        sendLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(getContext(), getString(R.string.load_fail));
            }
        });
    }

    /*
     * 发送验证码
     */
    private void sendVerifyCode(String asKey) {
        String phone = phoneInput.getText().toString().trim();
        // The phone was already checked as non-empty and well-formed in onClick before this is
        // called.
        sendMsgRequest = CTMediaCloudRequest.getInstance().requestSubsendmsg(asKey, phone, DepTypeEntity.class, new CmsSubscriber<DepTypeEntity>(getContext()) {


            @Override
            public void onSuccess(DepTypeEntity data) {
                // The countdown starts only after the server accepts the send, so a failed send
                // leaves the button free to retry.
                countdown = 60;
                startCountdown();
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                // Re-enables the button and applies the failure color. The text set by an earlier
                // countdown is left unchanged.
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(getResources().getColor(R.color.color_2589ff));
            }
        });

    }

    /**
     * Without a listener, onTabResumeFragment neither recomputes nor reports canSubmit.
     */
    public void setListener(SubmitStateListener listener) {
        this.listener = listener;
    }
}
