/*
 * Drives the app with Robolectric through the 乐购 goods list, goods details, order submission, the
 * payment screens, my orders, evaluation and the property bills, checking both the texts on screen
 * and the records left in the data that state() returns. The app only records the activities it
 * starts, so next() takes each recorded intent, checks its target class and builds that activity
 * with setup(). The field main holds the main screen's controller and is set by logInAs. Screens
 * lower in the back stack are paused and stopped, then restarted later to act as the system
 * returning to them, and the tests expect them to finish at that point.
 */
package com.telrito.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.MainActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PayActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PropertyActivity;
import com.telrito.home.mvp.main.activity.payment.PaymentActivity;
import com.telrito.home.mvp.main.activity.payment.TescoPayActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.AddAddressActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.AddressActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.EvaluateActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.MyOrderActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.OrderDetailsActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.SubmitActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.TescoDetailsActivity;
import com.telrito.home.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 乐购 jobs and the payment results, then the rules they rest on. */
public class TescoPayJobsTest extends AppTest {

    /**
     * Null until logInAs runs in the same test. Every helper that calls main.get() relies on a
     * login already having happened, including tescoTab(null).
     */
    private ActivityController<MainActivity> main;

    /** The app keeps these flags in statics, which outlive a test. */
    @After
    public void clearPaymentFlags() {
        // The tests below assert mBoolean and both mFinsh flags true after a paid order, and
        // paycode as 5 after a WeChat request. Resetting them to false and zero means a later test
        // cannot start with a screen that finishes or routes as if it were already paid.
        BaseActivity.mBoolean = false;
        BaseActivity.paycode = 0;
        SubmitActivity.mFinsh = false;
        TescoDetailsActivity.mFinsh = false;
        PropertyActivity.mPayBoolean = false;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void groupBuyTabListsTheCommunitysGoodsAndOpensDetails() {
        // The first user's community has 4 goods on sale. The row from another community must not
        // be among the shown texts.
        ListView list = tescoTab("13800000001");
        List<String> shown = texts(list);
        assertTrue(shown.contains("东北有机大米 5kg"));
        assertTrue(shown.contains("¥39.9"));
        assertTrue(shown.contains("已售：120"));
        assertFalse("another community's goods", shown.contains("农家土鸡蛋 30枚"));
        // tescoTab already waited until the child count matched this adapter count, so every row
        // is laid out and the texts above cover all of them.
        assertEquals(4, list.getAdapter().getCount());

        // Row 0 is passed as both position and id. The intent extra PID 1 is the same id that
        // later tests look up as gaId 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TescoDetailsActivity details = next(TescoDetailsActivity.class).get();
        assertEquals(1, details.getIntent().getIntExtra("PID", 0));
    }

    @Test
    public void detailsShowTheGoodsAndPageTheComments() {
        TescoDetailsActivity d = details("13800000001", 0).get();
        LinearLayout comments = d.findViewById(R.id.tesco_details_comment);
        // The first comment page adds 10 views. The next pull adds only one more, 10 to 11, and
        // the pull after that shows the end-of-list text instead of a further page.
        waitFor("the first comment page", () -> comments.getChildCount() == 10);
        assertEquals("东北有机大米 5kg", text(d, R.id.tesco_details_name));
        assertEquals("30", text(d, R.id.tesco_details_surplus));
        assertEquals("件(每个账号限购2件)", text(d, R.id.tesco_details_canbuy));
        assertEquals("立刻抢购", text(d, R.id.tesco_details_submit_text));

        PullToRefreshScrollView scroll = d.findViewById(R.id.fragment_tesco_details_scrollview);
        pullUp(scroll);
        waitFor("the second comment page", () -> comments.getChildCount() == 11);
        pullUp(scroll);
        waitFor("the end of the comments", () -> text(d, R.id.fragment_text).contains("我也是有底线的"));
    }

    @Test
    public void confirmAnOrderWithAnotherAddressAndQuantity() {
        TescoDetailsActivity d = details("13800000001", 0).get();
        // The submit button is disabled until a sale starts, as the countdown test shows. Waiting
        // for both the enabled state and the loaded name keeps the click from landing on an
        // unloaded screen.
        waitFor("the details", () -> d.findViewById(R.id.tesco_details_submit).isEnabled() && text(d, R.id.tesco_details_name).length() > 0);
        d.findViewById(R.id.tesco_details_submit).performClick();
        SubmitActivity s = next(SubmitActivity.class).get();
        // The submit screen fills in the user's default address by itself. The assertions that
        // follow compare against it.
        waitFor("the default address", () -> text(s, R.id.submit_content).equals("浙江省杭州市西湖区文三路100号1幢1单元101室"));

        s.findViewById(R.id.submit_address_view).performClick();
        ActivityController<AddressActivity> ac = next(AddressActivity.class);
        AddressActivity a = ac.get();
        LinearLayout rows = a.findViewById(R.id.address_list);
        // The user starts with two stored addresses, so the saved one becomes the third row.
        waitFor("the addresses", () -> rows.getChildCount() == 2);

        // a new address, its region from the picker
        a.findViewById(R.id.address_add_view).performClick();
        AddAddressActivity add = next(AddAddressActivity.class).get();
        // The address list is stopped here so that its restart below behaves like a return from
        // the add screen. The test expects the list to show 3 rows after that restart.
        ac.pause().stop();
        ((EditText) add.findViewById(R.id.add_address_name)).setText("张三");
        ((EditText) add.findViewById(R.id.add_address_zipcode)).setText("610000");
        ((EditText) add.findViewById(R.id.add_address_phone)).setText("13800000001");
        ((EditText) add.findViewById(R.id.add_address_address)).setText("建设路1号");
        // The region picker opens as a dialog. Clicking its first 确定 text accepts the region the
        // picker starts at, and the county assertion below checks that choice.
        add.findViewById(R.id.add_address_region).performClick();
        List<TextView> confirm = new ArrayList<>();
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定", confirm);
        confirm.get(0).performClick();
        add.findViewById(R.id.add_address_submit).performClick();
        // The add screen finishes itself once the save has gone through. The stored record is then
        // the last entry under addresses.
        waitFor("the address saved", add::isFinishing);
        assertEquals("成华区", last("addresses").get("county").getAsString());
        ac.restart().start().resume();
        waitFor("the new address listed", () -> rows.getChildCount() == 3);
        // Clicking the new third row finishes the address list and puts the chosen address on the
        // submit screen straight away.
        rows.getChildAt(2).performClick();
        assertTrue(a.isFinishing());
        assertEquals("四川省成都市成华区建设路1号", text(s, R.id.submit_content));

        // One press takes the count from 1 to 2. The total is 2 × 39.9 = 79.8.
        s.findViewById(R.id.submit_plus).performClick();
        assertEquals("2", text(s, R.id.submit_count));
        assertEquals("¥79.8", text(s, R.id.submite_total));
        s.findViewById(R.id.submit_submit).performClick();
        next(TescoPayActivity.class).get();

        // The order records the chosen quantity and address.
        JsonObject order = last("tescoOrders");
        assertEquals(2, order.get("purchaseQty").getAsInt());
        assertEquals("四川省成都市成华区建设路1号", order.get("addr").getAsString());
        // Stock falls from 30 to 28 and the sold count rises from 120 to 122. Both move by the
        // ordered quantity of 2.
        JsonObject goods = state().find("tescoGoods", "gaId", 1);
        assertEquals(28, goods.get("leaveAmt").getAsInt());
        assertEquals(122, goods.get("sellAmt").getAsInt());
        assertEquals(79.8, last("payOrders").get("totalPrice").getAsDouble(), 0.001);
    }

    @Test
    public void payAnswersUnpaidByAlipay() {
        // payScreen orders a single unit, so the price is the unit price.
        TescoPayActivity pay = payScreen().get();
        assertEquals("东北有机大米 5kg", text(pay, R.id.payment_name));
        assertEquals("¥39.9", text(pay, R.id.payment_price));

        // Alipay is the method in use when WeChat was not picked. Without the PaidPayTask shadow
        // the answer is a failure toast, and the screen stays open.
        pay.findViewById(R.id.payment_submit).performClick();
        waitFor("the Alipay answer", () -> "支付失败".equals(toast()));
        assertFalse(pay.isFinishing());
        // The stored payMethod is 6 here and 11 after choosing WeChat. On failure mFinsh stays
        // false.
        assertEquals(6, last("payOrders").get("payMethod").getAsInt());
        assertFalse(SubmitActivity.mFinsh);
    }

    /**
     * Under the PaidPayTask shadow, the same Alipay click ends with the 支付成功 toast asserted below.
     */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidOrderClosesTheBuyScreensAndOpensMyOrdersOnce() {
        ActivityController<TescoDetailsActivity> details = details("13800000001", 0);
        // The main screen is stopped so that its later restart and resume are what open my orders.
        main.pause().stop();
        waitFor("the details", () -> text(details.get(), R.id.tesco_details_name).length() > 0);
        details.get().findViewById(R.id.tesco_details_submit).performClick();
        ActivityController<SubmitActivity> submit = next(SubmitActivity.class);
        details.pause().stop();
        waitFor("the address", () -> text(submit.get(), R.id.submit_name).length() > 0);
        submit.get().findViewById(R.id.submit_submit).performClick();
        ActivityController<TescoPayActivity> pay = next(TescoPayActivity.class);
        submit.pause().stop();

        pay.get().findViewById(R.id.payment_submit).performClick();
        // On success the pay screen finishes itself without any user action.
        waitFor("the Alipay answer", () -> pay.get().isFinishing());
        assertEquals("支付成功", toast());
        // the screens below come back one after the other, as the system brings them back
        pay.pause().stop().destroy();
        // Each buy screen is found finishing as soon as it is restarted. The screens are restarted
        // in back-stack order, from the top down.
        submit.restart();
        assertTrue(submit.get().isFinishing());
        submit.pause().stop().destroy();
        details.restart();
        assertTrue(details.get().isFinishing());
        details.pause().stop().destroy();
        main.restart().resume();

        MyOrderActivity orders = next(MyOrderActivity.class).get();
        // After the single MyOrderActivity intent has been taken, no other non-permission start
        // may be pending.
        assertNull("my orders opened twice", started());
        // The order just paid appears in the list with the 待付款 text.
        waitFor("the new order", () -> texts(orders.findViewById(R.id.order_ll)).contains("待付款"));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidPropertyBillsCloseThePayScreenAndShowThePendingTab() {
        logInAs("13800000001");
        AdapterView<?> grid = main.get().findViewById(R.id.fragment_main_gridView);
        // The home grid shows 8 icons. A null view is passed with position 0, so the click is
        // identified by its position alone.
        waitFor("the home icons", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, 0, 0);
        next(PayActivity.class).get().findViewById(R.id.payment_property).performClick();
        ActivityController<PropertyActivity> property = next(PropertyActivity.class);
        // The bill total view may not exist until the bills fragment is inflated, hence the null
        // check before reading its text.
        waitFor("the unpaid bills", () -> property.get().findViewById(R.id.record_total) != null
                && text(property.get(), R.id.record_total).length() > 0);
        property.get().findViewById(R.id.record_pay).performClick();
        ActivityController<PaymentActivity> pay = next(PaymentActivity.class);
        property.pause().stop();
        assertEquals("幸福家园", text(pay.get(), R.id.payment_name));
        assertEquals("房间:1幢1单元101室", text(pay.get(), R.id.payment_number));
        // The payment screen shows the community, the room and the total of the unpaid bills.
        assertEquals("¥295.5", text(pay.get(), R.id.payment_price));

        pay.get().findViewById(R.id.payment_submit).performClick();
        waitFor("the Alipay answer", () -> pay.get().isFinishing());
        assertEquals("支付成功", toast());
        pay.pause().stop().destroy();
        // Once the pay screen is gone, the restarted property screen moves its pager to tab 1, the
        // pending payments tab.
        property.restart().resume();
        ViewPager tabs = property.get().findViewById(R.id.proerty_viewPager);
        waitFor("the pending payments tab", () -> tabs.getCurrentItem() == 1);
    }

    @Test
    public void myOrdersInThreeTabsAndConfirmReceipt() {
        MyOrderActivity orders = myOrders();
        ViewGroup rows = orders.findViewById(R.id.order_ll);
        // The first user has 3 orders in the all-orders tab, and one of them offers 确认收货.
        waitFor("all orders", () -> rows.getChildCount() == 3);
        assertTrue(texts(rows).contains("确认收货"));

        orders.findViewById(R.id.myorder_collect).performClick();
        // Only the visible tab's list is counted, because the hidden tabs keep their views but are
        // not shown.
        waitFor("the orders to receive", () -> visibleRows(orders) == 1);
        View row = visibleList(orders).getChildAt(0);
        row.findViewById(R.id.item_myorder_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the confirmation dialog sends the receipt. Afterwards order 7001
        // has status 5 and drops out of the to-receive tab.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the confirmed order to leave the tab", () -> visibleRows(orders) == 0);
        // Order ids are stored as strings, so the lookup passes "7001" rather than a number.
        JsonObject order = state().find("tescoOrders", "oId", "7001");
        assertEquals(5, order.get("status").getAsInt());
    }

    @Test
    public void orderDetails() {
        MyOrderActivity orders = myOrders();
        ViewGroup rows = orders.findViewById(R.id.order_ll);
        waitFor("all orders", () -> rows.getChildCount() == 3);
        rows.getChildAt(0).performClick();
        OrderDetailsActivity d = next(OrderDetailsActivity.class).get();
        // The labels carry two spaces before the value. The total is formatted with a space after
        // ¥, unlike the prices on the other screens.
        waitFor("the order", () -> text(d, R.id.order_details_identifier).equals("订单编号:  7001"));
        assertEquals("张三", text(d, R.id.order_details_name));
        assertEquals("待收货", text(d, R.id.order_details_status));
        assertEquals("¥ 88.0", text(d, R.id.order_details_total));
        assertEquals("下单时间:  2024-05-01 10:00:00", text(d, R.id.order_details_time));
    }

    @Test
    public void evaluateACompletedOrder() {
        // The evaluate tab lists one completed order whose button opens the comment screen.
        ActivityController<MyOrderActivity> orders = next(MyOrderActivity.class, R.id.setting_view_order);
        orders.get().findViewById(R.id.myorder_evaluate).performClick();
        waitFor("the orders to comment", () -> visibleRows(orders.get()) == 1);
        visibleList(orders.get()).getChildAt(0).findViewById(R.id.item_myorder_button).performClick();
        EvaluateActivity e = next(EvaluateActivity.class).get();

        // An empty comment is refused with a toast, and the activity that the later submit
        // finishes is still open.
        e.findViewById(R.id.evaluate_submit).performClick();
        assertEquals("请输入评论", toast());
        ((EditText) e.findViewById(R.id.evaluate_edit)).setText("蔬菜很新鲜");
        e.findViewById(R.id.evaluate_submit).performClick();
        waitFor("the comment to be sent", e::isFinishing);
        // Sending the comment sets cmtStatus 2 on order 7002 and adds the text as the last comment
        // record.
        assertEquals(2, state().find("tescoOrders", "oId", "7002").get("cmtStatus").getAsInt());
        assertEquals("蔬菜很新鲜", last("tescoComments").get("content").getAsString());

        // A full stop and restart reloads the tab, and the commented order is no longer listed.
        orders.pause().stop().restart().resume();
        waitFor("the commented order to leave the tab", () -> visibleRows(orders.get()) == 0);
    }

    @Test
    public void weChatResultRoutesByThePayingScreen() {
        ActivityController<TescoPayActivity> pay = payScreen();
        // Choosing WeChat before submitting stores payMethod 11 and sets BaseActivity.paycode to
        // 5. The request itself ends with a failure toast in this environment.
        pay.get().findViewById(R.id.payment_wechat).performClick();
        pay.get().findViewById(R.id.payment_submit).performClick();
        waitFor("the WeChat answer", () -> "支付失败".equals(toast()));
        assertEquals(11, last("payOrders").get("payMethod").getAsInt());
        assertEquals(5, BaseActivity.paycode);

        // WeChat cancelled: nothing moves on
        ShadowToast.reset();
        // errCode -2 is the cancelled result. The entry activity finishes itself and shows the
        // failure toast, and no flag changes.
        Activity back = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(-2)).setup().get();
        assertTrue(back.isFinishing());
        assertEquals("支付失败", toast());
        assertFalse(SubmitActivity.mFinsh);
        // WeChat paid: the 乐购 route (the buy screens close, my orders open on the main screen)
        back = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(0)).setup().get();
        assertTrue(back.isFinishing());
        assertEquals("支付成功", toast());
        assertTrue(SubmitActivity.mFinsh);
        assertTrue(BaseActivity.mBoolean);
        // The pay screen is found finishing once it is restarted after the WeChat success.
        pay.pause().stop().restart();
        assertTrue(pay.get().isFinishing());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void quantityIsLimitedPerPersonAndByStock() {
        // Row 0 allows 2 per account out of 30 in stock. Reduce at 1 is refused. The first plus
        // goes to 2, and the second is refused with the count left at 2.
        SubmitActivity s = submitScreen("13800000001", 0);       // 限购 2, 库存 30
        s.findViewById(R.id.submit_reduce).performClick();
        assertEquals("购买数量不能低于1", toast());
        s.findViewById(R.id.submit_plus).performClick();
        s.findViewById(R.id.submit_plus).performClick();
        assertEquals("2", text(s, R.id.submit_count));
        assertEquals("超过当前用户购买的最大数量", toast());

        // A null phone reuses the login above. Row 2 has no per-account limit and 3 in stock, so
        // the presses go 1 to 2, then 2 to 3, and the third is refused. The total is 3 × 45.0 =
        // 135.0.
        s = submitScreen(null, 2);                               // 不限购, 库存 3
        for (int i = 0; i < 3; i++) s.findViewById(R.id.submit_plus).performClick();
        assertEquals("3", text(s, R.id.submit_count));
        assertEquals("¥135.0", text(s, R.id.submite_total));
        assertEquals("超过当前用户购买的最大数量", toast());
    }

    @Test
    public void aSaleCountsDownBeforeItStarts() {
        ListView list = tescoTab("13800000001");
        // The texts are joined so that a single contains check covers every row, including row 1's
        // countdown.
        assertTrue(String.join("|", texts(list)).contains("开始倒计时  01时59分"));
        // Moving gaId 2's start to 3 seconds from now gives the details screen a countdown of
        // under a minute, with the button disabled.
        state().find("tescoGoods", "gaId", 2).addProperty("startAt", System.currentTimeMillis() + 3000);
        list.performItemClick(list.getChildAt(1), 1, 1);
        TescoDetailsActivity d = next(TescoDetailsActivity.class).get();
        waitFor("the countdown", () -> text(d, R.id.tesco_details_submit_text).startsWith("开始倒计时  00时00分0"));
        assertFalse(d.findViewById(R.id.tesco_details_submit).isEnabled());

        // Idling the main looper for 4 seconds passes the 3-second start. The screen then switches
        // to 立刻抢购 and enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("立刻抢购", text(d, R.id.tesco_details_submit_text));
        assertTrue(d.findViewById(R.id.tesco_details_submit).isEnabled());
    }

    @Test
    public void anOrderWithoutAnAddressIsRefused() {
        // This account has no delivery address, so the address line stays empty.
        SubmitActivity s = submitScreen("13800000003", 0);       // 王五: no delivery address
        assertEquals("", text(s, R.id.submit_content));
        int orders = state().list("tescoOrders").size();
        s.findViewById(R.id.submit_submit).performClick();
        assertEquals("请选择地址", toast());
        // The second of idling would let any delayed start happen. Neither a started screen nor a
        // new order record may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(started());
        assertEquals(orders, state().list("tescoOrders").size());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in through the app's screens and keeps the main screen's controller. */
    private void logInAs(String phone) {
        // Logging in uses a fixed password for every test account.
        launch();
        Activity login = startNext(LOGIN);
        ((EditText) login.findViewById(R.id.Login_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.Login_user_pass)).setText("123456");
        login.findViewById(R.id.Login_login).performClick();
        // The main screen is the activity the app starts after login, and it stays held in main.
        main = next(MainActivity.class);
    }

    /** The 乐购 tab's goods list once loaded (phone null: the user logged in already). */
    private ListView tescoTab(String phone) {
        // A null phone skips login, which requires main to be set by an earlier call in the same
        // test.
        if (phone != null) logInAs(phone);
        main.get().findViewById(R.id.tesco_view).performClick();
        // The list is looked up again on each check because the tab's fragment may not exist yet.
        // Waiting until every adapter item has a child view lets callers click getChildAt(row).
        waitFor("the goods", () -> {
            ListView list = main.get().findViewById(R.id.fragment_tesco_listView);
            return list != null && list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount();
        });
        return main.get().findViewById(R.id.fragment_tesco_listView);
    }

    private ActivityController<TescoDetailsActivity> details(String phone, int row) {
        ListView list = tescoTab(phone);
        // The row number serves as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        return next(TescoDetailsActivity.class);
    }

    private SubmitActivity submitScreen(String phone, int row) {
        TescoDetailsActivity d = details(phone, row).get();
        waitFor("the details", () -> text(d, R.id.tesco_details_name).length() > 0);
        d.findViewById(R.id.tesco_details_submit).performClick();
        SubmitActivity s = next(SubmitActivity.class).get();
        // The count showing "1" marks that the submit screen has loaded its goods.
        waitFor("the goods", () -> text(s, R.id.submit_count).equals("1"));
        return s;
    }

    private ActivityController<TescoPayActivity> payScreen() {
        SubmitActivity s = submitScreen("13800000001", 0);
        s.findViewById(R.id.submit_submit).performClick();
        return next(TescoPayActivity.class);
    }

    /** My orders, opened from the settings tab. */
    private MyOrderActivity myOrders() {
        return next(MyOrderActivity.class, R.id.setting_view_order).get();
    }

    /**
     * The settings item is clicked only after it exists, because the settings tab's views are
     * created after the tab click.
     */
    private <T extends Activity> ActivityController<T> next(Class<T> type, int settingsItem) {
        logInAs("13800000001");
        main.get().findViewById(R.id.setting_view).performClick();
        waitFor("the settings tab", () -> main.get().findViewById(settingsItem) != null);
        main.get().findViewById(settingsItem).performClick();
        return next(type);
    }

    /** Waits for the app to start an activity of this type and starts it. */
    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        // started() is used rather than peeking directly, so permission requests in front of the
        // expected intent are skipped.
        waitFor("an activity to start", () -> started() != null);
        // Taking the intent removes it, so the next call sees only later starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, as the
        // system would for a new screen.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The screen the app started and nobody took yet (permission prompts passed over), or null. */
    private static Intent started() {
        // Permission-request intents at the front of the queue are consumed. The first other
        // intent is only peeked, so it stays for next() to take; with none left the result is
        // null.
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return i;
    }

    /** The order list of the tab shown in My orders (hidden tabs keep their views, gone). */
    private static ViewGroup visibleList(MyOrderActivity orders) {
        // The tab host holds one child per tab. The first visible child is taken as the tab on
        // screen.
        ViewGroup host = orders.findViewById(R.id.myorder_fragment);
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i).getVisibility() == View.VISIBLE) return host.getChildAt(i).findViewById(R.id.order_ll);
        }
        throw new AssertionError("no tab shown");
    }

