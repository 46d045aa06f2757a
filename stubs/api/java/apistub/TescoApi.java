// API stand-in: a small working replacement for the app's backend, written for this project; this is
// the routes of the 乐购 group-buy area and its payments: goods of the
// user's community (stock and sold counts change with an order), comments, confirming an order with a
// delivery address, orders moving through their states (1 待付款, 2 待发货, 3 待收货, 5 已完成; cmtStatus
// 1 待评价, 2 已评价), and the Alipay/WeChat parameters of a pay order (nothing marks one paid: there is
// no payment service behind the stand-in).
//
// Seed keys: tescoGoods (startsInMs = the sale starts that long after the stand-in starts; 0 = started),
// tescoComments, tescoOrders. Shared key payOrders (property bills and 乐购 orders):
// {payId, payType, totalPrice, aId, area, ...}. Addresses are AccountApi's "addresses".
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each goods record present at register time gets startAt, set to register time plus startsInMs,
 * and distance() turns it into the wait still left; ordering is refused while that wait is above
 * zero. Every route resolves the caller with c.user(), looks records up through State.find and
 * throws ApiError code 1 when a record is absent or, for orders, pay orders and addresses, belongs
 * to another aId. An order lowers leaveAmt, raises sellAmt and appends linked tescoOrders and
 * payOrders records; the pay-parameter routes then stamp payMethod 6 or 11 on that pay order.
 */
final class TescoApi {
    static final String[] STATUS = {"", "待付款", "待发货", "待收货", "", "已完成"};

    static void register(ApiServer s) {
        State st = s.state();
        long now = System.currentTimeMillis();
        for (JsonElement e : st.list("tescoGoods")) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("startAt", now + (g.has("startsInMs") ? g.get("startsInMs").getAsLong() : 0));
        }

        // 乐购列表: the goods of my community
        s.route("/device/activity/get-goods-activity-v2", c -> goodsOf(st, c.user()));

        s.route("/device/activity/get-goods-activity-view-v2", c -> {
            c.user();
            JsonObject g = goods(st, c.num("gaId", -1));
            JsonObject o = row(g);
            o.addProperty("description", g.get("description").getAsString());
            o.addProperty("leaveAmt", g.get("leaveAmt").getAsInt());
            if (g.has("purchaseQtyOfOnePerson")) o.add("purchaseQtyOfOnePerson", g.get("purchaseQtyOfOnePerson"));
            o.add("imgs", g.get("imgs"));
            return o;
        });

        // 商品评论, newest first, 10 a page
        s.route("/device/activity/get-goods-activity-comment-v2", c -> {
            c.user();
            int gaId = goods(st, c.num("gaId", -1)).get("gaId").getAsInt();
            JsonArray all = new JsonArray();
            JsonArray comments = st.list("tescoComments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject m = comments.get(i).getAsJsonObject();
                if (m.get("gaId").getAsInt() != gaId) continue;
                JsonObject o = m.deepCopy();
                o.remove("aId");
                JsonObject u = st.find("users", "aId", m.get("aId").getAsString());
                o.addProperty("acNickName", u == null ? "" : u.get("nickname").getAsString());
                if (u != null && u.has("avatarUrl")) o.add("acAvatar", u.get("avatarUrl"));
                all.add(o);
            }
            return State.page(all, c.num("pageIndex", 1), 10);
        });

