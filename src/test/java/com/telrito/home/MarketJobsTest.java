/*
 * Drives the market screens of the app end to end under Robolectric. Each test logs in through the
 * real screens, walks from the market home to the screen it checks, and asserts both what the
 * views show and what the server's JSON state holds afterwards. Screens the app starts are taken
 * from the shadow application's queue by next or started. Those built here are kept in opened, so
 * comeBack can cycle them and closeScreens can tear them down. Rows are found by the text they
 * show, each rebuilt from its adapter, and the server state is read while holding its lock.
 */
package com.telrito.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.activity.bxjc.*;
import com.telrito.home.mvp.main.activity.bxjc.fragment.BXJCShopCartFragment;
import com.telrito.home.mvp.main.activity.bxjc.fragment.BXJCStoreFragment;
import com.telrito.home.mvp.presenter.receiver.JpushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Market jobs against the stand-in, then the rules they rest on (points, coupons, order states, paying again). */
public class MarketJobsTest extends AppTest {
    /**
     * Phone of the seeded user that logIn() signs in with. It is also the key of that user's
     * entries in the server state's maps of carts, points and collections.
     */
    private static final String ME = "13800000001";
    /**
     * Controllers of the screens built by start(), in the order built; comeBack finds a screen
     * here and closeScreens tears them down. The launcher, log-in and main screens that AppTest
     * builds are not in this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The market's statics start as they do at launch (AppTest resets the app's own). */
    @Before
    public void freshMarket() {
        // A static keeps whatever value an earlier test in the same run gave it, so each one is
        // set back to what these tests expect when the market starts; otherwise one test's cart,
        // area or payment choice would carry into the next.
        BXJCShopCartFragment.mboolean = true;
        BXJCSupermarketActivity.mBoolean = false;
        BXJCShopAreaActivity.CurrentItem = 0;
        BXJCShopDetailsActivity.GOODS = false;
        BXJCPaymentActivity.adid = null;
    }

    /**
     * Runs after every test, including one that failed halfway, so its screens do not stay alive
     * into the next test.
     */
    @After
    public void closeScreens() {
        // Walks from the last built screen back to the first, so a screen closes before the one it
        // covered. A screen the app already finished throws here; that is passed over so the
        // remaining screens still close.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
    }

    @Test
    public void enteringTheMarketShowsItsTabsAndTheCartBadge() {
        BXJCSupermarketActivity m = market();
        // badgeView is a static of the market screen. The seeded cart has three lines (the badge
        // drops to two after one is deleted in the cart test), so the badge reads 3 once the cart
        // answer is shown.
        waitFor("the cart badge", () -> "3".equals(String.valueOf(BXJCSupermarketActivity.badgeView.getText())));
        assertEquals(View.VISIBLE, BXJCSupermarketActivity.badgeView.getVisibility());
        // Switching to the category tab and then to my centre checks that each tab loads its own
        // data once it is shown.
        click(m, R.id.supermarket_classify_view);
        waitFor("the categories", () -> rowOf(list(m, R.id.bxjc_classify_left_menu), "粮油饮品") >= 0);
        click(m, R.id.supermarket_setting_view);
        waitFor("my centre", () -> "张三".equals(text(m, R.id.bxjc_setting_name)));
    }

    @Test
    public void marketHomeShowsGoodsAndItsBannersOpenWhatTheyLinkTo() {
        BXJCSupermarketActivity m = market();
        AbsListView grid = list(m, R.id.bxjc_main_girdview);
        waitFor("the goods grid", () -> rowOf(grid, "农家土鸡蛋") >= 0);
        clickRow(grid, "红富士苹果");
        // The grid cell opens the details with the goods id in SID and its spec id in SPCID.
        // started() only takes the intent off the queue, so the market stays the top screen for
        // the banner click below.
        Intent details = started(BXJCGoodsDetailsActivity.class);
        assertEquals("101", details.getStringExtra("SID"));
        assertEquals("1011", details.getStringExtra("SPCID"));
        ViewPager bottom = m.findViewById(R.id.bxjc_main_bottom_viewpager);
        // Waiting for a view with id 0 inside the bottom pager waits for the banner answer to be
        // shown. That first page opens the image screen with its link in web_type.
        waitFor("the bottom banner", () -> bottom.findViewById(0) != null);
        bottom.findViewById(0).performClick();
        assertEquals("http://www.market.example/act/2.html", started(BXJCImageActivity.class).getStringExtra("web_type"));
    }

    @Test
    public void recommendedGoodsListsAllRecommendedGoods() {
        BXJCSupermarketActivity m = market();
        // Waits until the home answer has reached the grid, so the recommend view is clicked only
        // after the home data is in place.
        waitFor("home", () -> list(m, R.id.bxjc_main_girdview).getAdapter() != null);
        Activity goods = open(m, R.id.bxjc_main_recommend_view, BXJCGoodsActivity.class);
        AbsListView grid = list(goods, R.id.bxjc_goods_girdview);
        waitFor("recommended goods", () -> rowOf(grid, "海南香蕉") >= 0);
        // Exactly four goods are in the recommended list, so the count shows the list is complete
        // rather than cut short.
        assertEquals(4, grid.getAdapter().getCount());
        clickRow(grid, "金龙鱼大米");
        assertEquals("102", started(BXJCGoodsDetailsActivity.class).getStringExtra("SID"));
    }

    @Test
    public void aCategoryListsItsGoods() {
        BXJCSupermarketActivity m = market();
        click(m, R.id.supermarket_classify_view);
        // The left menu is looked up again on every round because the category tab's views may not
        // exist yet right after the click.
        waitFor("the categories", () -> m.findViewById(R.id.bxjc_classify_left_menu) != null && rowOf(list(m, R.id.bxjc_classify_left_menu), "粮油饮品") >= 0);
        clickRow(list(m, R.id.bxjc_classify_left_menu), "粮油饮品");
        AbsListView right = list(m, R.id.bxjc_classify_right_menu);
        waitFor("the sub-categories", () -> rowOf(right, "米面") >= 0);
        // Each sub-category row holds its own grid. The first cell of the 米面 grid is built from
        // that grid's adapter and clicked, as a tap on it would be.
        AdapterView<?> rice = row(right, rowOf(right, "米面")).findViewById(R.id.item_bxjc_classify_right_gridView);
        rice.performItemClick(rice.getAdapter().getView(0, null, (ViewGroup) rice), 0, 0);
        Activity goods = next(BXJCAllGoodsListActivity.class);
        AbsListView found = list(goods, R.id.bxjc_all_goodslist_listView);
        waitFor("the category's goods", () -> rowOf(found, "东北大米") >= 0);
        assertTrue(rowOf(found, "金龙鱼大米") >= 0);
        // The apples are not in this category, so -1 shows the list is filtered rather than
        // listing all goods.
        assertEquals(-1, rowOf(found, "红富士苹果"));
    }

