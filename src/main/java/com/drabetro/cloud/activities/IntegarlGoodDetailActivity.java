/*
 * Loads one good of the points mall by its "goods_id" extra. It shows the good in a borrowed
 * layout, hides that layout's unused rows and adds an exchange control in code. The control stays
 * disabled until the detail arrives, and a tap needs both the loaded good and a logged-in member.
 * The server then checks whether the bind id may take the good, and on approval
 * GoodDetailAdressActivity opens with the bind id, good id, limit flag and statement. The request
 * field holds the latest call, which onDestroy cancels.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * One good of the points mall (started with "goods_id" and the mall's "statement"): its picture,
 * name, points price, stock and description. "Exchange" asks the server whether the member can
 * have it (checkgoods) and then opens the delivery address form, which places the order.
 */
public class IntegarlGoodDetailActivity extends BaseActivity {

    private String goodsId;
    private String statement;
    private String bindId;
    private GoodsEntity goods;
    private ImageView goodsImage;
    private TextView goodsName;
    private TextView integralText;
    private TextView stockText;
    private TextView descriptionText;
    private TextView exchangeButton;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        // Shares the exchanged good's layout: title, picture, name, points and stock rows.
        return R.layout.exchangedetails_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        goodsId = getIntent().getStringExtra("goods_id");
        statement = getIntent().getStringExtra("statement");
        bindId = getIntent().getStringExtra("bind_id");
        // Without a "bind_id" extra, the exchange is made for the logged-in member's own id.
        if (StringUtils.isEmpty(bindId)) {
            bindId = AccountUtils.getMemberId(this);
        }
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.integral);
        goodsImage = (ImageView) findView(R.id.exchange_goods_tv_icon);
        goodsName = (TextView) findView(R.id.exchange_goods_tv_name);
        integralText = (TextView) findView(R.id.tv_integarl);
        stockText = (TextView) findView(R.id.tv_good_num);
        // The description goes into the view the borrowed layout uses for its code.
        descriptionText = (TextView) findView(R.id.exchangecode_tv_code);
        int[] unused = {R.id.exchangecode_tv_isuse, R.id.tv_name_people, R.id.tv_phone_people, R.id.tv_place,
                R.id.tv_num, R.id.exchange_tv_time, R.id.exchangecode_tv_icon, R.id.tv_next};
        // Each row this screen has no use for is hidden, and the null check skips ids the layout
        // lacks.
        for (int id : unused) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        // Built here because the borrowed layout has no such control. It starts disabled so no tap
        // can come before the good is loaded.
        exchangeButton = new TextView(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        exchangeButton.setPadding(padding, padding, padding, padding);
        exchangeButton.setGravity(Gravity.CENTER);
        exchangeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        exchangeButton.setTextColor(getResources().getColor(R.color.color_ffffff));
        exchangeButton.setBackgroundColor(getResources().getColor(R.color.color_04be02));
        exchangeButton.setText(R.string.confirm);
        exchangeButton.setEnabled(false);
        exchangeButton.setOnClickListener(this);
        ViewGroup root = (ViewGroup) goodsName.getParent();
        // Placed as the last child of the parent that holds the name.
        root.addView(exchangeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void afterViewInit() {
        request = CTMediaCloudRequest.getInstance().requestIntegarlGoodsDetail(goodsId, GoodsEntity.class, new CmsSubscriber<GoodsEntity>(this) {
            @Override
            public void onSuccess(GoodsEntity entity) {
                // A success with no body counts as failed data, and the control stays disabled.
                if (entity == null) {
                    ToastUtils.show(activity, getString(R.string.dataisfail));
                    return;
                }
                showGoods(entity);
            }

            @Override
            public void onFailure(String msg) {
                // An empty error message falls back to the generic data-failure text.
                ToastUtils.show(activity, StringUtils.isEmpty(msg) ? getString(R.string.dataisfail) : msg);
            }
        });
    }

    private void showGoods(GoodsEntity entity) {
        // Kept so onClick can tell the detail has arrived and the exchange step can pass on the
        // good's limit flag.
        goods = entity;
        goodsName.setText(entity.getName());
        // The points label and value are joined as they are, with no space between them.
        integralText.setText(getString(R.string.integral) + entity.getIntegral());
        stockText.setText(entity.getInventory());
        // A null description shows as empty text, and the picture is loaded only when a thumbnail
        // URL exists.
        descriptionText.setText(entity.getDescription() == null ? "" : entity.getDescription());
        if (!StringUtils.isEmpty(entity.getThumb_url())) {
            imageLoader.displayImage(entity.getThumb_url(), goodsImage);
        }
        exchangeButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v == exchangeButton && goods != null) {
            if (!AccountUtils.isLogin(this)) {
                ToastUtils.show(this, getString(R.string.please_login));
                return;
            }
            checkAndExchange();
        }
    }

    /** Asks the server whether the member may exchange the good; its refusal is shown as it says. */
    private void checkAndExchange() {
        // Disabled while the check runs so repeated taps send only one request. Both outcomes
        // enable it again, so the member can retry after a refusal or after coming back from the
        // address form.
        exchangeButton.setEnabled(false);
        // This replaces the held detail request, so from here on onDestroy cancels this check
        // instead.
        request = CTMediaCloudRequest.getInstance().integarlGoodsCanExchange(bindId, goodsId, String.class, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String result) {
                exchangeButton.setEnabled(true);
                Intent intent = new Intent(activity, GoodDetailAdressActivity.class);
                intent.putExtra("bind_id", bindId);
                intent.putExtra("good_id", goodsId);
                // The limit flag comes from the loaded detail. The good id goes under "good_id",
                // not the "goods_id" key this screen read.
                intent.putExtra("islimit", goods.getIslimit());
                intent.putExtra("statement", statement);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(activity, 0);
            }

            @Override
            public void onFailure(String msg) {
                exchangeButton.setEnabled(true);
                ToastUtils.show(activity, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }
}
