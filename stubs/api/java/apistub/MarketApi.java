// API stand-in: a small working replacement for the app's backend, written for this project; this is
// the routes of the market (bxjc_market_device paths) and its points mall,
// plus the older /shop_device/... paths (without _v2) that only the market's older screens call.
// Seed keys: mkShops mkGoods mkCategories mkAds mkAreas mkPromotionTypes mkPromotions mkComments mkCarts
// mkAttentions mkAddresses mkCoupons mkOrders mkMessages mkPoints mkIntegralTags mkIntegralGoods
// mkIntegralRecords mkIntegralOrders mkIntegralComments. Users are AccountApi's (by phone = loginId).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class MarketApi {
    private static final String M = "/bxjc_market_device/";
    private static final int PAGE = 10;
    /** An unpaid order may be paid within this time. */
    static final long PAY_MS = 30 * 60 * 1000L;

    static void register(ApiServer s) {
        State st = s.state();
        // seed orders say how long they have left to be paid; the deadline runs from now
        for (JsonElement e : st.list("mkOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("payLeftMs")) o.addProperty("payDeadline", System.currentTimeMillis() + o.get("payLeftMs").getAsLong());
        }
        home(s, st);
        goods(s, st);
        stores(s, st);
        cart(s, st);
        orders(s, st);
        user(s, st);
        integral(s, st);
        older(s, st);
    }

    // ---------------------------------------------------------------- home, categories, areas, promotions
    private static void home(ApiServer s, State st) {
        s.route(M + "home/get_home_data_v2", c -> {
            JsonObject ads = st.map("mkAds");
            JsonObject d = new JsonObject();
            d.add("topAdvertise", ads.get("top"));
            JsonArray areas = new JsonArray();
            for (JsonElement a : st.list("mkAreas")) areas.add(obj("pfId", num(a, "pfId"), "name", str(a, "name"), "image", str(a, "image")));
            d.add("topPrefecture", areas);
            JsonArray pms = new JsonArray();
            for (JsonElement p : st.list("mkPromotions")) pms.add(obj("pmId", str(p, "pmId"), "logoImage", str(p, "logoImage")));
            if (pms.size() > 0) d.add("topPromotion", pms);
            d.add("bottomAdvertise", ads.get("bottom"));
            d.add("topGoods", goodsItems(st, g -> g.has("recommend")));
            return d;
        });
        s.route(M + "home/get_top_goods_more_v2", c -> goodsItems(st, g -> g.has("recommend")));
        s.route(M + "category/get_category_v2", c -> obj("advertises", st.map("mkAds").get("classify"), "categories", st.list("mkCategories")));
        s.route(M + "prefecture/get_all_prefecture_v2", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement a : st.list("mkAreas")) out.add(obj("pfId", num(a, "pfId"), "name", str(a, "name"), "image", str(a, "image")));
            return out;
        });
        s.route(M + "prefecture/get_prefecture_goods_v2", c -> {
            JsonObject area = need(st.find("mkAreas", "pfId", c.num("pfId", -1)), "专区不存在");
            return goodsItems(st, g -> contains(area.getAsJsonArray("goods"), str(g, "gsId")));
        });
        s.route(M + "promotion/get_all_promotion_types_v2", c -> st.list("mkPromotionTypes"));
        s.route(M + "promotion/get_promotion_v2", c -> {
            JsonArray all = new JsonArray();
            for (JsonElement p : st.list("mkPromotions")) {
                if (num(p, "promotionType") != c.num("promotionType", -1)) continue;
                all.add(obj("pmId", str(p, "pmId"), "title", str(p, "title"), "logoImage", str(p, "logoImage"), "distanceEndMs", left(p)));
            }
            return State.page(all, c.num("pageIndex", 1), PAGE);
        });
        s.route(M + "promotion/get_promotion_goods_v2", c -> {
            JsonObject p = need(st.find("mkPromotions", "pmId", c.str("promotionId")), "活动不存在");
            return obj("goodsList", goodsItems(st, g -> contains(p.getAsJsonArray("goods"), str(g, "gsId"))), "distanceEndMs", left(p));
        });
    }

    /** Milliseconds until a promotion ends (its end is kept as remaining time at start). */
    private static long left(JsonElement p) {
        return Math.max(0, p.getAsJsonObject().get("distanceEndMs").getAsLong());
    }

    // ---------------------------------------------------------------- goods, details, comments, collections
    private static void goods(ApiServer s, State st) {
        s.route(M + "goods/get_goods_v2", c -> {
            String text = c.str("goodsSearch");
            String cat = c.str("categoryId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.list("mkGoods")) {
                JsonObject g = e.getAsJsonObject();
                if (text != null && !str(g, "gsName").contains(text)) continue;
                if (cat != null && !cat.equals(str(g, "categoryId"))) continue;
                list.add(g);
            }
            return State.page(sorted(st, list, c.num("goodsOrderType", 1), c.num("orderUpDown", 1)), c.num("pageIndex", 1), PAGE);
        });
        s.route(M + "goods/get_goods_detail_v2", c -> {
            JsonObject g = need(st.find("mkGoods", "gsId", c.str("gsId")), "商品不存在");
            String phone = phone(c);
            JsonObject chosen = spec(g, c.str("spcId"));
            JsonArray spcs = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("specs")) {
                JsonObject sp = e.getAsJsonObject();
                JsonArray tv = new JsonArray();
                for (JsonElement v : sp.getAsJsonArray("values")) tv.add(obj("type", str(v, "type"), "value", str(v, "value")));
                spcs.add(obj("spcId", str(sp, "spcId"), "gsId", str(g, "gsId"), "price", str(sp, "price"), "salePrice", str(sp, "salePrice"),
                        "stock", num(sp, "stock"), "checked", sp == chosen, "promotionEndDtMs", sp.has("promotionEndDtMs") ? sp.get("promotionEndDtMs").getAsLong() : 0L,
                        "spcTypeValue", tv));
            }
            // the values of each spec type, in the order of the types in the specs
            JsonArray types = new JsonArray();
            JsonArray first = g.getAsJsonArray("specs").get(0).getAsJsonObject().getAsJsonArray("values");
            for (int j = 0; j < first.size(); j++) {
                JsonArray values = new JsonArray();
                for (JsonElement e : g.getAsJsonArray("specs")) {
                    JsonPrimitive v = e.getAsJsonObject().getAsJsonArray("values").get(j).getAsJsonObject().getAsJsonPrimitive("value");
                    if (!values.contains(v)) values.add(v);
                }
                types.add(obj("spcType", str(first.get(j), "type"), "spcValues", values));
            }
            List<JsonObject> cmts = comments(st, str(g, "gsId"));
            JsonObject goods = obj("gsName", str(g, "gsName"), "gsCommentCount", cmts.size(), "goodsAttention", contains(attentions(st, phone), str(g, "gsId")),
                    "textUrl", str(g, "textUrl"), "goodCommentRatio", String.valueOf(goodRatio(cmts)), "gsScore", (int) Math.round(avgScore(cmts)),
                    "gsLogo", str(g, "gsLogo"), "integral", num(g, "integral"), "gsImgs", g.get("imgs"));
            JsonObject shop = shop(st, str(g, "shopId"));
            JsonObject sh = obj("offLine", num(shop, "offLine"), "logo", str(shop, "logo"), "shopId", str(shop, "shopId"), "shopName", str(shop, "shopName"),
                    "distance", distance(st, c, shop), "expressOn", num(shop, "expressOn"), "sendByShop", num(shop, "sendByShop"), "pickOn", num(shop, "pickOn"),
                    "mobile", str(shop, "mobile"), "allDayOn", num(shop, "allDayOn"));
            if (num(shop, "offLine") == 1) {
                sh.addProperty("lat", str(shop, "lat"));
                sh.addProperty("lng", str(shop, "lng"));
            }
            return obj("goodsSpcs", spcs, "goods", goods, "shop", sh, "spcTypeValues", types);
        });
        s.route(M + "goods/get_goods_comment_v2", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : comments(st, c.str("gsId"))) {
                JsonObject o = obj("content", str(m, "content"), "createDt", str(m, "createDt"), "gsName", str(st.find("mkGoods", "gsId", str(m, "gsId")), "gsName"),
                        "reply", num(m, "reply"), "score", num(m, "score"), "usrNickName", str(m, "nickname"), "spvNames", str(m, "spvNames"),
                        "usrLoginId", str(m, "user"), "imgs", m.get("imgs"));
                if (m.has("avatar")) o.addProperty("usrAvatar", str(m, "avatar"));
                if (num(m, "reply") == 2) o.add("commentReply", obj("replyDt", str(m, "replyDt"), "replyContent", str(m, "replyContent")));
                out.add(o);
            }
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
        s.route(M + "goods/do_goods_spc_attention_v2", c -> {
            need(st.find("mkGoods", "gsId", c.str("gsId")), "商品不存在");
            JsonArray mine = attentions(st, phone(c));
            if (!contains(mine, c.str("gsId"))) mine.add(c.str("gsId"));
            c.msg("收藏成功");
            return null;
        });
        s.route(M + "goods/do_goods_spc_attention_del_v2", c -> {
            attentions(st, phone(c)).remove(new JsonPrimitive(c.str("gsId")));
            c.msg("已取消收藏");
            return null;
        });
        s.route(M + "user/get_user_attention_v2", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : attentions(st, phone(c))) {
                JsonObject g = st.find("mkGoods", "gsId", id.getAsString());
                if (g == null) continue;
                JsonObject sp = spec(g, null);
                out.add(obj("gsId", str(g, "gsId"), "spcId", str(sp, "spcId"), "gsName", str(g, "gsName"), "spcNames", spcNames(sp),
                        "salePrice", str(sp, "salePrice"), "gsLogo", str(g, "gsLogo")));
            }
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
    }

    // ---------------------------------------------------------------- stores
    private static void stores(ApiServer s, State st) {
        s.route(M + "store/get_store_list_v2", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("mkShops")) {
                JsonObject sh = e.getAsJsonObject();
                JsonArray pms = promotionsOf(st, str(sh, "shopId"));
                out.add(obj("shopId", str(sh, "shopId"), "shopName", str(sh, "shopName"), "logo", str(sh, "logo"), "address", str(sh, "address"),
                        "contact", str(sh, "contact"), "mobile", str(sh, "mobile"), "lat", str(sh, "lat"), "lng", str(sh, "lng"), "offLine", num(sh, "offLine"),
                        "expressOn", num(sh, "expressOn"), "allDayOn", num(sh, "allDayOn"), "pickOn", num(sh, "pickOn"), "sendByShop", num(sh, "sendByShop"),
                        "distance", distance(st, c, sh), "promotionCount", pms.size(), "promotions", pms));
            }
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
        s.route(M + "store/get_store_info_v2", c -> {
            JsonObject sh = shop(st, c.str("storeId"));
            JsonObject d = obj("logo", str(sh, "logo"), "mobile", str(sh, "mobile"), "shopName", str(sh, "shopName"), "address", str(sh, "address"),
                    "offLine", num(sh, "offLine"), "businessStart", str(sh, "businessStart"), "businessEnd", str(sh, "businessEnd"),
                    "expressOn", num(sh, "expressOn"), "allDayOn", num(sh, "allDayOn"), "sendByShop", num(sh, "sendByShop"),
                    "shopSendRange", num(sh, "shopSendRange"), "shopSendStart", str(sh, "shopSendStart"), "shopSendEnd", str(sh, "shopSendEnd"));
            if (sh.has("shopExplain")) d.addProperty("shopExplain", str(sh, "shopExplain"));
            JsonArray pms = promotionsOf(st, str(sh, "shopId"));
            if (pms.size() > 0) d.add("promotions", pms);
            JsonArray chain = new JsonArray();
            if (sh.has("chain")) {
                for (JsonElement id : sh.getAsJsonArray("chain")) {
                    JsonObject o = st.find("mkShops", "shopId", id.getAsString());
                    if (o != null) chain.add(obj("shopId", str(o, "shopId"), "shopName", str(o, "shopName"), "logo", str(o, "logo")));
                }
            }
            if (chain.size() > 0) d.add("collectionShops", chain);
            return d;
        });
        s.route(M + "store/get_store_goods_v2", c -> {
            String id = shop(st, c.str("storeId")).get("shopId").getAsString();
            return State.page(goodsItems(st, g -> id.equals(str(g, "shopId"))), c.num("pageIndex", 1), PAGE);
        });
        s.route(M + "store/get_store_category_v2", c -> shop(st, c.str("storeId")).get("categories"));
        s.route(M + "store/get_store_category_goods_v2", c -> {
            String gc = c.str("storeGcId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.list("mkGoods")) if (gc != null && gc.equals(str(e, "storeGcId"))) list.add(e.getAsJsonObject());
            return State.page(sorted(st, list, c.num("storeCategoryOrderType", 1), c.num("orderUpDown", 1)), c.num("pageIndex", 1), PAGE);
        });
    }

    // ---------------------------------------------------------------- cart and checkout
    private static void cart(ApiServer s, State st) {
        s.route(M + "cart/get_cart_goods_v2", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : carts(st, phone(c))) {
                JsonObject line = e.getAsJsonObject();
                JsonObject g = goodsOfSpec(st, str(line, "spcId"));
                if (g == null) continue;
                JsonObject sp = spec(g, str(line, "spcId"));
                JsonObject group = null;
                for (JsonElement o : out) if (str(o, "shopId").equals(str(g, "shopId"))) group = o.getAsJsonObject();
                if (group == null) {
                    JsonObject sh = shop(st, str(g, "shopId"));
                    group = obj("shopId", str(sh, "shopId"), "shopName", str(sh, "shopName"), "shopLogo", str(sh, "logo"), "shopTotalPrice", "0.00", "cartGoods", new JsonArray());
                    out.add(group);
                }
                int count = num(line, "count");
                JsonObject item = obj("cartId", num(line, "cartId"), "buyAmount", count, "gsId", str(g, "gsId"), "gsLogo", str(g, "gsLogo"), "price", str(sp, "price"),
                        "salePrice", str(sp, "salePrice"), "gsName", str(g, "gsName"), "goodsSpcNames", spcNames(sp), "integral", num(g, "integral") * count,
                        "stock", num(sp, "stock"), "spcId", str(sp, "spcId"));
                if (g.has("promotionName")) {
                    item.addProperty("promotionName", str(g, "promotionName"));
                    item.addProperty("promotionLabel", str(g, "promotionLabel"));
                }
                group.getAsJsonArray("cartGoods").add(item);
                group.addProperty("shopTotalPrice", money(Double.parseDouble(str(group, "shopTotalPrice")) + Double.parseDouble(str(sp, "salePrice")) * count));
            }
            return out;
        });
        s.route(M + "cart/add_cart_goods_v2", c -> {
            JsonArray mine = carts(st, phone(c));
            JsonObject g = need(goodsOfSpec(st, c.str("spcId")), "商品不存在");
            JsonObject sp = spec(g, c.str("spcId"));
            JsonObject line = null;
            for (JsonElement e : mine) if (str(e, "spcId").equals(c.str("spcId"))) line = e.getAsJsonObject();
            int count = (line == null ? 0 : num(line, "count")) + c.num("buyCount", 1);
            if (count > num(sp, "stock")) throw new ApiError(1, "库存不足");
            if (line == null) {
                line = obj("cartId", st.nextId(), "spcId", c.str("spcId"), "count", 0);
                mine.add(line);
            }
            line.addProperty("count", count);
            c.msg("成功加入购物车");
            return null;
        });
        s.route(M + "cart/update_cart_goods_v2", c -> updateCart(st, c));
        s.route(M + "cart/del_cart_goods_v2", c -> {
            JsonArray ids = c.body().has("spcIds") ? c.body().getAsJsonArray("spcIds") : new JsonArray();
            JsonArray mine = carts(st, phone(c));
            for (int i = mine.size() - 1; i >= 0; i--) if (ids.contains(mine.get(i).getAsJsonObject().get("spcId"))) mine.remove(i);
            c.msg("删除成功");
            return null;
        });
        s.route(M + "settle/do_order_settle_v2", c -> {
            String phone = phone(c);
            Settle se = settle(st, c.str("settleParams"));
            JsonArray coupons = new JsonArray();
            for (JsonObject cp : usableCoupons(st, phone, str(se.shop, "shopId"), se.total)) {
                coupons.add(obj("couponId", str(cp, "couponId"), "name", str(cp, "name"), "discountAmt", str(cp, "discountAmt"), "fulfilAmt", str(cp, "fulfilAmt"),
                        "startDt", str(cp, "startDt"), "endDt", str(cp, "endDt"), "stName", str(cp, "stName")));
            }
            JsonObject sh = obj("logo", str(se.shop, "logo"), "shopName", str(se.shop, "shopName"), "offLine", num(se.shop, "offLine"), "lng", str(se.shop, "lng"),
                    "lat", str(se.shop, "lat"), "shopSendRange", num(se.shop, "shopSendRange"), "shopSendKmPrice", str(se.shop, "shopSendKmPrice"));
            JsonArray goods = new JsonArray();
            for (JsonObject[] it : se.items) {
                goods.add(obj("buyCount", num(it[2], "count"), "gsLogo", str(it[0], "gsLogo"), "name", str(it[0], "gsName"), "salePrice", str(it[1], "salePrice"),
                        "spcNames", spcNames(it[1]), "spcId", str(it[1], "spcId")));
            }
            JsonObject d = obj("discountPrice", "0.00", "transferTo", 1, "expressPrice", str(se.shop, "expressPrice"), "couponsCount", coupons.size(), "coupons", coupons,
                    "shop", sh, "totalPrice", money(se.total), "dispatchTypes", dispatchTypes(se.shop), "payTypes", payTypes(), "settleGoods", goods);
            JsonObject addr = defaultAddress(st, phone);
            if (addr != null) d.add("positionAddress", address(addr));
            return d;
        });
        s.route(M + "settle/do_order_create_v2", c -> {
            JsonObject u = c.user();
            String phone = str(u, "phone");
            Settle se = settle(st, c.str("settleParams"));
            int payType = c.num("payType", 0);
            int sendType = c.num("dispatchType", 0);
            if (payType < 1 || payType > 3) throw new ApiError(1, "请选择支付方式");
            boolean allowed = false;
            for (JsonElement t : dispatchTypes(se.shop)) if (num(t, "value") == sendType) allowed = true;
            if (!allowed) throw new ApiError(1, "店铺不支持该配送方式");
            JsonObject addr = st.find("mkAddresses", "id", c.str("positionAddressId"));
            if (addr == null || !phone.equals(str(addr, "user"))) throw new ApiError(1, "请选择收货地址");
            double discount = 0;
            String couponId = c.str("couponId");
            if (couponId != null) {
                JsonObject cp = null;
                for (JsonObject o : usableCoupons(st, phone, str(se.shop, "shopId"), se.total)) if (str(o, "couponId").equals(couponId)) cp = o;
                if (cp == null) throw new ApiError(1, "优惠券不可用");
                cp.addProperty("status", 2);
                discount = Double.parseDouble(str(cp, "discountAmt"));
            }
            double fee = sendType == 1 ? Double.parseDouble(str(se.shop, "expressPrice")) : sendType == 2 ? deliveryFee(se.shop, addr) : 0;
            String id = String.valueOf(st.nextId());
            JsonArray lines = new JsonArray();
            JsonArray cart = carts(st, phone);
            for (JsonObject[] it : se.items) {
                int count = num(it[2], "count");
                it[1].addProperty("stock", num(it[1], "stock") - count);
                lines.add(obj("odtId", st.nextId(), "gsId", str(it[0], "gsId"), "spcId", str(it[1], "spcId"), "gsName", str(it[0], "gsName"),
                        "spcName", spcNames(it[1]), "buyPrice", str(it[1], "salePrice"), "buyCount", count, "gsLogo", str(it[0], "gsLogo"),
                        "integral", num(it[0], "integral") * count, "commented", false));
                for (int i = cart.size() - 1; i >= 0; i--) if (str(cart.get(i), "spcId").equals(str(it[1], "spcId"))) cart.remove(i);
            }
            JsonObject o = obj("odrId", id, "user", phone, "shopId", str(se.shop, "shopId"), "status", payType == 3 ? 2 : 1, "odrMode", payType == 3 ? 2 : 1,
                    "payType", payType, "sendType", sendType, "createDt", now(), "payDeadline", System.currentTimeMillis() + PAY_MS, "goods", lines,
                    "allGoodsPrice", money(se.total), "dispatchPrice", money(fee), "discount", money(discount), "totalPrice", money(se.total + fee - discount),
                    "remark", c.str("remark") == null ? "" : c.str("remark"), "receiver", str(addr, "contact"), "phone", str(addr, "phone"),
                    "address", str(addr, "province") + str(addr, "city") + str(addr, "district") + str(addr, "address"),
                    "track", new JsonArray(), "reminded", 0);
            if (couponId != null) o.addProperty("couponId", couponId);
            track(o, "订单已提交");
            st.list("mkOrders").add(o);
            message(st, phone, "您的订单" + id + "已提交");
            c.msg("下单成功");
            return payAnswer(o, payType);
        });
    }

    private static Object updateCart(State st, Call c) throws ApiError {
        JsonObject line = null;
        for (JsonElement e : carts(st, phone(c))) if (str(e, "spcId").equals(c.str("spcId"))) line = e.getAsJsonObject();
        if (line == null) throw new ApiError(1, "购物车中没有该商品");
        int count = c.num("buyCount", 1);
        if (count < 1 || count > num(spec(goodsOfSpec(st, c.str("spcId")), c.str("spcId")), "stock")) throw new ApiError(1, "库存不足");
        line.addProperty("count", count);
        return null;
    }

    /** What the app must do to pay: an Alipay order string, WeChat parameters, or nothing (cash on delivery). */
    private static JsonObject payAnswer(JsonObject o, int payType) {
        String id = str(o, "odrId");
        if (payType == 1) {
            return obj("odrId", id, "orderString", "app_id=2016000000000000&biz_content={\"out_trade_no\":\"" + id + "\",\"total_amount\":\"" + str(o, "totalPrice")
                    + "\",\"subject\":\"百姓集市订单\"}&method=alipay.trade.app.pay&sign=stand-in");
        }
        if (payType == 2) {
            JsonObject wx = obj("partnerid", "1900000109", "prepayid", "wx" + id, "package", "Sign=WXPay", "noncestr", "n" + id,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in");
            JsonObject d = wx.deepCopy();
            d.addProperty("odrId", id);
            d.add("wxParams", wx);
            return d;
        }
        return obj("odrId", id);
    }

    /** The goods of one settlement: settleParams is "[{count,spcId},...]" as the app builds it (a trailing comma included). */
    private static final class Settle {
        JsonObject shop;
        double total;
        final List<JsonObject[]> items = new ArrayList<>();   // goods, spec, {count}
    }

    private static Settle settle(State st, String params) throws ApiError {
        if (params == null) throw new ApiError(1, "没有要结算的商品");
        JsonArray arr;
        try {
            arr = JsonParser.parseString(params.replaceAll(",\\s*]", "]")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(1, "结算参数有误");
        }
        if (arr.size() == 0) throw new ApiError(1, "没有要结算的商品");
        Settle se = new Settle();
        for (JsonElement e : arr) {
            JsonObject g = need(goodsOfSpec(st, str(e, "spcId")), "商品不存在");
            JsonObject sp = spec(g, str(e, "spcId"));
            int count = num(e, "count");
            if (count < 1 || count > num(sp, "stock")) throw new ApiError(1, str(g, "gsName") + "库存不足");
            JsonObject sh = shop(st, str(g, "shopId"));
            if (se.shop != null && se.shop != sh) throw new ApiError(1, "一次只能结算同一店铺的商品");
            se.shop = sh;
            se.items.add(new JsonObject[]{g, sp, obj("count", count)});
            se.total += Double.parseDouble(str(sp, "salePrice")) * count;
        }
        return se;
    }

    private static JsonArray dispatchTypes(JsonObject shop) {
        JsonArray out = new JsonArray();
        if (num(shop, "expressOn") == 1) out.add(obj("dispatchType", "快递", "value", 1));
        if (num(shop, "sendByShop") == 2) out.add(obj("dispatchType", "店铺配送", "value", 2));
        if (num(shop, "pickOn") == 1) out.add(obj("dispatchType", "到店自提", "value", 3));
        return out;
    }

    private static JsonArray payTypes() {
        JsonArray out = new JsonArray();
        out.add(obj("payType", "支付宝", "value", 1));
        out.add(obj("payType", "微信", "value", 2));
        out.add(obj("payType", "货到付款", "value", 3));
        return out;
    }

    /** Shop delivery: free within shopSendRange km, else shopSendKmPrice per started km beyond it. */
    static double deliveryFee(JsonObject shop, JsonObject addr) {
        if (num(shop, "offLine") != 1) return 0;
        double m = metres(Double.parseDouble(str(shop, "lat")), Double.parseDouble(str(shop, "lng")), Double.parseDouble(str(addr, "lat")), Double.parseDouble(str(addr, "lng")));
        double over = m - num(shop, "shopSendRange") * 1000;
        return over > 0 ? ((int) (over / 1000) + 1) * Double.parseDouble(str(shop, "shopSendKmPrice")) : 0;
    }

    // ---------------------------------------------------------------- orders
    private static final String[] STATUS = {"已取消", "待付款", "待发货", "已发货", "待评价", "已完成"};

    private static String statusName(int status) {
        return status >= 1 && status <= 5 ? STATUS[status] : STATUS[0];
    }

    private static void orders(ApiServer s, State st) {
        s.route(M + "order/get_user_order_v2", c -> {
            int want = c.num("orderStatus", 6);
            JsonArray out = new JsonArray();
            for (JsonObject o : myOrders(st, phone(c))) {
                if (want != 6 && num(o, "status") != want) continue;
                JsonArray imgs = new JsonArray();
                int count = 0;
                for (JsonElement l : o.getAsJsonArray("goods")) {
                    imgs.add(str(l, "gsLogo"));
                    count += num(l, "buyCount");
                }
                out.add(obj("odrId", str(o, "odrId"), "userOrderStatusName", statusName(num(o, "status")), "userOrderStatus", num(o, "status"),
                        "odrMode", num(o, "odrMode"), "createDt", str(o, "createDt"), "goodsCount", count, "endPrice", str(o, "totalPrice"),
                        "payPrice", str(o, "totalPrice"), "goodsImgs", imgs));
            }
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
        s.route(M + "order/get_user_order_info_v2", c -> {
            JsonObject o = myOrder(st, c);
            JsonObject sh = shop(st, str(o, "shopId"));
            JsonArray details = new JsonArray();
            for (JsonElement l : o.getAsJsonArray("goods")) {
                details.add(obj("odtId", num(l, "odtId"), "gsId", str(l, "gsId"), "spcId", str(l, "spcId"), "gsName", str(l, "gsName"), "spcName", str(l, "spcName"),
                        "buyPrice", str(l, "buyPrice"), "buyCount", num(l, "buyCount"), "gsLogo", str(l, "gsLogo")));
            }
            return obj("receiver", str(o, "receiver"), "phone", str(o, "phone"), "address", str(o, "address"), "shopName", str(sh, "shopName"),
                    "shopLogo", str(sh, "logo"), "userOrderStatusName", statusName(num(o, "status")), "userOrderStatus", num(o, "status"),
                    "payType", num(o, "payType"), "odrId", str(o, "odrId"), "createDt", str(o, "createDt"), "allGoodsPrice", str(o, "allGoodsPrice"),
                    "sendType", num(o, "sendType"), "dispatchPrice", str(o, "dispatchPrice"), "totalPrice", str(o, "totalPrice"), "details", details);
        });
        s.route(M + "order/cancel_user_order_v2", c -> {
            cancel(st, myOrder(st, c), c.str("reason"));
            c.msg("订单已取消");
            return null;
        });
        s.route(M + "order/notice_order_send_v2", c -> {
            JsonObject o = myOrder(st, c);
            if (num(o, "status") != 2) throw new ApiError(1, "订单不是待发货状态");
            o.addProperty("reminded", num(o, "reminded") + 1);
            c.msg("已提醒商家发货");
            return null;
        });
        s.route(M + "order/sure_get_user_order_v2", c -> {
            receive(st, myOrder(st, c));
            c.msg("确认收货成功");
            return null;
        });
        s.route(M + "order/user_order_deal_v2", c -> myOrder(st, c).get("track"));
        s.route(M + "order/user_order_comment_data_v2", c -> {
            JsonObject o = myOrder(st, c);
            JsonArray out = new JsonArray();
            if (num(o, "status") != 4) return out;
            for (JsonElement l : o.getAsJsonArray("goods")) {
                if (l.getAsJsonObject().get("commented").getAsBoolean()) continue;
                out.add(obj("odtId", num(l, "odtId"), "gsName", str(l, "gsName"), "buyPrice", str(l, "buyPrice"), "gsLogo", str(l, "gsLogo"),
                        "buyCount", String.valueOf(num(l, "buyCount")), "spcName", str(l, "spcName")));
            }
            return out;
        });
        s.route(M + "order/user_order_comment_v2", c -> {
            JsonObject u = c.user();
            JsonArray params;
            try {
                params = JsonParser.parseString(c.str("commentParams")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError(1, "评价内容有误");
            }
            List<String> files = c.files("files");
            int next = 0;
            for (JsonElement p : params) {
                JsonObject[] found = orderLine(st, str(u, "phone"), num(p, "odtId"));
                if (found == null || num(found[0], "status") != 4) throw new ApiError(1, "该商品不能评价");
                JsonArray imgs = new JsonArray();
                for (int i = 0; i < num(p, "imgCount") && next < files.size(); i++) imgs.add(files.get(next++));
                addComment(st, u, str(found[1], "gsId"), str(found[1], "spcName"), num(p, "score"), str(p, "content"), imgs);
                found[1].addProperty("commented", true);
            }
            for (JsonObject o : myOrders(st, str(u, "phone"))) finishIfCommented(o);
            c.msg("评价成功");
            return null;
        });
        // pay an unpaid order again
        s.route(M + "settle/get_order_pay_type_v2", c -> {
            JsonObject o = myOrder(st, c);
            if (num(o, "status") != 1) throw new ApiError(1, "订单不需要支付");
            return obj("transferTo", 1, "surplusPayTime", o.get("payDeadline").getAsLong() - System.currentTimeMillis(), "payTypes", payTypes());
        });
        s.route(M + "settle/do_order_pay_v2", c -> {
            JsonObject o = myOrder(st, c);
            if (num(o, "status") != 1) throw new ApiError(1, "订单不需要支付");
            if (o.get("payDeadline").getAsLong() <= System.currentTimeMillis()) throw new ApiError(1, "已超出支付时间");
            int payType = c.num("payType", 0);
            if (payType < 1 || payType > 3) throw new ApiError(1, "请选择支付方式");
            o.addProperty("payType", payType);
            if (payType == 3) {
                o.addProperty("status", 2);
                o.addProperty("odrMode", 2);
                track(o, "买家选择货到付款");
            }
            return payAnswer(o, payType);
        });
    }

    private static void cancel(State st, JsonObject o, String reason) throws ApiError {
        int status = num(o, "status");
        if (!(status == 1 || status == 2 && num(o, "payType") == 3)) throw new ApiError(1, "订单不能取消");
        for (JsonElement l : o.getAsJsonArray("goods")) {
            JsonObject g = st.find("mkGoods", "gsId", str(l, "gsId"));
            if (g == null) continue;
            JsonObject sp = spec(g, str(l, "spcId"));
            sp.addProperty("stock", num(sp, "stock") + num(l, "buyCount"));
        }
        if (o.has("couponId")) {
            JsonObject cp = st.find("mkCoupons", "couponId", str(o, "couponId"));
            if (cp != null) cp.addProperty("status", 1);
        }
        o.addProperty("status", 7);
        o.addProperty("cancelReason", reason == null ? "" : reason);
        track(o, "订单已取消");
    }

    /** The buyer confirms receipt: the order waits for a review and the goods' points are credited. */
    private static void receive(State st, JsonObject o) throws ApiError {
        if (num(o, "status") != 3) throw new ApiError(1, "订单还没有发货");
        o.addProperty("status", 4);
        track(o, "买家已确认收货");
        int points = 0;
        for (JsonElement l : o.getAsJsonArray("goods")) points += num(l, "integral");
        if (points > 0) addPoints(st, str(o, "user"), points, "购物获得积分");
    }

    private static void finishIfCommented(JsonObject o) {
        if (num(o, "status") != 4) return;
        for (JsonElement l : o.getAsJsonArray("goods")) if (!l.getAsJsonObject().get("commented").getAsBoolean()) return;
        o.addProperty("status", 5);
        track(o, "买家已评价，交易完成");
    }

    private static void track(JsonObject o, String content) {
        o.getAsJsonArray("track").add(obj("dealDt", now(), "content", content));
    }

    // ---------------------------------------------------------------- user centre, coupons, VIP, messages, addresses
    private static void user(ApiServer s, State st) {
        s.route(M + "user/get_user_center_data_v2", c -> {
            JsonObject u = c.user();
            String phone = str(u, "phone");
            JsonArray counts = new JsonArray();
            for (int status = 1; status <= 3; status++) {
                int n = 0;
                for (JsonObject o : myOrders(st, phone)) if (num(o, "status") == status) n++;
                counts.add(obj("status", status, "statusCount", n));
            }
            JsonObject d = obj("nickname", nickname(u), "integral", points(st, phone), "couponCount", coupons(st, phone, 1).size(),
                    "attentionCount", attentions(st, phone).size(), "orderStatusCount", counts);
            if (u.has("avatarUrl")) d.addProperty("avatar", str(u, "avatarUrl"));
            return d;
        });
        s.route(M + "user/get_user_coupon_v2", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject cp : coupons(st, phone(c), c.num("couponStatus", 1))) {
                out.add(obj("stName", str(cp, "stName"), "startDt", str(cp, "startDt"), "endDt", str(cp, "endDt"), "discount", "¥" + str(cp, "discountAmt"),
                        "name", str(cp, "name"), "shopId", str(cp, "shopId")));
            }
            return out;
        });
        s.route(M + "user/user_vip_center_v2", c -> {
            JsonObject u = c.user();
            JsonObject d = obj("nickname", nickname(u), "level", level(st, str(u, "phone")),
                    "explainImg", "http://img.example:8080/market/vip_explain.png");
            if (u.has("avatarUrl")) d.addProperty("userAvatar", str(u, "avatarUrl"));
            return d;
        });
        s.route(M + "user/get_user_message_v2", c -> {
            JsonArray mine = st.map("mkMessages").has(phone(c)) ? st.map("mkMessages").getAsJsonArray(phone(c)) : new JsonArray();
            JsonArray out = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) out.add(mine.get(i));
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
        s.route(M + "address/get_position_address_v2", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement a : st.list("mkAddresses")) if (phone(c).equals(str(a, "user"))) out.add(address(a.getAsJsonObject()));
            return out;
        });
        s.route(M + "address/add_position_address_v2", c -> {
            String phone = phone(c);
            for (String k : new String[]{"contact", "phone", "province", "city", "district", "address"}) {
                if (c.str(k) == null || c.str(k).isEmpty()) throw new ApiError(1, "请填写完整的地址");
            }
            JsonObject a = obj("id", String.valueOf(st.nextId()), "user", phone, "contact", c.str("contact"), "phone", c.str("phone"), "province", c.str("province"),
                    "city", c.str("city"), "district", c.str("district"), "address", c.str("address"),
                    "lng", c.str("lng") == null ? "0.0" : c.str("lng"), "lat", c.str("lat") == null ? "0.0" : c.str("lat"),
                    "defaultInd", defaultAddress(st, phone) == null ? 1 : c.num("defaultInd", 2));
            if (num(a, "defaultInd") == 1) makeDefault(st, phone, a);
            st.list("mkAddresses").add(a);
            c.msg("添加成功");
            return null;
        });
        s.route(M + "address/default_position_address_v2", c -> {
            makeDefault(st, phone(c), myAddress(st, c));
            return null;
        });
        s.route(M + "address/del_position_address_v2", c -> {
            JsonObject a = myAddress(st, c);
            st.list("mkAddresses").remove(a);
            c.msg("删除成功");
            return null;
        });
    }

    private static JsonObject myAddress(State st, Call c) throws ApiError {
        JsonObject a = st.find("mkAddresses", "id", c.str("positionAddressId"));
        if (a == null || !phone(c).equals(str(a, "user"))) throw new ApiError(1, "地址不存在");
        return a;
    }

    private static void makeDefault(State st, String phone, JsonObject a) {
        for (JsonElement e : st.list("mkAddresses")) if (phone.equals(str(e, "user"))) e.getAsJsonObject().addProperty("defaultInd", 2);
        a.addProperty("defaultInd", 1);
    }

    private static JsonObject defaultAddress(State st, String phone) {
        for (JsonElement e : st.list("mkAddresses")) if (phone.equals(str(e, "user")) && num(e, "defaultInd") == 1) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject address(JsonObject a) {
        return obj("id", str(a, "id"), "contact", str(a, "contact"), "phone", str(a, "phone"), "province", str(a, "province"), "city", str(a, "city"),
                "district", str(a, "district"), "address", str(a, "address"), "lng", str(a, "lng"), "lat", str(a, "lat"), "defaultInd", num(a, "defaultInd"));
    }

    /** A user's coupons of one state: 1 usable, 2 used, 3 expired (an unused coupon past its end date). */
    private static List<JsonObject> coupons(State st, String phone, int state) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("mkCoupons")) {
            JsonObject cp = e.getAsJsonObject();
            if (!phone.equals(str(cp, "user"))) continue;
            int s = num(cp, "status");
            if (s == 1 && str(cp, "endDt").compareTo(today) < 0) s = 3;
            if (s == state) out.add(cp);
        }
        return out;
    }

    /** Usable coupons of this shop whose threshold the goods total reaches. */
    private static List<JsonObject> usableCoupons(State st, String phone, String shopId, double total) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cp : coupons(st, phone, 1)) {
            if (shopId.equals(str(cp, "shopId")) && Double.parseDouble(str(cp, "fulfilAmt")) <= total + 1e-9) out.add(cp);
        }
        return out;
    }

    private static void message(State st, String phone, String content) {
        JsonObject all = st.map("mkMessages");
        if (!all.has(phone)) all.add(phone, new JsonArray());
        all.getAsJsonArray(phone).add(obj("content", content, "createDt", now()));
    }

    // ---------------------------------------------------------------- points mall
    private static void integral(ApiServer s, State st) {
        s.route(M + "integral/integral_center_v2", c -> {
            JsonArray goods = new JsonArray();
            for (JsonElement g : st.list("mkIntegralGoods")) goods.add(integralItem(g.getAsJsonObject()));
            return obj("userIntegral", points(st, phone(c)), "centerGoods", goods);
        });
        s.route(M + "integral/get_integral_goods_tag_data_v2", c -> st.list("mkIntegralTags"));
        s.route(M + "integral/get_integral_goods_data_v2", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement g : st.list("mkIntegralGoods")) {
                if (g.getAsJsonObject().getAsJsonArray("tags").contains(new JsonPrimitive(c.num("tagId", -1)))) out.add(integralItem(g.getAsJsonObject()));
            }
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
        s.route(M + "integral/get_integral_goods_view_v2", c -> {
            JsonObject g = need(st.find("mkIntegralGoods", "igId", c.str("igId")), "商品不存在");
            List<JsonObject> cmts = integralComments(st, str(g, "igId"));
            JsonObject d = obj("igId", str(g, "igId"), "userIntegral", points(st, phone(c)), "imgs", g.get("imgs"), "stock", num(g, "stock"),
                    "igName", str(g, "igName"), "integral", num(g, "integral"), "price", str(g, "price"), "cmtCount", cmts.size(),
                    "goodRatio", goodRatio(cmts), "multipleScore", String.format(Locale.ROOT, "%.1f", avgScore(cmts)), "textUrl", str(g, "textUrl"));
            if (!cmts.isEmpty()) {
                JsonObject m = cmts.get(0);
                JsonObject last = obj("usrNickname", str(m, "nickname"), "usrLevel", str(m, "level"), "createDt", str(m, "createDt"), "content", str(m, "content"),
                        "reply", num(m, "reply"), "cmtImgs", m.get("imgs"));
                if (m.has("avatar")) last.addProperty("usrAvatar", str(m, "avatar"));
                if (num(m, "reply") == 2) last.addProperty("replyContent", str(m, "replyContent"));
                d.add("lastComment", last);
            }
            return d;
        });
        s.route(M + "integral/get_integral_goods_comment_data_v2", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : integralComments(st, c.str("igId"))) {
                JsonObject o = obj("content", str(m, "content"), "createDt", str(m, "createDt"), "reply", num(m, "reply"), "score", num(m, "score"),
                        "usrNickname", str(m, "nickname"), "cmtImgs", m.get("imgs"));
                if (m.has("avatar")) o.addProperty("usrAvatar", str(m, "avatar"));
                if (num(m, "reply") == 2) {
                    o.addProperty("replyDt", str(m, "replyDt"));
                    o.addProperty("replyContent", str(m, "replyContent"));
                }
                out.add(o);
            }
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
        s.route(M + "integral/do_integral_goods_convert_data_v2", c -> {
            JsonObject g = need(st.find("mkIntegralGoods", "igId", c.str("igId")), "商品不存在");
            int n = Math.max(1, c.num("convertCount", 1));
            return obj("totalPrice", money(Double.parseDouble(str(g, "price")) * n), "convertCount", n, "totalIntegral", num(g, "integral") * n,
                    "logo", str(g, "logo"), "igName", str(g, "igName"), "goodsIntegral", num(g, "integral"), "integralGoodsPrice", str(g, "price"));
        });
        s.route(M + "integral/do_integral_goods_convert_v2", c -> {
            String phone = phone(c);
            JsonObject g = need(st.find("mkIntegralGoods", "igId", c.str("igId")), "商品不存在");
            int n = c.num("convertCount", 0);
            if (n < 1 || n > num(g, "stock")) throw new ApiError(1, "库存不足");
            int total = num(g, "integral") * n;
            if (points(st, phone) < total) throw new ApiError(1, "积分不足");
            g.addProperty("stock", num(g, "stock") - n);
            addPoints(st, phone, -total, "兑换" + str(g, "igName"));
            String id = String.valueOf(st.nextId());
            st.list("mkIntegralOrders").add(obj("igOdrId", id, "user", phone, "igId", str(g, "igId"), "igName", str(g, "igName"), "logo", str(g, "logo"),
                    "count", n, "integral", total, "status", 1, "createDt", now()));
            c.msg("兑换成功");
            return obj("igOdrId", id);
        });
        s.route(M + "integral/get_user_integral_record_v2", c -> {
            JsonArray mine = st.map("mkIntegralRecords").has(phone(c)) ? st.map("mkIntegralRecords").getAsJsonArray(phone(c)) : new JsonArray();
            JsonArray out = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) out.add(mine.get(i));
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
        s.route(M + "integral/get_user_integral_order_v2", c -> {
            JsonArray out = new JsonArray();
            JsonArray all = st.list("mkIntegralOrders");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (phone(c).equals(str(o, "user"))) out.add(integralOrder(o));
            }
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
        s.route(M + "integral/get_user_integral_order_view_v2", c -> integralOrder(myIntegralOrder(st, c)));
        s.route(M + "integral/do_user_integral_order_comment_data_v2", c -> {
            JsonObject o = myIntegralOrder(st, c);
            return obj("igOdrId", str(o, "igOdrId"), "igName", str(o, "igName"), "integral", num(o, "integral"), "logo", str(o, "logo"));
        });
        s.route(M + "integral/do_user_integral_order_comment_v2", c -> {
            JsonObject u = c.user();
            JsonObject o = myIntegralOrder(st, c);
            if (num(o, "status") != 2) throw new ApiError(1, "该订单不能评价");
            if (c.str("cmtContent") == null || c.str("cmtContent").isEmpty()) throw new ApiError(1, "请填写评价内容");
            JsonArray imgs = new JsonArray();
            for (String f : c.files("files")) imgs.add(f);
            JsonObject m = obj("igId", str(o, "igId"), "user", str(u, "phone"), "nickname", nickname(u), "level", level(st, str(u, "phone")), "score", c.num("score", 5),
                    "content", c.str("cmtContent"), "createDt", now(), "reply", 1, "imgs", imgs);
            if (u.has("avatarUrl")) m.addProperty("avatar", str(u, "avatarUrl"));
            st.list("mkIntegralComments").add(m);
            o.addProperty("status", 3);
            c.msg("评价成功");
            return null;
        });
    }

    private static final String[] IG_STATUS = {"", "待发货", "已完成", "已评价"};

    private static JsonObject integralOrder(JsonObject o) {
        return obj("igOdrId", str(o, "igOdrId"), "status", num(o, "status"), "statusName", IG_STATUS[num(o, "status")], "igName", str(o, "igName"),
                "count", num(o, "count"), "integral", num(o, "integral"), "logo", str(o, "logo"), "createDt", str(o, "createDt"));
    }

    private static JsonObject myIntegralOrder(State st, Call c) throws ApiError {
        JsonObject o = st.find("mkIntegralOrders", "igOdrId", c.str("igOdrId"));
        if (o == null || !phone(c).equals(str(o, "user"))) throw new ApiError(1, "订单不存在");
        return o;
    }

    private static JsonObject integralItem(JsonObject g) {
        return obj("igId", str(g, "igId"), "igName", str(g, "igName"), "integral", num(g, "integral"), "price", str(g, "price"), "stock", num(g, "stock"),
                "logo", str(g, "logo"));
    }

    private static List<JsonObject> integralComments(State st, String igId) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = st.list("mkIntegralComments");
        for (int i = all.size() - 1; i >= 0; i--) if (str(all.get(i), "igId").equals(igId)) out.add(all.get(i).getAsJsonObject());
        return out;
    }

    static int points(State st, String phone) {
        JsonObject p = st.map("mkPoints");
        return p.has(phone) ? p.get(phone).getAsInt() : 0;
    }

    /** The VIP level the points give: 金卡会员 from 2000, 银卡会员 from 500. */
    static String level(State st, String phone) {
        int p = points(st, phone);
        return p >= 2000 ? "金卡会员" : p >= 500 ? "银卡会员" : "普通会员";
    }

    private static void addPoints(State st, String phone, int delta, String explain) {
        st.map("mkPoints").addProperty(phone, points(st, phone) + delta);
        JsonObject all = st.map("mkIntegralRecords");
        if (!all.has(phone)) all.add(phone, new JsonArray());
        all.getAsJsonArray(phone).add(obj("createDt", now(), "explain", explain, "integral", delta));
    }

    // ---------------------------------------------------------------- older /shop_device/... paths (the market's older screens)
    private static final String O = "/shop_device/";

    private static void older(ApiServer s, State st) {
        s.route(O + "store/get_store_list", c -> {
            String name = c.str("storeName");
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("mkShops")) {
                JsonObject sh = e.getAsJsonObject();
                if (num(sh, "storeType") != c.num("storeType", 1)) continue;
                if (name != null && !str(sh, "shopName").contains(name)) continue;
                JsonArray logos = new JsonArray();
                int n = 0;
                for (JsonElement g : st.list("mkGoods")) {
                    if (!str(g, "shopId").equals(str(sh, "shopId"))) continue;
                    n++;
                    if (logos.size() < 4) logos.add(obj("goodLogo", str(g, "gsLogo"), "spcId", str(spec(g.getAsJsonObject(), null), "spcId")));
                }
                out.add(obj("shopId", str(sh, "shopId"), "shopName", str(sh, "shopName"), "shopAddress", str(sh, "address"), "goodsNum", n,
                        "distance", distance(st, c, sh), "logoUrl", str(sh, "logo"), "lat", str(sh, "lat"), "lng", str(sh, "lng"), "goods", logos));
            }
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
        s.route(O + "store/get_store_info", c -> {
            JsonObject sh = shop(st, c.str("storeId"));
            return obj("name", str(sh, "shopName"), "shopLogonImageString", str(sh, "logo"));
        });
        s.route(O + "store/get_store_goods", c -> {
            String id = shop(st, c.str("storeId")).get("shopId").getAsString();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.list("mkGoods")) if (id.equals(str(e, "shopId"))) list.add(e.getAsJsonObject());
            // goodsOrderType: 1 comprehensive (as listed), 2 sales, 3 price
            int type = c.num("goodsOrderType", 1);
            if (type == 2) list.sort(Comparator.comparingInt(g -> -num(g, "saleAmt")));
            if (type == 3) list.sort(Comparator.comparingDouble(g -> Double.parseDouble(str(spec(g, null), "salePrice"))));
            JsonArray out = new JsonArray();
            for (JsonObject g : list) {
                JsonObject sp = spec(g, null);
                JsonObject o = obj("gsId", str(g, "gsId"), "spcId", str(sp, "spcId"), "name", str(g, "gsName"), "goodsSpcNames", spcNames(sp),
                        "salePriceStr", str(sp, "salePrice"), "priceStr", str(sp, "price"), "midimageurl", str(g, "gsLogo"));
                if (g.has("promotionLabel")) o.addProperty("promotionlabel", str(g, "promotionLabel"));
                out.add(o);
            }
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
        s.route(O + "goods/get_goods_comment", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : comments(st, c.str("gsId"))) {
                JsonObject o = obj("usrNickname", str(m, "nickname"), "content", str(m, "content"), "cmtDt", str(m, "createDt"), "spvNames", str(m, "spvNames"),
                        "score", num(m, "score"));
                if (num(m, "reply") == 2) o.addProperty("replyContent", str(m, "replyContent"));
                out.add(o);
            }
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
        s.route(O + "cart/update_cart_goods", c -> updateCart(st, c));
        // older order states: 1 to pay, 2 to ship, 3 to receive, 5 to review, 6 done, 0 cancelled; queryStatus 1 all, 2 to receive, 3 to review, 4 done
        s.route(O + "order/get_order", c -> {
            int q = c.num("queryStatus", 1);
            JsonArray out = new JsonArray();
            for (JsonObject o : myOrders(st, phone(c))) {
                int old = oldStatus(num(o, "status"));
                if (q == 2 && old != 3 || q == 3 && old != 5 || q == 4 && old != 6) continue;
                JsonArray logos = new JsonArray();
                JsonArray details = new JsonArray();
                for (JsonElement l : o.getAsJsonArray("goods")) {
                    logos.add(str(l, "gsLogo"));
                    details.add(obj("buyCount", num(l, "buyCount"), "spcId", str(l, "spcId")));
                }
                out.add(obj("odrId", str(o, "odrId"), "usrId", str(o, "user"), "shopId", str(o, "shopId"), "status", old,
                        "statusTitle", statusName(num(o, "status")), "endPrice", Double.parseDouble(str(o, "totalPrice")),
                        "orderPickType", num(o, "sendType") == 3 ? 1 : 2, "logos", logos, "details", details));
            }
            return State.page(out, c.num("pageIndex", 1), PAGE);
        });
        s.route(O + "order/do_order_sure_get", c -> {
            receive(st, myOrder(st, c));
            c.msg("确认收货成功");
            return null;
        });
        s.route(O + "order/do_order_cancel", c -> {
            cancel(st, myOrder(st, c), c.str("reason"));
            c.msg("订单已取消");
            return null;
        });
        s.route(O + "order/get_order_comment", c -> {
            JsonObject o = myOrder(st, c);
            JsonArray out = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject l = e.getAsJsonObject();
                boolean done = l.get("commented").getAsBoolean();
                JsonObject item = obj("odtId", num(l, "odtId"), "cmtStatus", done ? 2 : 1, "gsName", str(l, "gsName"), "gsLogo", str(l, "gsLogo"),
                        "spcName", str(l, "spcName"));
                JsonObject m = done ? commentOf(st, str(o, "user"), str(l, "gsId")) : null;
                if (m != null) {
                    JsonObject cm = obj("content", str(m, "content"), "score", num(m, "score"), "replyStatus", num(m, "reply"), "cmtDt", str(m, "createDt"));
                    if (num(m, "reply") == 2) cm.add("reply", obj("replyDt", str(m, "replyDt"), "replyContent", str(m, "replyContent")));
                    item.add("comment", cm);
                }
                out.add(item);
            }
            return out;
        });
        s.route(O + "order/order_detail_comment", c -> {
            JsonObject u = c.user();
            JsonObject[] found = orderLine(st, str(u, "phone"), c.num("odtId", -1));
            if (found == null || num(found[0], "status") != 4 || found[1].get("commented").getAsBoolean()) throw new ApiError(1, "该商品不能评价");
            if (c.str("cmtContent") == null || c.str("cmtContent").isEmpty()) throw new ApiError(1, "请填写评价内容");
            addComment(st, u, str(found[1], "gsId"), str(found[1], "spcName"), c.num("score", 5), c.str("cmtContent"), new JsonArray());
            found[1].addProperty("commented", true);
            finishIfCommented(found[0]);
            c.msg("评价成功");
            return null;
        });
    }

    private static int oldStatus(int status) {
        return status == 4 ? 5 : status == 5 ? 6 : status == 7 ? 0 : status;
    }

    // ---------------------------------------------------------------- shared lookups
    private static String phone(Call c) throws ApiError {
        return str(c.user(), "phone");
    }

    private static String nickname(JsonObject u) {
        return u.has("nickname") ? str(u, "nickname") : str(u, "phone");
    }

    private static JsonObject shop(State st, String id) throws ApiError {
        return need(st.find("mkShops", "shopId", id), "店铺不存在");
    }

    private static JsonObject goodsOfSpec(State st, String spcId) {
        for (JsonElement e : st.list("mkGoods")) {
            for (JsonElement sp : e.getAsJsonObject().getAsJsonArray("specs")) if (str(sp, "spcId").equals(spcId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The spec with this id, else the goods' first spec. */
    private static JsonObject spec(JsonObject g, String spcId) {
        for (JsonElement sp : g.getAsJsonArray("specs")) if (str(sp, "spcId").equals(spcId)) return sp.getAsJsonObject();
        return g.getAsJsonArray("specs").get(0).getAsJsonObject();
    }

    private static String spcNames(JsonObject sp) {
        StringBuilder b = new StringBuilder();
        for (JsonElement v : sp.getAsJsonArray("values")) b.append(b.length() > 0 ? "," : "").append(str(v, "value"));
        return b.toString();
    }

    private interface GoodsFilter {
        boolean test(JsonObject g);
    }

    /** Goods as the lists show them (first spec). */
    private static JsonArray goodsItems(State st, GoodsFilter f) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.list("mkGoods")) if (f.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        return items(list);
    }

    private static JsonArray items(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject g : list) {
            JsonObject sp = spec(g, null);
            JsonObject o = obj("gsId", str(g, "gsId"), "spcId", str(sp, "spcId"), "name", str(g, "gsName"), "spcNames", spcNames(sp), "salePrice", str(sp, "salePrice"),
                    "price", str(sp, "price"), "saleAmt", num(g, "saleAmt"), "promotionMode", num(g, "promotionMode"), "gsLogo", str(g, "gsLogo"));
            if (g.has("promotionName")) {
                o.addProperty("promotionName", str(g, "promotionName"));
                o.addProperty("promotionLabel", str(g, "promotionLabel"));
            }
            out.add(o);
        }
        return out;
    }

    /** type 1 sales, 2 price, 3 good-comment ratio; upDown 1 ascending, 2 descending. */
    private static JsonArray sorted(State st, List<JsonObject> list, int type, int upDown) {
        Comparator<JsonObject> cmp = type == 2 ? Comparator.comparingDouble(g -> Double.parseDouble(str(spec(g, null), "salePrice")))
                : type == 3 ? Comparator.comparingInt(g -> goodRatio(comments(st, str(g, "gsId"))))
                : Comparator.comparingInt(g -> num(g, "saleAmt"));
        list.sort(upDown == 2 ? cmp.reversed() : cmp);
        return items(list);
    }

    private static JsonArray promotionsOf(State st, String shopId) {
        JsonArray out = new JsonArray();
        for (JsonElement p : st.list("mkPromotions")) {
            boolean here = false;
            for (JsonElement id : p.getAsJsonObject().getAsJsonArray("goods")) {
                JsonObject g = st.find("mkGoods", "gsId", id.getAsString());
                if (g != null && shopId.equals(str(g, "shopId"))) here = true;
            }
            if (here) out.add(obj("pmId", str(p, "pmId"), "title", str(p, "title"), "pmMode", num(p, "pmMode"), "promotionLabel", str(p, "promotionLabel")));
        }
        return out;
    }

    private static List<JsonObject> comments(State st, String gsId) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = st.list("mkComments");
        for (int i = all.size() - 1; i >= 0; i--) if (str(all.get(i), "gsId").equals(gsId)) out.add(all.get(i).getAsJsonObject());
        return out;
    }

    private static JsonObject commentOf(State st, String phone, String gsId) {
        for (JsonObject m : comments(st, gsId)) if (phone.equals(str(m, "user"))) return m;
        return null;
    }

    private static void addComment(State st, JsonObject u, String gsId, String spvNames, int score, String content, JsonArray imgs) {
        JsonObject m = obj("gsId", gsId, "user", str(u, "phone"), "nickname", nickname(u), "score", score, "content", content, "createDt", now(),
                "spvNames", spvNames, "reply", 1, "imgs", imgs);
        if (u.has("avatarUrl")) m.addProperty("avatar", str(u, "avatarUrl"));
        st.list("mkComments").add(m);
    }

    /** Share of reviews with 4 or 5 stars, in per cent (100 with none). */
    private static int goodRatio(List<JsonObject> cmts) {
        if (cmts.isEmpty()) return 100;
        int good = 0;
        for (JsonObject m : cmts) if (num(m, "score") >= 4) good++;
        return Math.round(good * 100f / cmts.size());
    }

    private static double avgScore(List<JsonObject> cmts) {
        if (cmts.isEmpty()) return 5;
        double sum = 0;
        for (JsonObject m : cmts) sum += num(m, "score");
        return sum / cmts.size();
    }

    private static JsonArray attentions(State st, String phone) {
        JsonObject all = st.map("mkAttentions");
        if (!all.has(phone)) all.add(phone, new JsonArray());
        return all.getAsJsonArray(phone);
    }

    private static JsonArray carts(State st, String phone) {
        JsonObject all = st.map("mkCarts");
        if (!all.has(phone)) all.add(phone, new JsonArray());
        return all.getAsJsonArray(phone);
    }

    private static List<JsonObject> myOrders(State st, String phone) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = st.list("mkOrders");
        for (int i = all.size() - 1; i >= 0; i--) if (phone.equals(str(all.get(i), "user"))) out.add(all.get(i).getAsJsonObject());
        return out;
    }

    private static JsonObject myOrder(State st, Call c) throws ApiError {
        JsonObject o = st.find("mkOrders", "odrId", c.str("odrId"));
        if (o == null || !phone(c).equals(str(o, "user"))) throw new ApiError(1, "订单不存在");
        return o;
    }

    /** {order, line} of the user's order line with this odtId; null if none. */
    private static JsonObject[] orderLine(State st, String phone, int odtId) {
        for (JsonObject o : myOrders(st, phone)) {
            for (JsonElement l : o.getAsJsonArray("goods")) if (num(l, "odtId") == odtId) return new JsonObject[]{o, l.getAsJsonObject()};
        }
        return null;
    }

    /** Distance to a shop from the location the app sends (headers x = longitude, y = latitude), else from the default address. */
    private static String distance(State st, Call c, JsonObject shop) throws ApiError {
        double lng = 0, lat = 0;
        try {
            if (c.header("x") != null && c.header("y") != null) {
                lng = Double.parseDouble(c.header("x"));
                lat = Double.parseDouble(c.header("y"));
            } else if (c.query("loginId") != null) {
                JsonObject a = defaultAddress(st, phone(c));
                if (a != null) {
                    lng = Double.parseDouble(str(a, "lng"));
                    lat = Double.parseDouble(str(a, "lat"));
                }
            }
        } catch (NumberFormatException e) {
            lng = lat = 0;
        }
        if (lng == 0 && lat == 0 || !shop.has("lat")) return "未知";
        double m = metres(lat, lng, Double.parseDouble(str(shop, "lat")), Double.parseDouble(str(shop, "lng")));
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6378137, a = Math.toRadians(lat1), b = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    private static boolean contains(JsonArray a, String v) {
        return a != null && a.contains(new JsonPrimitive(v));
    }

    private static <T> T need(T o, String msg) throws ApiError {
        if (o == null) throw new ApiError(1, msg);
        return o;
    }

    private static String str(JsonElement o, String k) {
        JsonElement e = o == null ? null : o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonElement o, String k) {
        JsonElement e = o == null ? null : o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A JSON object from key/value pairs (values: String, Number, Boolean, JsonElement). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }
}
