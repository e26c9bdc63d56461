/*
 * Shows the details of one exchanged good that arrives in the intent as the serialized good extra,
 * together with a statement string. afterViewInit fills the text views, the thumbnail and the
 * coupon icon from that object, so good must already be set by initData when it runs. Tapping the
 * main container opens the goods detail screen with the good's goods_id and the same statement.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class MyExchangeGoodDetailActivity extends BaseActivity {

    private LinearLayout container;
    private TextView goodsName;
    private TextView quantity;
    private TextView integralText;
    private TextView usedState;
    private TextView code;
    private TextView consignee;
    private TextView phone;
    private TextView address;
    private TextView orderSn;
    private TextView orderTime;
    private ImageView goodsImage;
    private TextView couponIcon;
    private TextView nextArrow;
    private ExchangeRecordGood good;
    private String statement;

    @Override
    protected int getLayoutId() {
        return R.layout.exchangedetails_fragment;
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.for_the_details);

        container = findView(R.id.ll_main);
        // The activity is the click listener; onClick handles only this container's id.
        container.setOnClickListener(this);
        goodsName = findView(R.id.exchange_goods_tv_name);
        quantity = findView(R.id.tv_good_num);
        integralText = findView(R.id.tv_integarl);
        usedState = findView(R.id.exchangecode_tv_isuse);
        code = findView(R.id.exchangecode_tv_code);
        consignee = findView(R.id.tv_name_people);
        phone = findView(R.id.tv_phone_people);
        address = findView(R.id.tv_place);
        orderSn = findView(R.id.tv_num);
        orderTime = findView(R.id.exchange_tv_time);
        goodsImage = findView(R.id.exchange_goods_tv_icon);
        couponIcon = findView(R.id.exchangecode_tv_icon);
        nextArrow = findView(R.id.tv_next);
        // Draws the next-arrow glyph on the text view in color_cccccc.
        BgTool.setTextBgIcon(this,nextArrow,R.string.txicon_next_dark,R.color.color_cccccc);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main:
                Intent intent = new Intent(this, IntegarlGoodDetailActivity.class);
                intent.putExtra("goods_id", good.getGoods_id());
                intent.putExtra("statement", statement);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void afterViewInit() {
        goodsName.setText(good.getGoods_name());
        // An islimit value of 1 shows limit_integral; any other value shows consume_integral.
        if(good.getIslimit()==1){
           integralText.setText(getString(R.string.integral)+good.getLimit_integral());
        }else{
            integralText.setText(getString(R.string.integral)+good.getConsume_integral());
        }

         // A state of 1 picks has_been_used; any other value picks used_not. The icon below
         // follows the same test.
         usedState.setText(getString(good.getState() == 1 ? R.string.has_been_used : R.string.used_not));
         code.setText(good.getSn());
         consignee.setText(getString(R.string.consignee)+good.getMember_name());
         phone.setText(good.getPhone());
         address.setText(getString(R.string.shipping_address)+good.getAddress());
         orderSn.setText(good.getOrdersn());
         // Shows only the number label; no count from the good is appended.
         quantity.setText(getString(R.string.number));
         orderTime.setText(good.getOrder_time());

        String thumb = good.getGoods_thumb();
        // Falls back to loadfail_default_bg when the thumbnail cannot be shown.
        AppImageUtils.setNewsItemImage(this,thumb,goodsImage, ImageOptionsUtils.getListOptions(0),R.drawable.loadfail_default_bg);
        if(good.getState()==1){
            couponIcon.setBackgroundResource(R.drawable.duihuanyouhuiquan);
        }else{
            couponIcon.setBackgroundResource(R.drawable.duihuanyouhuiquan_used);
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras leave good null, and afterViewInit dereferences it.
        good = (ExchangeRecordGood) getIntent().getSerializableExtra("good");
        statement =  getIntent().getStringExtra("statement");

    }
}
