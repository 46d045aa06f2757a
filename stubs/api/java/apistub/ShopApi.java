// API stand-in: a small working replacement for the app's backend, written for this project; this is
// the routes of the mall (shop_device paths): home, categories, goods lists
// (search, category, sort), stores and their categories and goods, goods details with specs, comments,
// collections, the cart, settle and order creation (cash on delivery goes straight to 待发货, Alipay and
// WeChat give pay parameters and leave the order 待付款: nothing behind the stand-in takes a payment),
// paying an unpaid order again, orders through their states (1 待付款, 2 待发货, 3 已发货, 4 待评价,
// 6 已取消, 7 已完成; the list's 5 = all), tracking records, reviews with photos, the user centre, delivery
// addresses (AccountApi's "addresses", placed on the map by shopGeo), promotions and areas.
// The user is the one ?loginId=<phone> names.
//
// Seed keys: shopStores, shopCategories (flat, gcLevel 1-3 with pGcId), shopStoreCategories, shopGoods
// (specs[].values in the order of spcTypeValues; the first spec is the default), shopBanners (place top /
// bottom / classify), shopPrefectures, shopPromotionTypes, shopPromotions (endsInMs after the stand-in
// starts), shopComments, shopCart, shopAttention, shopOrders, shopGeo (district or city -> [lng, lat]).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers the mall's routes on an ApiServer, each answering from the shared seeded State:
 * handlers resolve the caller with c.user(), then filter and join the seeded lists (goods, specs,
 * stores, categories, promotions) into response rows, usually paged ten at a time. At
 * registration, each promotion's relative endsInMs becomes an absolute endAt, so the countdowns
 * shown later shrink in real time. The cart, collections, comments, addresses and orders are
 * mutable lists keyed by the user's aId, and spec stock is edited in place: creating a new order
 * lowers stock and drops the matching cart lines, and cancelling restores the stock. A rebuy call
 * must come before the create call it belongs to: rebuy records the unpaid order id in shopRebuy
 * under the user's aId, and create consumes that entry. Create reuses the order only if it is
 * still unpaid and its lines match in spec, count and order; otherwise it builds a fresh one.
 */
final class ShopApi {
    static final String[] STATUS = {"", "待付款", "待发货", "已发货", "待评价", "", "已取消", "已完成"};
    static final String[] PAY = {"", "支付宝", "微信", "货到付款"};
    static final String[] DISPATCH = {"", "快递", "店铺配送", "到店自提"};
    static final String P = "/shop_device/";

    static void register(ApiServer s) {
        State st = s.state();
        long now = System.currentTimeMillis();
        for (JsonElement e : st.list("shopPromotions")) {
            JsonObject pm = e.getAsJsonObject();
            pm.addProperty("endAt", now + pm.get("endsInMs").getAsLong());
        }

        // 首页
        s.route(P + "home/get_home_data_v2", c -> {
            c.user();
            JsonObject o = new JsonObject();
            o.add("topAdvertise", banners(st, "top"));
            JsonArray areas = new JsonArray();
            for (JsonObject pf : PropertyApi.each(st, "shopPrefectures")) areas.add(PropertyApi.pick(pf, "pfId", "name", "image"));
            o.add("topPrefecture", areas);
            JsonArray top = new JsonArray();
            for (JsonObject g : topGoods(st)) if (top.size() < 4) top.add(business(st, g));
            o.add("topGoods", top);
            o.add("bottomAdvertise", banners(st, "bottom"));
            JsonArray shops = new JsonArray();
            for (JsonObject sh : PropertyApi.each(st, "shopStores")) {
                JsonObject r = PropertyApi.pick(sh, "shopId", "logo");
                r.add("name", sh.get("shopName"));
                shops.add(r);
            }
            o.add("topShop", shops);
            JsonArray proms = new JsonArray();
            for (JsonObject pm : PropertyApi.each(st, "shopPromotions")) proms.add(PropertyApi.pick(pm, "pmId", "logoImage"));
            o.add("topPromotion", proms);
            return o;
        });
        s.route(P + "home/get_top_goods_more_v2", c -> {
            c.user();
            JsonArray out = new JsonArray();
            for (JsonObject g : topGoods(st)) out.add(business(st, g));
            return out;
        });

        // 分类: the three levels as a tree
        s.route(P + "category/get_category_v2", c -> {
            c.user();
            JsonObject o = new JsonObject();
            o.add("advertises", banners(st, "classify"));
            o.add("categories", children(st, "0"));
            return o;
        });

        // 商品列表: search by name, a category (any level), sort 1 sales / 2 price / 3 rating, 1 up / 2 down
        s.route(P + "goods/get_goods_v2", c -> {
            c.user();
            List<JsonObject> out = new ArrayList<>();
            String search = c.str("goodsSearch");
            String cat = c.str("categoryId");
            for (JsonObject g : PropertyApi.each(st, "shopGoods")) {
                if (search != null && !g.get("gsName").getAsString().contains(search)) continue;
                if (cat != null && !inCategory(st, g.get("categoryId").getAsString(), cat)) continue;
                out.add(g);
            }
            return listRows(st, sort(out, c.num("goodsOrderType", 1), c.num("orderUpDown", 1)), c.num("pageIndex", 1));
        });

        // 店铺
        s.route(P + "store/get_store_list_v2", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            String search = c.str("shopSearch");
            for (JsonObject sh : PropertyApi.each(st, "shopStores")) {
                if (search != null && !sh.get("shopName").getAsString().contains(search)) continue;
                JsonObject r = PropertyApi.pick(sh, "shopId", "shopName", "logo", "mobile", "lat", "lng", "address", "allDayOn",
                        "pickOn", "sendByShop", "expressOn", "contact", "offLine");
                r.addProperty("distance", distance(st, c, u, sh));
                JsonArray proms = promotionsOf(st, sh);
                r.addProperty("promotionCount", proms.size());
                r.add("promotions", proms);
                out.add(r);
            }
            return State.page(out, c.num("pageIndex", 1), 10);
        });
        s.route(P + "store/get_store_info_v2", c -> {
            c.user();
            JsonObject sh = store(st, c.str("storeId"));
            JsonObject o = PropertyApi.pick(sh, "shopId", "shopName", "logo", "mobile", "address", "offLine", "expressOn", "allDayOn",
                    "sendByShop", "shopExplain", "businessStart", "businessEnd", "shopSendRange", "shopSendStart", "shopSendEnd");
            JsonArray proms = promotionsOf(st, sh);
            if (proms.size() > 0) o.add("promotions", proms);
            return o;
        });
        s.route(P + "store/get_store_goods_v2", c -> {
            c.user();
            String shopId = store(st, c.str("storeId")).get("shopId").getAsString();
            JsonArray out = new JsonArray();
            for (JsonObject g : PropertyApi.each(st, "shopGoods")) {
                if (g.get("shopId").getAsString().equals(shopId)) out.add(business(st, g));
            }
            return State.page(out, c.num("pageIndex", 1), 10);
        });
        s.route(P + "store/get_store_category_v2", c -> {
            c.user();
            String shopId = store(st, c.str("storeId")).get("shopId").getAsString();
            JsonArray out = new JsonArray();
            for (JsonObject sc : PropertyApi.each(st, "shopStoreCategories")) {
                if (sc.get("shopId").getAsString().equals(shopId)) out.add(PropertyApi.pick(sc, "gcId", "gcName"));
            }
            return out;
        });
        s.route(P + "store/get_store_category_goods_v2", c -> {
            c.user();
            String gcId = c.str("storeGcId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : PropertyApi.each(st, "shopGoods")) {
                if (g.get("storeGcId").getAsString().equals(gcId)) out.add(g);
            }
            return listRows(st, sort(out, c.num("storeCategoryOrderType", 1), c.num("orderUpDown", 1)), c.num("pageIndex", 1));
        });

