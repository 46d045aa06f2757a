/*
 * Robolectric tests that drive the mall through its screens as a logged-in user would, then check
 * the rules behind them. Each test taps views, pops the intent the app started and builds the next
 * screen from it, waits for asynchronous answers, and asserts on texts found by walking views and
 * adapter rows. Checks on carts, orders, collections and comments read the JSON collections
 * returned by state(), always under that object's lock. Statics the app keeps are reset after each
 * test, and the loggedIn field makes the helper-opened screens log in once per test instance.
 */
package com.telrito.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.MainActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.*;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.ShopActivity;
import com.telrito.home.mvp.view.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The mall through the app's own screens, then the rules they rest on. */
public class ShopJobsTest extends AppTest {

    /** The phone's owner has already answered the app's permission questions (location, calls, phone state). */
    @Before
    public void allowPermissions() {
        // Storage reading is deliberately not granted here; the evaluation test grants it just
        // before it taps the add-photo control, so only that test's screen can open the gallery.
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    /** The app keeps these in statics, which outlive a test. */
    @After
    public void clearStatics() {
        // A later test must not inherit these; for example the WeChat checkout in
        // onlinePaymentsLeaveTheOrderUnpaidAndSaySo leaves BaseActivity.paycode at 3, and the
        // statics named after goods lists and payment screens hold values a previous test chose.
        ShopAllGoodsListActivity.CONTENT = null;
        ShopAllGoodsListActivity.SID = null;
        ShopAreaActivity.CurrentItem = 0;
        ShopDetailsActivity.mKG = false;
        ShopPaymentActivity.adid = null;
        ShopAgainPaymentActivity.adid = null;
        BaseActivity.paycode = 0;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void mallOpensFromHomeWithItsTabsAndTheCartBadge() {
        ShopActivity a = mall();
        // The badge appears only once the cart count has arrived, so the test waits before reading
        // it; the value 2 matches the two cart lines that cartTab later waits for.
        waitFor("the cart badge", () -> badge(a).getVisibility() == View.VISIBLE);
        assertEquals("2", badge(a).getText().toString());
        assertTrue(shown(a, R.id.shop_girdview));
        // Each tab swap is followed by idle() so posted view changes run before visibility is
        // checked; the classify tab must also hide the home grid.
        a.findViewById(R.id.shop_classify_view).performClick();
        idle();
        assertTrue(shown(a, R.id.shop_classify_left_menu));
        assertFalse(shown(a, R.id.shop_girdview));
        a.findViewById(R.id.shop_shopping_view).performClick();
        idle();
        assertTrue(shown(a, R.id.shop_shopping_listview));
        a.findViewById(R.id.shop_my_view).performClick();
        idle();
        assertTrue(shown(a, R.id.shop_setting_name));
    }

    @Test
    public void homeShowsBannersAreasGoodsShopsAndPromotions() {
        ShopActivity a = mall();
        List<String> shown = texts(a.findViewById(R.id.shop_scrollview));
        // texts() walks the whole scroll view, including adapter rows, so the areas, a goods name
        // and its price are all found in one list.
        assertTrue(shown.toString(), shown.containsAll(List.of("新鲜水果", "休闲零食", "母婴专区", "绿色蔬菜", "红富士苹果", "¥9.90")));
        assertEquals(4, grid(a).getAdapter().getCount());
        assertEquals(3, ((ViewPager) a.findViewById(R.id.shop_viewpager)).getAdapter().getCount());
        RecyclerView shops = a.findViewById(R.id.shop_gallery);
        assertEquals(3, shops.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.shop_activity)).getAdapter().getItemCount());
        ViewGroup banners = a.findViewById(R.id.shop_viewpager);
        // The first banner page opens the goods G1; the SID extra carries the goods id to the
        // details screen.
        banners.getChildAt(0).performClick();
        assertEquals("G1", nextIntent(ShopGoodsDetailsActivity.class).getStringExtra("SID"));
        // A grid has no header, so position 2 is the third tile, which opens G4.
        grid(a).performItemClick(null, 2, 2);
        assertEquals("G4", nextIntent(ShopGoodsDetailsActivity.class).getStringExtra("SID"));
    }

    @Test
    public void searchListsMatchingGoodsAndSortsThem() {
        ShopActivity a = mall();
        // enter() sets the text and sends Enter, which starts the search screen rather than
        // filtering in place.
        enter(a.findViewById(R.id.shop_search), "果");
        ShopAllGoodsListActivity l = next(ShopAllGoodsListActivity.class);
        ListView list = list(l, R.id.shop_all_goodslist_listView);
        waitFor("the found goods", () -> rows(list) == 4);
        assertEquals(List.of("夏威夷果", "开心果", "红富士苹果", "每日坚果"), names(list));
        // The same price control toggles the order: the first tap sorts from cheapest to dearest,
        // the second reverses it, as the two waited-for lists show.
        l.findViewById(R.id.shop_all_goodslist_price_view).performClick();
        waitFor("the price order", () -> names(list).equals(List.of("红富士苹果", "开心果", "夏威夷果", "每日坚果")));
        l.findViewById(R.id.shop_all_goodslist_price_view).performClick();
        waitFor("the price order reversed", () -> names(list).equals(List.of("每日坚果", "夏威夷果", "开心果", "红富士苹果")));
        // List positions count the pull-to-refresh header, so position 1 is data row 0, here 每日坚果
        // after the reversed sort, which is G6.
        list.performItemClick(null, 1, 0);
        assertEquals("G6", nextIntent(ShopGoodsDetailsActivity.class).getStringExtra("SID"));

        // after a search that finds nothing, the next search pages on
        PullToRefreshListView ptr = l.findViewById(R.id.shop_all_goodslist_listView);
        enter(l.findViewById(R.id.shop_search), "榴莲");
        // A search with no results switches the pull-to-refresh mode to DISABLED, so the next
        // search must turn paging back on.
        waitFor("nothing found", () -> ptr.getMode() == PullToRefreshBase.Mode.DISABLED);
        enter(l.findViewById(R.id.shop_search), "");
        // An empty query lists everything; the first page holds 10 rows and pulling up adds a
        // second page of 2, giving 12.
        waitFor("the first page", () -> rows(list) == 10);
        pullUp(ptr);
        waitFor("the second page", () -> rows(list) == 12);
        // The first name is taken before the server stops so that it can be matched against the
        // goods the tapped row opens.
        String first = names(list).get(0);
        server.stop();   // a sort that fails leaves the rows shown, and they still open
        l.findViewById(R.id.shop_all_goodslist_price_view).performClick();
        // The progress dialog being dismissed is the sign the failed request has been handled.
        waitFor("the failed sort", () -> !ShadowDialog.getLatestDialog().isShowing());
        list.performItemClick(null, 1, 0);
        // The SID in the started intent is looked up in the shopGoods collection and its gsName
        // must equal the row shown first, proving the old rows still map to their goods.
        assertEquals(first, state().find("shopGoods", "gsId", nextIntent(ShopGoodsDetailsActivity.class).getStringExtra("SID")).get("gsName").getAsString());
    }

    @Test
    public void categoriesOpenTheGoodsOfALevelThreeCategory() {
        ShopActivity a = mall();
        a.findViewById(R.id.shop_classify_view).performClick();
        // The left menu view exists only after the classify tab is shown, and its adapter only
        // after the categories arrive, so both are checked.
        waitFor("the categories", () -> a.findViewById(R.id.shop_classify_left_menu) != null
                && ((ListView) a.findViewById(R.id.shop_classify_left_menu)).getAdapter() != null);
        ListView left = a.findViewById(R.id.shop_classify_left_menu);
        ListView right = a.findViewById(R.id.shop_classify_right_menu);
        assertEquals(3, left.getAdapter().getCount());
        // The right menu interleaves level-two headings with their level-three entries: 水果 heads
        // 苹果, 香蕉, 梨, and 蔬菜 heads 叶菜.
        assertEquals(List.of("水果", "苹果", "香蕉", "梨", "蔬菜", "叶菜"), texts(right));
        // This left menu is a plain ListView without header, so position 1 is the second top
        // category.
        left.performItemClick(null, 1, 1);
        assertEquals(List.of("饼干糕点", "饼干", "坚果", "坚果炒货"), texts(right));
        ((View) withText(right, "坚果炒货").getParent()).performClick();
        ShopAllGoodsListActivity l = next(ShopAllGoodsListActivity.class);
        ListView list = list(l, R.id.shop_all_goodslist_listView);
        waitFor("the category's goods", () -> rows(list) == 3);
        // Only the three goods of the chosen level-three category are listed, in the order the
        // server sends them.
        assertEquals(List.of("夏威夷果", "开心果", "每日坚果"), names(list));
    }