    @Test
    public void searchFindsGoodsAndSortsThemByPrice() {
        BXJCSupermarketActivity m = market();
        EditText search = m.findViewById(R.id.bxjc_main_search);
        // The search box acts on the Enter key, so a key-down of Enter is sent to it instead of a
        // click.
        search.setText("米");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Activity goods = next(BXJCAllGoodsListActivity.class);
        AbsListView found = list(goods, R.id.bxjc_all_goodslist_listView);
        waitFor("the results", () -> rowOf(found, "东北大米") >= 0 && rowOf(found, "金龙鱼大米") >= 0);
        assertEquals(-1, rowOf(found, "红富士苹果"));
        click(goods, R.id.bxjc_all_goodslist_price_view);
        // The first tap on price sorts dearest first, putting 东北大米 above 金龙鱼大米. The adapter of
        // that answer is kept so the second tap's answer can be told apart from it.
        Object dearestFirst = waitNewAdapter(found);
        assertTrue(rowOf(found, "东北大米") < rowOf(found, "金龙鱼大米"));
        click(goods, R.id.bxjc_all_goodslist_price_view);
        // The second tap reverses the order. The wait needs a new adapter because the old one's
        // rows already match rowOf.
        waitFor("cheapest first", () -> found.getAdapter() != dearestFirst && rowOf(found, "金龙鱼大米") >= 0);
        assertTrue(rowOf(found, "金龙鱼大米") < rowOf(found, "东北大米"));

        // 好评 sorts all goods by their share of good reviews: the apples' 50% before the bananas' 100%
        EditText box = goods.findViewById(R.id.bxjc_search);
        // An empty search run from the results screen lists all goods, which the good-review sort
        // then orders.
        box.setText("");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor("all goods", () -> rowOf(found, "海南香蕉") >= 0);
        click(goods, R.id.bxjc_all_goodslist_nice_view);
        waitNewAdapter(found);
        assertTrue(rowOf(found, "红富士苹果") < rowOf(found, "海南香蕉"));
        // With the server stopped the next request fails. The wait ends when the latest dialog is
        // no longer showing; the old rows must still be there and still open the details.
        server.stop();   // a sort that fails leaves the rows shown, and they still open
        click(goods, R.id.bxjc_all_goodslist_price_view);
        waitFor("the failed sort", () -> !ShadowDialog.getLatestDialog().isShowing());
        clickRow(found, "红富士苹果");
        assertEquals("101", started(BXJCGoodsDetailsActivity.class).getStringExtra("SID"));
    }

    @Test
    public void aStoreShowsItsGoodsAndItsCategories() {
        BXJCSupermarketActivity m = market();
        waitFor("home", () -> list(m, R.id.bxjc_main_girdview).getAdapter() != null);
        Activity stores = open(m, R.id.bxjc_main_list, BXJCShopListActivity.class);
        AbsListView list = list(stores, R.id.bxjc_list_listView);
        waitFor("the stores", () -> rowOf(list, "便民饮品店") >= 0);
        // Of the seeded stores, 百姓生鲜超市 shows the dispatching mark, while the row of 便民饮品店 hides it
        // with GONE.
        assertEquals(View.VISIBLE, row(list, rowOf(list, "百姓生鲜超市")).findViewById(R.id.item_bxjc_dispatching).getVisibility());
        assertEquals(View.GONE, row(list, rowOf(list, "便民饮品店")).findViewById(R.id.item_bxjc_dispatching).getVisibility());
        // The store row's button, not the row itself, opens the store's details.
        row(list, rowOf(list, "百姓生鲜超市")).findViewById(R.id.item_bxjc_list_button).performClick();
        Activity shop = next(BXJCShopDetailsActivity.class);
        waitFor("the store", () -> "百姓生鲜超市".equals(text(shop, R.id.bxjc_shopdetails_name)));
        AbsListView goods = list(shop, R.id.bxjc_shopdetails_gridView);
        waitFor("its goods", () -> rowOf(goods, "农家土鸡蛋") >= 0);
        // The bananas belong to another store, so their absence shows the grid holds this store's
        // goods only.
        assertEquals(-1, rowOf(goods, "海南香蕉"));
        // Going to the business tab and back to goods fetches the goods again. Waiting for a new
        // adapter makes the click below hit rows of that fresh answer.
        click(shop, R.id.bxjc_shopdetails_business);
        click(shop, R.id.bxjc_shopdetails_goods);
        waitNewAdapter(goods);
        clickRow(goods, "红富士苹果");
        assertEquals("101", started(BXJCGoodsDetailsActivity.class).getStringExtra("SID"));
        Activity types = open(shop, R.id.bxjc_shopdetails_list, BXJCTypeActivity.class);
        AbsListView cats = list(types, R.id.bxjc_type_listview);
        waitFor("its categories", () -> rowOf(cats, "粮油蛋品") >= 0);
        clickRow(cats, "粮油蛋品");
        Activity inCat = next(BXJCGoodsListActivity.class);
        AbsListView catGoods = list(inCat, R.id.bxjc_goodslist_listView);
        waitFor("the category's goods", () -> rowOf(catGoods, "金龙鱼大米") >= 0 && rowOf(catGoods, "农家土鸡蛋") >= 0);
        assertEquals(-1, rowOf(catGoods, "红富士苹果"));
        // Both the store's goods reload and the category screen's price sort fail with the server
        // stopped. Each leaves its rows and item clicks in place, as the SID checks show.
        server.stop();   // a goods reload that fails leaves the goods shown, and they still open
        click(shop, R.id.bxjc_shopdetails_goods);
        waitFor("the failed reload", () -> !ShadowDialog.getLatestDialog().isShowing());
        clickRow(goods, "红富士苹果");
        assertEquals("101", started(BXJCGoodsDetailsActivity.class).getStringExtra("SID"));
        click(inCat, R.id.bxjc_goodslist_price_view);
        waitFor("the failed sort", () -> !ShadowDialog.getLatestDialog().isShowing());
        clickRow(catGoods, "金龙鱼大米");
        assertEquals("102", started(BXJCGoodsDetailsActivity.class).getStringExtra("SID"));
    }

    @Test
    public void goodsDetailsChooseASpecAddToCartCollectAndBuy() {
        Activity d = goodsDetails();
        assertEquals("･ 非24小时营业", text(d, R.id.bxjc_goodsdetails_service5));
        click(d, R.id.bxjc_goodsdetails_spec_view);
        View pop = popup().getContentView();
        // The spec popup holds a list of spec groups. The first group's row is built and its 5斤
        // option clicked, which at once sets the price and the stock on the details screen.
        click(row(pop.findViewById(R.id.popwin_bxjc_goods_details_list), 0), "5斤");
        assertEquals("¥29.90", text(d, R.id.bxjc_goodsdetails_saleprice));
        assertEquals("库存：3件", text(d, R.id.bxjc_goodsdetails_stock));
        // Four presses of plus would go past the 3 in stock, yet the count reads 3: the plus
        // button stops at the chosen spec's stock.
        for (int i = 0; i < 4; i++) pop.findViewById(R.id.popwin_bxjc_goods_details_jia).performClick();
        assertEquals("3", text(pop, R.id.popwin_bxjc_goods_details_number));
        pop.findViewById(R.id.popwin_bxjc_goods_details_ok).performClick();
        // Confirming copies the chosen spec and count into the summary line.
        assertEquals("已选择：5斤,3件", text(d, R.id.bxjc_goodsdetails_spec));
        click(d, R.id.bxjc_goodsdetails_menu_addshopcar);
        waitFor("added to the cart", () -> "成功加入购物车".equals(toast()));
        // cartCount reads the server's cart, so 3 for spec 1012 shows that the spec and count were
        // sent, not only shown.
        assertEquals(3, cartCount("1012"));
        click(d, R.id.bxjc_goodsdetails_menu_love);
        // Collecting adds goods id 101 to my list in the server state. The heart is then checked
        // by the drawable resource its background was made from, once the details have been shown
        // again.
        waitFor("collected", () -> state().map("mkAttentions").getAsJsonArray(ME).toString().contains("\"101\""));
        waitFor("the details again", () -> shadowOf(d.findViewById(R.id.bxjc_goodsdetails_menu_love_image).getBackground())
                .getCreatedFromResId() == R.mipmap.love_bxjc_selected);
        // The spec chosen earlier survives that reload of the details.
        assertEquals("已选择：5斤,3件", text(d, R.id.bxjc_goodsdetails_spec));
        click(d, R.id.bxjc_goodsdetails_menu_pay);
        // Buy now passes the chosen spec and count in ID, as the same JSON text the cart checkout
        // builds: one line of 3 of spec 1012.
        assertEquals("[{\"count\":3,\"spcId\":\"1012\"},]", started(BXJCPaymentActivity.class).getStringExtra("ID"));
        // tapped before its details arrive (the stand-in held), the spec area and the heart do nothing
        Activity early;
        // Inside the state's lock the rice's details have not arrived yet, so the screen is built
        // and both taps happen first. click() asserts that a listener ran, so the taps do reach
        // the screen's handlers.
        synchronized (state()) {
            early = start(BXJCGoodsDetailsActivity.class, new Intent().putExtra("SID", "102").putExtra("SPCID", "1021"));
            click(early, R.id.bxjc_goodsdetails_spec_view);
            click(early, R.id.bxjc_goodsdetails_menu_love);
        }
        waitFor("the rice's details", () -> "金龙鱼大米".equals(text(early, R.id.bxjc_goodsdetails_name)));
        // The rice is already in the seeded collection (my centre counts one), so its id still
        // being there shows the early heart tap did not remove it.
        assertTrue(state().map("mkAttentions").getAsJsonArray(ME).toString().contains("\"102\""));
    }