        // 确认订单: the goods and my default address
        s.route("/device/activity/get-user-sure-buy-detail-v2", c -> {
            JsonObject u = c.user();
            JsonObject g = goods(st, c.num("gaId", -1));
            JsonObject o = new JsonObject();
            o.addProperty("title", g.get("title").getAsString());
            o.addProperty("activityPrice", g.get("activityPrice").getAsDouble());
            o.addProperty("leaveAmt", g.get("leaveAmt").getAsInt());
            if (g.has("purchaseQtyOfOnePerson")) o.add("purchaseQtyOfOnePerson", g.get("purchaseQtyOfOnePerson"));
            o.add("logo", g.get("logos"));
            for (JsonElement e : st.list("addresses")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("aId").getAsString().equals(aId(u)) && a.get("defInd").getAsInt() == 1) o.add("address", address(a));
            }
            return o;
        });

        // 下单: started sale, 1..stock, within the per-person limit, one of my addresses
        s.route("/device/activity/goods-sure-buy-new", c -> {
            JsonObject u = c.user();
            JsonObject g = goods(st, c.num("gaId", -1));
            int num = c.num("buyNum", 0);
            if (distance(g) > 0) throw new ApiError(1, "活动未开始");
            if (num < 1) throw new ApiError(1, "购买数量不能低于1");
            if (num > g.get("leaveAmt").getAsInt()) throw new ApiError(1, "库存不足");
            if (g.has("purchaseQtyOfOnePerson")) {
                int bought = 0;
                for (JsonElement e : st.list("tescoOrders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("aId").getAsString().equals(aId(u)) && o.get("gaId").getAsInt() == g.get("gaId").getAsInt()) bought += o.get("purchaseQty").getAsInt();
                }
                if (bought + num > g.get("purchaseQtyOfOnePerson").getAsInt()) throw new ApiError(1, "超过每个账号限购数量");
            }
            JsonObject a = st.find("addresses", "adId", c.num("adId", -1));
            if (a == null || !a.get("aId").getAsString().equals(aId(u))) throw new ApiError(1, "请选择收货地址");
            g.addProperty("leaveAmt", g.get("leaveAmt").getAsInt() - num);
            g.addProperty("sellAmt", g.get("sellAmt").getAsInt() + num);
            double total = Math.round(num * g.get("activityPrice").getAsDouble() * 100) / 100.0;
            JsonObject m = st.find("communities", "cId", g.get("cId").getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("oId", String.valueOf(st.nextId()));
            o.addProperty("aId", aId(u));
            o.addProperty("gaId", g.get("gaId").getAsInt());
            o.addProperty("cName", m == null ? "" : m.get("cName").getAsString());
            o.addProperty("goodsTitle", g.get("title").getAsString());
            o.addProperty("goodsPrice", g.get("activityPrice").getAsDouble());
            o.addProperty("purchaseQty", num);
            o.addProperty("status", 1);
            o.addProperty("cmtStatus", 1);
            o.addProperty("createDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            o.addProperty("logo", g.getAsJsonArray("logos").get(0).getAsString());
            o.addProperty("receiver", a.get("consignee").getAsString());
            o.addProperty("phone", a.get("phone").getAsString());
            o.addProperty("addr", a.get("province").getAsString() + a.get("city").getAsString() + a.get("county").getAsString() + a.get("address").getAsString());
            st.list("tescoOrders").add(o);
            JsonObject p = new JsonObject();
            p.addProperty("payId", String.valueOf(st.nextId()));
            p.addProperty("payType", "2");
            p.addProperty("totalPrice", total);
            p.addProperty("aId", aId(u));
            p.addProperty("area", "tesco");
            p.addProperty("oId", o.get("oId").getAsString());
            st.list("payOrders").add(p);
            o.addProperty("payId", p.get("payId").getAsString());
            return PropertyApi.pick(p, "payId", "payType", "totalPrice");
        });

        // 我的订单: orderStatus 1 all, 2 待收货 (status 3), 3 待评价 (status 5, cmtStatus 1); newest first, 10 a page
        s.route("/device/order/get-user-order-v2", c -> {
            int which = c.num("orderStatus", 1);
            JsonArray all = new JsonArray();
            for (JsonObject o : orders(st, c.user())) {
                int status = o.get("status").getAsInt();
                if (which == 2 && status != 3) continue;
                if (which == 3 && (status != 5 || o.get("cmtStatus").getAsInt() != 1)) continue;
                JsonObject r = PropertyApi.pick(o, "oId", "cName", "goodsTitle", "goodsPrice", "purchaseQty", "status", "cmtStatus", "logo");
                r.addProperty("statusName", STATUS[status]);
                r.addProperty("displayCreateDt", o.get("createDt").getAsString());
                all.add(r);
            }
            return State.page(all, c.num("pageIndex", 1), 10);
        });

        s.route("/device/order/get-user-order-view-v2", c -> {
            JsonObject o = order(st, c);
            JsonObject r = PropertyApi.pick(o, "receiver", "phone", "addr", "oId", "cName", "goodsTitle", "goodsPrice", "purchaseQty", "logo");
            r.addProperty("statusName", STATUS[o.get("status").getAsInt()]);
            r.addProperty("totalPrice", Math.round(o.get("goodsPrice").getAsDouble() * o.get("purchaseQty").getAsInt() * 100) / 100.0);
            r.addProperty("displayCreateDt", o.get("createDt").getAsString());
            return r;
        });

        // 确认收货: 待收货 → 已完成, 待评价
        s.route("/device/order/user-order-sure-get-v2", c -> {
            JsonObject o = order(st, c);
            if (o.get("status").getAsInt() != 3) throw new ApiError(1, "订单当前不能确认收货");
            o.addProperty("status", 5);
            o.addProperty("cmtStatus", 1);
            c.msg("确认收货成功");
            return null;
        });

        // 评价: a completed order, once; the comment shows under the goods
        s.route("/device/order/user-order-do-comment-v2", c -> {
            JsonObject o = order(st, c);
            String content = c.str("commentContent");
            if (o.get("status").getAsInt() != 5 || o.get("cmtStatus").getAsInt() != 1) throw new ApiError(1, "订单当前不能评价");
            if (content == null || content.trim().isEmpty()) throw new ApiError(1, "请输入评论");
            JsonObject m = new JsonObject();
            m.addProperty("gacId", st.nextId());
            m.addProperty("gaId", o.get("gaId").getAsInt());
            m.addProperty("aId", o.get("aId").getAsString());
            m.addProperty("content", content);
            m.addProperty("createDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            st.list("tescoComments").add(m);
            o.addProperty("cmtStatus", 2);
            c.msg("评价成功");
            return null;
        });

        // 支付参数 (PaymentActivity / TescoPayActivity): a pay order of mine; the method is recorded
        s.route("/device/ali/alipay_get_pay_params_v2", c -> {
            JsonObject p = payOrder(st, c, 6);
            JsonObject data = new JsonObject();
            data.addProperty("orderString", "app_id=2016000000000000&method=alipay.trade.app.pay&out_trade_no="
                    + p.get("payId").getAsString() + "&total_amount=" + p.get("totalPrice").getAsString() + "&sign=stand-in");
            return data;
        });
        s.route("/device/wx/unified_single_v2", c -> {
            JsonObject p = payOrder(st, c, 11);
            JsonObject data = new JsonObject();
            data.addProperty("appid", "YOUR_WECHAT_APP_ID");
            data.addProperty("partnerid", "1900000109");
            data.addProperty("prepayid", "wx" + p.get("payId").getAsString());
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("noncestr", "n" + st.nextId());
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("sign", "stand-in");
            return data;
        });
    }

    /** The group-buy goods of the user's community, as the list rows (get-goods-activity-v2; the home tab's activities). */
    static JsonArray goodsOf(State st, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("tescoGoods")) {
            JsonObject g = e.getAsJsonObject();
            if (u.has("defaultCommunityId") && g.get("cId").getAsInt() == u.get("defaultCommunityId").getAsInt()) out.add(row(g));
        }
        return out;
    }

    /** A goods list row (TescoData): distanceStartMs always sent, 0 once the sale has started. */
    static JsonObject row(JsonObject g) {
        JsonObject o = PropertyApi.pick(g, "gaId", "title", "activityPrice", "orgPrice", "sellAmt", "activityType", "logos");
        o.addProperty("distanceStartMs", distance(g));
        return o;
    }

    private static long distance(JsonObject g) {
        return Math.max(0, g.get("startAt").getAsLong() - System.currentTimeMillis());
    }

    private static JsonObject goods(State st, int gaId) throws ApiError {
        JsonObject g = st.find("tescoGoods", "gaId", gaId);
        if (g == null) throw new ApiError(1, "商品不存在");
        return g;
    }

    private static String aId(JsonObject u) {
        return u.get("aId").getAsString();
    }

    private static JsonObject address(JsonObject a) {
        return PropertyApi.pick(a, "adId", "consignee", "phone", "province", "city", "county", "address");
    }

    /** My orders, newest first. */
    private static List<JsonObject> orders(State st, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("tescoOrders")) {
            if (e.getAsJsonObject().get("aId").getAsString().equals(aId(u))) out.add(0, e.getAsJsonObject());
        }
        out.sort((a, b) -> b.get("createDt").getAsString().compareTo(a.get("createDt").getAsString()));
        return out;
    }

    private static JsonObject order(State st, Call c) throws ApiError {
        JsonObject u = c.user();
        JsonObject o = st.find("tescoOrders", "oId", c.str("oId"));
        if (o == null || !o.get("aId").getAsString().equals(aId(u))) throw new ApiError(1, "订单不存在");
        return o;
    }

    private static JsonObject payOrder(State st, Call c, int method) throws ApiError {
        JsonObject u = c.user();
        JsonObject p = st.find("payOrders", "payId", c.str("payId"));
        if (p == null || !p.get("aId").getAsString().equals(aId(u))) throw new ApiError(1, "订单不存在");
        p.addProperty("payMethod", method);
        return p;
    }
}