        // 商品详情: the specs (the default one checked), the goods, its shop and the attributes
        s.route(P + "goods/get_goods_detail_v2", c -> {
            JsonObject u = c.user();
            JsonObject g = goods(st, c.str("gsId"));
            JsonObject pm = promotion(st, g);
            JsonObject o = new JsonObject();
            JsonArray specs = new JsonArray();
            for (JsonObject sp : specs(g)) {
                JsonObject r = PropertyApi.pick(sp, "spcId", "price", "salePrice", "stock");
                r.addProperty("checked", specs.size() == 0);
                r.add("gsId", g.get("gsId"));
                r.add("goodsSpcCode", sp.get("spcId"));
                JsonArray tv = new JsonArray();
                JsonArray types = g.getAsJsonArray("spcTypeValues");
                for (int i = 0; i < types.size(); i++) {
                    JsonObject t = new JsonObject();
                    t.add("type", types.get(i).getAsJsonObject().get("spcType"));
                    t.add("value", sp.getAsJsonArray("values").get(i));
                    tv.add(t);
                }
                r.add("spcTypeValue", tv);
                promotionFields(r, pm);
                r.addProperty("promotionEndDtMs", pm == null ? 0 : Math.max(0, pm.get("endAt").getAsLong() - System.currentTimeMillis()));
                specs.add(r);
            }
            o.add("goodsSpcs", specs);
            JsonObject gj = PropertyApi.pick(g, "gsName", "textUrl", "goodCommentRatio", "gsScore", "gsLogo", "gsImgs");
            gj.addProperty("gsCommentCount", comments(st, g).size());
            gj.addProperty("goodsAttention", attention(st, u, g.get("gsId").getAsString()) != null);
            o.add("goods", gj);
            JsonObject sh = store(st, g.get("shopId").getAsString());
            JsonObject sj = PropertyApi.pick(sh, "offLine", "lat", "lng", "logo", "shopId", "shopName", "expressOn", "sendByShop",
                    "pickOn", "mobile", "allDayOn");
            sj.addProperty("distance", distance(st, c, u, sh));
            o.add("shop", sj);
            o.add("spcTypeValues", g.get("spcTypeValues"));
            return o;
        });

