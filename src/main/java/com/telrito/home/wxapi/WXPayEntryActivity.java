/*
 * Receives the result of a payment made through the WeChat open SDK. onCreate and onNewIntent pass
 * the intent to IWXAPI.handleIntent, which calls back onResp. For a pay response, success shows a
 * toast and uses the static BaseActivity.paycode either to open an order list or to set static
 * flags that other screens read; any other result shows a failure toast. Every response closes
 * this activity.
 */
package com.telrito.home.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCOrderListActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PropertyActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopOrderListActivity;
import com.telrito.home.mvp.main.activity.payment.PaymentActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.SubmitActivity;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调(微信要求的类名和包名)
 * 按 BaseActivity.paycode(发起支付的页面)决定支付成功后的去向
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PaymentActivity.appId);
        // handleIntent returns false when the intent is not one the SDK can handle; no callback
        // follows, so the activity closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery when the existing instance
        // is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type go straight to finish().
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 成功, -1 错误, -2 用户取消
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtils.setToast(this, "支付成功");
                Intent intent = new Intent();
                // Cases 2 and 3 open an order list with POSITION 2; cases 1 and 5 only set static
                // flags and open nothing.
                switch (BaseActivity.paycode) {
                    case 1:     //物业缴费
                        PropertyActivity.mPayBoolean = true;
                        break;
                    case 2:     //超市下单
                        intent.putExtra(BXJCOrderListActivity.POSITION, 2);
                        intent.setClass(this, BXJCOrderListActivity.class);
                        startActivity(intent);
                        break;
                    case 3:     //商城下单
                        intent.putExtra(ShopOrderListActivity.POSITION, 2);
                        intent.setClass(this, ShopOrderListActivity.class);
                        startActivity(intent);
                        break;
                    case 5:     //乐购
                        SubmitActivity.mFinsh = true;
                        BaseActivity.mBoolean = true;
                        break;
                    default:    //4 重新支付:回到原页面
                        break;
                }
            } else {
                ToastUtils.setToast(this, "支付失败");
            }
        }
        // Runs for every response, successful or not, so this screen never stays on top.
        finish();
    }
}