    @Test
    public void recommendedGoodsOpenTheirDetails() {
        ShopActivity a = mall();
        a.findViewById(R.id.shop_recommend_view).performClick();
        ShopGoodsActivity g = next(ShopGoodsActivity.class);
        AdapterView<?> grid = g.findViewById(R.id.shop_goods_girdview);
        // The adapter is created before the data arrives, so the count of 6 is waited for as well.
        waitFor("the recommended goods", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        assertTrue(texts(grid).contains("库尔勒香梨"));
        // Grid position 5 is the sixth goods, 库尔勒香梨's grid, which opens G10.
        grid.performItemClick(null, 5, 5);
        assertEquals("G10", nextIntent(ShopGoodsDetailsActivity.class).getStringExtra("SID"));
    }

    @Test
    public void storesAreListedSearchedAndOpened() {
        ShopActivity a = mall();
        a.findViewById(R.id.shop_list_view).performClick();
        ShopListActivity s = next(ShopListActivity.class);
        ListView list = list(s, R.id.shop_list_listView);
        waitFor("the stores", () -> rows(list) == 3);
        assertTrue(texts(list).containsAll(List.of("鲜果小铺", "0.1km", "1个活动", "无")));
        // One store row shows the dispatching mark and another hides it with GONE, so the mark
        // follows each store's own data rather than the row layout.
        assertEquals(View.VISIBLE, rowOf(list, "鲜果小铺").findViewById(R.id.item_shop_dispatching).getVisibility());
        assertEquals(View.GONE, rowOf(list, "百味零食").findViewById(R.id.item_shop_dispatching).getVisibility());
        enter(s.findViewById(R.id.shop_list_search), "母婴");
        // The store search narrows the list to the single matching store.
        waitFor("the found store", () -> rows(list) == 1 && texts(list).contains("母婴之家"));
        // row() builds a detached row, but the 进店 text still carries its click listener, which
        // starts the store screen with SID S3.
        withText(row(list, 0), "进店").performClick();
        assertEquals("S3", nextIntent(ShopDetailsActivity.class).getStringExtra("SID"));
    }

    @Test
    public void aStoreShowsItsInfoGoodsAndCategoryGoods() {
        ShopDetailsActivity d = store("S1");
        assertEquals("鲜果小铺", text(d, R.id.shop_shopdetails_name));
        assertEquals("新鲜水果蔬菜每日到店", text(d, R.id.shop_shopdetails_explain));
        assertEquals("3km内免费配送", text(d, R.id.shop_shopdetails_scope));
        assertTrue(texts(d.findViewById(R.id.shop_shopdetails_listview)).contains("红富士苹果限时折扣"));
        // The goods grid sits inside a PullToRefreshGridView, so its refreshable view is the
        // adapter view to inspect.
        AdapterView<?> goods = ((PullToRefreshGridView) d.findViewById(R.id.shop_shopdetails_gridView)).getRefreshableView();
        waitFor("the first goods page", () -> goods.getAdapter() != null);
        d.findViewById(R.id.shop_shopdetails_goods).performClick();
        // Tapping the goods control reloads the grid; the wait is for the reloaded count of 5, not
        // the first page.
        waitFor("the store's goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == 5);
        assertTrue(texts(goods).contains("销量：320笔"));

        d.findViewById(R.id.shop_shopdetails_list).performClick();
        // The list control opens the store's own category screen.
        ShopTypeActivity t = next(ShopTypeActivity.class);
        ListView types = t.findViewById(R.id.shop_type_listview);
        waitFor("the store's categories", () -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        assertEquals(List.of("当季水果", "进口水果"), texts(types));
        // The category list has no pull header, so position 0 is the first category, 当季水果.
        types.performItemClick(null, 0, 0);
        ShopGoodsListActivity g = next(ShopGoodsListActivity.class);
        ListView list = list(g, R.id.shop_goodslist_listView);
        waitFor("the category's goods", () -> rows(list) == 4);
        assertEquals(List.of("菠菜", "小白菜", "库尔勒香梨", "红富士苹果"), names(list));
        // The spec text of a row joins the chosen attribute values with a comma.
        assertTrue(texts(list).contains("烟台,500g"));
        server.stop();   // a sort or reload that fails leaves the rows shown, and they still open
        g.findViewById(R.id.shop_goodslist_price_view).performClick();
        waitFor("the failed sort", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Position 1 skips the header, so data row 0, 菠菜, is opened and its SID is G12.
        list.performItemClick(null, 1, 1);
        assertEquals("G12", nextIntent(ShopGoodsDetailsActivity.class).getStringExtra("SID"));
        d.findViewById(R.id.shop_shopdetails_goods).performClick();
        waitFor("the failed reload", () -> !ShadowDialog.getLatestDialog().isShowing());
        // After the failed reload the grid keeps its earlier items, so position 0 still opens G1.
        goods.performItemClick(null, 0, 0);
        assertEquals("G1", nextIntent(ShopGoodsDetailsActivity.class).getStringExtra("SID"));
    }

    @Test
    public void goodsDetailsChooseASpecAddToCartBuyNowAndCollect() {
        ShopGoodsDetailsActivity d = goods("G1");
        assertEquals("红富士苹果", text(d, R.id.shop_goodsdetails_name));
        assertEquals("¥9.90", text(d, R.id.shop_goodsdetails_saleprice));
        assertEquals("库存：50件", text(d, R.id.shop_goodsdetails_stock));
        assertEquals("已选择：烟台,1件", text(d, R.id.shop_goodsdetails_spec));
        assertEquals("･ 24小时营业", text(d, R.id.shop_goodsdetails_service5));
        // spec() returns the popup's content; choosing 阿克苏 and 500g changes the price shown on the
        // page itself to ¥12.80.
        View popup = spec(d, "阿克苏", "500g");
        assertEquals("¥12.80", text(d, R.id.shop_goodsdetails_saleprice));
        popup.findViewById(R.id.popwin_shop_goods_details_jia).performClick();
        // Two taps on plus raise the quantity from 1 to 3, which the page's summary then shows
        // with the chosen origin.
        popup.findViewById(R.id.popwin_shop_goods_details_jia).performClick();
        popup.findViewById(R.id.popwin_shop_goods_details_ok).performClick();
        assertEquals("已选择：阿克苏,3件", text(d, R.id.shop_goodsdetails_spec));

        d.findViewById(R.id.shop_goodsdetails_menu_addshopcar).performClick();
        waitFor("the cart to take it", () -> "成功加入购物车".equals(toast()));
        // The spec 阿克苏 with 500g is stored as P13, and its cart line now holds the 3 chosen.
        assertEquals(3, cartCount("P13"));
        d.findViewById(R.id.shop_goodsdetails_menu_pay).performClick();
        // Buy now skips the cart and hands the payment screen a JSON list of count and spec id, in
        // exactly this text form, trailing comma included.
        assertEquals("[{\"count\":3,\"spcId\":\"P13\"},]", nextIntent(ShopPaymentActivity.class).getStringExtra("ID"));

        d.findViewById(R.id.shop_goodsdetails_menu_love).performClick();
        // loved() reads the icon's background resource, and collected() the shopAttention
        // collection, so both the view and the stored data are checked on each toggle.
        waitFor("the collection", () -> loved(d));
        assertTrue(collected("G1"));
        d.findViewById(R.id.shop_goodsdetails_menu_love).performClick();
        waitFor("the collection removed", () -> !loved(d));
        assertFalse(collected("G1"));
    }

    @Test
    public void commentsShowNewestFirstWithTheGoodsRating() {
        ShopGoodsDetailsActivity d = goods("G1");
        // The comment count on the goods page comes with the goods data, before the comment screen
        // is opened.
        assertEquals("2", text(d, R.id.shop_goodsdetails_comment_number));
        d.findViewById(R.id.shop_goodsdetails_comment_view).performClick();
        ShopCommentActivity c = next(ShopCommentActivity.class);
        ListView list = list(c, R.id.shop_shopcomment_listview);
        waitFor("the comments", () -> rows(list) == 2);
        // The goods' rating percentage is shown above the comment list.
        assertEquals("98%", text(c, R.id.shop_shopcomment_lv));
        List<String> first = texts(row(list, 0));
        // Row 0 is the newest comment, with its author, date and text.
        assertTrue(first.toString(), first.containsAll(List.of("李四", "2024-04-05", "个头不大，味道不错")));
        List<String> second = texts(row(list, 1));
        assertTrue(second.toString(), second.contains("谢谢亲的支持"));

        // the row of the comment with a photo, used again for the one without, shows none
        View photos = row(list, 1);
        assertEquals(1, ((GridView) photos.findViewById(R.id.item_shop_comment_gridView)).getAdapter().getCount());
        // Passing the photo row as the convert view makes the adapter reuse it for data row 0,
        // which has no photos; the photo grid's adapter must then be cleared to null.
        View reused = list.getAdapter().getView(list.getHeaderViewsCount(), photos, list);
        assertNull(((GridView) reused.findViewById(R.id.item_shop_comment_gridView)).getAdapter());
    }

    @Test
    public void cartChangesQuantityDeletesAndChecksOut() {
        ShopActivity a = cartTab();
        ListView cart = a.findViewById(R.id.shop_shopping_listview);
        View banana = goodsRow(cart, "进口香蕉");
        // The plus control in the banana line raises its stored count from 2 to 3.
        banana.findViewById(R.id.item_shop_shopping_jia).performClick();
        waitFor("the new quantity", () -> cartCount("P21") == 3);
        goodsRow(cart, "进口香蕉").findViewById(R.id.item_shop_shopping_check).performClick();
        // Ticking only the banana line totals 3 × 8.80 = ¥26.40; at the starting count of 2 the
        // same line gives the ¥17.60 seen in the other cart tests.
        assertEquals("¥26.40", text(a, R.id.shop_shopping_all_price));

        // Edit mode turns the buy button into a delete button, so the same view now deletes the
        // ticked line.
        a.findViewById(R.id.shop_shopping_edit).performClick();
        assertEquals("删除", text(a, R.id.shop_shopping_all_buy));
        a.findViewById(R.id.shop_shopping_all_buy).performClick();
        waitFor("the line deleted", () -> cartCount("P21") == 0);
        // After the delete the cart reloads with one shop row, and the badge follows it from 2
        // down to 1.
        waitFor("the cart reloaded", () -> rows(cart) == 1);
        assertEquals("1", badge(a).getText().toString());

        // Leaving edit mode brings back the buy action before the remaining shop is ticked.
        a.findViewById(R.id.shop_shopping_edit).performClick();
        shopCheck(cart, "百味零食").performClick();
        assertEquals("¥25.00", text(a, R.id.shop_shopping_all_price));
        a.findViewById(R.id.shop_shopping_all_buy).performClick();
        // 百味零食 holds one line, P41 at ¥25.00, so the settlement list carries that single spec with
        // count 1.
        assertEquals("[{\"count\":1,\"spcId\":\"P41\"},]", nextIntent(ShopPaymentActivity.class).getStringExtra("ID"));
    }

    @Test
    public void cashOnDeliveryCreatesTheOrderAndEmptiesTheCartLines() {
        ShopActivity a = cartTab();
        ListView cart = a.findViewById(R.id.shop_shopping_listview);
        shopCheck(cart, "鲜果小铺").performClick();
        a.findViewById(R.id.shop_shopping_all_buy).performClick();
        ShopPaymentActivity p = next(ShopPaymentActivity.class);
        // The payment screen fills in only after the settlement answer arrives; 共2件商品 counts the
        // two bananas of the ticked shop.
        waitFor("the settlement", () -> text(p, R.id.shop_payment_pay_number).equals("共2件商品"));
        assertEquals("张三", text(p, R.id.shop_payment_address_name));
        assertEquals("浙江省杭州市西湖区文三路100号1幢1单元101室", text(p, R.id.shop_payment_address_content));
        dispatch(p, "店铺配送");
        // Shop delivery within range costs nothing, so the total equals the goods' 2 × 8.80 =
        // ¥17.60.
        assertEquals("￥0.00", text(p, R.id.shop_payment_shop_peisongfei));
        assertEquals("￥17.60", text(p, R.id.shop_payment_pay_price));
        pay(p, "货到付款");
        // Cash on delivery opens the order list with SID 2, the same value the 代发货-style tile
        // index 2 uses in orders().
        Intent orders = nextIntent(ShopOrderListActivity.class);
        assertEquals(2, orders.getIntExtra("SID", 0));
        JsonObject order = lastOrder();
        assertEquals(2, order.get("status").getAsInt());
        assertEquals("17.60", order.get("totalPrice").getAsString());
        // The ordered banana line is removed from the cart while the other shop's cookie line is
        // kept.
        assertEquals(0, cartCount("P21"));
        assertEquals(1, cartCount("P41"));
        // The payment screen finishes itself after opening the order list.
        assertTrue(p.isFinishing());
    }

    @Test
    public void anUnpaidOrderIsPaidAgainWithoutANewOrder() {
        synchronized (state()) {   // two of its one goods
            // The change is made under the state lock so no request reads the order while it is
            // being edited; the settlement then counts 2 goods.
            order("SO1004").getAsJsonArray("lines").get(0).getAsJsonObject().addProperty("buyCount", 2);
        }
        ShopOrderListActivity l = orders(1);
        ListView list = list(l, R.id.shop_order_listView);
        waitFor("the unpaid orders", () -> rows(list) == 1);
        withText(row(list, 0), "去付款").performClick();
        ShopAgainPaymentActivity p = next(ShopAgainPaymentActivity.class);
        waitFor("the order's goods", () -> text(p, R.id.shop_payment_pay_number).equals("共2件商品"));
        // The count is taken before paying so the test can prove paying again reuses SO1004
        // instead of adding an order.
        int before = orderCount();
        dispatch(p, "快递");
        assertEquals("￥204.00", text(p, R.id.shop_payment_pay_price));
        pay(p, "货到付款");
        // The screen closes on success; only then are the order fields read.
        waitFor("the screen to close", p::isFinishing);
        assertEquals(before, orderCount());
        assertEquals(2, order("SO1004").get("status").getAsInt());
        // With cash on delivery the order's payType becomes 3, while the Alipay and WeChat
        // checkouts elsewhere set 1 and 2.
        assertEquals(3, order("SO1004").get("payType").getAsInt());
    }

    @Test
    public void ordersByStateRemindTrackConfirmAndCancel() {
        ShopOrderListActivity l = orders(2);
        ListView list = list(l, R.id.shop_order_listView);
        waitFor("the orders awaiting shipment", () -> rows(list) == 1);
        withText(row(list, 0), "提醒发货").performClick();
        // The reminder answers only with a toast; no order field is asserted to change.
        waitFor("the reminder", () -> "提醒发货成功".equals(toast()));

        l.findViewById(R.id.shop_order_yifahuo).performClick();
        // The shipped tab reloads the same list view, so the wait is for SO1002 to appear in it.
        waitFor("the shipped orders", () -> texts(list).contains("编号SO1002"));
        row(list, 0).findViewById(R.id.item_shop_order_view).performClick();
        ShopOrderDetailsActivity d = next(ShopOrderDetailsActivity.class);
        // The details screen fills its buttons after the order arrives; for a shipped order the
        // main button reads 确认收货 and the second one opens tracking.
        waitFor("the order", () -> text(d, R.id.shop_order_details_to).equals("确认收货"));
        assertEquals("支付方式：支付宝", text(d, R.id.shop_order_details_paytype));
        assertEquals("查看物流", text(d, R.id.shop_order_details_toast));
        assertTrue(d.findViewById(R.id.shop_order_details_toast).isShown());
        d.findViewById(R.id.shop_order_details_toast).performClick();
        ShopTrackActivity t = next(ShopTrackActivity.class);
        ListView track = t.findViewById(R.id.shop_track_listView);
        waitFor("the tracking", () -> track.getAdapter() != null && track.getAdapter().getCount() == 3);
        // Tracking rows come in the order the server sends them; the first is the shipment entry
        // with its waybill number.
        assertEquals("商家已发货，快递单号 YT1234567890", texts(track).get(0));
        d.findViewById(R.id.shop_order_details_to).performClick();
        // Confirming receipt asks first; only the dialog's positive button sends the request.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the receipt confirmed", () -> text(d, R.id.shop_order_details_to).equals("立刻评价"));
        // After confirmation the main button switches to evaluation and the order's status becomes
        // 4.
        assertEquals(4, order("SO1002").get("status").getAsInt());

        l.findViewById(R.id.shop_order_daifukuan).performClick();
        waitFor("the unpaid orders", () -> texts(list).contains("编号SO1004"));
        withText(row(list, 0), "取消订单").performClick();
        // The cancelled order leaves the unpaid tab, whose list becomes empty, and its status
        // becomes 6.
        waitFor("the cancelled order gone", () -> rows(list) == 0);
        assertEquals(6, order("SO1004").get("status").getAsInt());
    }

    @Test
    public void evaluateAnOrderWithStarsTextAndAPhoto() throws IOException {
        ShopOrderListActivity l = orders(4);
        ListView list = list(l, R.id.shop_order_listView);
        waitFor("the orders to evaluate", () -> rows(list) == 1);
        withText(row(list, 0), "立刻评价").performClick();
        ShopEvaluateActivity e = next(ShopEvaluateActivity.class);
        // the screen gives its rows' container the rows' indexes as ids: it is the scroll view's child
        ViewGroup page = (ViewGroup) e.findViewById(R.id.shop_evaluate_up).getParent();
        // The goods rows sit two levels down: the page's second child is the scroll view, and its
        // single child holds one view per goods.
        ViewGroup items = (ViewGroup) ((ViewGroup) page.getChildAt(1)).getChildAt(0);
        waitFor("the goods to evaluate", () -> items.getChildCount() == 2);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tapping add on the first goods starts a gallery pick for result, which pickPhoto() then
        // answers.
        items.getChildAt(0).findViewById(R.id.item_shop_evaluate_add).performClick();
        pickPhoto(e);
        View first = items.getChildAt(0);
        // One compressed photo gives the first row's photo strip exactly one child.
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.item_shop_evaluate_ll)).getChildCount());
        RatingBar stars = first.findViewById(R.id.item_shop_evaluate_bar);
        // The star views are indexed from 0, so child 3 is the fourth star, which sets a score of
        // 4 and the label 满意.
        stars.getChildAt(3).performClick();
        assertEquals("满意", text(first, R.id.item_shop_evaluate_lv));
        ((EditText) first.findViewById(R.id.item_shop_evaluate_editText)).setText("宝宝很爱喝");
        e.findViewById(R.id.shop_evaluate_up).performClick();
        waitFor("the evaluation sent", e::isFinishing);
        // Sending the evaluation finishes the screen and moves SO1003 to status 7.
        assertEquals(7, order("SO1003").get("status").getAsInt());
        JsonObject mine = comment("G8");
        assertEquals("宝宝很爱喝", mine.get("content").getAsString());
        assertEquals(4, mine.get("score").getAsInt());
        String img = mine.getAsJsonArray("imgs").get(0).getAsString();
        // The comment's image name must resolve to an upload the server stored.
        assertNotNull(state().upload(img));
        // The second goods was left untouched, so it is sent with the full score of 5 and no
        // images.
        assertEquals(5, comment("G9").get("score").getAsInt());
        assertEquals(0, comment("G9").getAsJsonArray("imgs").size());
    }

    @Test
    public void collectionsListAndRemoveCollectedGoods() {
        ShopActivity a = myTab();
        a.findViewById(R.id.shop_setting_view_collection).performClick();
        ShopCollectionActivity c = next(ShopCollectionActivity.class);
        ListView list = list(c, R.id.shop_collection_listview);
        waitFor("the collection", () -> rows(list) == 1);
        // The collection row shows the goods name, its spec and its price, all found by walking
        // the row.
        assertTrue(texts(list).containsAll(List.of("每日坚果", "30包", "¥99.00")));
        withText(row(list, 0), "取消收藏").performClick();
        waitFor("the goods removed", () -> !collected("G6"));
        // Once the only collected goods is removed, the reloaded list shows its end-of-list text
        // instead of rows.
        waitFor("the list reloaded", () -> texts(list).contains("没有更多拉～"));
    }

    @Test
    public void addressesAreAddedMadeDefaultAndDeleted() {
        ShopActivity a = myTab();
        a.findViewById(R.id.shop_setting_view_address).performClick();
        // A controller rather than an activity is kept, so the screen can be stopped while the add
        // screen is open and restarted afterwards like a real return.
        ActivityController<ShopAddressActivity> sc = nextController(ShopAddressActivity.class);
        ShopAddressActivity s = sc.get();
        ListView list = s.findViewById(R.id.shop_address_listview);
        waitFor("the addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(texts(list).contains("浙江省杭州市西湖区文三路100号1幢1单元101室"));
        s.findViewById(R.id.shop_address_add).performClick();
        ShopAddAddressActivity add = next(ShopAddAddressActivity.class);
        // Pausing and stopping the address list mirrors what happens when the add screen covers
        // it.
        sc.pause().stop();
        type(add, R.id.shop_add_address_name, "王五");
        type(add, R.id.shop_add_address_phone, "13900000000");
        add.findViewById(R.id.shop_add_address_region).performClick();
        // Confirming the region dialog without changing it accepts its first region, 四川省成都市成华区.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("四川省成都市成华区", text(add, R.id.shop_add_address_region));
        type(add, R.id.shop_add_address_address, "建设路1号");
        add.findViewById(R.id.shop_add_address_submit).performClick();
        waitFor("the address saved", add::isFinishing);
        JsonObject saved = lastOf("addresses");
        assertEquals("王五", saved.get("consignee").getAsString());
        // The stored address keeps the county as its own field, taken from the chosen region.
        assertEquals("成华区", saved.get("county").getAsString());

        // Restarting the list makes it reload, which brings in the address just saved.
        sc.restart().start().resume();
        waitFor("the new address", () -> list.getAdapter().getCount() == 3);
        // Row 2 is the new address; its check control makes it the default by setting defInd to 1
        // on the stored object.
        row(list, 2).findViewById(R.id.item_shop_check).performClick();
        waitFor("the new default", () -> saved.get("defInd").getAsInt() == 1);
        waitFor("the list reloaded", () -> texts(list).contains("四川省成都市成华区建设路1号"));
        row(list, 2).findViewById(R.id.item_shop_delete_view).performClick();
        // Deleting asks first; the positive button sends the delete and the list falls back to 2
        // addresses.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the address deleted", () -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void myCentreShowsCountsAndOpensOrders() {
        ShopActivity a = myTab();
        assertEquals("张三", text(a, R.id.shop_setting_name));
        // The collection count reflects the one goods collected in the initial data.
        assertEquals("收藏： 1", text(a, R.id.shop_setting_collection));
        // badgeOf() returns null for a hidden badge, so each of these asserts also proves the
        // badge is visible.
        assertEquals("1", badgeOf(a, R.id.shop_shetting_daifukuan));
        assertEquals("1", badgeOf(a, R.id.shop_shetting_daifahuo));
        assertEquals("1", badgeOf(a, R.id.shop_shetting_yifahuo));
        a.findViewById(R.id.shop_shetting_daipingjia).performClick();
        // The 待评价-position tile opens the order list with SID 4, the same number orders() uses as
        // its index.
        assertEquals(4, nextIntent(ShopOrderListActivity.class).getIntExtra("SID", 0));
        a.findViewById(R.id.shop_shetting_quanbu).performClick();
        ShopOrderListActivity l = next(ShopOrderListActivity.class);
        ListView list = list(l, R.id.shop_order_listView);
        // The all-orders tile lists every order of the user, four in the initial data.
        waitFor("all my orders", () -> rows(list) == 4);
    }

    @Test
    public void promotionsByTypeOpenTheirGoods() {
        ShopActivity a = mall();
        a.findViewById(R.id.shop_special_view).performClick();
        ShopPromotionActivity p = next(ShopPromotionActivity.class);
        ViewGroup tabs = p.findViewById(R.id.tab_view);
        // The tabs are built from the promotion types the server returns, two here.
        waitFor("the promotion types", () -> tabs.getChildCount() == 2);
        assertEquals(List.of("限时折扣", "满减优惠"), texts(tabs));
        // Each type has its own page; the list is found by the text of a promotion it shows, not
        // by id.
        ListView list = waitForList(p, "奶粉特惠周");
        assertTrue(texts(list).contains("红富士苹果限时折扣"));
        // Position 1 skips the pull header, so the first promotion is opened.
        list.performItemClick(null, 1, 0);
        ShopPromtionDeatilsActivity d = next(ShopPromtionDeatilsActivity.class);
        AdapterView<?> grid = d.findViewById(R.id.shop_promtion_details_girdview);
        waitFor("the promotion's goods", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertTrue(texts(grid).contains("红富士苹果"));
        // The second tab's page loads its own promotions, found again by text.
        tabs.getChildAt(1).performClick();
        idle();
        assertNotNull(waitForList(p, "零食满100减20"));
    }

    @Test
    public void areasOpenOnTheTappedTileAndSearchIt() {
        ShopActivity a = mall();
        // Tapping the second hot tile opens the areas with the pager on item 1, the tile's own
        // area.
        a.findViewById(R.id.shop_hot_view_2).performClick();
        ShopAreaActivity s = next(ShopAreaActivity.class);
        ViewPager pager = s.findViewById(R.id.tab_viewpager);
        waitFor("the areas", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals(1, pager.getCurrentItem());
        // The area page is found by text because each pager page has its own list with the same
        // layout.
        ListView list = waitForList(s, "黄油曲奇");
        assertEquals(5, rows(list));
        enter(s.findViewById(R.id.shop_search), "果");
        waitFor("the area searched", () -> rows(list) == 3);
        // The search keeps only matching goods of the current area, in the server's order.
        assertEquals(List.of("每日坚果", "夏威夷果", "开心果"), names(list));
        enter(s.findViewById(R.id.shop_search), "没有的东西");
        waitFor("nothing found", () -> rows(list) == 0);
        server.stop();
        enter(s.findViewById(R.id.shop_search), "果");
        // With the server stopped the search fails and its progress dialog is dismissed.
        waitFor("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAreaLeftBeforeItsGoodsArriveClosesQuietly() {
        mall().findViewById(R.id.shop_hot_view_2).performClick();
        ActivityController<ShopAreaActivity> sc = nextController(ShopAreaActivity.class);
        waitForList(sc.get(), "黄油曲奇");
        synchronized (state()) {   // the stand-in answers the search only after the user has gone back
            // The search is entered while the test holds the state lock, so its answer is held
            // back until the lock is released.
            enter(sc.get().findViewById(R.id.shop_search), "果");
            waitFor("the search", AppTest::requesting);
            // The screen is destroyed while the request is still open.
            sc.pause().stop().destroy();
        }
        // After the lock is released the answer arrives for a destroyed screen; the test passes if
        // handling it throws nothing.
        waitFor("the answer", () -> !requesting());
        idle();
    }

    @Test
    public void messagesScreenStartsWithoutContent() {
        // setup() runs the whole start of the screen's lifecycle.
        ShopMsgActivity m = Robolectric.buildActivity(ShopMsgActivity.class).setup().get();
        assertFalse(m.isFinishing());
        // The screen's content frame has no child views at all.
        assertEquals(0, ((ViewGroup) m.findViewById(android.R.id.content)).getChildCount());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void specChoiceAndQuantityFollowTheChosenSpecsStock() {
        ShopGoodsDetailsActivity d = goods("G1");
        // Choosing 烟台 with 2.5kg shows that spec's stock of 3.
        View popup = spec(d, "烟台", "2.5kg");
        assertEquals("库存：3件", text(d, R.id.shop_goodsdetails_stock));
        // Five taps on plus stop at the stock: 1 + 5 would be 6, but the number shows 3.
        for (int i = 0; i < 5; i++) popup.findViewById(R.id.popwin_shop_goods_details_jia).performClick();
        assertEquals("3", text(popup, R.id.popwin_shop_goods_details_number));
        // Five taps on minus stop at 1, never 0 or below.
        for (int i = 0; i < 5; i++) popup.findViewById(R.id.popwin_shop_goods_details_jian).performClick();
        assertEquals("1", text(popup, R.id.popwin_shop_goods_details_number));

        spec(d, "阿克苏", "2.5kg");
        // 阿克苏 with 2.5kg has no stock.
        assertEquals("库存：0件", text(d, R.id.shop_goodsdetails_stock));
        d.findViewById(R.id.shop_goodsdetails_menu_addshopcar).performClick();
        assertEquals("当前库存不足", toast());
        idle();
        // With no stock the add is refused locally with a toast and no cart line P14 is created.
        assertEquals(0, cartCount("P14"));

    }

    @Test
    public void cartSelectsByShopOrByLineAndTotalsTheChosenLines() {
        ShopActivity a = cartTab();
        ListView cart = a.findViewById(R.id.shop_shopping_listview);
        a.findViewById(R.id.shop_shopping_all_buy).performClick();
        // Buying with nothing ticked is refused with a toast before any screen opens.
        assertEquals("还没有要下单的宝贝", toast());
        a.findViewById(R.id.shop_shopping_edit).performClick();
        a.findViewById(R.id.shop_shopping_all_buy).performClick();
        // In edit mode the same button refuses to delete when nothing is ticked; the next tap on
        // edit leaves edit mode again.
        assertEquals("还没有要删除的宝贝", toast());
        a.findViewById(R.id.shop_shopping_edit).performClick();

        shopCheck(cart, "鲜果小铺").performClick();
        // Ticking the first shop totals its banana line, 2 × 8.80 = ¥17.60.
        assertEquals("¥17.60", text(a, R.id.shop_shopping_all_price));
        shopCheck(cart, "百味零食").performClick();
        // Ticking the second shop gives ¥25.00, its single cookie line, so the first shop's 17.60
        // is no longer counted.
        assertEquals("¥25.00", text(a, R.id.shop_shopping_all_price));
        goodsRow(cart, "进口香蕉").findViewById(R.id.item_shop_shopping_check).performClick();
        // Ticking the banana line as well adds it to the total: 25.00 + 17.60 = ¥42.60.
        assertEquals("¥42.60", text(a, R.id.shop_shopping_all_price));
        goodsRow(cart, "黄油曲奇").findViewById(R.id.item_shop_shopping_check).performClick();
        // Unticking the cookie line leaves only the banana: 42.60 − 25.00 = ¥17.60; the next tap
        // ticks it again.
        assertEquals("¥17.60", text(a, R.id.shop_shopping_all_price));
        goodsRow(cart, "黄油曲奇").findViewById(R.id.item_shop_shopping_check).performClick();

        a.findViewById(R.id.shop_shopping_all_buy).performClick();
        ShopPaymentActivity p = next(ShopPaymentActivity.class);
        // Lines of two shops reach the payment screen, which refuses to settle them with a toast.
        waitFor("the refusal", () -> "一次只能结算同一店铺的商品".equals(toast()));
        // The goods count stays empty because no settlement was made.
        assertEquals("", text(p, R.id.shop_payment_pay_number));
        // nothing settled: 提交订单 and 配送方式 do nothing instead of crashing
        p.findViewById(R.id.shop_payment_pay_buy).performClick();
        p.findViewById(R.id.shop_payment_shop_typeview).performClick();
        idle();
        // The screen stays open after the ignored taps.
        assertFalse(p.isFinishing());
    }

    @Test
    public void checkoutChargesTheDeliveryOfTheChosenWayAndAddress() {
        // Two of spec P11 are settled; P11 belongs to G1 at ¥9.90, so the goods cost 2 × 9.90 =
        // ¥19.80.
        ActivityController<ShopPaymentActivity> pc = checkout("[{\"count\":2,\"spcId\":\"P11\"},]");
        ShopPaymentActivity p = pc.get();
        p.findViewById(R.id.shop_payment_pay_buy).performClick();
        // Confirming payment before a way of delivery is chosen only shows a toast.
        popupClick(R.id.popwindow_shop_paytype_true);
        assertEquals("请选择配送方式", toast());
        dispatch(p, "快递");
        // Express adds ¥8.0 of carriage: 19.80 + 8.00 = ¥27.80.
        assertEquals("￥8.0", text(p, R.id.shop_payment_shop_yunfei));
        assertEquals("￥27.80", text(p, R.id.shop_payment_pay_price));
        dispatch(p, "到店自提");
        // Collecting in the store costs nothing, so the total falls back to ¥19.80.
        assertEquals("￥19.80", text(p, R.id.shop_payment_pay_price));
        p.findViewById(R.id.shop_payment_pay_buy).performClick();
        popupClick(R.id.popwindow_shop_paytype_true);
        // With delivery chosen but no way of paying ticked, the confirm shows the second toast.
        assertEquals("请选择支付方式", toast());

        // another address, 7 km away: 4 started km beyond the free 3 km at ¥2.00
        p.findViewById(R.id.shop_payment_address_view).performClick();
        ShopAddressActivity s = next(ShopAddressActivity.class);
        // The payment screen is stopped while the address list covers it and restarted after a
        // pick.
        pc.pause().stop();
        ListView list = s.findViewById(R.id.shop_address_listview);
        waitFor("the addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Opened for picking, the list hides its delete controls.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_shop_delete_view).getVisibility());
        list.performItemClick(null, 1, 1);
        // Picking an address finishes the list at once.
        assertTrue(s.isFinishing());
        pc.restart().start().resume();
        // Restarting the payment screen settles again with the new address, whose distance puts
        // the store outside its free range.
        waitFor("the settlement again", () -> text(p, R.id.shop_payment_shop_tag).startsWith("超出配送范围"));
        assertEquals("浙江省杭州市拱墅区湖墅南路8号", text(p, R.id.shop_payment_address_content));
        dispatch(p, "店铺配送");
        assertEquals("￥8.00", text(p, R.id.shop_payment_shop_peisongfei));
        // The shop delivery fee of ¥8.00 is added to the goods: 19.80 + 8.00 = ¥27.80.
        assertEquals("￥27.80", text(p, R.id.shop_payment_pay_price));
        pay(p, "货到付款");
        nextIntent(ShopOrderListActivity.class);
        // The created order keeps both the fee and the picked address.
        assertEquals("8.00", lastOrder().get("dispatchPrice").getAsString());
        assertEquals("浙江省杭州市拱墅区湖墅南路8号", lastOrder().get("address").getAsString());
    }

    @Test
    public void onlinePaymentsLeaveTheOrderUnpaidAndSaySo() {
        ShopPaymentActivity p = checkout("[{\"count\":1,\"spcId\":\"P21\"},]").get();
        dispatch(p, "到店自提");
        pay(p, "支付宝");
        // The online payment ends with a failure toast, and the screen still closes.
        waitFor("the Alipay answer", () -> "支付失败".equals(toast()));
        assertTrue(p.isFinishing());
        assertEquals(1, lastOrder().get("status").getAsInt());
        // The order stays at status 1 with payType 1 for Alipay.
        assertEquals(1, lastOrder().get("payType").getAsInt());

        // The toast list is cleared so the second wait cannot match the first failure toast.
        ShadowToast.reset();
        ShopPaymentActivity w = checkout("[{\"count\":1,\"spcId\":\"P21\"},]").get();
        dispatch(w, "到店自提");
        pay(w, "微信");
        waitFor("the WeChat answer", () -> "支付失败".equals(toast()));
        assertTrue(w.isFinishing());
        // The WeChat path leaves BaseActivity.paycode at 3, which clearStatics resets after the
        // test.
        assertEquals(3, BaseActivity.paycode);
        assertEquals(2, lastOrder().get("payType").getAsInt());
        assertEquals(1, lastOrder().get("status").getAsInt());
        // The cart line is removed although the order stays unpaid.
        assertEquals(0, cartCount("P21"));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aPaidAlipayOrderOpensTheOrdersAwaitingShipment() {
        ShopPaymentActivity p = checkout("[{\"count\":1,\"spcId\":\"P31\"},]").get();
        dispatch(p, "到店自提");
        pay(p, "支付宝");
        Intent orders = nextIntent(ShopOrderListActivity.class);
        // A paid order opens the order list with SID 2, as a cash-on-delivery order does.
        assertEquals(2, orders.getIntExtra("SID", 0));
        assertEquals("支付成功", toast());
    }

    @Test
    public void orderButtonsFollowTheStateAndHowItWasPaid() {
        ShopOrderListActivity l = orders(5);
        ListView list = list(l, R.id.shop_order_listView);
        waitFor("all my orders", () -> rows(list) == 4);
        Map<String, String> buttons = new HashMap<>();
        // The four rows are read into a map keyed by order number, so the checks do not depend on
        // the list order.
        for (int i = 0; i < 4; i++) {
            View r = row(list, i);
            buttons.put(text(r, R.id.item_shop_order_number), text(r, R.id.item_shop_order_status_button));
        }
        assertEquals("去付款", buttons.get("编号SO1004"));
        assertEquals("立刻评价", buttons.get("编号SO1003"));
        assertEquals("查看物流", buttons.get("编号SO1002"));
        assertEquals("提醒发货", buttons.get("编号SO1001"));

        // shipped: no cancel from the list
        withText(rowOf(list, "编号SO1002"), "取消订单").performClick();
        // A shipped order cannot be cancelled from the list; only a toast answers.
        assertEquals("不能取消付款", toast());
        // cash on delivery awaiting shipment: cancel, and the list is not doubled
        withText(rowOf(list, "编号SO1001"), "取消订单").performClick();
        waitFor("the cancelled order", () -> order("SO1001").get("status").getAsInt() == 6);
        waitFor("the list reloaded", () -> texts(list).contains("已取消"));
        // After the cancel the list reloads to the same 4 rows rather than appending a second
        // copy.
        assertEquals(4, rows(list));

        // details of an unpaid Alipay order: pay, or cancel
        ShopOrderDetailsActivity d = details("SO1004");
        assertEquals("去付款", text(d, R.id.shop_order_details_to));
        assertTrue(d.findViewById(R.id.shop_order_details_toast).isShown());
        // For an unpaid order the second button cancels, and the details screen then closes.
        d.findViewById(R.id.shop_order_details_toast).performClick();
        waitFor("the order cancelled", d::isFinishing);
        assertEquals(6, order("SO1004").get("status").getAsInt());
        // a cancelled order has no buttons
        ShopOrderDetailsActivity c = details("SO1004");
        assertFalse(c.findViewById(R.id.shop_order_details_to).isShown());
        assertFalse(c.findViewById(R.id.shop_order_details_toast).isShown());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in, opens the mall from the home tab and waits for its home page. */
    private ShopActivity mall() {
        // mall() logs in directly and does not set loggedIn, so a later open() in the same test
        // would log in again.
        MainActivity m = logIn();
        waitFor("the home tab", () -> m.findViewById(R.id.picture_exhibition_1) != null);
        m.findViewById(R.id.picture_exhibition_1).performClick();
        ShopActivity a = next(ShopActivity.class);
        // The mall home is ready once the four-tile grid has its adapter and count.
        waitFor("the mall home", () -> grid(a).getAdapter() != null && grid(a).getAdapter().getCount() == 4);
        return a;
    }

    private ShopActivity cartTab() {
        ShopActivity a = mall();
        a.findViewById(R.id.shop_shopping_view).performClick();
        ListView cart = a.findViewById(R.id.shop_shopping_listview);
        // The cart is ready when its two shop rows have arrived.
        waitFor("the cart", () -> cart.getAdapter() != null && cart.getAdapter().getCount() == 2);
        return a;
    }

    private ShopActivity myTab() {
        ShopActivity a = mall();
        a.findViewById(R.id.shop_my_view).performClick();
        // The my-centre tab is ready once the user's name has been filled in.
        waitFor("my centre", () -> text(a, R.id.shop_setting_name).length() > 0);
        return a;
    }

    private ShopOrderListActivity orders(int tile) {
        ShopActivity a = myTab();
        // Index 0 holds no tile so that indexes 1 to 5 line up with the SID the app sends, as
        // index 4 matching SID 4 in myCentreShowsCountsAndOpensOrders shows; orders(0) would look
        // up id 0 and fail.
        int[] tiles = {0, R.id.shop_shetting_daifukuan, R.id.shop_shetting_daifahuo, R.id.shop_shetting_yifahuo,
                R.id.shop_shetting_daipingjia, R.id.shop_shetting_quanbu};
        a.findViewById(tiles[tile]).performClick();
        return next(ShopOrderListActivity.class);
    }

    /**
     * JUnit makes a new test instance for each test, so this flag limits logging in to once per
     * test for screens opened through open().
     */
    private boolean loggedIn;

    /** A screen the app opens with these extras (after logging in, as the mall needs). */
    private <T extends Activity> ActivityController<T> open(Class<T> type, String key, String value) {
        if (!loggedIn) logIn();
        loggedIn = true;
        // The screen is built directly from an intent with one extra and run through setup(),
        // without the tap that would start it in the app.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value)).setup();
    }

    private ShopDetailsActivity store(String shopId) {
        ShopDetailsActivity d = open(ShopDetailsActivity.class, "SID", shopId).get();
        // The store is ready once its name is filled in.
        waitFor("the store", () -> text(d, R.id.shop_shopdetails_name).length() > 0);
        return d;
    }

    private ShopGoodsDetailsActivity goods(String gsId) {
        ShopGoodsDetailsActivity d = open(ShopGoodsDetailsActivity.class, "SID", gsId).get();
        // The goods page is ready once its spec summary has text.
        waitFor("the goods", () -> text(d, R.id.shop_goodsdetails_spec).length() > 0);
        return d;
    }

    private ActivityController<ShopPaymentActivity> checkout(String settleParams) {
        ActivityController<ShopPaymentActivity> p = open(ShopPaymentActivity.class, "ID", settleParams);
        // The controller is returned so a test can stop and restart the payment screen around the
        // address picker.
        waitFor("the settlement", () -> text(p.get(), R.id.shop_payment_pay_number).length() > 0);
        return p;
    }

    private ShopOrderDetailsActivity details(String odrId) {
        ShopOrderDetailsActivity d = Robolectric.buildActivity(ShopOrderDetailsActivity.class,
                new Intent().putExtra("SID", odrId)).setup().get();
        // The order number text is matched in full, so the wait ends only when this order, not
        // another, is shown.
        waitFor("the order", () -> text(d, R.id.shop_order_details_number).equals("订单编号：" + odrId));
        return d;
    }

    /** Opens the spec popup, taps one value per attribute and answers the popup's content. */
    private View spec(ShopGoodsDetailsActivity d, String... values) {
        d.findViewById(R.id.shop_goodsdetails_spec_view).performClick();
        // The latest popup window is the spec popup just opened by the tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = popup.getContentView().findViewById(R.id.popwin_shop_goods_details_list);
        for (int i = 0; i < values.length; i++) {
            // Row i of the popup holds the values of attribute i, so values must be given in
            // attribute order; each row is built fresh from the adapter.
            View row = rows.getAdapter().getView(i, null, rows);
            ((View) withText(row, values[i]).getParent()).performClick();
        }
        return popup.getContentView();
    }

    /** Picks a way of delivery in the bottom dialog. */
    private void dispatch(Activity p, String way) {
        p.findViewById(R.id.shop_payment_shop_typeview).performClick();
        // The latest dialog is the delivery dialog; its option is found by its visible text and
        // tapped.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), way).performClick();
        idle();
    }

    /** Opens the pay popup, ticks a way of paying and confirms. */
    private void pay(Activity p, String way) {
        // The toast list is cleared first so that waits on toasts see only this payment's answers.
        ShadowToast.reset();
        p.findViewById(R.id.shop_payment_pay_buy).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The check box is found in the parent of the text naming the way of paying, since each
        // item pairs a label with its own box.
        View item = (View) withText(content, way).getParent();
        item.findViewById(R.id.item_shop_payment_paytype_check).performClick();
        popupClick(R.id.popwindow_shop_paytype_true);
        idle();
    }

    private void popupClick(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    private void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(which).performClick();
        idle();
    }

    /** Answers the gallery the screen opened with one photo of the device. */
    private void pickPhoto(Activity a) throws IOException {
        // The pick request is taken from the started-for-result list so the result can be sent
        // back for the same intent.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file name's hash makes each photo's content URI different within a test.
        Uri uri = Uri.parse("content://gallery.example/images/" + photo.getName().hashCode());
        // The content resolver now serves the photo's bytes for this URI, and the cursor below
        // serves its path.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(photo);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(a.getContentResolver()).setCursor(uri, new PathCursor(photo.getAbsolutePath()));
        File tiny = new File(a.getCacheDir(), "tiny");
        // The tiny cache folder is counted before the result so the wait can tell a newly
        // compressed file from earlier ones.
        int before = tiny.exists() ? tiny.list().length : 0;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor("the photo to be compressed", () -> tiny.exists() && tiny.list().length > before);
        // Ten rounds of 30 ms sleep plus idle() give roughly 300 ms of real time and 1 s of looper
        // time for the compressed photo to reach the screen.
        for (int i = 0; i < 10; i++) {            // the compressor answers on the main thread once written
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The media store's answer for one photo: its file path in the DATA column. */
    private static class PathCursor extends BaseCursor {
        /**
         * The absolute path of the temporary photo, returned for every column asked.
         */
        private final String path;

        PathCursor(String path) {
            this.path = path;
        }

        @Override
        public int getColumnIndexOrThrow(String column) {
            // Every column name maps to index 0, so whichever column the app asks for, getString()
            // returns the path.
            return 0;
        }

        @Override
        public boolean moveToFirst() {
            // Always answers true, so the cursor reads as one row however often it is rewound.
            return true;
        }

        @Override
        public String getString(int column) {
            // The column index is ignored.
            return path;
        }
    }

    private <T extends Activity> T next(Class<T> type) {
        return startNext(type.getName());
    }

    private <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        // The intent the app started is turned into a running screen; unlike next(), the
        // controller is returned for later lifecycle steps.
        return Robolectric.buildActivity(type, nextIntent(type)).setup();
    }

    /** Whether the love icon shows the goods as collected. */
    private static boolean loved(Activity d) {
        android.graphics.drawable.Drawable b = d.findViewById(R.id.shop_goodsdetails_menu_love_image).getBackground();
        // A null background counts as not collected; otherwise the drawable must have been created
        // from the selected love image.
        return b != null && shadowOf(b).getCreatedFromResId() == R.mipmap.love_seleted;
    }

    private Intent nextIntent(Class<?> type) {
        // peekNextStartedActivity() leaves the intent in place, so the wait does not use it up.
        waitFor("an activity to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity() removes the intent, so each call checks the next started screen
        // in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void idle() {
        // Runs the main looper's tasks that fall due within 100 ms of simulated time, including
        // posted view updates and delayed callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Types into a search box and presses Enter. */
    private void enter(EditText box, String s) {
        box.setText(s);
        // Both the key-down and key-up events are sent, so a listener acting on either action sees
        // Enter.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static AdapterView<?> grid(Activity a) {
        return a.findViewById(R.id.shop_girdview);
    }

    /** The badge the app put over the cart tab. */
    private static TextView badge(Activity a) {
        // The badge is the second child of the parent that holds the cart tab's badge view.
        return (TextView) ((ViewGroup) a.findViewById(R.id.shop_shopping_badge_view).getParent()).getChildAt(1);
    }

    /** The text of the badge over a tile, or null when it is hidden. */
    private static String badgeOf(Activity a, int tile) {
        TextView b = (TextView) ((ViewGroup) a.findViewById(tile).getParent()).getChildAt(1);
        // INVISIBLE and GONE both count as hidden.
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : null;
    }

    /**
     * isShown() is false when the view or any parent is hidden, so a view in a hidden tab counts
     * as not shown.
     */
    private static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /** A list of the promotion or area pages showing this text, once it has loaded. */
    private ListView waitForList(Activity a, String text) {
        List<ListView> found = new ArrayList<>();
        // The list of candidates is rebuilt on each poll, so a page that loaded late is still
        // found and stale pages are dropped.
        waitFor("a page showing " + text, () -> {
            found.clear();
            collect(a.getWindow().getDecorView(), found);
            found.removeIf(l -> !texts(l).contains(text));
            return !found.isEmpty();
        });
        // When several lists show the text, the first one in depth-first view order is returned.
        return found.get(0);
    }

    private static void collect(View v, List<ListView> out) {
        // The refreshable inner list is taken, but the walk still goes into the wrapper's
        // children, so nested lists are found too.
        if (v instanceof PullToRefreshListView) out.add(((PullToRefreshListView) v).getRefreshableView());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The ListView inside a pull-to-refresh list. */
    private static ListView list(Activity a, int id) {
        // Throws ClassCastException if the id is not a PullToRefreshListView.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The data rows of a list (without the pull header and the footers). */
    private static int rows(ListView l) {
        ListAdapter a = l.getAdapter();
        // No adapter counts as no rows; for example a count of 12 with one header and one footer
        // gives 10.
        return a == null ? 0 : a.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** A row of data position pos, built by the list's adapter. */
    private static View row(ListView l, int pos) {
        // The header count is added so pos is a data position; the row is built fresh with no
        // convert view and is not attached to the list.
        return l.getAdapter().getView(l.getHeaderViewsCount() + pos, null, l);
    }

    private static View rowOf(ListView l, String text) {
        // Each row is built twice on a match; null when no row shows the text.
        for (int i = 0; i < rows(l); i++) if (texts(row(l, i)).contains(text)) return row(l, i);
        return null;
    }

    /** The goods names of a goods list, in order. */
    private static List<String> names(ListView l) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(l); i++) {
            View r = row(l, i);
            TextView name = r.findViewById(R.id.item_shop_goodslist_name);
            // Area pages use a different row layout, so its name view is tried when the goods-list
            // one is absent; a row with neither throws.
            out.add((name != null ? name : (TextView) r.findViewById(R.id.item_shop_area_name)).getText().toString());
        }
        return out;
    }

    /** The goods line of the cart showing this name. */
    private static View goodsRow(ListView cart, String name) {
        for (int i = 0; i < cart.getAdapter().getCount(); i++) {
            // Each cart row is a shop whose goods lines are children of this container, searched
            // in order.
            ViewGroup lines = cart.getAdapter().getView(i, null, cart).findViewById(R.id.item_shop_shopping_view);
            for (int j = 0; j < lines.getChildCount(); j++) {
                if (texts(lines.getChildAt(j)).contains(name)) return lines.getChildAt(j);
            }
        }
        // A missing line fails the test at once instead of returning null.
        throw new AssertionError("no cart line " + name);
    }

    /** The check box of the cart's shop row with this name. */
    private static View shopCheck(ListView cart, String shop) {
        for (int i = 0; i < cart.getAdapter().getCount(); i++) {
            View r = cart.getAdapter().getView(i, null, cart);
            // Only the shop name view is compared, not other texts in the row.
            if (text(r, R.id.item_shop_shopping_name).equals(shop)) return r.findViewById(R.id.item_shop_shopping_check);
        }
        throw new AssertionError("no cart shop " + shop);
    }

    /** The shown text view with this text (in the rows of a list or grid too), or null. */
    private static TextView withText(View v, String text) {
        // An adapter view with an adapter is searched through rows built from its adapter and
        // never through its attached children; one without an adapter falls through to the plain
        // child walk.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> l = (AdapterView<?>) v;
            for (int i = 0; i < l.getAdapter().getCount(); i++) {
                TextView t = withText(l.getAdapter().getView(i, null, l), text);
                if (t != null) return t;
            }
            return null;
        }
        // Only an exact, whole text matches; the first match in depth-first order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Every text shown in the view (rows of a list or grid built from its adapter). */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> l = (AdapterView<?>) v;
            // Rows are built from position 0 to the end, headers and footers included.
            for (int i = 0; i < l.getAdapter().getCount(); i++) out.addAll(texts(l.getAdapter().getView(i, null, l)));
        } else if (v instanceof TextView) {
            // Buttons and edit fields are text views too, so their texts are included.
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- the stand-in's state

    private int cartCount(String spcId) {
        // The collections are read under the same lock the tests use to edit them or to hold back
        // the server's answer.
        synchronized (state()) {
            for (JsonElement e : state().list("shopCart")) {
                JsonObject l = e.getAsJsonObject();
                // Only lines of account 1001 are considered; the first line with the spec id gives
                // its count.
                if (l.get("aId").getAsString().equals("1001") && l.get("spcId").getAsString().equals(spcId)) {
                    return l.get("buyCount").getAsInt();
                }
            }
            // No line for the spec counts as 0, which is how the tests check a deleted or
            // never-created line.
            return 0;
        }
    }

    private boolean collected(String gsId) {
        synchronized (state()) {
            for (JsonElement e : state().list("shopAttention")) {
                JsonObject a = e.getAsJsonObject();
                // Only attention entries of account 1001 for this goods count as collected.
                if (a.get("aId").getAsString().equals("1001") && a.get("gsId").getAsString().equals(gsId)) return true;
            }
            return false;
        }
    }

    private JsonObject order(String odrId) {
        synchronized (state()) {
            // The order is looked up by its odrId in the shopOrders collection.
            return state().find("shopOrders", "odrId", odrId);
        }
    }

    private int orderCount() {
        synchronized (state()) {
            return state().list("shopOrders").size();
        }
    }

    private JsonObject lastOrder() {
        return lastOf("shopOrders");
    }

    private JsonObject lastOf(String key) {
        synchronized (state()) {
            com.google.gson.JsonArray a = state().list(key);
            // The last array element is taken as the newest; an empty collection throws
            // IndexOutOfBoundsException.
            return a.get(a.size() - 1).getAsJsonObject();
        }
    }

    /** The newest comment on these goods. */
    private JsonObject comment(String gsId) {
        synchronized (state()) {
            JsonObject found = null;
            for (JsonElement e : state().list("shopComments")) {
                // The whole collection is scanned and the last match kept, so the latest comment
                // on the goods is returned.
                if (e.getAsJsonObject().get("gsId").getAsString().equals(gsId)) found = e.getAsJsonObject();
            }
            // A goods with no comment fails the test here rather than returning null.
            assertNotNull(found);
            return found;
        }
    }
}