        // 商品评论, newest first, 10 a page
        s.route(P + "goods/get_goods_comment_v2", c -> {
            c.user();
            JsonObject g = goods(st, c.str("gsId"));
            JsonArray out = new JsonArray();
            List<JsonObject> list = comments(st, g);
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject m = list.get(i);
                JsonObject r = PropertyApi.pick(m, "content", "createDt", "score", "spvNames", "imgs", "reply", "commentReply");
                r.add("gsName", g.get("gsName"));
                JsonObject w = st.find("users", "aId", m.get("aId").getAsString());
                r.addProperty("usrNickName", w == null ? "匿名" : w.get("nickname").getAsString());
                r.addProperty("usrLoginId", w == null ? "" : w.get("phone").getAsString());
                if (w != null && w.has("avatarUrl")) r.add("usrAvatar", w.get("avatarUrl"));
                out.add(r);
            }
            return State.page(out, c.num("pageIndex", 1), 10);
        });

        // 收藏
        s.route(P + "goods/do_goods_spc_attention_v2", c -> {
            JsonObject u = c.user();
            String gsId = goods(st, c.str("gsId")).get("gsId").getAsString();
            if (attention(st, u, gsId) == null) {
                JsonObject a = new JsonObject();
                a.addProperty("aId", aId(u));
                a.addProperty("gsId", gsId);
                st.list("shopAttention").add(a);
            }
            c.msg("收藏成功");
            return null;
        });
        s.route(P + "goods/do_goods_spc_attention_del_v2", c -> {
            JsonObject u = c.user();
            st.list("shopAttention").remove(attention(st, u, c.str("gsId")));
            c.msg("已取消收藏");
            return null;
        });
        s.route(P + "user/get_user_attention_v2", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            for (JsonObject a : PropertyApi.each(st, "shopAttention")) {
                if (!a.get("aId").getAsString().equals(aId(u))) continue;
                JsonObject g = goods(st, a.get("gsId").getAsString());
                JsonObject sp = specs(g).get(0);
                JsonObject r = PropertyApi.pick(g, "gsId", "gsName", "gsLogo");
                r.add("spcId", sp.get("spcId"));
                r.add("salePrice", sp.get("salePrice"));
                r.addProperty("spcNames", spcNames(sp));
                out.add(r);
            }
            return State.page(out, c.num("pageIndex", 1), 10);
        });

        // 购物车: my lines grouped by shop
        s.route(P + "cart/get_cart_goods_v2", c -> {
            JsonObject u = c.user();
            Map<String, JsonObject> shops = new LinkedHashMap<>();
            for (JsonObject line : cart(st, u)) {
                JsonObject[] gs = spec(st, line.get("spcId").getAsString());
                JsonObject g = gs[0], sp = gs[1];
                String shopId = g.get("shopId").getAsString();
                JsonObject shop = shops.get(shopId);
                if (shop == null) {
                    JsonObject sh = store(st, shopId);
                    shop = PropertyApi.pick(sh, "shopId", "shopName");
                    shop.add("shopLogo", sh.get("logo"));
                    shop.addProperty("shopTotalPrice", "0.00");
                    shop.add("cartGoods", new JsonArray());
                    shops.put(shopId, shop);
                }
                JsonObject r = PropertyApi.pick(g, "gsId", "gsName", "gsLogo");
                r.add("cartId", line.get("cartId"));
                r.add("spcId", sp.get("spcId"));
                r.addProperty("goodsSpcNames", spcNames(sp));
                r.add("price", sp.get("price"));
                r.add("salePrice", sp.get("salePrice"));
                r.add("buyAmount", line.get("buyCount"));
                r.add("stock", sp.get("stock"));
                promotionFields(r, promotion(st, g));
                r.addProperty("promotionMode", r.get("promotionMode").getAsString());
                shop.getAsJsonArray("cartGoods").add(r);
                double total = Double.parseDouble(shop.get("shopTotalPrice").getAsString())
                        + sp.get("salePrice").getAsDouble() * line.get("buyCount").getAsInt();
                shop.addProperty("shopTotalPrice", money(total));
            }
            JsonArray out = new JsonArray();
            for (JsonObject shop : shops.values()) out.add(shop);
            return out;
        });
        s.route(P + "cart/add_cart_goods_v2", c -> {
            JsonObject u = c.user();
            JsonObject sp = spec(st, c.str("spcId"))[1];
            int n = c.num("buyCount", 1);
            JsonObject line = cartLine(st, u, sp.get("spcId").getAsString());
            int total = n + (line == null ? 0 : line.get("buyCount").getAsInt());
            if (n < 1 || total > sp.get("stock").getAsInt()) throw new ApiError(1, "库存不足");
            if (line == null) {
                line = new JsonObject();
                line.addProperty("aId", aId(u));
                line.addProperty("cartId", st.nextId());
                line.add("spcId", sp.get("spcId"));
                st.list("shopCart").add(line);
            }
            line.addProperty("buyCount", total);
            c.msg("成功加入购物车");
            return null;
        });
        s.route(P + "cart/update_cart_goods_v2", c -> {
            JsonObject u = c.user();
            JsonObject line = cartLine(st, u, c.str("spcId"));
            if (line == null) throw new ApiError(1, "购物车中没有该商品");
            int n = c.num("buyCount", 0);
            if (n < 1 || n > spec(st, c.str("spcId"))[1].get("stock").getAsInt()) throw new ApiError(1, "库存不足");
            line.addProperty("buyCount", n);
            return null;
        });
        s.route(P + "cart/del_cart_goods_v2", c -> {
            JsonObject u = c.user();
            JsonElement ids = c.body().get("spcIds");
            if (ids == null || !ids.isJsonArray()) throw new ApiError(1, "请选择要删除的商品");
            for (JsonElement id : ids.getAsJsonArray()) st.list("shopCart").remove(cartLine(st, u, id.getAsString()));
            c.msg("删除成功");
            return null;
        });

        // 结算 and 下单
        s.route(P + "settle/do_order_settle_v2", c -> {
            JsonObject u = c.user();
            return settle(st, u, lines(st, c.str("settleParams")));
        });
        s.route(P + "settle/do_order_rebuy_v2", c -> {
            JsonObject u = c.user();
            JsonObject od = order(st, u, c.str("odrId"));
            if (od.get("status").getAsInt() != 1) throw new ApiError(1, "该订单不是待付款订单");
            List<JsonObject[]> lines = new ArrayList<>();
            for (JsonElement e : od.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject[] gs = spec(st, l.get("spcId").getAsString());
                lines.add(new JsonObject[]{gs[0], gs[1], count(l.get("buyCount").getAsInt())});
            }
            // the create call that follows names no order: it pays this one
            st.map("shopRebuy").addProperty(aId(u), od.get("odrId").getAsString());
            return settle(st, u, lines);
        });
        s.route(P + "settle/do_order_create_v2", c -> {
            JsonObject u = c.user();
            List<JsonObject[]> lines = lines(st, c.str("settleParams"));
            JsonObject sh = shopOf(st, lines);
            int payType = c.num("payType", 0);
            if (payType < 1 || payType > 3) throw new ApiError(1, "请选择支付方式");
            int sendType = c.num("dispatchType", 0);
            if (!dispatchTypes(sh).contains(sendType)) throw new ApiError(1, "请选择配送方式");
            JsonObject a = address(st, u, c.str("positionAddressId"));
            String rebuy = st.map("shopRebuy").has(aId(u)) ? st.map("shopRebuy").remove(aId(u)).getAsString() : null;
            JsonObject od = rebuy == null ? null : st.find("shopOrders", "odrId", rebuy);
            if (od != null && (od.get("status").getAsInt() != 1 || !sameLines(od, lines))) od = null;
            double goodsPrice = 0;
            JsonArray orderLines = new JsonArray();
            for (JsonObject[] l : lines) {
                int n = l[2].get("count").getAsInt();
                goodsPrice += l[1].get("salePrice").getAsDouble() * n;
                JsonObject ol = new JsonObject();
                ol.addProperty("odtId", st.nextId());
                ol.add("gsId", l[0].get("gsId"));
                ol.add("spcId", l[1].get("spcId"));
                ol.add("gsName", l[0].get("gsName"));
                ol.addProperty("spcName", spcNames(l[1]));
                ol.add("gsLogo", l[0].get("gsLogo"));
                ol.add("buyPrice", l[1].get("salePrice"));
                ol.add("price", l[1].get("price"));
                ol.addProperty("buyCount", n);
                orderLines.add(ol);
            }
            double dispatch = sendType == 1 ? sh.get("expressPrice").getAsDouble() : sendType == 2 ? shopFee(st, sh, a) : 0;
            if (od == null) {
                // a new order takes the goods from the stock and the lines out of my cart
                for (JsonObject[] l : lines) {
                    l[1].addProperty("stock", l[1].get("stock").getAsInt() - l[2].get("count").getAsInt());
                    st.list("shopCart").remove(cartLine(st, u, l[1].get("spcId").getAsString()));
                }
                od = new JsonObject();
                od.addProperty("odrId", "SO" + st.nextId());
                od.addProperty("aId", aId(u));
                od.add("shopId", sh.get("shopId"));
                od.addProperty("createDt", now());
                od.add("lines", orderLines);
                od.add("deals", new JsonArray());
                deal(od, "订单已提交");
                st.list("shopOrders").add(od);
            }
            od.addProperty("status", payType == 3 ? 2 : 1);
            od.addProperty("payType", payType);
            od.addProperty("sendType", sendType);
            od.add("receiver", a.get("consignee"));
            od.add("phone", a.get("phone"));
            od.addProperty("address", fullAddress(a));
            od.addProperty("allGoodsPrice", money(goodsPrice));
            od.addProperty("dispatchPrice", money(dispatch));
            od.addProperty("discountPrice", "0.00");
            od.addProperty("totalPrice", money(goodsPrice + dispatch));
            od.addProperty("remark", c.str("remark") == null ? "" : c.str("remark"));
            JsonObject o = new JsonObject();
            o.add("odrId", od.get("odrId"));
            if (payType == 1) {
                o.addProperty("orderString", "app_id=2016000000000000&biz_content=" + od.get("odrId").getAsString()
                        + "&total_amount=" + od.get("totalPrice").getAsString());
            } else if (payType == 2) {
                o.addProperty("wxParams", "1");
                o.addProperty("partnerid", "1900000109");
                o.addProperty("prepayid", "wx" + od.get("odrId").getAsString());
                o.addProperty("package", "Sign=WXPay");
                o.addProperty("noncestr", Long.toHexString(System.nanoTime()));
                o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                o.addProperty("sign", Call.sha1(od.get("odrId").getAsString()).toUpperCase());
            } else {
                deal(od, "货到付款，等待商家发货");
            }
            c.msg("下单成功");
            return o;
        });

        // 订单
        s.route(P + "order/get_user_order_v2", c -> {
            JsonObject u = c.user();
            int status = c.num("orderStatus", 5);
            JsonArray out = new JsonArray();
            List<JsonObject> mine = orders(st, u);
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject od = mine.get(i);
                if (status != 5 && od.get("status").getAsInt() != status) continue;
                JsonObject r = PropertyApi.pick(od, "odrId", "createDt");
                int count = 0;
                JsonArray imgs = new JsonArray();
                for (JsonElement e : od.getAsJsonArray("lines")) {
                    count += e.getAsJsonObject().get("buyCount").getAsInt();
                    imgs.add(e.getAsJsonObject().get("gsLogo"));
                }
                r.addProperty("goodsCount", count);
                r.add("endPrice", od.get("totalPrice"));
                r.add("payPrice", od.get("totalPrice"));
                r.add("userOrderStatus", od.get("status"));
                r.addProperty("userOrderStatusName", STATUS[od.get("status").getAsInt()]);
                r.addProperty("odrMode", od.get("payType").getAsInt() == 3 ? 2 : 1);
                r.addProperty("userOrderDelInd", 2);
                r.add("goodsImgs", imgs);
                out.add(r);
            }
            return State.page(out, c.num("pageIndex", 1), 10);
        });
        s.route(P + "order/get_user_order_info_v2", c -> {
            JsonObject u = c.user();
            JsonObject od = order(st, u, c.str("odrId"));
            JsonObject sh = store(st, od.get("shopId").getAsString());
            JsonObject o = PropertyApi.pick(od, "odrId", "receiver", "phone", "address", "createDt", "payType", "sendType",
                    "allGoodsPrice", "dispatchPrice", "totalPrice");
            o.add("shopName", sh.get("shopName"));
            o.add("shopLogo", sh.get("logo"));
            o.add("userOrderStatus", od.get("status"));
            o.addProperty("userOrderStatusName", STATUS[od.get("status").getAsInt()]);
            JsonArray details = new JsonArray();
            for (JsonElement e : od.getAsJsonArray("lines")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.addProperty("remark", od.get("remark").getAsString());
                details.add(r);
            }
            o.add("details", details);
            return o;
        });
        s.route(P + "order/cancel_user_order_v2", c -> {
            JsonObject u = c.user();
            JsonObject od = order(st, u, c.str("odrId"));
            int status = od.get("status").getAsInt();
            if (status != 1 && !(status == 2 && od.get("payType").getAsInt() == 3)) throw new ApiError(1, "该订单不能取消");
            od.addProperty("status", 6);
            for (JsonElement e : od.getAsJsonArray("lines")) {
                JsonObject sp = spec(st, e.getAsJsonObject().get("spcId").getAsString())[1];
                sp.addProperty("stock", sp.get("stock").getAsInt() + e.getAsJsonObject().get("buyCount").getAsInt());
            }
            deal(od, "买家取消订单：" + (c.str("reason") == null ? "" : c.str("reason")));
            c.msg("订单已取消");
            return null;
        });
        s.route(P + "order/notice_order_send_v2", c -> {
            JsonObject od = order(st, c.user(), c.str("odrId"));
            if (od.get("status").getAsInt() != 2) throw new ApiError(1, "该订单不是待发货订单");
            deal(od, "买家提醒商家发货");
            c.msg("提醒发货成功");
            return null;
        });
        s.route(P + "order/sure_get_user_order_v2", c -> {
            JsonObject od = order(st, c.user(), c.str("odrId"));
            if (od.get("status").getAsInt() != 3) throw new ApiError(1, "该订单不是已发货订单");
            od.addProperty("status", 4);
            deal(od, "买家已确认收货");
            c.msg("已确认收货");
            return null;
        });
        s.route(P + "order/user_order_deal_v2", c -> {
            JsonObject od = order(st, c.user(), c.str("odrId"));
            JsonArray out = new JsonArray();
            JsonArray deals = od.getAsJsonArray("deals");
            for (int i = deals.size() - 1; i >= 0; i--) out.add(deals.get(i));
            return out;
        });

        // 评价: the lines of a 待评价 order, then one comment per line with its share of the photos
        s.route(P + "order/user_order_comment_data_v2", c -> {
            JsonObject od = order(st, c.user(), c.str("odrId"));
            if (od.get("status").getAsInt() != 4) throw new ApiError(1, "该订单不能评价");
            JsonArray out = new JsonArray();
            for (JsonElement e : od.getAsJsonArray("lines")) {
                JsonObject r = PropertyApi.pick(e.getAsJsonObject(), "odtId", "gsName", "buyPrice", "spcName", "gsLogo");
                r.addProperty("buyCount", e.getAsJsonObject().get("buyCount").getAsString());
                out.add(r);
            }
            return out;
        });
        s.route(P + "order/user_order_comment_v2", c -> {
            JsonObject u = c.user();
            JsonArray params = array(c.str("commentParams"));
            List<String> files = c.files("files");
            JsonObject od = null;
            List<JsonObject[]> found = new ArrayList<>();
            for (JsonElement e : params) {
                if (!e.isJsonObject()) continue;
                JsonObject p = e.getAsJsonObject();
                JsonObject[] hit = orderLine(st, u, p.get("odtId").getAsString());
                if (od != null && hit[0] != od) throw new ApiError(1, "评价的商品不在同一订单");
                od = hit[0];
                found.add(new JsonObject[]{hit[1], p});
            }
            if (od == null || od.get("status").getAsInt() != 4) throw new ApiError(1, "该订单不能评价");
            int next = 0;
            for (JsonObject[] f : found) {
                JsonObject line = f[0], p = f[1];
                int score = p.has("score") ? p.get("score").getAsInt() : 5;
                if (score < 1 || score > 5) throw new ApiError(1, "评分为1到5星");
                JsonObject m = new JsonObject();
                m.add("gsId", line.get("gsId"));
                m.addProperty("aId", aId(u));
                m.add("odtId", line.get("odtId"));
                m.add("spvNames", line.get("spcName"));
                m.addProperty("score", score);
                m.addProperty("content", p.has("content") ? p.get("content").getAsString() : "");
                m.addProperty("createDt", now());
                JsonArray imgs = new JsonArray();
                int n = p.has("imgCount") ? p.get("imgCount").getAsInt() : 0;
                for (int i = 0; i < n && next < files.size(); i++) imgs.add(files.get(next++));
                m.add("imgs", imgs);
                m.addProperty("reply", 1);
                st.list("shopComments").add(m);
            }
            od.addProperty("status", 7);
            deal(od, "买家已评价");
            c.msg("评价成功");
            return null;
        });

        // 个人中心
        s.route(P + "user/get_user_center_data_v2", c -> {
            JsonObject u = c.user();
            JsonObject o = new JsonObject();
            o.add("nickName", u.get("nickname"));
            if (u.has("avatarUrl")) o.add("avatar", u.get("avatarUrl"));
            int count = 0;
            for (JsonObject a : PropertyApi.each(st, "shopAttention")) if (a.get("aId").getAsString().equals(aId(u))) count++;
            o.addProperty("attentionCount", count);
            JsonArray counts = new JsonArray();
            for (int status = 1; status <= 4; status++) {
                int n = 0;
                for (JsonObject od : orders(st, u)) if (od.get("status").getAsInt() == status) n++;
                JsonObject r = new JsonObject();
                r.addProperty("status", status);
                r.addProperty("statusCount", n);
                counts.add(r);
            }
            o.add("orderStatusCount", counts);
            return o;
        });

        // 收货地址: the account's addresses, with their place on the map
        s.route(P + "address/get_position_address_v2", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            for (JsonObject a : addresses(st, u)) out.add(position(st, a));
            return out;
        });
        s.route(P + "address/add_position_address_v2", c -> {
            JsonObject u = c.user();
            if (addresses(st, u).size() >= 6) throw new ApiError(1, "最多管理6个收货地址");
            for (String k : new String[]{"contact", "phone", "address"}) {
                if (c.str(k) == null || c.str(k).trim().isEmpty()) throw new ApiError(1, "请填写完整的收货信息");
            }
            boolean def = c.num("defaultInd", 2) == 1 || addresses(st, u).isEmpty();
            if (def) for (JsonObject a : addresses(st, u)) a.addProperty("defInd", 2);
            JsonObject a = new JsonObject();
            a.addProperty("adId", st.nextId());
            a.addProperty("aId", aId(u));
            a.addProperty("consignee", c.str("contact"));
            a.addProperty("phone", c.str("phone"));
            a.addProperty("zipCode", "");
            a.addProperty("province", c.str("province") == null ? "" : c.str("province"));
            a.addProperty("city", c.str("city") == null ? "" : c.str("city"));
            a.addProperty("county", c.str("district") == null ? "" : c.str("district"));
            a.addProperty("address", c.str("address"));
            a.addProperty("defInd", def ? 1 : 2);
            st.list("addresses").add(a);
            c.msg("添加成功");
            return null;
        });
        s.route(P + "address/default_position_address_v2", c -> {
            JsonObject u = c.user();
            JsonObject target = address(st, u, c.str("positionAddressId"));
            for (JsonObject a : addresses(st, u)) a.addProperty("defInd", a == target ? 1 : 2);
            return null;
        });
        s.route(P + "address/del_position_address_v2", c -> {
            st.list("addresses").remove(address(st, c.user(), c.str("positionAddressId")));
            c.msg("删除成功");
            return null;
        });

        // 特惠活动
        s.route(P + "promotion/get_all_promotion_types_v2", c -> {
            c.user();
            return st.list("shopPromotionTypes");
        });
        s.route(P + "promotion/get_promotion_v2", c -> {
            c.user();
            int type = c.num("promotionType", 0);
            JsonArray out = new JsonArray();
            for (JsonObject pm : PropertyApi.each(st, "shopPromotions")) {
                if (pm.get("promotionType").getAsInt() != type) continue;
                JsonObject r = PropertyApi.pick(pm, "pmId", "title", "logoImage");
                r.addProperty("distanceEndMs", Math.max(0, pm.get("endAt").getAsLong() - System.currentTimeMillis()));
                out.add(r);
            }
            return State.page(out, c.num("pageIndex", 1), 10);
        });
        s.route(P + "promotion/get_promotion_goods_v2", c -> {
            c.user();
            JsonObject pm = st.find("shopPromotions", "pmId", c.str("promotionId"));
            if (pm == null) throw new ApiError(1, "活动不存在");
            JsonArray list = new JsonArray();
            for (JsonElement id : pm.getAsJsonArray("gsIds")) list.add(business(st, goods(st, id.getAsString())));
            JsonObject o = new JsonObject();
            o.add("goodsList", list);
            o.addProperty("distanceEndMs", Math.max(0, pm.get("endAt").getAsLong() - System.currentTimeMillis()));
            return o;
        });

        // 专区
        s.route(P + "prefecture/get_all_prefecture_v2", c -> {
            c.user();
            JsonArray out = new JsonArray();
            for (JsonObject pf : PropertyApi.each(st, "shopPrefectures")) out.add(PropertyApi.pick(pf, "pfId", "name", "image"));
            return out;
        });
        s.route(P + "prefecture/get_prefecture_goods_v2", c -> {
            c.user();
            JsonObject pf = st.find("shopPrefectures", "pfId", c.num("pfId", -1));
            if (pf == null) throw new ApiError(1, "专区不存在");
            String search = c.str("pfSearch");
            JsonArray out = new JsonArray();
            for (JsonElement id : pf.getAsJsonArray("gsIds")) {
                JsonObject g = goods(st, id.getAsString());
                if (search == null || g.get("gsName").getAsString().contains(search)) out.add(business(st, g));
            }
            return out;
        });
    }

    // ---- goods, shops, categories ----

    private static JsonObject goods(State st, String gsId) throws ApiError {
        JsonObject g = st.find("shopGoods", "gsId", gsId);
        if (g == null) throw new ApiError(1, "商品不存在");
        return g;
    }

    private static JsonObject store(State st, String shopId) throws ApiError {
        JsonObject sh = st.find("shopStores", "shopId", shopId);
        if (sh == null) throw new ApiError(1, "店铺不存在");
        return sh;
    }

    private static List<JsonObject> specs(JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("specs")) out.add(e.getAsJsonObject());
        return out;
    }

    /** {goods, spec} of a spec id. */
    private static JsonObject[] spec(State st, String spcId) throws ApiError {
        for (JsonObject g : PropertyApi.each(st, "shopGoods")) {
            for (JsonObject sp : specs(g)) if (sp.get("spcId").getAsString().equals(spcId)) return new JsonObject[]{g, sp};
        }
        throw new ApiError(1, "商品规格不存在");
    }

    private static String spcNames(JsonObject sp) {
        List<String> v = new ArrayList<>();
        for (JsonElement e : sp.getAsJsonArray("values")) v.add(e.getAsString());
        return String.join(",", v);
    }

    private static JsonObject promotion(State st, JsonObject g) {
        if (!g.has("pmId") || g.get("pmId").isJsonNull()) return null;
        return st.find("shopPromotions", "pmId", g.get("pmId").getAsString());
    }

    private static void promotionFields(JsonObject r, JsonObject pm) {
        r.addProperty("promotionMode", pm == null ? 0 : pm.get("pmMode").getAsInt());
        if (pm != null) {
            r.add("promotionName", pm.get("title"));
            r.add("promotionLabel", pm.get("promotionLabel"));
        }
    }

    /** A goods row of the grids and lists (BusinessData, ShopGoodsListData): its default spec. */
    private static JsonObject business(State st, JsonObject g) {
        JsonObject sp = specs(g).get(0);
        JsonObject r = PropertyApi.pick(g, "gsId", "gsLogo", "saleAmt", "goodCommentRatio");
        r.add("name", g.get("gsName"));
        r.add("spcId", sp.get("spcId"));
        r.addProperty("spcNames", spcNames(sp));
        r.add("price", sp.get("price"));
        r.add("salePrice", sp.get("salePrice"));
        promotionFields(r, promotion(st, g));
        return r;
    }

    private static List<JsonObject> topGoods(State st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : PropertyApi.each(st, "shopGoods")) if (g.has("top") && g.get("top").getAsBoolean()) out.add(g);
        return out;
    }

    private static JsonArray listRows(State st, List<JsonObject> goods, int pageIndex) {
        JsonArray out = new JsonArray();
        for (JsonObject g : goods) out.add(business(st, g));
        return State.page(out, pageIndex, 10);
    }

    /** type 1 sales, 2 price, 3 rating; order 1 up, 2 down. */
    private static List<JsonObject> sort(List<JsonObject> goods, int type, int order) {
        Comparator<JsonObject> by = type == 2 ? Comparator.comparingDouble(g -> specs(g).get(0).get("salePrice").getAsDouble())
                : type == 3 ? Comparator.comparingDouble(g -> Double.parseDouble(g.get("goodCommentRatio").getAsString().replace("%", "")))
                : Comparator.comparingInt(g -> g.get("saleAmt").getAsInt());
        goods.sort(order == 2 ? by.reversed() : by);
        return goods;
    }

    private static JsonArray banners(State st, String place) {
        JsonArray out = new JsonArray();
        for (JsonObject b : PropertyApi.each(st, "shopBanners")) {
            if (b.get("place").getAsString().equals(place)) out.add(PropertyApi.pick(b, "contentType", "image", "linkUrl", "params"));
        }
        return out;
    }

    private static JsonArray children(State st, String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject cat : PropertyApi.each(st, "shopCategories")) {
            if (!cat.get("pGcId").getAsString().equals(parent)) continue;
            JsonObject r = cat.deepCopy();
            if (cat.get("gcLevel").getAsInt() < 3) r.add("childCategory", children(st, cat.get("gcaId").getAsString()));
            out.add(r);
        }
        return out;
    }

    /** Whether the category cat is wanted or below it. */
    private static boolean inCategory(State st, String cat, String wanted) {
        while (cat != null && !cat.equals("0")) {
            if (cat.equals(wanted)) return true;
            JsonObject c = st.find("shopCategories", "gcaId", cat);
            cat = c == null ? null : c.get("pGcId").getAsString();
        }
        return false;
    }

    private static JsonArray promotionsOf(State st, JsonObject sh) {
        JsonArray out = new JsonArray();
        for (JsonObject pm : PropertyApi.each(st, "shopPromotions")) {
            if (pm.get("shopId").getAsString().equals(sh.get("shopId").getAsString())) {
                out.add(PropertyApi.pick(pm, "title", "pmId", "pmMode", "promotionLabel"));
            }
        }
        return out;
    }

    private static List<JsonObject> comments(State st, JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : PropertyApi.each(st, "shopComments")) if (m.get("gsId").getAsString().equals(g.get("gsId").getAsString())) out.add(m);
        return out;
    }

    // ---- the user's things ----

    private static String aId(JsonObject u) {
        return u.get("aId").getAsString();
    }

    private static JsonObject attention(State st, JsonObject u, String gsId) {
        for (JsonObject a : PropertyApi.each(st, "shopAttention")) {
            if (a.get("aId").getAsString().equals(aId(u)) && a.get("gsId").getAsString().equals(gsId)) return a;
        }
        return null;
    }

    private static List<JsonObject> cart(State st, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : PropertyApi.each(st, "shopCart")) if (l.get("aId").getAsString().equals(aId(u))) out.add(l);
        return out;
    }

    private static JsonObject cartLine(State st, JsonObject u, String spcId) {
        for (JsonObject l : cart(st, u)) if (l.get("spcId").getAsString().equals(spcId)) return l;
        return null;
    }

    private static List<JsonObject> orders(State st, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject od : PropertyApi.each(st, "shopOrders")) if (od.get("aId").getAsString().equals(aId(u))) out.add(od);
        return out;
    }

    private static JsonObject order(State st, JsonObject u, String odrId) throws ApiError {
        for (JsonObject od : orders(st, u)) if (od.get("odrId").getAsString().equals(odrId)) return od;
        throw new ApiError(1, "订单不存在");
    }

    /** {order, line} of one of my order lines. */
    private static JsonObject[] orderLine(State st, JsonObject u, String odtId) throws ApiError {
        for (JsonObject od : orders(st, u)) {
            for (JsonElement e : od.getAsJsonArray("lines")) {
                if (e.getAsJsonObject().get("odtId").getAsString().equals(odtId)) return new JsonObject[]{od, e.getAsJsonObject()};
            }
        }
        throw new ApiError(1, "订单商品不存在");
    }

    private static void deal(JsonObject od, String content) {
        JsonObject d = new JsonObject();
        d.addProperty("dealDt", now());
        d.addProperty("content", content);
        od.getAsJsonArray("deals").add(d);
    }

    private static List<JsonObject> addresses(State st, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : PropertyApi.each(st, "addresses")) if (a.get("aId").getAsString().equals(aId(u))) out.add(a);
        return out;
    }

    private static JsonObject address(State st, JsonObject u, String id) throws ApiError {
        for (JsonObject a : addresses(st, u)) if (a.get("adId").getAsString().equals(id)) return a;
        throw new ApiError(1, "请选择收货地址");
    }

    private static String fullAddress(JsonObject a) {
        return a.get("province").getAsString() + a.get("city").getAsString() + a.get("county").getAsString() + a.get("address").getAsString();
    }

    /** An account address as the mall shows it (ShopAddressData). */
    private static JsonObject position(State st, JsonObject a) {
        JsonObject r = new JsonObject();
        r.addProperty("id", a.get("adId").getAsString());
        r.add("contact", a.get("consignee"));
        r.add("phone", a.get("phone"));
        r.add("province", a.get("province"));
        r.add("city", a.get("city"));
        r.add("district", a.get("county"));
        r.add("address", a.get("address"));
        // an address the seed cannot place stands at 0,0, out of every shop's reach
        double[] p = place(st, a);
        r.addProperty("lng", p == null ? "0.0" : String.valueOf(p[0]));
        r.addProperty("lat", p == null ? "0.0" : String.valueOf(p[1]));
        r.add("defaultInd", a.get("defInd"));
        return r;
    }

    /** {lng, lat} of an address, by its district, else its city; null when the seed knows neither. */
    private static double[] place(State st, JsonObject a) {
        JsonObject geo = st.map("shopGeo");
        for (String k : new String[]{a.get("county").getAsString(), a.get("city").getAsString()}) {
            if (geo.has(k)) {
                JsonArray p = geo.getAsJsonArray(k);
                return new double[]{p.get(0).getAsDouble(), p.get(1).getAsDouble()};
            }
        }
        return null;
    }

    /** Metres between two points, as the app's Distribution measures. */
    private static double metres(double lng1, double lat1, double lng2, double lat2) {
        double a = Math.toRadians(lat1) - Math.toRadians(lat2);
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378137;
    }

    /** How far a shop is: from where the phone is (headers x, y), else from my default address. */
    private static String distance(State st, Call c, JsonObject u, JsonObject sh) {
        double[] from = null;
        try {
            if (c.header("x") != null && c.header("y") != null) {
                from = new double[]{Double.parseDouble(c.header("x")), Double.parseDouble(c.header("y"))};
            }
        } catch (NumberFormatException e) {
            from = null;
        }
        if (from == null) {
            for (JsonObject a : addresses(st, u)) if (a.get("defInd").getAsInt() == 1) from = place(st, a);
        }
        if (from == null || !sh.has("lng")) return "未知";
        return String.format(Locale.ROOT, "%.1fkm", metres(from[0], from[1], sh.get("lng").getAsDouble(), sh.get("lat").getAsDouble()) / 1000);
    }

    /** The shop's delivery fee to an address: free inside shopSendRange km, then shopSendKmPrice for each started km beyond. */
    private static double shopFee(State st, JsonObject sh, JsonObject a) throws ApiError {
        double[] p = place(st, a);
        if (p == null) throw new ApiError(1, "超出配送范围");
        if (!sh.has("shopSendRange")) return 0;
        double over = metres(p[0], p[1], sh.get("lng").getAsDouble(), sh.get("lat").getAsDouble()) - sh.get("shopSendRange").getAsInt() * 1000;
        if (over <= 0) return 0;
        return ((int) Double.parseDouble(String.format(Locale.ROOT, "%.2f", over / 1000)) + 1) * sh.get("shopSendKmPrice").getAsDouble();
    }

    // ---- settling ----

    /** A JSON array read leniently: the app builds "[{...},{...},]" by hand. */
    private static JsonArray array(String s) throws ApiError {
        if (s == null) throw new ApiError(1, "参数错误");
        try {
            JsonReader r = new JsonReader(new StringReader(s));
            r.setLenient(true);
            JsonElement e = JsonParser.parseReader(r);
            if (e.isJsonArray()) return e.getAsJsonArray();
        } catch (RuntimeException e) {
            // falls through
        }
        throw new ApiError(1, "参数错误");
    }

    private static JsonObject count(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }

    /** The settleParams lines as {goods, spec, {count}}: each spec known, 1..stock, all of one shop. */
    private static List<JsonObject[]> lines(State st, String settleParams) throws ApiError {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonElement e : array(settleParams)) {
            if (!e.isJsonObject()) continue;                     // the trailing "," reads as an empty element
            JsonObject l = e.getAsJsonObject();
            JsonObject[] gs = spec(st, l.get("spcId").getAsString());
            int n = l.has("count") ? l.get("count").getAsInt() : 0;
            if (n < 1) throw new ApiError(1, "购买数量有误");
            if (n > gs[1].get("stock").getAsInt()) throw new ApiError(1, gs[0].get("gsName").getAsString() + "库存不足");
            out.add(new JsonObject[]{gs[0], gs[1], count(n)});
        }
        if (out.isEmpty()) throw new ApiError(1, "还没有要下单的宝贝");
        shopOf(st, out);
        return out;
    }

    private static JsonObject shopOf(State st, List<JsonObject[]> lines) throws ApiError {
        String shopId = lines.get(0)[0].get("shopId").getAsString();
        for (JsonObject[] l : lines) {
            if (!l[0].get("shopId").getAsString().equals(shopId)) throw new ApiError(1, "一次只能结算同一店铺的商品");
        }
        return store(st, shopId);
    }

    private static List<Integer> dispatchTypes(JsonObject sh) {
        List<Integer> out = new ArrayList<>();
        if (sh.get("expressOn").getAsInt() == 1) out.add(1);
        if (sh.get("sendByShop").getAsInt() == 2) out.add(2);
        if (sh.get("pickOn").getAsInt() == 1) out.add(3);
        return out;
    }

    private static boolean sameLines(JsonObject od, List<JsonObject[]> lines) {
        JsonArray ol = od.getAsJsonArray("lines");
        if (ol.size() != lines.size()) return false;
        for (int i = 0; i < ol.size(); i++) {
            JsonObject l = ol.get(i).getAsJsonObject();
            if (!l.get("spcId").getAsString().equals(lines.get(i)[1].get("spcId").getAsString())
                    || l.get("buyCount").getAsInt() != lines.get(i)[2].get("count").getAsInt()) return false;
        }
        return true;
    }

    /** The settle answer: prices, the shop, my default address, dispatch and pay types, the goods. */
    private static JsonObject settle(State st, JsonObject u, List<JsonObject[]> lines) throws ApiError {
        JsonObject sh = shopOf(st, lines);
        double total = 0;
        JsonArray goods = new JsonArray();
        for (JsonObject[] l : lines) {
            int n = l[2].get("count").getAsInt();
            total += l[1].get("salePrice").getAsDouble() * n;
            JsonObject r = PropertyApi.pick(l[0], "gsLogo");
            r.add("name", l[0].get("gsName"));
            r.add("salePrice", l[1].get("salePrice"));
            r.addProperty("buyCount", n);
            r.add("spcId", l[1].get("spcId"));
            r.addProperty("spcNames", spcNames(l[1]));
            goods.add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("discountPrice", "0.00");
        o.add("expressPrice", sh.get("expressPrice"));
        o.addProperty("totalPrice", money(total));
        o.addProperty("transferTo", 0);
        o.add("shop", PropertyApi.pick(sh, "logo", "shopName", "offLine", "lng", "lat", "shopSendRange", "shopSendKmPrice"));
        for (JsonObject a : addresses(st, u)) if (a.get("defInd").getAsInt() == 1) o.add("positionAddress", position(st, a));
        JsonArray dispatch = new JsonArray();
        for (int v : dispatchTypes(sh)) {
            JsonObject d = new JsonObject();
            d.addProperty("dispatchType", DISPATCH[v]);
            d.addProperty("value", v);
            dispatch.add(d);
        }
        o.add("dispatchTypes", dispatch);
        JsonArray pay = new JsonArray();
        for (int v = 1; v <= 3; v++) {
            JsonObject d = new JsonObject();
            d.addProperty("payType", PAY[v]);
            d.addProperty("value", v);
            pay.add(d);
        }
        o.add("payTypes", pay);
        o.add("settleGoods", goods);
        return o;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