    @Test
    public void goodsCommentsShowTheBuyersReviews() {
        Activity d = goodsDetails();
        // The details count two reviews for the apples, and the comment screen shows 50％ good over
        // them.
        assertEquals("2", text(d, R.id.bxjc_goodsdetails_comment_number));
        Activity c = open(d, R.id.bxjc_goodsdetails_comment_view, BXJCCommentActivity.class);
        assertEquals("好评率50％", text(c, R.id.bxjc_shopcomment_lv));
        AbsListView list = list(c, R.id.bxjc_shopcomment_listview);
        waitFor("the reviews", () -> rowOf(list, "苹果很甜，下次还买") >= 0 && rowOf(list, "有几个有点软") >= 0);

        // the row of the review with a photo, used again for the one without, shows none
        View photos = row(list, rowOf(list, "苹果很甜，下次还买"));
        // The review with a photo fills its grid with an adapter of one photo.
        assertEquals(1, ((GridView) photos.findViewById(R.id.item_bxjc_comment_gridView)).getAdapter().getCount());
        View reused = list.getAdapter().getView(rowOf(list, "有几个有点软"), photos, list);
        // row() built a fresh view, and passing it back as convertView makes the adapter reuse it.
        // The photo grid's adapter has to be set back to null for a review without photos, or the
        // old photo would show under it.
        assertNull(((GridView) reused.findViewById(R.id.item_bxjc_comment_gridView)).getAdapter());
    }

    @Test
    public void theCartChangesQuantitiesDeletesAndChecksOut() {
        BXJCSupermarketActivity m = market();
        click(m, R.id.supermarket_shopping_view);
        ListView cart = m.findViewById(R.id.bxjc_shopping_listview);
        waitFor("the cart", () -> rowOf(cart, "红富士苹果") >= 0);
        // Ticking the drinks shop selects all of its goods: ¥29.00.
        row(cart, rowOf(cart, "便民饮品店")).findViewById(R.id.item_bxjc_shopping_check).performClick();
        assertEquals("¥29.00", text(m, R.id.bxjc_shopping_all_price));
        goodsLine(row(cart, rowOf(cart, "百姓生鲜超市")), "红富士苹果").findViewById(R.id.item_bxjc_shopping_check).performClick();
        // Adding the apples line from the other shop gives 29.00 + 13.00 = ¥42.00.
        assertEquals("¥42.00", text(m, R.id.bxjc_shopping_all_price));
        // unticking the drinks shop leaves the apples ticked in the other shop
        row(cart, rowOf(cart, "便民饮品店")).findViewById(R.id.item_bxjc_shopping_check).performClick();
        // Taking away the drinks shop's 29.00 leaves the apples' 13.00.
        assertEquals("¥13.00", text(m, R.id.bxjc_shopping_all_price));
        goodsLine(row(cart, rowOf(cart, "百姓生鲜超市")), "红富士苹果").findViewById(R.id.item_bxjc_shopping_check).performClick();
        // Unticking the apples leaves nothing selected.
        assertEquals("¥0.00", text(m, R.id.bxjc_shopping_all_price));
        // The apples line is ticked again, then plus raises its count from 2 to 3 at 6.50 each:
        // 13.00 + 6.50 = ¥19.50.
        View shop1 = row(cart, rowOf(cart, "百姓生鲜超市"));
        View apple = goodsLine(shop1, "红富士苹果");
        apple.findViewById(R.id.item_bxjc_shopping_check).performClick();
        assertEquals("¥13.00", text(m, R.id.bxjc_shopping_all_price));
        apple.findViewById(R.id.item_bxjc_shopping_jia).performClick();
        assertEquals("¥19.50", text(m, R.id.bxjc_shopping_all_price));
        // The new count is sent to the server, where cartCount reads 3 once it has arrived.
        waitFor("the new quantity kept", () -> cartCount("1011") == 3);
        click(m, R.id.bxjc_shopping_all_buy);
        // Only the ticked apples line goes to checkout, with its new count of 3.
        assertEquals("[{\"count\":3,\"spcId\":\"1011\"},]", started(BXJCPaymentActivity.class).getStringExtra("ID"));
        // The title's right button switches the cart to editing, where its text reads 完成. In that
        // mode delete removes the ticked apples from the server cart.
        click(m, R.id.top_title_right);
        assertEquals("完成", text(m, R.id.top_title_right_text));
        click(m, R.id.bxjc_shopping_all_deletd);
        waitFor("deleted", () -> cartCount("1011") == 0);
        // With the apples' line gone, the badge counts the two lines that are left. The last click
        // leaves editing.
        waitFor("the badge counts two lines", () -> "2".equals(String.valueOf(BXJCSupermarketActivity.badgeView.getText())));
        click(m, R.id.top_title_right);
    }

    @Test
    public void checkoutWithCashOnDeliveryPlacesTheOrder() {
        Activity pay = checkoutFromCart();
        chooseDispatch(pay, "快递");
        // Express delivery adds 8.00 to the 52.90 of goods: ￥60.90.
        assertEquals("￥60.90", text(pay, R.id.bxjc_payment_pay_price));
        click(pay, R.id.bxjc_payment_shop_coupon);
        popup().getContentView().findViewById(R.id.item_bxjc_coupon_button).performClick();
        // The one coupon offered, 满30减5, takes 5.00 off: 60.90 − 5.00 = ￥55.90.
        assertEquals("￥55.90", text(pay, R.id.bxjc_payment_pay_price));
        payWith(pay, "货到付款");
        // Cash on delivery places the order and opens the order list with SID 2. The new order is
        // the last one in the server state.
        Intent list = started(BXJCOrderListActivity.class);
        assertEquals(2, list.getIntExtra("SID", 0));
        JsonObject order = lastOrder();
        assertEquals(2, order.get("status").getAsInt());
        assertEquals("55.90", order.get("totalPrice").getAsString());
        // The used coupon now has status 2, the apples have left the cart, and their spec holds 48
        // after the two ordered.
        assertEquals(2, state().find("mkCoupons", "couponId", "501").get("status").getAsInt());
        assertEquals(0, cartCount("1011"));
        assertEquals(48, spec("101", "1011").get("stock").getAsInt());
        // The payment screen finishes itself once the order is placed.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aShippedOrderIsTrackedReceivedAndReviewed() {
        BXJCSupermarketActivity m = market();
        click(m, R.id.supermarket_setting_view);
        // The wait checks findViewById because my centre's views exist only once its tab has been
        // built.
        waitFor("my centre", () -> m.findViewById(R.id.bxjc_shetting_yifahuo) != null);
        Activity orders = open(m, R.id.bxjc_shetting_yifahuo, BXJCOrderListActivity.class);
        AbsListView list = list(orders, R.id.bxjc_order_listView);
        waitFor("the shipped order", () -> rowOf(list, "编号2001") >= 0);
        // A shipped order's row shows 订单跟踪 on its button. The row's inner view, not that button,
        // opens the details.
        View row = row(list, rowOf(list, "编号2001"));
        assertEquals("订单跟踪", text(row, R.id.item_bxjc_order_status_button));
        row.findViewById(R.id.item_bxjc_order_view).performClick();
        Activity d = next(BXJCOrderDetailsActivity.class);
        waitFor("the order", () -> "确认收货".equals(text(d, R.id.bxjc_order_details_to)));
        // On a shipped order's details the toast view is visible, and it opens tracking with the
        // shipping record.
        assertEquals(View.VISIBLE, d.findViewById(R.id.bxjc_order_details_toast).getVisibility());
        Activity track = open(d, R.id.bxjc_order_details_toast, BXJCTrackActivity.class);
        waitFor("the tracking", () -> rowOf(list(track, R.id.bxjc_track_listView), "商家已发货，快递单号SF1000001") >= 0);
        // Confirming receipt asks first, and the positive button of the latest AlertDialog answers
        // yes.
        click(d, R.id.bxjc_order_details_to);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("received", () -> "立刻评价".equals(text(d, R.id.bxjc_order_details_to)));
        // Receipt moves the order to status 4 and adds 10 points: 500 before, 510 after.
        assertEquals(4, order("2001").get("status").getAsInt());
        assertEquals(510, state().map("mkPoints").get(ME).getAsInt());
        // After receipt the same details button opens the review screen. Submitting one review
        // moves the order to status 5 and stores its text among the comments.
        Activity review = open(d, R.id.bxjc_order_details_to, BXJCEvaluateActivity.class);
        waitFor("the goods to review", () -> review.findViewById(R.id.item_bxjc_evaluate_editText) != null);
        ((EditText) review.findViewById(R.id.item_bxjc_evaluate_editText)).setText("很新鲜");
        click(review, R.id.bxjc_evaluate_up);
        waitFor("reviewed", () -> order("2001").get("status").getAsInt() == 5);
        assertTrue(state().list("mkComments").toString().contains("很新鲜"));
    }

