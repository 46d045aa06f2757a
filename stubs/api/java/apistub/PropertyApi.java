// API stand-in: a small working replacement for the app's backend, written for this project; this is
// the routes of the community services area: the home tab (banners, icons,
// notice ticker, activities), notices, events and enrolling, the circle (posts, comments in text and
// voice, likes, deletes, publishing with photos and voice), property bills (unpaid bills, payment orders,
// pending and paid records, prepay), repairs, complaints, vehicles, visitor passes, rentals and the
// convenience-store details. Every answer is computed from the state; changes are kept in it.
//
// Seed keys: banners icons notices events tribuneCategories tribunes tribuneComments bills payCycles
// payments prepayCourses repairCategories repairs repairContacts complaints plates spaceEndDt carModels
// plateColors visitorPasses rentals conveniences convenienceComments. Shared key payOrders (see TescoApi).
// Users, communities, rooms and bindings are AccountApi's. A bill is open while it has neither
// "paid":true nor a "pmId" (the pending payment record it belongs to); a payment record has status 2
// (pending) until paid (1); nothing here pays one (there is no payment service behind the stand-in).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * register attaches one lambda per path to the ApiServer. Each lambda reads the caller through
 * c.user() and its parameters through c.num, c.str, c.files or c.body(), then reads or edits the
 * State lists in place. It answers with a JSON value, a State.page of PAGE rows, or null. Room,
 * payment-record, repair and plate lookups go through helpers that throw ApiError(1, …) unless the
 * item is the caller's. Paying bills stamps each chosen bill with the new record's pmId and adds a
 * pay order, and deleting that pending record strips both again. Prepay bills wait in the
 * prepayBills map until prepay-do-bills-pay takes them.
 */
final class PropertyApi {
    static final int PAGE = 10;