    private static int visibleRows(MyOrderActivity orders) {
        return visibleList(orders).getChildCount();
    }

    /** A result as the WeChat app hands it back to WXPayEntryActivity. */
    private static Intent fromWeChat(int errCode) {
        // toBundle writes the result code and the response fields into the extras that the entry
        // activity reads.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The checksum extra is computed from the same content, version and package values that
        // are passed in the other extras, so all four agree.
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        int version = 0x26000000;
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, wechat));
    }

    /** A finger scrolling to the bottom and pulling the list further up. */
    private static void pullUp(PullToRefreshScrollView v) {
        ScrollView list = v.getRefreshableView();
        // Scrolling by the content's height puts the inner view at its bottom before the gesture
        // starts.
        list.scrollTo(0, list.getChildAt(0).getHeight());
        int x = v.getWidth() / 2, h = v.getHeight();
        long t = SystemClock.uptimeMillis();
        // Every event reuses t as both down time and event time. For a height of 800, the down is
        // at y 795, the moves run 785, 775 and on past zero to -795, and the up is at -800, a pull
        // of nearly twice the view's height.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h - 5, 0));
        for (int y = h - 15; y > -h; y -= 10) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, -h, 0));
    }

    private JsonObject last(String key) {
        // The entries are copied into a list so that the last one can be indexed. An empty key
        // makes get(-1) throw.
        List<JsonElement> all = new ArrayList<>();
        state().list(key).forEach(all::add);
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static String text(Activity a, int id) {
        // Throws if the id is missing from the screen or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text views under a view that show this text. */
    private static void views(View v, String text, List<TextView> out) {
        // The search is depth-first in child order and matches only exact text, so out lists
        // matches in the order they appear on screen.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** The texts shown under a view. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Invisible and gone subtrees are skipped whole, so hidden tabs and hidden rows add no
        // texts.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
