/*
 * Collects a consignee's name, phone and address for redeeming a good, checks them, asks for
 * confirmation and then sends the exchange request. initData takes the bind id, good id, limit
 * flag and statement from the starting intent, initView finds the input and button views, and
 * afterViewInit routes both buttons to onClick. A valid confirm press opens a dialog whose confirm
 * choice shows a progress dialog and calls exchangeGood, which reads the trimmed values stored by
 * onClick. The request handle is kept so onDestroy can cancel it, and a successful exchange closes
 * this screen and opens MyExchangeActivity.
 */
package com.drabetro.cloud.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.CommonDialog;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class GoodDetailAdressActivity extends BaseActivity {

    /**
     * Handle of the exchange request; it stays null until exchangeGood runs and is passed to
     * cancelApiRequest in onDestroy.
     */
    private OpenCmsClient request;
    private String goodId;
    private String bindId;
    private EditText consigneeNameEdit;
    private EditText consigneePhoneEdit;
    private EditText consigneeAddressEdit;
    /**
     * Trimmed input captured on a confirm press; exchangeGood reads these fields later, after the
     * dialog, rather than the edit texts.
     */
    private String consigneeName;
    private String consigneePhone;
    private String consigneeAddress;
    /**
     * Read from the "islimit" extra with a default of 0 and passed unchanged to the exchange
     * request.
     */
    private int isLimit;
    private TextView confirmView;
    private TextView cancelView;
    private ProgressDialog progressDialog;
    /**
     * Forwarded to MyExchangeActivity on success.
     */
    private String statement;


    private void showConfirmDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        // The button set as positive carries the cancel text and only dismisses; the one set as
        // negative carries the confirm text and starts the exchange.
        builder.setPositiveButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog is created before the request so that both the
                        // success and failure callbacks in exchangeGood can dismiss it.
                        progressDialog = ProgressDialog.show(GoodDetailAdressActivity.this, getResources().getString(R.string.tip), getResources().getString(R.string.exchanging_tips));
                        exchangeGood();
                    }
                });
        builder.create().show();
    }


    @Override
    protected void afterViewInit() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindId = getIntent().getStringExtra("bind_id");
        goodId = getIntent().getStringExtra("good_id");
        isLimit = getIntent().getIntExtra("islimit", 0);
        statement = getIntent().getStringExtra("statement");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_adress_good_detail;
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.take_delivery_info);
        cancelView = (TextView) findView(R.id.cancel);
        confirmView = (TextView) findView(R.id.confirm);
        consigneeNameEdit = (EditText) findView(R.id.et_name);
        consigneePhoneEdit = (EditText) findView(R.id.et_phone);
        consigneeAddressEdit = (EditText) findView(R.id.et_address);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finishActi(this, 1);
                break;
            case R.id.confirm:

                // Values are trimmed before checking, so input made only of spaces counts as
                // empty.
                consigneeName = consigneeNameEdit.getText().toString().trim();
                consigneePhone = consigneePhoneEdit.getText().toString().trim();
                consigneeAddress = consigneeAddressEdit.getText().toString().trim();

                // Checks run in the order name, phone, address; the first that fails shows its
                // toast and no dialog opens.
                if (consigneeName == null || StringUtils.isEmpty(consigneeName)) {
                    ToastUtils.show(this, getResources().getString(R.string.linkman_cannot_null));
                } else if (consigneePhone == null || StringUtils.isEmpty(consigneePhone) || consigneePhone.length() != 11) {
                    ToastUtils.show(this, getResources().getString(R.string.contact_number_error));
                } else if (consigneeAddress == null || StringUtils.isEmpty(consigneeAddress)) {
                    ToastUtils.show(this, getResources().getString(R.string.address_cannot_null));
                } else {
                    showConfirmDialog();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    protected void exchangeGood() {
        request = CTMediaCloudRequest.getInstance().requestGetIntegarlGood(bindId,
                goodId, consigneeName, consigneePhone, consigneeAddress, isLimit,
                BaseResultEntity.class, new CmsSubscriber<BaseResultEntity>(this) {
                    @Override
                    public void onSuccess(BaseResultEntity result) {
                        // A reply whose state is false keeps the form open and shows the server's
                        // error text.
                        if (result.isState()) {
                            progressDialog.dismiss();
                            ToastUtils.show(activity, getResources().getString(R.string.exchange_success));
                            // This screen finishes before MyExchangeActivity starts, so going back
                            // from the exchange list does not return to this form.
                            finish();
                            openMyExchange(bindId);
                        } else {
                            progressDialog.dismiss();
                            ToastUtils.show(activity, result.getError());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        progressDialog.dismiss();
                        ToastUtils.show(activity, error);
                    }
                });
    }

    private void openMyExchange(String id) {
        Intent intent = new Intent(this, MyExchangeActivity.class);
        intent.putExtra("bind_id", id);
        intent.putExtra("statement", statement);
        startActivity(intent);
    }
}