    static void register(ApiServer s) {
        State st = s.state();

        // ---------- home tab ----------
        s.route("/device/platform/get-advertise", c -> {
            JsonObject u = c.user();
            int cId = c.num("cId", community(u));
            JsonArray out = new JsonArray();
            for (JsonObject b : each(st, "banners")) {
                if (b.get("cId").getAsInt() == cId && b.get("advertisePositionId").getAsString().equals(c.str("advertisePositionId"))) {
                    out.add(pick(b, "title", "image", "linkUrl"));
                }
            }
            return out;
        });
        s.route("/device/platform/get-icon-config", c -> {
            c.user();
            JsonArray out = new JsonArray();
            for (JsonObject i : each(st, "icons")) {
                if (i.get("iconDeviceType").getAsInt() == c.num("iconDeviceType", 2)) out.add(pick(i, "iconName", "image"));
            }
            return out;
        });
        s.route("/device/community/get-home-community-notice-announcement-new", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject n : notices(st, c.user(), 0)) {
                if (out.size() < 5) out.add(pick(n, "title"));
            }
            return out;
        });
        s.route("/device/platform/get-home-activity-v2", c -> State.page(TescoApi.goodsOf(st, c.user()), c.num("pageIndex", 1), PAGE));

        // ---------- notices ----------
        s.route("/device/community/get-community-notice-announcement", c -> {
            JsonObject u = c.user();
            JsonArray all = new JsonArray();
            for (JsonObject n : notices(st, u, c.num("articleType", 1))) {
                JsonObject o = pick(n, "title", "description", "createDt", "hits");
                o.addProperty("aId", n.get("articleId").getAsInt());
                o.addProperty("communityName", communityName(st, n.get("cId").getAsInt()));
                o.addProperty("readStatus", n.getAsJsonArray("readBy").contains(new JsonPrimitive(aId(u))) ? 2 : 1);
                all.add(o);
            }
            return State.page(all, c.num("pageIndex", 1), PAGE);
        });
        s.route("/device/community/get-community-notice-announcement-view", c -> {
            JsonObject u = c.user();
            JsonObject n = st.find("notices", "articleId", c.num("articleId", -1));
            if (n == null || n.get("cId").getAsInt() != community(u)) throw new ApiError(1, "公告不存在");
            n.addProperty("hits", n.get("hits").getAsInt() + 1);
            if (!n.getAsJsonArray("readBy").contains(new JsonPrimitive(aId(u)))) n.getAsJsonArray("readBy").add(aId(u));
            JsonObject o = pick(n, "title", "createDt", "hits", "description", "imgs");
            o.addProperty("communityName", communityName(st, n.get("cId").getAsInt()));
            return o;
        });

        // ---------- events ----------
        s.route("/device/community/get-community-activity-v2", c -> {
            JsonObject u = c.user();
            JsonArray all = new JsonArray();
            for (JsonObject e : newest(st, "events", "createDt")) {
                if (e.get("cId").getAsInt() == community(u)) all.add(event(st, e, u));
            }
            return State.page(all, c.num("pageIndex", 1), PAGE);
        });
        s.route("/device/community/get-community-activity-view-v2", c -> {
            JsonObject u = c.user();
            JsonObject e = myEvent(st, c, u);
            JsonObject o = event(st, e, u);
            if (e.has("imgs")) o.add("imgs", e.get("imgs"));
            return o;
        });
        s.route("/device/community/join-activity-v2", c -> {
            JsonObject u = c.user();
            JsonObject e = myEvent(st, c, u);
            if (blank(c.str("userName"))) throw new ApiError(1, "联系人不能为空");
            if (!isPhone(c.str("phoneNum"))) throw new ApiError(1, "请输入正确的电话号码");
            if (join(e, u) != null) throw new ApiError(1, "您已报名");
            JsonObject j = new JsonObject();
            j.addProperty("aId", aId(u));
            j.addProperty("userName", c.str("userName"));
            j.addProperty("phoneNum", c.str("phoneNum"));
            e.getAsJsonArray("joins").add(j);
            c.msg("报名成功");
            return null;
        });

        // ---------- circle ----------
        s.route("/device/tribune/get_tribune_category", c -> {
            c.user();
            List<JsonObject> list = each(st, "tribuneCategories");
            list.sort((a, b) -> a.get("sort").getAsInt() - b.get("sort").getAsInt());
            JsonArray out = new JsonArray();
            for (JsonObject o : list) out.add(o.deepCopy());
            return out;
        });
        s.route("/device/tribune/get_tribune", c -> {
            JsonObject u = c.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : each(st, "tribunes")) {
                if (t.get("tbCateId").getAsString().equals(c.str("tbCateId"))) list.add(0, t);
            }
            list.sort((a, b) -> (b.get("createDt").getAsString() + b.get("dealDt").getAsString()).compareTo(a.get("createDt").getAsString() + a.get("dealDt").getAsString()));
            JsonArray all = new JsonArray();
            for (JsonObject t : list) all.add(post(st, t, u));
            return State.page(all, c.num("pageIndex", 1), PAGE);
        });
        s.route("/device/tribune/get_tribune_info", c -> {
            JsonObject u = c.user();
            return post(st, tribune(st, c), u);
        });
        s.route("/device/tribune/get_tribune_comment", c -> {
            JsonObject u = c.user();
            JsonObject t = tribune(st, c);
            JsonArray all = new JsonArray();
            for (JsonObject m : newest(st, "tribuneComments", "createDt")) {
                if (!m.get("tbId").getAsString().equals(t.get("tbId").getAsString())) continue;
                JsonObject o = m.deepCopy();
                o.remove("aId");
                JsonObject author = st.find("users", "aId", m.get("aId").getAsString());
                if (author != null) {
                    JsonObject a = AccountApi.account(st, author);
                    if (a.has("nickname")) o.add("actNickname", a.get("nickname"));
                    if (a.has("avatarUrl")) o.add("actAvatar", a.get("avatarUrl"));
                    if (a.has("occupation")) o.add("occName", a.get("occupation"));
                }
                o.addProperty("delInd", m.get("aId").getAsString().equals(aId(u)) ? 1 : 2);
                all.add(o);
            }
            return State.page(all, c.num("pageIndex", 1), PAGE);
        });
        s.route("/device/tribune/do_tribune_comment_char", c -> {
            JsonObject u = c.user();
            JsonObject t = tribune(st, c);
            if (blank(c.str("tbCmtContent"))) throw new ApiError(1, "评论内容不能为空");
            JsonObject m = comment(st, t, u, 2);
            m.addProperty("tbCmtContent", c.str("tbCmtContent"));
            c.msg("评论成功");
            return null;
        });
        s.route("/device/tribune/do_tribune_comment_audio", c -> {
            JsonObject u = c.user();
            JsonObject t = tribune(st, c);
            List<String> audios = c.files("audios");
            if (audios.isEmpty()) throw new ApiError(1, "请先录制语音");
            JsonObject m = comment(st, t, u, 1);
            m.addProperty("tbCmtAudio", audios.get(0));
            m.addProperty("tbCmtAudioSeconds", c.num("audioSeconds", 0));
            c.msg("评论成功");
            return null;
        });
        s.route("/device/tribune/do_tribune_thumbs", c -> {
            JsonObject u = c.user();
            JsonArray thumbs = tribune(st, c).getAsJsonArray("thumbs");
            JsonPrimitive me = new JsonPrimitive(aId(u));
            if (c.num("thumbsInd", 0) == 1) {
                if (!thumbs.contains(me)) thumbs.add(me);
            } else if (c.num("thumbsInd", 0) == 2) {
                thumbs.remove(me);
            } else {
                throw new ApiError(1, "参数错误");
            }
            return null;
        });
        s.route("/device/tribune/do_tribune_del", c -> {
            JsonObject u = c.user();
            JsonObject t = tribune(st, c);
            if (!t.get("aId").getAsString().equals(aId(u))) throw new ApiError(1, "只能删除自己的帖子");
            st.list("tribunes").remove(t);
            for (JsonObject m : each(st, "tribuneComments")) {
                if (m.get("tbId").getAsString().equals(t.get("tbId").getAsString())) st.list("tribuneComments").remove(m);
            }
            c.msg("删除成功");
            return null;
        });
        s.route("/device/tribune/do_tribune_comment_del", c -> {
            JsonObject u = c.user();
            JsonObject m = st.find("tribuneComments", "tbCmtId", c.str("tbCmtId"));
            if (m == null) throw new ApiError(1, "评论不存在");
            if (!m.get("aId").getAsString().equals(aId(u))) throw new ApiError(1, "只能删除自己的评论");
            st.list("tribuneComments").remove(m);
            JsonObject t = st.find("tribunes", "tbId", m.get("tbId").getAsString());
            if (t != null) t.addProperty("tbCmtCont", Math.max(0, t.get("tbCmtCont").getAsInt() - 1));
            c.msg("删除成功");
            return null;
        });
        s.route("/device/tribune/do_tribune_apply", c -> {
            JsonObject u = c.user();
            JsonObject cate = st.find("tribuneCategories", "tbCateId", c.str("tbCateId"));
            if (cate == null) throw new ApiError(1, "请选择圈子分类");
            List<String> images = c.files("files");
            List<String> audios = c.files("audios");
            String content = c.str("tbContent") == null ? "" : c.str("tbContent");
            if (content.trim().isEmpty() && images.isEmpty() && audios.isEmpty()) throw new ApiError(1, "至少要有一个内容");
            if (images.size() > 6) throw new ApiError(1, "最多只能上传6张图片");
            JsonObject t = new JsonObject();
            t.addProperty("tbId", String.valueOf(st.nextId()));
            t.addProperty("tbCateId", cate.get("tbCateId").getAsString());
            t.addProperty("cateName", cate.get("tbName").getAsString());
            t.addProperty("aId", aId(u));
            t.addProperty("tbContent", content);
            t.addProperty("createDt", fmt("yyyy-MM-dd"));
            t.addProperty("dealDt", fmt("HH:mm:ss"));
            if (!audios.isEmpty()) {
                t.addProperty("tbAudio", audios.get(0));
                t.addProperty("tbAudioSeconds", c.num("audioSeconds", 0));
            }
            t.addProperty("tbCmtCont", 0);
            JsonArray imgs = new JsonArray();
            for (String i : images) imgs.add(i);
            t.add("tbImages", imgs);
            t.add("thumbs", new JsonArray());
            st.list("tribunes").add(t);
            c.msg("发布成功");
            return null;
        });

        // ---------- property bills ----------
        s.route("/device/bills/get-user-bind-resource", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : AccountApi.boundRooms(st, u, true)) {
                JsonObject r = pick(e.getAsJsonObject(), "prId", "houseNo", "resType", "cName");
                if (u.has("avatarUrl")) r.add("userAvatar", u.get("avatarUrl"));
                out.add(r);
            }
            return out;
        });
        s.route("/device/bills/get-bills-wait-pay-v2", c -> {
            JsonObject r = myRoom(st, c.user(), c.num("romId", -1));
            Map<String, Map<String, JsonArray>> years = new LinkedHashMap<>();
            for (JsonObject b : openBills(st, r.get("prId").getAsInt())) {
                years.computeIfAbsent(b.get("year").getAsString(), k -> new LinkedHashMap<>())
                        .computeIfAbsent(b.get("month").getAsString(), k -> new JsonArray()).add(pick(b, "bId", "ccName", "price"));
            }
            JsonArray groups = new JsonArray();
            years.forEach((year, months) -> {
                JsonArray monthBills = new JsonArray();
                months.forEach((month, list) -> {
                    JsonObject m = new JsonObject();
                    m.addProperty("month", month);
                    m.add("bills", list);
                    monthBills.add(m);
                });
                JsonObject y = new JsonObject();
                y.addProperty("year", year);
                y.add("monthBills", monthBills);
                groups.add(y);
            });
            JsonObject data = new JsonObject();
            data.addProperty("payMentCycleInd", payCycle(st, r.get("prId").getAsInt()));
            data.add("groupBills", groups);
            return data;
        });
        s.route("/device/bills/do-bills-pay-new", c -> {
            JsonObject u = c.user();
            int prId = myRoom(st, u, c.num("romId", -1)).get("prId").getAsInt();
            List<JsonObject> open = openBills(st, prId);
            List<JsonObject> chosen = new ArrayList<>();
            JsonArray bIds = c.body().has("bIds") && c.body().get("bIds").isJsonArray() ? c.body().getAsJsonArray("bIds") : new JsonArray();
            for (JsonElement id : bIds) {
                JsonObject b = null;
                for (JsonObject o : open) if (o.get("bId").getAsLong() == id.getAsLong()) b = o;
                if (b == null) throw new ApiError(1, "账单不存在或已缴费");
                if (!chosen.contains(b)) chosen.add(b);
            }
            if (chosen.isEmpty()) throw new ApiError(1, "请选择要缴费的账单");
            if (payCycle(st, prId) == 2 && chosen.size() != open.size()) throw new ApiError(1, "该房屋须缴清全部账单");
            double total = 0;
            for (JsonObject b : chosen) total += b.get("price").getAsDouble();
            String price = c.str("billPrice");
            if (price == null || Math.abs(total - Double.parseDouble(price)) > 0.005) throw new ApiError(1, "账单金额有误");
            JsonObject p = payment(st, u, prId, chosen);
            JsonArray ids = new JsonArray();
            for (JsonObject b : chosen) {
                b.addProperty("pmId", p.get("pmId").getAsString());
                ids.add(b.get("bId").getAsLong());
            }
            p.add("bIds", ids);
            return payOrder(st, u, p);
        });
        s.route("/device/bills/get-user-payed-payment-pay-ind", c -> {
            JsonObject u = c.user();
            int prId = myRoom(st, u, c.num("romId", -1)).get("prId").getAsInt();
            int status = c.num("payInd", 1) == 1 ? 2 : 1;
            JsonArray all = new JsonArray();
            for (JsonObject p : newest(st, "payments", "createDt")) {
                if (p.get("prId").getAsInt() == prId && p.get("aId").getAsString().equals(aId(u)) && p.get("status").getAsInt() == status) {
                    all.add(record(st, p));
                }
            }
            return State.page(all, c.num("pageIndex", 1), PAGE);
        });
        s.route("/device/bills/get-user-payed-payment-info", c -> {
            JsonObject p = myPayment(st, c);
            JsonObject o = record(st, p);
            JsonObject b = st.find("bindings", "prId", p.get("prId").getAsInt());
            if (b != null) o.addProperty("contactName", b.get("acName").getAsString());
            JsonObject room = st.find("rooms", "prId", p.get("prId").getAsInt());
            if (room.has("area")) o.add("area", room.get("area"));
            o.addProperty("billsCount", p.getAsJsonArray("bills").size());
            o.add("bills", p.get("bills").deepCopy());
            return o;
        });
        s.route("/device/bills/wait-pay-do-bills-pay-new", c -> {
            JsonObject p = myPayment(st, c);
            if (p.get("status").getAsInt() != 2) throw new ApiError(1, "该账单已支付");
            return payOrder(st, c.user(), p);
        });
        s.route("/device/bills/wait-pay-payment-del-new", c -> {
            JsonObject p = myPayment(st, c);
            if (p.get("status").getAsInt() != 2) throw new ApiError(1, "已支付的记录不能删除");
            st.list("payments").remove(p);
            for (JsonObject b : each(st, "bills")) {
                if (b.has("pmId") && b.get("pmId").getAsString().equals(p.get("pmId").getAsString())) b.remove("pmId");
            }
            for (JsonObject o : each(st, "payOrders")) {
                if (o.has("pmId") && o.get("pmId").getAsString().equals(p.get("pmId").getAsString())) st.list("payOrders").remove(o);
            }
            c.msg("删除成功");
            return null;
        });
        s.route("/device/bills/get-prepay-check-data", c -> {
            JsonObject r = myRoom(st, c.user(), c.num("romId", -1));
            JsonArray courses = new JsonArray();
            for (JsonObject cc : each(st, "prepayCourses")) {
                if (cc.get("resType").getAsInt() == r.get("resType").getAsInt()) courses.add(pick(cc, "ccId", "ccName"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("resourceName", r.get("cName").getAsString() + " " + r.get("houseNo").getAsString());
            data.add("checkCourses", courses);
            return data;
        });
        s.route("/device/bills/prepay-build-bills", c -> {
            JsonObject u = c.user();
            JsonObject r = myRoom(st, u, c.num("romId", -1));
            int months;
            switch (c.num("checkMonth", 0)) {
                case 1: months = 3; break;
                case 2: months = 6; break;
                case 3: months = 12; break;
                default: throw new ApiError(1, "请选择缴费时长");
            }
            JsonArray ccIds = c.body().has("ccIds") && c.body().get("ccIds").isJsonArray() ? c.body().getAsJsonArray("ccIds") : new JsonArray();
            if (ccIds.size() == 0) throw new ApiError(1, "请选择缴费项目");
            JsonArray courseBills = new JsonArray();
            for (JsonElement id : ccIds) {
                JsonObject cc = st.find("prepayCourses", "ccId", id.getAsInt());
                if (cc == null || cc.get("resType").getAsInt() != r.get("resType").getAsInt()) throw new ApiError(1, "缴费项目不存在");
                Calendar cal = Calendar.getInstance();
                cal.setTime(lastBilled(st, r.get("prId").getAsInt(), cc.get("ccName").getAsString()));
                JsonArray bills = new JsonArray();
                double total = 0;
                for (int i = 0; i < months; i++) {
                    cal.add(Calendar.MONTH, 1);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    String start = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                    JsonObject b = new JsonObject();
                    b.addProperty("pbId", "PB" + st.nextId());
                    b.add("price", cc.get("monthPrice"));
                    b.addProperty("startDt", start);
                    b.addProperty("endDt", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
                    bills.add(b);
                    total += cc.get("monthPrice").getAsDouble();
                    JsonObject kept = b.deepCopy();
                    kept.addProperty("ccName", cc.get("ccName").getAsString());
                    kept.addProperty("prId", r.get("prId").getAsInt());
                    kept.addProperty("aId", aId(u));
                    st.map("prepayBills").add(b.get("pbId").getAsString(), kept);
                }
                JsonObject o = new JsonObject();
                o.addProperty("courseName", cc.get("ccName").getAsString());
                o.addProperty("totalPrice", total);
                o.add("bills", bills);
                courseBills.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("courseBills", courseBills);
            return data;
        });
        s.route("/device/bills/prepay-do-bills-pay", c -> {
            JsonObject u = c.user();
            int prId = myRoom(st, u, c.num("romId", -1)).get("prId").getAsInt();
            JsonArray pbIds = c.body().has("pbIds") && c.body().get("pbIds").isJsonArray() ? c.body().getAsJsonArray("pbIds") : new JsonArray();
            List<JsonObject> chosen = new ArrayList<>();
            for (JsonElement id : pbIds) {
                JsonObject b = st.map("prepayBills").getAsJsonObject(id.getAsString());
                if (b == null || b.get("prId").getAsInt() != prId || !b.get("aId").getAsString().equals(aId(u))) throw new ApiError(1, "预缴账单已失效，请重新选择");
                chosen.add(b);
            }
            if (chosen.isEmpty()) throw new ApiError(1, "请选择缴费项目");
            for (JsonElement id : pbIds) st.map("prepayBills").remove(id.getAsString());
            return payOrder(st, u, payment(st, u, prId, chosen));
        });

        // ---------- repairs ----------
        s.route("/device/repair/get-user-repair-resource", c -> rooms(st, c.user()));
        s.route("/device/repair/get-user-repair-category", c -> {
            JsonObject r = myRoom(st, c.user(), c.num("romId", -1));
            JsonArray out = new JsonArray();
            for (JsonObject cat : each(st, "repairCategories")) {
                if (cat.get("resType").getAsInt() == r.get("resType").getAsInt()) out.add(pick(cat, "name", "description", "childList"));
            }
            return out;
        });
        s.route("/device/repair/do-user-repair-add", c -> {
            JsonObject u = c.user();
            JsonObject r = myRoom(st, u, c.num("romId", -1));
            if (category(st, c.num("prcId", -1)) == null) throw new ApiError(1, "请选择分类");
            if (blank(c.str("contact"))) throw new ApiError(1, "请添加联系人");
            if (!isPhone(c.str("contactPhone"))) throw new ApiError(1, "请填写正确的电话号码");
            if (blank(c.str("description"))) throw new ApiError(1, "请填写描述");
            JsonObject o = new JsonObject();
            o.addProperty("preId", st.nextId());
            o.addProperty("aId", aId(u));
            o.addProperty("prId", r.get("prId").getAsInt());
            o.addProperty("prcId", c.num("prcId", -1));
            o.addProperty("description", c.str("description"));
            o.addProperty("contactName", c.str("contact"));
            o.addProperty("contactPhone", c.str("contactPhone"));
            o.addProperty("status", 1);
            o.addProperty("createDt", fmt("yyyy-MM-dd HH:mm:ss"));
            JsonArray imgs = new JsonArray();
            for (String f : c.files("files")) imgs.add(f);
            o.add("imgs", imgs);
            JsonArray logs = new JsonArray();
            JsonObject log = new JsonObject();
            log.addProperty("dealDt", o.get("createDt").getAsString());
            log.addProperty("dealMsg", "已提交，等待分配");
            logs.add(log);
            o.add("repairLogs", logs);
            st.list("repairs").add(o);
            c.msg("提交成功");
            return null;
        });
        s.route("/device/repair/get-user-repair", c -> {
            JsonObject u = c.user();
            List<Integer> rooms = roomIds(st, u);
            JsonArray out = new JsonArray();
            for (JsonObject r : newest(st, "repairs", "createDt")) {
                if (r.get("aId").getAsString().equals(aId(u)) && rooms.contains(r.get("prId").getAsInt())) out.add(pick(r, "preId", "description", "status", "createDt"));
            }
            return out;
        });
        s.route("/device/repair/get-user-repair-view", c -> {
            JsonObject r = myRepair(st, c);
            JsonObject o = pick(r, "prId", "preId", "description", "status", "contactName", "contactPhone", "imgs", "repairLogs");
            JsonObject room = st.find("rooms", "prId", r.get("prId").getAsInt());
            o.addProperty("cName", communityName(st, room.get("cId").getAsInt()));
            o.addProperty("rName", room.get("houseNo").getAsString());
            for (JsonObject cat : each(st, "repairCategories")) {
                for (JsonElement e : cat.getAsJsonArray("childList")) {
                    if (e.getAsJsonObject().get("prcId").getAsInt() == r.get("prcId").getAsInt()) {
                        o.addProperty("prefixCategoryName", cat.get("name").getAsString());
                        o.addProperty("postfixCategoryName", e.getAsJsonObject().get("name").getAsString());
                    }
                }
            }
            return o;
        });
        s.route("/device/repair/do-user-repair-cancel", c -> {
            JsonObject r = myRepair(st, c);
            if (r.get("status").getAsInt() != 1) throw new ApiError(1, "已经被受理无法撤销");
            st.list("repairs").remove(r);
            c.msg("撤销成功");
            return null;
        });
        s.route("/device/repair/do-repair-comment", c -> {
            JsonObject r = myRepair(st, c);
            if (r.get("status").getAsInt() != 4) throw new ApiError(1, "当前状态不能评价");
            if (blank(c.str("commentContent"))) throw new ApiError(1, "请输入评论");
            r.addProperty("commentContent", c.str("commentContent"));
            r.addProperty("status", 5);
            c.msg("评价成功");
            return null;
        });
        s.route("/device/repair/get-user-repair-contact", c -> {
            JsonObject room = st.find("rooms", "prId", myRoom(st, c.user(), c.num("romId", -1)).get("prId").getAsInt());
            JsonArray out = new JsonArray();
            for (JsonObject k : each(st, "repairContacts")) {
                if (k.get("cId").getAsInt() == room.get("cId").getAsInt()) out.add(pick(k, "name", "phone"));
            }
            return out;
        });

        // ---------- complaints and suggestions ----------
        s.route("/device/community/get-complaint-suggestion-resource", c -> rooms(st, c.user()));
        s.route("/device/community/complaint-suggestion-add-v2", c -> {
            JsonObject u = c.user();
            JsonObject r = myRoom(st, u, c.num("romId", -1));
            int type = c.num("pcsType", 0);
            if (type != 1 && type != 2) throw new ApiError(1, "请选择投诉或建议");
            if (blank(c.str("contact"))) throw new ApiError(1, "请添加联系人");
            if (!isPhone(c.str("contactPhone"))) throw new ApiError(1, "请填写正确的电话号码");
            if (blank(c.str("content"))) throw new ApiError(1, "请填写描述");
            JsonObject o = new JsonObject();
            o.addProperty("id", st.nextId());
            o.addProperty("aId", aId(u));
            o.addProperty("prId", r.get("prId").getAsInt());
            o.addProperty("content", c.str("content"));
            o.addProperty("userName", c.str("contact"));
            o.addProperty("phone", c.str("contactPhone"));
            o.addProperty("pcsType", type);
            o.addProperty("createDt", fmt("yyyy-MM-dd HH:mm:ss"));
            o.addProperty("replyInd", 1);
            JsonArray imgs = new JsonArray();
            for (String f : c.files("files")) imgs.add(f);
            o.add("imgs", imgs);
            st.list("complaints").add(o);
            c.msg("提交成功");
            return null;
        });
        s.route("/device/community/get-complaint-suggestion-v2", c -> {
            JsonObject u = c.user();
            List<Integer> rooms = roomIds(st, u);
            JsonArray out = new JsonArray();
            for (JsonObject p : newest(st, "complaints", "createDt")) {
                if (p.get("aId").getAsString().equals(aId(u)) && rooms.contains(p.get("prId").getAsInt())) out.add(complaint(st, p));
            }
            return out;
        });
        s.route("/device/community/get-complaint-suggestion-view-v2", c -> {
            JsonObject u = c.user();
            JsonObject p = st.find("complaints", "id", c.num("pcsId", -1));
            if (p == null || !p.get("aId").getAsString().equals(aId(u))) throw new ApiError(1, "记录不存在");
            JsonObject o = complaint(st, p);
            o.add("imgs", p.get("imgs").deepCopy());
            return o;
        });

        // ---------- vehicles ----------
        s.route("/device/car_gate/get_account_car_plate", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            for (JsonObject space : spaces(st, u)) {
                int prId = space.get("prId").getAsInt();
                JsonObject o = new JsonObject();
                o.addProperty("prId", prId);
                o.addProperty("communityName", space.get("cName").getAsString());
                o.addProperty("prName", space.get("houseNo").getAsString());
                JsonArray plates = new JsonArray();
                for (JsonObject p : each(st, "plates")) {
                    if (p.get("prId").getAsInt() != prId || !p.get("aId").getAsString().equals(aId(u))) continue;
                    JsonObject q = pick(p, "prId", "status", "plate", "rpId", "lockedEndDt");
                    if (st.map("spaceEndDt").has(String.valueOf(prId))) q.add("endDt", st.map("spaceEndDt").get(String.valueOf(prId)));
                    plates.add(q);
                }
                o.add("plates", plates);
                out.add(o);
            }
            return out;
        });
        s.route("/device/car_gate/get_account_car_plate_add_data", c -> {
            JsonObject u = c.user();
            JsonArray resources = new JsonArray();
            for (JsonObject space : spaces(st, u)) resources.add(pick(space, "prId", "cName", "houseNo", "resType"));
            JsonObject data = new JsonObject();
            data.add("resources", resources);
            data.add("carModels", st.list("carModels").deepCopy());
            data.add("plateColors", st.list("plateColors").deepCopy());
            return data;
        });
        s.route("/device/car_gate/do_account_car_plate_add", c -> {
            JsonObject u = c.user();
            int prId = c.num("romId", -1);
            JsonObject space = null;
            for (JsonObject sp : spaces(st, u)) if (sp.get("prId").getAsInt() == prId) space = sp;
            if (space == null) throw new ApiError(1, "尚未绑定车位");
            String plate = c.str("plate") == null ? "" : c.str("plate").trim().toUpperCase();
            if (!plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) throw new ApiError(1, "车牌号格式不正确");
            if (st.find("plates", "plate", plate) != null) throw new ApiError(1, "该车牌已登记");
            boolean model = false;
            for (JsonObject m : each(st, "carModels")) model |= m.get("value").getAsInt() == c.num("carModel", -1);
            if (!model) throw new ApiError(1, "请选择车辆类型");
            if (blank(c.str("ownerName"))) throw new ApiError(1, "请添车主信息");
            if (!isPhone(c.str("ownerPhone"))) throw new ApiError(1, "请填写正确的电话号码");
            JsonObject p = new JsonObject();
            p.addProperty("rpId", String.valueOf(st.nextId()));
            p.addProperty("prId", prId);
            p.addProperty("aId", aId(u));
            p.addProperty("plate", plate);
            p.addProperty("status", 2);
            p.addProperty("ownerName", c.str("ownerName"));
            p.addProperty("ownerPhone", c.str("ownerPhone"));
            p.addProperty("carModel", c.num("carModel", -1));
            st.list("plates").add(p);
            c.msg("提交成功，等待审核");
            return null;
        });
        s.route("/device/car_gate/do_account_car_plate_change_locked", c -> {
            JsonObject p = myPlate(st, c);
            int lock = c.num("lockedStatus", 0);
            if (lock == 1 && p.get("status").getAsInt() == 1) {
                p.addProperty("status", 3);
                p.addProperty("lockedEndDt", fmt("yyyy-MM-dd HH:mm:ss"));
                c.msg("锁定成功");
            } else if (lock == 2 && p.get("status").getAsInt() == 3) {
                p.addProperty("status", 1);
                p.remove("lockedEndDt");
                c.msg("解锁成功");
            } else {
                throw new ApiError(1, "车辆当前状态不能进行此操作");
            }
            return null;
        });
        s.route("/device/car_gate/do_account_car_plate_del", c -> {
            JsonObject p = myPlate(st, c);
            if (p.get("status").getAsInt() == 3) throw new ApiError(1, "禁止删除已锁定的车辆，请先解除锁定");
            st.list("plates").remove(p);
            c.msg("删除成功");
            return null;
        });

        // ---------- visitor passes ----------
        s.route("/device/access/get-user-auth-access-resource-v2", c -> rooms(st, c.user()));
        s.route("/device/access/auth-access-add-v2", c -> {
            JsonObject u = c.user();
            JsonObject r = myRoom(st, u, c.num("romId", -1));
            if (blank(c.str("accessName"))) throw new ApiError(1, "联系人不能为空");
            if (!isPhone(c.str("accessPhone"))) throw new ApiError(1, "请输入正确的电话号码");
            int type = c.num("accessType", 0);
            if (type != 1 && type != 2) throw new ApiError(1, "请选择访问次数");
            Date start = day(c.str("accessStartDt")), end = day(c.str("accessExpiredDt"));
            if (start == null) throw new ApiError(1, "开始时间不能为空");
            if (end == null) throw new ApiError(1, "结束时间不能为空");
            if (end.before(start)) throw new ApiError(1, "结束时间不能早于开始时间");
            JsonObject o = new JsonObject();
            o.addProperty("accessId", st.nextId());
            o.addProperty("aId", aId(u));
            o.addProperty("prId", r.get("prId").getAsInt());
            o.addProperty("accessName", c.str("accessName"));
            o.addProperty("accessPhone", c.str("accessPhone"));
            o.addProperty("accessType", type);
            o.addProperty("accessStartDt", c.str("accessStartDt"));
            o.addProperty("accessExpiredDt", c.str("accessExpiredDt"));
            o.addProperty("createDt", fmt("yyyy-MM-dd HH:mm:ss"));
            st.list("visitorPasses").add(o);
            c.msg("提交成功");
            return null;
        });

        // ---------- rentals ----------
        s.route("/device/house/get-rental-house-v2", c -> {
            JsonObject u = c.user();
            JsonArray all = new JsonArray();
            for (JsonObject h : each(st, "rentals")) {
                if (h.get("cId").getAsInt() == community(u) && h.get("houseType").getAsInt() == c.num("houseType", 1)) {
                    all.add(pick(h, "title", "pbtName", "price", "contact", "contactPhone", "description", "imgs"));
                }
            }
            return State.page(all, c.num("pageIndex", 1), PAGE);
        });

        // ---------- convenience store details ----------
        s.route("/device/community/get-convenience-view-v2", c -> {
            c.user();
            JsonObject v = convenience(st, c);
            JsonObject o = pick(v, "lat", "lng", "title", "address", "contactPhone", "logo", "callNums", "description", "convenienceCommentOnOff", "imgs");
            o.addProperty("displayDistance", distance(c, v));
            return o;
        });
        s.route("/device/community/get-convenience-comment-v2", c -> {
            c.user();
            int id = convenience(st, c).get("convenienceId").getAsInt();
            JsonArray all = new JsonArray();
            for (JsonObject m : newest(st, "convenienceComments", "reviewDt")) {
                if (m.get("convenienceId").getAsInt() != id) continue;
                JsonObject o = pick(m, "content", "reviewDt");
                JsonObject author = st.find("users", "aId", m.get("aId").getAsString());
                o.addProperty("reviewer", author == null ? "" : author.get("nickname").getAsString());
                if (author != null && author.has("avatarUrl")) o.add("reviewerAvatar", author.get("avatarUrl"));
                all.add(o);
            }
            return State.page(all, c.num("pageIndex", 1), PAGE);
        });
        s.route("/device/community/plus-call-nums-v2", c -> {
            c.user();
            JsonObject v = convenience(st, c);
            v.addProperty("callNums", v.get("callNums").getAsInt() + 1);
            return null;
        });
        s.route("/device/community/do-convenience-comment-v2", c -> {
            JsonObject u = c.user();
            JsonObject v = convenience(st, c);
            if (v.get("convenienceCommentOnOff").getAsInt() != 1) throw new ApiError(1, "该商家未开放评论");
            if (blank(c.str("commentContent"))) throw new ApiError(1, "请输入评论");
            JsonObject m = new JsonObject();
            m.addProperty("cmId", st.nextId());
            m.addProperty("convenienceId", v.get("convenienceId").getAsInt());
            m.addProperty("aId", aId(u));
            m.addProperty("content", c.str("commentContent"));
            m.addProperty("reviewDt", fmt("yyyy-MM-dd HH:mm:ss"));
            st.list("convenienceComments").add(m);
            c.msg("评论成功");
            return null;
        });
    }

    // ---------- helpers ----------

    /** A copy of the listed fields that are present (absent ones stay absent). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) out.add(k, o.get(k).deepCopy());
        return out;
    }

    /** The objects of list(key), as a copy of the list (so a route may remove from the state while looping). */
    static List<JsonObject> each(State st, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list(key)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The objects of list(key), newest (by the date field) first; later entries first among equals. */
    static List<JsonObject> newest(State st, String key, String field) {
        List<JsonObject> out = each(st, key);
        Collections.reverse(out);
        out.sort((a, b) -> b.get(field).getAsString().compareTo(a.get(field).getAsString()));
        return out;
    }

    private static String aId(JsonObject u) {
        return u.get("aId").getAsString();
    }

    private static int community(JsonObject u) throws ApiError {
        if (!u.has("defaultCommunityId")) throw new ApiError(1, "请先选择小区");
        return u.get("defaultCommunityId").getAsInt();
    }

    private static String communityName(State st, int cId) {
        JsonObject m = st.find("communities", "cId", cId);
        return m == null ? "" : m.get("cName").getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static String fmt(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static Date day(String s) {
        try {
            return s == null ? null : new SimpleDateFormat("yyyy-M-d").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** My community's notices of a type (0 = all), newest first. */
    private static List<JsonObject> notices(State st, JsonObject u, int type) throws ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : newest(st, "notices", "createDt")) {
            if (n.get("cId").getAsInt() == community(u) && (type == 0 || n.get("articleType").getAsInt() == type)) out.add(n);
        }
        return out;
    }

    private static JsonObject myEvent(State st, Call c, JsonObject u) throws ApiError {
        JsonObject e = st.find("events", "articleId", c.num("articleId", -1));
        if (e == null || e.get("cId").getAsInt() != community(u)) throw new ApiError(1, "活动不存在");
        return e;
    }

    private static JsonObject join(JsonObject e, JsonObject u) {
        for (JsonElement j : e.getAsJsonArray("joins")) {
            if (j.getAsJsonObject().get("aId").getAsString().equals(aId(u))) return j.getAsJsonObject();
        }
        return null;
    }

    /** An event as the viewer sees it: joinCount, joinOff (1 enrolled, 2 not) and the viewer's enrolment. */
    private static JsonObject event(State st, JsonObject e, JsonObject u) {
        JsonObject o = pick(e, "title", "description", "createDt");
        o.addProperty("aId", e.get("articleId").getAsInt());
        o.addProperty("communityName", communityName(st, e.get("cId").getAsInt()));
        o.addProperty("joinCount", e.getAsJsonArray("joins").size());
        JsonObject j = join(e, u);
        o.addProperty("joinOff", j == null ? 2 : 1);
        if (j != null) {
            o.add("actJoinUsername", j.get("userName"));
            o.add("actJoinPhone", j.get("phoneNum"));
        }
        return o;
    }

    private static JsonObject tribune(State st, Call c) throws ApiError {
        JsonObject t = st.find("tribunes", "tbId", c.str("tbId"));
        if (t == null) throw new ApiError(1, "帖子不存在");
        return t;
    }

    /** A post as the viewer sees it (AccountApi's view), with the comment count and whether the viewer commented. */
    private static JsonObject post(State st, JsonObject t, JsonObject u) {
        JsonObject o = AccountApi.tribune(st, t, u);
        int count = 0;
        boolean mine = false;
        for (JsonObject m : each(st, "tribuneComments")) {
            if (!m.get("tbId").getAsString().equals(t.get("tbId").getAsString())) continue;
            count++;
            mine |= m.get("aId").getAsString().equals(aId(u));
        }
        o.addProperty("tbCmtCont", count);
        o.addProperty("cmtStatus", mine ? 1 : 2);
        return o;
    }

    private static JsonObject comment(State st, JsonObject t, JsonObject u, int type) {
        JsonObject m = new JsonObject();
        m.addProperty("tbCmtId", String.valueOf(st.nextId()));
        m.addProperty("tbId", t.get("tbId").getAsString());
        m.addProperty("aId", aId(u));
        m.addProperty("tbCmtType", type);
        m.addProperty("createDt", fmt("yyyy-MM-dd HH:mm:ss"));
        st.list("tribuneComments").add(m);
        t.addProperty("tbCmtCont", t.get("tbCmtCont").getAsInt() + 1);
        return m;
    }

    /** My rooms in my community, {prId, resType, cName, houseNo}. */
    private static JsonArray rooms(State st, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : AccountApi.boundRooms(st, u, true)) out.add(pick(e.getAsJsonObject(), "prId", "resType", "cName", "houseNo"));
        return out;
    }

    private static List<Integer> roomIds(State st, JsonObject u) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : AccountApi.boundRooms(st, u, true)) out.add(e.getAsJsonObject().get("prId").getAsInt());
        return out;
    }

    /** One of my rooms in my community (as AccountApi.boundRooms gives it); ApiError otherwise. */
    private static JsonObject myRoom(State st, JsonObject u, int prId) throws ApiError {
        for (JsonElement e : AccountApi.boundRooms(st, u, true)) {
            if (e.getAsJsonObject().get("prId").getAsInt() == prId) return e.getAsJsonObject();
        }
        throw new ApiError(1, "未绑定该房屋");
    }

    /** My parking spaces in my community. */
    private static List<JsonObject> spaces(State st, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : AccountApi.boundRooms(st, u, true)) {
            if (e.getAsJsonObject().get("resType").getAsInt() == 2) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject myPlate(State st, Call c) throws ApiError {
        JsonObject p = st.find("plates", "rpId", c.str("rpId"));
        if (p == null || !p.get("aId").getAsString().equals(aId(c.user()))) throw new ApiError(1, "车辆不存在");
        return p;
    }

    private static int payCycle(State st, int prId) {
        JsonObject m = st.map("payCycles");
        return m.has(String.valueOf(prId)) ? m.get(String.valueOf(prId)).getAsInt() : 1;
    }

    /** The room's bills that are neither paid nor in a pending payment, oldest first. */
    private static List<JsonObject> openBills(State st, int prId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : each(st, "bills")) {
            if (b.get("prId").getAsInt() == prId && !b.has("pmId") && !(b.has("paid") && b.get("paid").getAsBoolean())) out.add(b);
        }
        out.sort((a, b) -> a.get("startDt").getAsString().compareTo(b.get("startDt").getAsString()));
        return out;
    }

    /** The end of the last month already billed (bills, pending or paid prepayments) for a course of the room, or the end of this month. */
    private static Date lastBilled(State st, int prId, String ccName) {
        String last = null;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject b : each(st, "bills")) if (b.get("prId").getAsInt() == prId) all.add(b);
        for (JsonObject p : each(st, "payments")) {
            if (p.get("prId").getAsInt() != prId) continue;
            for (JsonElement e : p.getAsJsonArray("bills")) all.add(e.getAsJsonObject());
        }
        for (JsonObject b : all) {
            if (b.get("ccName").getAsString().equals(ccName) && (last == null || b.get("endDt").getAsString().compareTo(last) > 0)) last = b.get("endDt").getAsString();
        }
        Calendar cal = Calendar.getInstance();
        if (last != null) {
            try {
                cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(last));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        return cal.getTime();
    }

    /** A pending payment record of these bills (each {ccName, price, startDt, endDt[, bId]}). */
    private static JsonObject payment(State st, JsonObject u, int prId, List<JsonObject> bills) {
        JsonObject p = new JsonObject();
        p.addProperty("pmId", String.valueOf(st.nextId()));
        p.addProperty("aId", aId(u));
        p.addProperty("prId", prId);
        JsonArray snapshot = new JsonArray();
        double total = 0;
        for (JsonObject b : bills) {
            snapshot.add(pick(b, "ccName", "price", "startDt", "endDt"));
            total += b.get("price").getAsDouble();
        }
        p.add("bills", snapshot);
        p.addProperty("price", Math.round(total * 100) / 100.0);
        p.addProperty("status", 2);
        p.addProperty("createDt", fmt("yyyy-MM-dd HH:mm:ss"));
        st.list("payments").add(p);
        return p;
    }

    /** A pay order (shared "payOrders") for a pending payment record: what PaymentActivity is handed. */
    private static JsonObject payOrder(State st, JsonObject u, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("payId", "PM" + st.nextId());
        o.addProperty("payType", "1");
        o.addProperty("totalPrice", p.get("price").getAsDouble());
        o.addProperty("aId", aId(u));
        o.addProperty("area", "property");
        o.addProperty("pmId", p.get("pmId").getAsString());
        st.list("payOrders").add(o);
        return pick(o, "payId", "payType", "totalPrice");
    }

    private static JsonObject myPayment(State st, Call c) throws ApiError {
        JsonObject p = st.find("payments", "pmId", c.str("pmId"));
        if (p == null || !p.get("aId").getAsString().equals(aId(c.user()))) throw new ApiError(1, "缴费记录不存在");
        return p;
    }

    /** A payment record as a list row (NotYetData). */
    private static JsonObject record(State st, JsonObject p) {
        JsonObject o = pick(p, "pmId", "price", "status", "payType", "payDt");
        JsonObject room = st.find("rooms", "prId", p.get("prId").getAsInt());
        o.addProperty("prType", room.get("resType").getAsInt());
        o.addProperty("prName", room.get("houseNo").getAsString());
        o.addProperty("cName", communityName(st, room.get("cId").getAsInt()));
        return o;
    }

    private static JsonObject category(State st, int prcId) {
        for (JsonObject cat : each(st, "repairCategories")) {
            for (JsonElement e : cat.getAsJsonArray("childList")) {
                if (e.getAsJsonObject().get("prcId").getAsInt() == prcId) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject myRepair(State st, Call c) throws ApiError {
        JsonObject r = st.find("repairs", "preId", c.num("preId", -1));
        if (r == null || !r.get("aId").getAsString().equals(aId(c.user()))) throw new ApiError(1, "报修单不存在");
        return r;
    }

    private static JsonObject complaint(State st, JsonObject p) {
        JsonObject o = pick(p, "id", "content", "phone", "userName", "pcsType", "createDt", "replyInd", "replyContent");
        JsonObject room = st.find("rooms", "prId", p.get("prId").getAsInt());
        o.addProperty("comunityName", communityName(st, room.get("cId").getAsInt()));
        return o;
    }

    private static JsonObject convenience(State st, Call c) throws ApiError {
        JsonObject v = st.find("conveniences", "convenienceId", c.num("convenienceId", -1));
        if (v == null) throw new ApiError(1, "商家不存在");
        return v;
    }

    /** The distance from the caller's location (headers x = longitude, y = latitude), "--" when it is unknown. */
    private static String distance(Call c, JsonObject v) {
        double x, y;
        try {
            x = Double.parseDouble(c.header("x"));
            y = Double.parseDouble(c.header("y"));
        } catch (RuntimeException e) {
            return "--";
        }
        if (x == 0 && y == 0) return "--";
        double r = Math.toRadians(1), lat = v.get("lat").getAsDouble(), lng = v.get("lng").getAsDouble();
        double a = Math.pow(Math.sin((lat - y) * r / 2), 2) + Math.cos(y * r) * Math.cos(lat * r) * Math.pow(Math.sin((lng - x) * r / 2), 2);
        double m = 2 * 6371000 * Math.asin(Math.sqrt(a));
        return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }
}
