/*
 * Runs account cancellation as a two-step confirmation. The confirm button opens a dialog that
 * cannot be cancelled; choosing confirm closes it and sends the cancel request for the current
 * member id. On success a second dialog with a single button appears. Tapping that button posts a
 * CancelAccountEntity(true) event on the default EventBus, clears stored data through XmlUtils,
 * shows a success toast and closes the screen. The two dialogs and the request run in that fixed
 * order, and each step starts only from the one before it.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.CancelAccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.widget.AgreementDialog;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;

import de.greenrobot.event.EventBus;

public class ConfirmCancellationActivity extends BaseActivity {
    private TitleView titleView;
    private TextView nameText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_confirm_cancellation;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.confirm_cancellation);
        findView(R.id.txt_confirm).setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.txt_name);
        // A fixed warning line, set in code rather than in the layout.
        nameText.setText("• 账户所有数据将会被抹除");
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.txt_confirm:
                showConfirmDialog();
                break;
        }
    }

    private void showConfirmDialog() {
        final AgreementDialog dialog = new AgreementDialog(this);
        dialog.getMessageView().setText("注销操作不可撤销，是否继续");
        // The same dialog class offers either one button or a pair; this dialog shows the confirm
        // and cancel pair.
        dialog.getSingleButton().setVisibility(View.GONE);
        dialog.getButtonsLayout().setVisibility(View.VISIBLE);
        // Neither back nor an outside touch closes it, so the user must choose one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, so nothing on screen shows the
                // request while it is running.
                dialog.cancel();
                requestCancel();
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void requestCancel() {
        // The server response is only used as a success signal; the returned entity is not read.
        CTMediaCloudRequest.getInstance().requestCancelAccount(AccountUtils.getMemberId(this), AccountEntity.class, new CmsSubscriber<AccountEntity>(this) {
            @Override
            public void onSuccess(AccountEntity entity) {
                showCancelledDialog();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void showCancelledDialog() {
        final AgreementDialog dialog = new AgreementDialog(this);
        dialog.getMessageView().setText("您的账号已被注销");
        // The result dialog shows only the single button, so the steps below are the only way to
        // leave it.
        dialog.getButtonsLayout().setVisibility(View.GONE);
        dialog.getSingleButton().setVisibility(View.VISIBLE);
        dialog.setCancelable(false);
        dialog.getSingleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The event is posted before stored data is cleared and before the screen
                // finishes.
                EventBus.getDefault().post(new CancelAccountEntity(true));
                XmlUtils.getInstance(ConfirmCancellationActivity.this).clearALlData();
                ToastUtils.show(ConfirmCancellationActivity.this, "注销成功");
                ConfirmCancellationActivity.this.finish();
            }
        });
        dialog.show();
    }

}