    @Test
    public void couponsAreListedByState() {
        Activity c = fromCentre(R.id.bxjc_setting_view_coupon, BXJCCouponActivity.class);
        AbsListView list = list(c, R.id.bxjc_coupon_listview);
        // The coupon screen opens on the usable coupons, so the expired 满50减10 is absent.
        waitFor("usable coupons", () -> rowOf(list, "满30减5") >= 0 && rowOf(list, "满100减20") >= 0 && rowOf(list, "满20减3") >= 0);
        assertEquals(-1, rowOf(list, "满50减10"));
        click(c, R.id.bxjc_coupon_yishixiao);
        // The expired tab shows that coupon alone, hence a count of 1.
        waitFor("expired coupons", () -> rowOf(list, "满50减10") >= 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void vipCentreShowsTheMembersLevel() {
        Activity vip = fromCentre(R.id.bxjc_setting_view_vip, BXJCVipActivity.class);
        // Waiting on the level text waits for the member answer before the name is read.
        waitFor("the level", () -> "银卡会员".equals(text(vip, R.id.bxjc_vip_lv)));
        assertEquals("张三", text(vip, R.id.bxjc_vip_name));
    }

    @Test
    public void messagesListTheNewestFirst() {
        BXJCSupermarketActivity m = market();
        Activity msg = open(m, R.id.bxjc_main_msg, BXJCMsgActivity.class);
        AbsListView list = list(msg, R.id.bxjc_msg_list);
        waitFor("the messages", () -> rowOf(list, "欢迎来到百姓集市") >= 0);
        // Newest first means the shipping message sits above the welcome message, checked by
        // comparing their row positions.
        assertTrue(rowOf(list, "您的订单2001已发货") < rowOf(list, "欢迎来到百姓集市"));
    }

    @Test
    public void collectionsListAndRemoveCollectedGoods() {
        synchronized (state()) {   // the apples collected too
            state().map("mkAttentions").getAsJsonArray(ME).add("101");
        }
        // The collection now lists two goods: the rice already collected and the apples just
        // added.
        Activity c = fromCentre(R.id.bxjc_setting_view_collection, BXJCCollectionActivity.class);
        AbsListView list = list(c, R.id.bxjc_collection_listview);
        waitFor("the collection", () -> rowOf(list, "金龙鱼大米") >= 0 && rowOf(list, "红富士苹果") >= 0);
        // uncollected on their details screen, the apples are gone on return
        row(list, rowOf(list, "红富士苹果")).findViewById(R.id.item_shop_collection_image).performClick();
        Activity d = next(BXJCGoodsDetailsActivity.class);
        waitFor("the details", () -> "红富士苹果".equals(text(d, R.id.bxjc_goodsdetails_name)));
        click(d, R.id.bxjc_goodsdetails_menu_love);
        waitFor("uncollected", () -> !state().map("mkAttentions").getAsJsonArray(ME).toString().contains("\"101\""));
        // comeBack takes the collection screen through stop and restart, which makes it load the
        // list again, now without the apples.
        comeBack(c);
        waitFor("the apples gone", () -> rowOf(list, "红富士苹果") < 0 && rowOf(list, "金龙鱼大米") >= 0);
        // The rice's delete view asks first. After confirming, my collection in the server state
        // is empty.
        row(list, rowOf(list, "金龙鱼大米")).findViewById(R.id.item_shop_collection_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("removed", () -> state().map("mkAttentions").getAsJsonArray(ME).size() == 0);
        // An empty answer shows the row 没有更多拉～ in place of goods.
        waitFor("the list emptied", () -> rowOf(list, "金龙鱼大米") < 0 && rowOf(list, "没有更多拉～") >= 0);
        synchronized (state()) {   // the rice collected again on its details screen
            state().map("mkAttentions").getAsJsonArray(ME).add("102");
        }
        // Coming back again loads the list once more, now with the rice.
        comeBack(c);
        // isShown is part of the wait, so the rice must be in a list that is visible, not only in
        // its adapter.
        waitFor("the rice listed again", () -> list.isShown() && rowOf(list, "金龙鱼大米") >= 0);
    }

    @Test
    public void addressesAreAddedMadeDefaultAndDeleted() {
        // The app's stored location is set before the address is added. The new address carries
        // it, as its lng of 104.05 shows below.
        BaseApplication.longitude = 104.05;
        BaseApplication.latitude = 30.65;
        Activity a = fromCentre(R.id.bxjc_setting_view_address, BXJCSettingAddressActivity.class);
        ListView list = a.findViewById(R.id.bxjc_address_listview);
        waitFor("my addresses", () -> rowOf(list, "四川省成都市武侯区科华路8号") >= 0);
        Activity add = open(a, R.id.bxjc_address_add, BXJCAddAddressActivity.class);
        ((EditText) add.findViewById(R.id.bxjc_add_address_name)).setText("李明");
        ((EditText) add.findViewById(R.id.bxjc_add_address_phone)).setText("13900000000");
        ((EditText) add.findViewById(R.id.bxjc_add_address_address)).setText("建设路1号");
        // Submitting without a region is refused at once with a toast, so no wait is needed before
        // reading it.
        click(add, R.id.bxjc_add_address_submit);
        assertEquals("请选择所在地区", toast());
        // The region dialog is confirmed with its preset choice by clicking the text 确定 in its
        // window.
        click(add, R.id.bxjc_add_address_region);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        click(add, R.id.bxjc_add_address_submit);
        // The add screen finishes itself when the server accepts the address.
        waitFor("the address added", () -> add.isFinishing());
        JsonObject added = state().find("mkAddresses", "contact", "李明");
        assertEquals("104.05", added.get("lng").getAsString());
        comeBack(a);
        waitFor("the new address listed", () -> rowOf(list, "李明") >= 0);
        // Ticking address 802 makes it the default: its defaultInd becomes 1 and the former
        // default, 801, gets 2.
        row(list, rowOf(list, "四川省成都市武侯区科华路8号")).findViewById(R.id.item_shop_check).performClick();
        waitFor("made default", () -> state().find("mkAddresses", "id", "802").get("defaultInd").getAsInt() == 1);
        assertEquals(2, state().find("mkAddresses", "id", "801").get("defaultInd").getAsInt());
        // The list is loaded again after the change, and the new address must still be in it.
        waitFor("reloaded", () -> rowOf(list, "李明") >= 0);
        // Delete asks first. Once confirmed, no address with that contact is left in the server
        // state.
        row(list, rowOf(list, "李明")).findViewById(R.id.item_shop_delete_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> state().find("mkAddresses", "contact", "李明") == null);
    }

    @Test
    public void promotionsAreListedByTypeWithTheirGoods() {
        BXJCSupermarketActivity m = market();
        waitFor("home", () -> list(m, R.id.bxjc_main_girdview).getAdapter() != null);
        Activity p = open(m, R.id.bxjc_main_activity, BXJCPromotionActivity.class);
        // The tab view gets one tab per promotion type, two here.
        waitFor("the promotion types", () -> p.<ViewGroup>findViewById(R.id.tab_view).getChildCount() == 2);
        AbsListView first = page(p, 0);
        waitFor("the discounts", () -> rowOf(first, "水果限时8折") >= 0);
        // Clicking the tab's text 满减 selects the second page, whose list page() then reads.
        click(p, "满减");
        AbsListView second = page(p, 1);
        waitFor("the full-reduction offers", () -> rowOf(second, "粮油满100减20") >= 0);
        clickRow(second, "粮油满100减20");
        Activity d = next(BXJCPromtionDeatilsActivity.class);
        AbsListView goods = list(d, R.id.bxjc_promtion_details_girdview);
        waitFor("its goods", () -> rowOf(goods, "金龙鱼大米") >= 0 && rowOf(goods, "东北大米") >= 0);
    }

    @Test
    public void anAreaTileOpensItsArea() {
        BXJCSupermarketActivity m = market();
        waitFor("home", () -> list(m, R.id.bxjc_main_girdview).getAdapter() != null);
        Activity a = open(m, R.id.bxjc_main_hot_view_3, BXJCShopAreaActivity.class);
        // There are four area tabs, and the third hot tile opens the area screen on page 2, the
        // third of them.
        waitFor("the areas", () -> a.<ViewGroup>findViewById(R.id.tab_view).getChildCount() == 4);
        assertEquals(2, a.<ViewPager>findViewById(R.id.tab_viewpager).getCurrentItem());
        AbsListView eggs = page(a, 2);
        waitFor("the area's goods", () -> rowOf(eggs, "农家土鸡蛋") >= 0);
        clickRow(eggs, "农家土鸡蛋");
        assertEquals("104", started(BXJCGoodsDetailsActivity.class).getStringExtra("SID"));
    }

    @Test
    public void pointsBuyGoodsAndTheRecordShowsIt() {
        Activity centre = fromCentre(R.id.bxjc_setting_view_jifenzhongxin, BXJCIntegralCenterActivity.class);
        waitFor("my points", () -> "500".equals(text(centre, R.id.bxjc_integralcenter_integral)));
        Activity goods = open(centre, R.id.bxjc_integralcenter_button, BXJCIntegralGoodsListActivity.class);
        waitFor("the tags", () -> goods.<ViewGroup>findViewById(R.id.tab_view).getChildCount() == 2);
        AbsListView list = page(goods, 0);
        waitFor("the goods", () -> rowOf(list, "保温杯") >= 0);
        clickRow(list, "保温杯");
        Activity d = next(BXJCIntegralGoodsDetailsActivity.class);
        waitFor("the goods", () -> "保温杯".equals(text(d, R.id.bxjc_integral_goods_details_name)));
        // Plus raises the count to 2. The exchange then deducts 400 points, 200 for each cup.
        click(d, R.id.bxjc_integral_goods_details_jia);
        Activity pay = open(d, R.id.bxjc_integral_goods_details_button, BXJCIntegralPayActivity.class);
        waitFor("the exchange", () -> "抵扣: 400积分".equals(text(pay, R.id.bxjc_integral_pay_menu_integral)));
        Activity done = open(pay, R.id.bxjc_integral_pay_menu_buy, BXJCFinishActivity.class);
        // 500 − 400 leaves 100 points, and the goods' stock reads 8 after the exchange.
        assertEquals(100, state().map("mkPoints").get(ME).getAsInt());
        assertEquals(8, state().find("mkIntegralGoods", "igId", "601").get("stock").getAsInt());
        Activity order = open(done, R.id.bxjc_finish_button_order_details, BXJCIntegralOrderDetailsActivity.class);
        waitFor("the order", () -> "待发货".equals(text(order, R.id.bxjc_integral_order_details_status)));
        // The record screen opens from the points centre, which is still alive. It lists the
        // exchange as -400 with its name.
        Activity records = open(centre, R.id.top_title_right, BXJCIntegralDetailedActivity.class);
        AbsListView rec = list(records, R.id.bxjc_integral_details_listview);
        waitFor("the record", () -> rowOf(rec, "-400") >= 0 && rowOf(rec, "兑换保温杯") >= 0);
    }

    @Test
    public void myCentreShowsPointsCouponsCollectionsAndOrderBadges() {
        BXJCSupermarketActivity m = market();
        click(m, R.id.supermarket_setting_view);
        // My centre shows 500 points, 3 usable coupons and 1 collected goods.
        waitFor("my centre", () -> "积分： 500".equals(text(m, R.id.bxjc_setting_integral)));
        assertEquals("优惠卷： 3", text(m, R.id.bxjc_setting_coupon));
        assertEquals("收藏： 1", text(m, R.id.bxjc_setting_collection));
        // The to-pay count is the second child of the to-pay tile's parent. It reads 2, for orders
        // 2003 and 2004.
        ViewGroup toPay = (ViewGroup) m.findViewById(R.id.bxjc_shetting_daifukuan).getParent();
        assertEquals("2", ((TextView) toPay.getChildAt(1)).getText().toString());
        Activity orders = open(m, R.id.bxjc_shetting_daifukuan, BXJCOrderListActivity.class);
        AbsListView list = list(orders, R.id.bxjc_order_listView);
        waitFor("orders to pay", () -> rowOf(list, "编号2003") >= 0 && rowOf(list, "编号2004") >= 0);
        // The shipped 2001 is not in the to-pay list.
        assertEquals(-1, rowOf(list, "编号2001"));
    }

    @Test
    public void theOlderScreensShowTheirData() {
        login();
        // The older store screen labels each goods as its name followed by its spec in brackets.
        Activity shop = start(BXJCShopActivity.class, new Intent().putExtra("ID", "1"));
        AbsListView goods = list(shop, R.id.bxjc_shop_listView);
        waitFor("the store", () -> "百姓生鲜超市".equals(text(shop, R.id.bxjc_shop_name)) && rowOf(goods, "红富士苹果(1斤)") >= 0);
        clickRow(goods, "红富士苹果(1斤)");
        assertEquals("101", started(BXJCGoodsDetailsActivity.class).getStringExtra("SID"));
        // The older order list opens the details with the order id in SID.
        Activity orders = start(BXJCMyOrderActivity.class, new Intent());
        AbsListView list = list(orders, R.id.bxjc_myorder_listView);
        waitFor("my orders", () -> rowOf(list, "2002") >= 0);
        clickRow(list, "2002");
        assertEquals("2002", started(BXJCOrderDetailsActivity.class).getStringExtra("SID"));
        View shipped = row(list, rowOf(list, "2001"));
        assertEquals("确认收货", text(shipped, R.id.item_bxjc_myorder_button));
        // On the older list a shipped order's button confirms receipt directly. Once status 4 is
        // stored and the list has reloaded, the same button reads 评价晒单.
        shipped.findViewById(R.id.item_bxjc_myorder_button).performClick();
        waitFor("received", () -> order("2001").get("status").getAsInt() == 4);
        waitFor("the list shows it received", () -> rowOf(list, "2001") >= 0
                && "评价晒单".equals(text(row(list, rowOf(list, "2001")), R.id.item_bxjc_myorder_button)));
        Activity items = start(BXJCMyorderItemActivity.class, new Intent().putExtra("ID", "2002"));
        ListView goodsToReview = items.findViewById(R.id.bxjc_myorder_item_list);
        waitFor("the goods of the order", () -> rowOf(goodsToReview, "金龙鱼大米") >= 0);
        // A goods line of the order opens the older review screen, and its submit stores the
        // comment.
        row(goodsToReview, rowOf(goodsToReview, "金龙鱼大米")).findViewById(R.id.item_bxjc_myorder_item_text).performClick();
        Activity review = next(BXJCToCommentActivity.class);
        ((EditText) review.findViewById(R.id.bxjc_to_comment_edit)).setText("米很香");
        click(review, R.id.bxjc_to_complaint_submit);
        waitFor("reviewed", () -> state().list("mkComments").toString().contains("米很香"));
        Activity comments = start(BXJCCommentListActivity.class, new Intent().putExtra("ID", "102"));
        waitFor("the reviews", () -> rowOf(list(comments, R.id.bxjc_commentlist_listView), "米很香") >= 0);
        // The comment details screen only shows the extras it is given, so its text is read
        // without waiting.
        Activity one = start(BXJCCommentDetailsActivity.class, new Intent().putExtra("NAME", "金龙鱼大米").putExtra("USERCONTENT", "米很香")
                .putExtra("TIME", "2024-05-01").putExtra("TYPE", "5kg").putExtra("CONTENT", "").putExtra("SCORE", 5));
        assertEquals("米很香", text(one, R.id.bxjc_comment_details_user_content));
        // BXJCStoreFragment is put into a plain FragmentActivity through getFragmentManager and
        // commitNow, so its view exists before the list is read.
        Activity host = start(FragmentActivity.class, new Intent());
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new BXJCStoreFragment()).commitNow();
        AbsListView stores = list(host, R.id.store_listView);
        waitFor("the vending stores", () -> rowOf(stores, "便民饮品店") >= 0);
        // The title's right view switches from the vending stores to all stores, which adds 百姓生鲜超市
        // and its second shop.
        click(host, R.id.store_title_right_view);
        waitFor("the stores", () -> rowOf(stores, "百姓生鲜超市") >= 0 && rowOf(stores, "百姓生鲜(二店)") >= 0);
        // The store screen started at the top of this test is still alive. Its price sort fails
        // with the server stopped and leaves its rows clickable.
        server.stop();   // a sort that fails leaves the rows shown, and they still open
        click(shop, R.id.bxjc_shop_price);
        waitFor("the failed sort", () -> !ShadowDialog.getLatestDialog().isShowing());
        clickRow(goods, "红富士苹果(1斤)");
        assertEquals("101", started(BXJCGoodsDetailsActivity.class).getStringExtra("SID"));
    }

    // rules: points are checked against price times quantity, here and by the stand-in
    @Test
    public void pointsMustCoverPriceTimesQuantity() {
        login();
        Activity d = start(BXJCIntegralGoodsDetailsActivity.class, new Intent().putExtra("SID", "601"));
        waitFor("the goods", () -> "保温杯".equals(text(d, R.id.bxjc_integral_goods_details_name)));
        // Plus twice makes three cups at 200 points each, 600 in all, more than the 500 held.
        click(d, R.id.bxjc_integral_goods_details_jia);
        click(d, R.id.bxjc_integral_goods_details_jia);
        click(d, R.id.bxjc_integral_goods_details_button);
        // The screen refuses with a toast, and screenQueued confirms that no pay screen was
        // started.
        assertEquals("账户剩余积分不足", toast());
        assertFalse(screenQueued());
        // One less makes 400, which passes, and the pay screen gets NUMBER 2.
        click(d, R.id.bxjc_integral_goods_details_jian);
        click(d, R.id.bxjc_integral_goods_details_button);
        Intent pay = started(BXJCIntegralPayActivity.class);
        assertEquals(2, pay.getIntExtra("NUMBER", 0));
        // Goods 603 needs 1000 points for one. The pay screen lets buy go through, and the server
        // refuses it.
        Activity p = start(BXJCIntegralPayActivity.class, new Intent().putExtra("SID", "603").putExtra("NUMBER", 1));
        waitFor("the exchange", () -> "抵扣: 1000积分".equals(text(p, R.id.bxjc_integral_pay_menu_integral)));
        click(p, R.id.bxjc_integral_pay_menu_buy);
        // The refusal leaves my points at 500.
        waitFor("refused", () -> "积分不足".equals(toast()));
        assertEquals(500, state().map("mkPoints").get(ME).getAsInt());
    }

    // rules: checkout offers only the coupons whose threshold the goods reach, and clearing one restores the total
    @Test
    public void checkoutOffersOnlyCouponsTheTotalReaches() {
        Activity pay = checkoutFromCart();
        // The settlement offers one coupon for these goods.
        assertEquals("优惠券：有1张优惠券可使用", text(pay, R.id.bxjc_payment_shop_coupon_text));
        chooseDispatch(pay, "到店自提");
        click(pay, R.id.bxjc_payment_shop_coupon);
        View coupons = popup().getContentView();
        // 满30减5 is offered, while 满100减20 is not, since 52.90 does not reach 100, and neither is
        // the expired 满50减10.
        assertTrue(find(coupons, "满30减5") != null);
        assertNull(find(coupons, "满100减20"));
        assertNull(find(coupons, "满50减10"));
        coupons.findViewById(R.id.item_bxjc_coupon_button).performClick();
        // Self pickup adds no delivery fee, so the coupon takes 52.90 down to ￥47.90, and clearing
        // it brings back ￥52.90.
        assertEquals("￥47.90", text(pay, R.id.bxjc_payment_pay_price));
        coupons.findViewById(R.id.popwindow_bxjc_coupontype_clean).performClick();
        assertEquals("￥52.90", text(pay, R.id.bxjc_payment_pay_price));
        // chosen again, then the screen is covered and shown again: the coupon is offered afresh
        coupons.findViewById(R.id.item_bxjc_coupon_button).performClick();
        // comeBack restarts the screen, which loads the settlement again. The chosen coupon is
        // dropped, and the total is back to ￥52.90.
        comeBack(pay);
        waitFor("the settlement again", () -> "优惠券：有1张优惠券可使用".equals(text(pay, R.id.bxjc_payment_shop_coupon_text)));
        assertEquals("￥52.90", text(pay, R.id.bxjc_payment_pay_price));
        // Online pay answers unpaid here, so the order stays at status 1 with no couponId stored.
        payWith(pay, "支付宝");
        waitFor("the unpaid answer", () -> "支付失败".equals(toast()));
        JsonObject order = lastOrder();
        assertEquals(1, order.get("status").getAsInt());
        assertFalse(order.has("couponId"));
    }

    // rules: the buttons of an order follow its state; cancelling returns the stock; a reminder reaches the shop
    @Test
    public void orderButtonsFollowTheOrderState() {
        login();
        // SID 6 opens the list on all orders, so orders of every state appear in one list.
        Activity orders = start(BXJCOrderListActivity.class, new Intent().putExtra("SID", 6));
        AbsListView list = list(orders, R.id.bxjc_order_listView);
        waitFor("all orders", () -> rowOf(list, "编号2001") >= 0);
        // Each status button follows its order's state: unpaid 2003 offers 去付款 and delete, shipped
        // 2001 offers tracking without delete, and 2002 offers a review.
        assertEquals("去付款", text(row(list, rowOf(list, "编号2003")), R.id.item_bxjc_order_status_button));
        assertEquals(View.VISIBLE, row(list, rowOf(list, "编号2003")).findViewById(R.id.item_bxjc_order_delete).getVisibility());
        assertEquals("订单跟踪", text(row(list, rowOf(list, "编号2001")), R.id.item_bxjc_order_status_button));
        assertEquals(View.GONE, row(list, rowOf(list, "编号2001")).findViewById(R.id.item_bxjc_order_delete).getVisibility());
        assertEquals("立刻评价", text(row(list, rowOf(list, "编号2002")), R.id.item_bxjc_order_status_button));
        View toShip = row(list, rowOf(list, "编号2005"));
        assertEquals("提醒发货", text(toShip, R.id.item_bxjc_order_status_button));
        // The remind button sets reminded to 1 on order 2005 in the server state.
        toShip.findViewById(R.id.item_bxjc_order_status_button).performClick();
        waitFor("reminded", () -> "提醒发货成功".equals(toast()));
        assertEquals(1, order("2005").get("reminded").getAsInt());
        // Deleting the unpaid 2003 cancels it with status 7.
        row(list, rowOf(list, "编号2003")).findViewById(R.id.item_bxjc_order_delete).performClick();
        waitFor("cancelled", () -> order("2003").get("status").getAsInt() == 7);
        // The cancelled goods go back to the stock of spec 1051, which reads 41 afterwards.
        assertEquals(41, spec("105", "1051").get("stock").getAsInt());
        // The reloaded row shows 已取消 and hides its status button.
        waitFor("the list reloaded", () -> rowOf(list, "已取消") >= 0);
        assertEquals(View.GONE, row(list, rowOf(list, "编号2003")).findViewById(R.id.item_bxjc_order_status_button).getVisibility());
    }

    // rules: goods of two stores are refused at checkout, and the screen's buttons then do nothing
    @Test
    public void checkoutOfGoodsFromTwoStoresIsRefusedWithoutACrash() {
        BXJCSupermarketActivity m = market();
        click(m, R.id.supermarket_shopping_view);
        ListView cart = m.findViewById(R.id.bxjc_shopping_listview);
        waitFor("the cart", () -> rowOf(cart, "百姓生鲜超市") >= 0 && rowOf(cart, "便民饮品店") >= 0);
        // The whole fresh store plus the water line of the drinks shop: 52.90 + 29.00 = ¥81.90.
        row(cart, rowOf(cart, "百姓生鲜超市")).findViewById(R.id.item_bxjc_shopping_check).performClick();
        goodsLine(row(cart, rowOf(cart, "便民饮品店")), "矿泉水550ml").findViewById(R.id.item_bxjc_shopping_check).performClick();
        assertEquals("¥81.90", text(m, R.id.bxjc_shopping_all_price));
        // The order count is kept so the end of the test can show no order was made.
        int orders = state().list("mkOrders").size();
        Activity pay = open(m, R.id.bxjc_shopping_all_buy, BXJCPaymentActivity.class);
        waitFor("the refusal", () -> "一次只能结算同一店铺的商品".equals(toast()));
        // After the refusal, the dispatch, coupon and buy views still have listeners (click
        // asserts that), yet no order is added and the screen stays open.
        click(pay, R.id.bxjc_payment_shop_typeview);
        click(pay, R.id.bxjc_payment_shop_coupon);
        click(pay, R.id.bxjc_payment_pay_buy);
        assertEquals(orders, state().list("mkOrders").size());
        assertFalse(pay.isFinishing());
    }

    // rules: an unpaid order paid online can still be cancelled from its details
    @Test
    public void anUnpaidAlipayOrderCanBeCancelledFromItsDetails() {
        login();
        Activity d = start(BXJCOrderDetailsActivity.class, new Intent().putExtra("SID", "2003"));
        // Order 2003 is unpaid and set to online pay, so its main button reads 去付款 and the toast
        // view offers cancelling.
        waitFor("the order", () -> "去付款".equals(text(d, R.id.bxjc_order_details_to)));
        assertEquals("支付方式：支付宝", text(d, R.id.bxjc_order_details_paytype));
        assertEquals("取消订单", text(d, R.id.bxjc_order_details_toast));
        assertEquals(View.VISIBLE, d.findViewById(R.id.bxjc_order_details_toast).getVisibility());
        click(d, R.id.bxjc_order_details_toast);
        waitFor("cancelled", () -> order("2003").get("status").getAsInt() == 7);
    }

    // rules: paying again counts down the time left, refuses an expired order, and completes with cash on delivery
    @Test
    public void payingAgainCountsDownAndRefusesAnExpiredOrder() {
        login();
        Activity d = start(BXJCOrderDetailsActivity.class, new Intent().putExtra("SID", "2003"));
        waitFor("the order", () -> "去付款".equals(text(d, R.id.bxjc_order_details_to)));
        Activity again = open(d, R.id.bxjc_order_details_to, BXJCAgainPaymentActivity.class);
        // Only the start of the countdown text is matched, so the ticking seconds do not matter.
        waitFor("the countdown", () -> text(again, R.id.bxjc_again_payment_time).startsWith("0天0小时19分"));
        // Online pay answers unpaid again here, and the order stays at status 1.
        assertEquals("需支付：¥35.00", text(again, R.id.bxjc_again_payment_price));
        click(again, R.id.bxjc_again_payment_buy);
        waitFor("the unpaid answer", () -> "支付失败".equals(toast()));
        assertEquals(1, order("2003").get("status").getAsInt());
        // A second pay-again screen for 2003, with cash on delivery ticked among its pay types,
        // moves the order to status 2.
        Activity cod = start(BXJCAgainPaymentActivity.class, new Intent().putExtra("ID", "2003").putExtra("PRICE", "35.00"));
        waitFor("the pay types", () -> find(cod.findViewById(R.id.bxjc_again_payment_ll), "货到付款") != null);
        View codRow = (View) find(cod.findViewById(R.id.bxjc_again_payment_ll), "货到付款").getParent();
        codRow.findViewById(R.id.item_shop_payment_paytype_check).performClick();
        click(cod, R.id.bxjc_again_payment_buy);
        waitFor("paid on delivery", () -> order("2003").get("status").getAsInt() == 2);
        // Order 2004 is past its payment time, so opening the screen shows a toast and finishes it
        // at once.
        Activity late = start(BXJCAgainPaymentActivity.class, new Intent().putExtra("ID", "2004").putExtra("PRICE", "37.90"));
        waitFor("refused", () -> "已超出支付时间".equals(toast()));
        assertTrue(late.isFinishing());
    }

    // rules: push code 1008 opens the market order it names
    @Test
    public void pushCode1008OpensTheOrder() {
        login();
        // the push service hands its broadcasts to the receiver the manifest declares
        Intent received = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1008\",\"param\":\"2001\"}");
        // The received broadcast is handed in first, then the opened one with the same extras
        // copied over.
        new JpushReceiver().onReceive(app(), received);
        new JpushReceiver().onReceive(app(), new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtras(received.getExtras()));
        // The opened notice leads through the start screen and the main screen to the details of
        // the order named in param.
        startNext("com.telrito.home.mvp.main.activity.start.StartActivity");
        startNext(MAIN);
        Activity d = next(BXJCOrderDetailsActivity.class);
        waitFor("the order", () -> "订单编号：2001".equals(text(d, R.id.bxjc_order_details_number)));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in through the app's screens; the main screen has loaded my account. */
    private Activity login() {
        // Waits for mAccountList, which freshApp cleared, so the account has loaded before the
        // market is used.
        Activity main = logIn();
        waitFor("the account", () -> !BaseApplication.mAccountList.isEmpty());
        return main;
    }

    /** True when a screen was started; the system's permission prompts (left unanswered) are passed over. */
    private static boolean screenQueued() {
        // Looks at the queue without taking from it, except for permission prompts at its head,
        // which are removed and dropped.
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // True means a real screen is next, left in the queue for next or started to take.
        return i != null;
    }

    /** Logs in and enters the market from the home tab's tile. */
    private BXJCSupermarketActivity market() {
        Activity main = login();
        // The market tile on the home tab.
        main.findViewById(R.id.fragment_main_bxjc).performClick();
        return next(BXJCSupermarketActivity.class);
    }

    /** The apples' details, opened from the market home. */
    private Activity goodsDetails() {
        BXJCSupermarketActivity m = market();
        AbsListView grid = list(m, R.id.bxjc_main_girdview);
        waitFor("the goods grid", () -> rowOf(grid, "红富士苹果") >= 0);
        clickRow(grid, "红富士苹果");
        Activity d = next(BXJCGoodsDetailsActivity.class);
        waitFor("the details", () -> "红富士苹果".equals(text(d, R.id.bxjc_goodsdetails_name)));
        return d;
    }

    /** My centre's tile opens its screen. */
    private Activity fromCentre(int tile, Class<? extends Activity> screen) {
        BXJCSupermarketActivity m = market();
        click(m, R.id.supermarket_setting_view);
        waitFor("my centre", () -> "张三".equals(text(m, R.id.bxjc_setting_name)));
        return open(m, tile, screen);
    }

    /** Selects the first shop's goods in the cart (apples x2, rice x1: 52.90) and checks out. */
    private Activity checkoutFromCart() {
        BXJCSupermarketActivity m = market();
        click(m, R.id.supermarket_shopping_view);
        ListView cart = m.findViewById(R.id.bxjc_shopping_listview);
        waitFor("the cart", () -> rowOf(cart, "百姓生鲜超市") >= 0);
        row(cart, rowOf(cart, "百姓生鲜超市")).findViewById(R.id.item_bxjc_shopping_check).performClick();
        // Ticking the shop row selects its two lines: apples ×2 and rice ×1.
        assertEquals("¥52.90", text(m, R.id.bxjc_shopping_all_price));
        Activity pay = open(m, R.id.bxjc_shopping_all_buy, BXJCPaymentActivity.class);
        // The wait ends once the settlement answer shows the 3 items.
        waitFor("the settlement", () -> "共3件商品".equals(text(pay, R.id.bxjc_payment_pay_number)));
        assertEquals("张三", text(pay, R.id.bxjc_payment_address_name));
        return pay;
    }

    private void chooseDispatch(Activity pay, String type) {
        // The dispatch choice is a dialog. Clicking a type's text picks it, and the screen then
        // shows it after 配送方式.
        click(pay, R.id.bxjc_payment_shop_typeview);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
        assertEquals("配送方式: " + type, text(pay, R.id.bxjc_payment_shop_type));
    }

    private void payWith(Activity pay, String type) {
        // Buy opens a sheet of pay types. The check box in the row of the named type is ticked,
        // then the sheet's confirm places the order.
        click(pay, R.id.bxjc_payment_pay_buy);
        View sheet = popup().getContentView();
        ((View) find(sheet, type).getParent()).findViewById(R.id.item_shop_payment_paytype_check).performClick();
        sheet.findViewById(R.id.popwindow_shop_paytype_true).performClick();
    }

    private PopupWindow popup() {
        // Reads the latest popup window of the app; a failure here means no popup has been shown.
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("no popup shown", p);
        return p;
    }

    private android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clicks a view and starts the screen it opens. */
    private Activity open(Activity from, int id, Class<? extends Activity> screen) {
        click(from, id);
        return next(screen);
    }

    /** The user comes back to a screen that another one covered: it stops and starts again. */
    private void comeBack(Activity a) {
        // Only screens built by start() are found; for any other screen nothing happens.
        for (ActivityController<?> c : opened) if (c.get() == a) c.pause().stop().restart().resume();
    }

    private <T extends Activity> T next(Class<T> screen) {
        // Waits for a real screen, checks its class, and builds it from the app's own intent, so
        // the screen gets the extras the app set.
        waitFor("an activity to start", MarketJobsTest::screenQueued);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Starts a screen with the extras the app passes (created, started, resumed, visible). */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and visible. The controller is kept so closeScreens and
        // comeBack can drive it later.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The intent of the activity the app started (it is not started further). */
    private Intent started(Class<? extends Activity> screen) {
        // Unlike next, this takes the intent off the queue and never builds the screen, so the
        // calling screen stays on top.
        waitFor("an activity to start", MarketJobsTest::screenQueued);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a listener ran, so a view with no listener fails the
        // test.
        assertTrue(a.findViewById(id).performClick());
    }

    private static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** Clicks the view showing this text (or its nearest clickable parent). */
    private static void click(View root, String text) {
        // Climbs from the matching text view to the nearest parent with a click listener. If none
        // has one, the top view is clicked and the result is not checked.
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list inside a pull-to-refresh view, or the list itself. */
    private static AbsListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // Pull-to-refresh views wrap the real list, so the list is taken from getRefreshableView;
        // any other view is cast as it stands.
        return v instanceof PullToRefreshAdapterViewBase ? (AbsListView) ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView() : (AbsListView) v;
    }

    /** The list of a tab host's page. */
    private static AbsListView page(Activity host, int position) {
        ViewPager pager = host.findViewById(R.id.tab_viewpager);
        // Moves the pager to the page, then reads that page's fragment from the adapter.
        pager.setCurrentItem(position);
        android.support.v4.app.Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        // The fragment must already have a view, and the list is taken from its pull-to-refresh
        // view bxjc_content_list.
        assertNotNull("page not shown", f.getView());
        return ((PullToRefreshAdapterViewBase<?>) f.getView().findViewById(R.id.bxjc_content_list)).getRefreshableView();
    }

    /** Waits until the list shows a new answer (the screen sets a new adapter); returns that adapter. */
    private Object waitNewAdapter(AdapterView<?> list) {
        // Compares adapters by identity, so a screen has to set a new adapter for each answer; if
        // a screen only updated its old adapter, this wait would time out.
        Object before = list.getAdapter();
        waitFor("a new answer", () -> list.getAdapter() != null && list.getAdapter() != before);
        return list.getAdapter();
    }

    private static View row(AdapterView<?> list, int position) {
        // Builds a new row from the adapter with no view to reuse, so it shows the adapter's data
        // as it is now, not what is drawn.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** The position of the first row showing this text, or -1. */
    private static int rowOf(AdapterView<?> list, String text) {
        // A null adapter, before any answer, counts as no row. Otherwise rows are checked in
        // order, and the first match wins.
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (find(row(list, i), text) != null) return i;
        return -1;
    }

    private static void clickRow(AdapterView<?> list, String text) {
        int p = rowOf(list, text);
        assertTrue("no row shows " + text, p >= 0);
        // Passes the row's own item id, as a real tap would.
        list.performItemClick(row(list, p), p, list.getAdapter().getItemId(p));
    }

    /** The goods line of a cart shop row. */
    private static View goodsLine(View shopRow, String name) {
        // A cart shop row holds its goods lines as children of item_bxjc_shopping_view. The first
        // child showing the name is returned.
        ViewGroup lines = shopRow.findViewById(R.id.item_bxjc_shopping_view);
        for (int i = 0; i < lines.getChildCount(); i++) if (find(lines.getChildAt(i), name) != null) return lines.getChildAt(i);
        throw new AssertionError("no cart line " + name);
    }

    private static TextView find(View v, String text) {
        // Only an exact match of the whole text counts.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        // Nested adapter views are not searched, since their children are only the rows being
        // drawn; rows are reached through row() instead.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private int cartCount(String spcId) {
        // Reads under the state's lock so the server cannot change the cart while the loop runs.
        synchronized (state()) {
            for (JsonElement e : state().map("mkCarts").getAsJsonArray(ME)) {
                if (e.getAsJsonObject().get("spcId").getAsString().equals(spcId)) return e.getAsJsonObject().get("count").getAsInt();
            }
            // 0 means no cart line holds that spec.
            return 0;
        }
    }

    private JsonObject order(String id) {
        synchronized (state()) {
            return state().find("mkOrders", "odrId", id);
        }
    }

    private JsonObject lastOrder() {
        synchronized (state()) {
            // The newest order is the last one in the list.
            return state().list("mkOrders").get(state().list("mkOrders").size() - 1).getAsJsonObject();
        }
    }

    private JsonObject spec(String gsId, String spcId) {
        synchronized (state()) {
            // Finds the goods by gsId, then the spec by spcId. Returns null when the goods has no
            // such spec.
            for (JsonElement s : state().find("mkGoods", "gsId", gsId).getAsJsonArray("specs")) {
                if (s.getAsJsonObject().get("spcId").getAsString().equals(spcId)) return s.getAsJsonObject();
            }
            return null;
        }
    }
}
