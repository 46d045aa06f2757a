/*
 * Fills the shared payment screen from PaymentActivity with a grocery order whose id, type, price
 * and name sit in static fields. It reports payment state through the static flag on
 * SubmitActivity: isPaid reads the same flag that paySuccess sets, so once a payment succeeds the
 * order counts as paid.
 */
package com.telrito.home.mvp.main.activity.payment;

import android.view.View;

import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.SubmitActivity;

/**
 * 乐购订单支付(支付方式、下单取参数与 PaymentActivity 相同)
 */
public class TescoPayActivity extends PaymentActivity {
    //乐购订单(SubmitActivity 写入)
    public static String payId, payType, totalPrice, PayName;

    @Override
    protected void show() {
        mTitle.setText("订单支付");
        mPayId = payId;
        mPayType = payType;
        mPayCode = 5;
        mHead.setVisibility(View.GONE);
        mNumber.setVisibility(View.GONE);
        mName.setText(PayName);
        mPrice.setText("¥" + totalPrice);
    }

    @Override
    protected boolean isPaid() {
        return SubmitActivity.mFinsh;
    }

    /**
     * 支付成功:确认订单、商品详情依次关闭,回到首页后打开"我的订单"
     */
    @Override
    protected void paySuccess() {
        SubmitActivity.mFinsh = true;
        BaseActivity.mBoolean = true;
    }
}
