// API stand-in: a small working replacement for the app's backend, written for this project; this is
// the account and settings area: version check, SMS codes, register, log in, reset password, the
// account and its community, profile, occupations, fee badge, delivery addresses, family/tenant
// authorisation, bound rooms, system messages, own circle posts, service phones, feedback, door keys
// and the push registration id.
//
// Seed keys: appVersion, users, sessions, smsCodes, communities, rooms, bindings, occupations,
// addresses, curfews, curfewHistory, pushMessages, tribunes, suggestions.
// A user keeps pwdHash = lower(sha1(lower(sha1(password)) + phone)), the form the app sends.
// A binding ties a phone to a room: userType 1 householder, 2 family, 3 tenant.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the account and settings routes on the given ApiServer. Their handlers read and change
 * the lists and maps of the server's shared State, so a record added by one route, such as a user,
 * binding or address, is what later routes find.
 */
final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer s) {
        State st = s.state();

        // 版本检查: the newest version; the app compares it with its own versionCode
        s.route("/device/auth/check-version", c -> st.map("appVersion"));

        // 短信验证码: place 1 register (phone must be new), 2 reset password (phone must exist)
        s.route("/device/auth/get-auth-code", c -> {
            String phone = phone(c);
            boolean known = st.find("users", "phone", phone) != null;
            if (c.num("place", 1) == 1 && known) throw new ApiError(1, "该手机号已注册");
            if (c.num("place", 1) == 2 && !known) throw new ApiError(1, "该手机号未注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject sms = new JsonObject();
            sms.addProperty("code", code);
            sms.addProperty("place", c.num("place", 1));
            st.map("smsCodes").add(phone, sms);
            // No text message is sent here, though the reply says one was; the six-digit code is
            // only printed to standard error, and register or reset-password must be given that
            // printed code.
            System.err.println("[apistub] SMS code for " + phone + ": " + code);
            c.msg("短信发送成功");
            return null;
        });

        s.route("/device/auth/register", c -> {
            String phone = phone(c);
            if (st.find("users", "phone", phone) != null) throw new ApiError(1, "该手机号已注册");
            takeCode(st, phone, c.str("authCode"));
            JsonObject u = new JsonObject();
            u.addProperty("aId", String.valueOf(st.nextId()));
            u.addProperty("phone", phone);
            u.addProperty("pwdHash", password(c));
            u.addProperty("nickname", "用户" + phone.substring(7));
            st.list("users").add(u);
            c.msg("注册成功");
            return null;
        });

        s.route("/device/auth/auth-login", c -> {
            JsonObject u = st.find("users", "phone", c.str("phone"));
            if (u == null || !u.get("pwdHash").getAsString().equals(c.str("password"))) {
                throw new ApiError(1, "账号或密码错误");
            }
            JsonObject session = new JsonObject();
            session.addProperty("aId", u.get("aId").getAsString());
            session.addProperty("key", hex(16));
            String token = hex(32);
            st.map("sessions").add(token, session);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("key", session.get("key").getAsString());
            data.addProperty("aId", u.get("aId").getAsString());
            c.msg("登录成功");
            return data;
        });

        s.route("/device/auth/reset-password", c -> {
            String phone = phone(c);
            JsonObject u = st.find("users", "phone", phone);
            if (u == null) throw new ApiError(1, "该手机号未注册");
            takeCode(st, phone, c.str("authCode"));
            u.addProperty("pwdHash", password(c));
            return null;
        });

        // 账户信息: absent fields are left out (defaultCommunityName absent = no community chosen)
        s.route("/device/account/get-account-v2", c -> account(st, c.user()));

        s.route("/device/account/get-communities-v2", c -> {
            c.user();
            double x = header(c, "x"), y = header(c, "y");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.list("communities")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("cId", m.get("cId").getAsInt());
                o.addProperty("cName", m.get("cName").getAsString());
                o.addProperty("logoUrl", m.get("logoUrl").getAsString());
                o.addProperty("address", m.get("address").getAsString());
                double d = x == 0 && y == 0 ? -1 : metres(y, x, m.get("lat").getAsDouble(), m.get("lng").getAsDouble());
                o.addProperty("distance", d < 0 ? "" : d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000));
                o.addProperty("m", d);
                list.add(o);
            }
            list.sort((a, b) -> Double.compare(a.get("m").getAsDouble(), b.get("m").getAsDouble()));
            JsonArray out = new JsonArray();
            for (JsonObject o : list) {
                o.remove("m");
                out.add(o);
            }
            return out;
        });

        s.route("/device/account/bundle-community-v2", c -> {
            JsonObject u = c.user();
            if (st.find("communities", "cId", c.num("cId", -1)) == null) throw new ApiError(1, "小区不存在");
            u.addProperty("defaultCommunityId", c.num("cId", -1));
            return null;
        });

        // 修改资料 (multipart): json-data + an optional avatar in part "files"
        s.route("/device/account/update-account-v2", c -> {
            JsonObject u = c.user();
            String nickname = c.str("nickname");
            if (nickname == null || nickname.trim().isEmpty()) throw new ApiError(1, "昵称不能为空");
            u.addProperty("nickname", nickname);
            if (c.str("occupationCode") != null) {
                if (st.find("occupations", "cd", c.str("occupationCode")) == null) throw new ApiError(1, "职业不存在");
                u.addProperty("occupationCode", c.str("occupationCode"));
            }
            if (c.num("gender", 0) == 1 || c.num("gender", 0) == 2) u.addProperty("gender", c.num("gender", 0));
            if (c.str("birthDate") != null && !c.str("birthDate").isEmpty()) u.addProperty("birthDt", c.str("birthDate"));
            if (c.str("personalitySignature") != null) u.addProperty("personalitySignature", c.str("personalitySignature"));
            if (!c.files("files").isEmpty()) u.addProperty("avatarUrl", c.files("files").get(0));
            c.msg("提交成功");
            return null;
        });

        s.route("/device/account/get-occupations-v2", c -> st.list("occupations"));

        // 通知角标: type 102 = unpaid bills ("bills" entries of my rooms here, without paid:true)
        s.route("/device/community/get-notice-count-v2", c -> {
            JsonObject u = c.user();
            List<Integer> rooms = new ArrayList<>();
            for (JsonElement e : boundRooms(st, u, true)) rooms.add(e.getAsJsonObject().get("prId").getAsInt());
            int unpaid = 0;
            for (JsonElement e : st.list("bills")) {
                JsonObject b = e.getAsJsonObject();
                boolean paid = b.has("paid") && b.get("paid").getAsBoolean();
                if (b.has("prId") && rooms.contains(b.get("prId").getAsInt()) && !paid) unpaid++;
            }
            JsonArray out = new JsonArray();
            JsonObject o = new JsonObject();
            o.addProperty("type", 102);
            o.addProperty("noticeCount", unpaid);
            out.add(o);
            return out;
        });

        // 收货地址
        s.route("/device/activity/get-user-address-v2", c -> {
            String aId = aId(c);
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("addresses")) {
                if (e.getAsJsonObject().get("aId").getAsString().equals(aId)) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.remove("aId");
                    out.add(o);
                }
            }
            return out;
        });
        s.route("/device/activity/user-address-add-v2", c -> {
            String aId = aId(c);
            if (mine(st, "addresses", aId).size() >= 6) throw new ApiError(1, "最多管理6个收货地址");
            for (String k : new String[]{"consignee", "consigneePhone", "address"}) {
                if (c.str(k) == null || c.str(k).trim().isEmpty()) throw new ApiError(1, "请填写完整的收货信息");
            }
            if (c.num("defInd", 2) == 1) {
                for (JsonObject a : mine(st, "addresses", aId)) a.addProperty("defInd", 2);
            }
            JsonObject a = new JsonObject();
            a.addProperty("adId", st.nextId());
            a.addProperty("aId", aId);
            a.addProperty("consignee", c.str("consignee"));
            a.addProperty("phone", c.str("consigneePhone"));
            a.addProperty("zipCode", c.str("zipCode") == null ? "" : c.str("zipCode"));
            a.addProperty("province", c.str("province") == null ? "" : c.str("province"));
            a.addProperty("city", c.str("city") == null ? "" : c.str("city"));
            a.addProperty("county", c.str("county") == null ? "" : c.str("county"));
            a.addProperty("address", c.str("address"));
            a.addProperty("defInd", c.num("defInd", 2) == 1 ? 1 : 2);
            st.list("addresses").add(a);
            return null;
        });
        s.route("/device/activity/user-address-set-default-v2", c -> {
            String aId = aId(c);
            JsonObject target = myAddress(st, aId, c.num("adId", -1));
            for (JsonObject a : mine(st, "addresses", aId)) a.addProperty("defInd", a == target ? 1 : 2);
            return null;
        });
        s.route("/device/activity/user-address-delete-v2", c -> {
            st.list("addresses").remove(myAddress(st, aId(c), c.num("adId", -1)));
            return null;
        });

        // 授权: the rooms I am householder of, with the others bound to them
        s.route("/device/account/get-resource-manage-account", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : boundRooms(st, u, false)) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("userType").getAsInt() != 1) continue;
                JsonArray accounts = new JsonArray();
                for (JsonElement be : st.list("bindings")) {
                    JsonObject b = be.getAsJsonObject();
                    if (b.get("prId").getAsInt() != r.get("prId").getAsInt() || b.get("phone").getAsString().equals(u.get("phone").getAsString())) continue;
                    JsonObject a = new JsonObject();
                    a.addProperty("arId", b.get("arId").getAsString());
                    a.addProperty("prId", b.get("prId").getAsInt());
                    a.addProperty("bindType", b.get("userType").getAsInt());
                    a.addProperty("delInd", 1);
                    a.addProperty("acName", b.get("acName").getAsString());
                    a.addProperty("acPhone", b.get("phone").getAsString());
                    JsonObject other = st.find("users", "phone", b.get("phone").getAsString());
                    if (other != null && other.has("avatarUrl")) a.addProperty("userAvatar", other.get("avatarUrl").getAsString());
                    boolean timed = b.has("startDt") && b.has("endDt");
                    a.addProperty("validateInd", timed ? 2 : 1);
                    if (timed) {
                        a.addProperty("startDt", b.get("startDt").getAsString());
                        a.addProperty("endDt", b.get("endDt").getAsString());
                    }
                    accounts.add(a);
                }
                JsonObject g = new JsonObject();
                g.addProperty("groupName", r.get("cName").getAsString() + r.get("houseNo").getAsString());
                g.add("accounts", accounts);
                out.add(g);
            }
            return out;
        });
        s.route("/device/account/resource-manage-account-auth-data", c -> {
            JsonArray rooms = new JsonArray();
            for (JsonElement e : boundRooms(st, c.user(), false)) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("userType").getAsInt() != 1) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"prId", "cName", "houseNo", "resType"}) o.add(k, r.get(k));
                rooms.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("bindResources", rooms);
            return data;
        });
        s.route("/device/account/resource-manage-account-auth", c -> {
            JsonObject u = c.user();
            int prId = c.num("prId", -1);
            householder(st, u, prId);
            String phone = c.str("acPhone");
            if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(1, "请输入正确的电话号码");
            if (c.str("acName") == null || c.str("acName").trim().isEmpty()) throw new ApiError(1, "联系人不能为空");
            for (JsonElement e : st.list("bindings")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("prId").getAsInt() == prId && b.get("phone").getAsString().equals(phone)) throw new ApiError(1, "该用户已绑定此房间");
            }
            boolean tenant = c.num("acLevel", 1) == 2;
            if (tenant && (c.str("startDt") == null || c.str("endDt") == null)) throw new ApiError(1, "请选择访问时间");
            JsonObject b = new JsonObject();
            b.addProperty("arId", String.valueOf(st.nextId()));
            b.addProperty("prId", prId);
            b.addProperty("phone", phone);
            b.addProperty("acName", c.str("acName"));
            b.addProperty("userType", tenant ? 3 : 2);
            if (tenant) {
                b.addProperty("startDt", c.str("startDt"));
                b.addProperty("endDt", c.str("endDt"));
            }
            st.list("bindings").add(b);
            c.msg("提交成功");
            return null;
        });
        s.route("/device/account/resource-manage-account-delete", c -> {
            JsonObject b = st.find("bindings", "arId", c.str("arId"));
            if (b == null) throw new ApiError(1, "授权不存在");
            householder(st, c.user(), b.get("prId").getAsInt());
            if (b.get("userType").getAsInt() == 1) throw new ApiError(1, "不能解除户主");
            st.list("bindings").remove(b);
            return null;
        });

        // 房屋信息: my bound rooms grouped by community; unbind my own binding
        s.route("/device/account/get-account-bind-resource-v2", c -> {
            JsonObject u = c.user();
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonElement e : boundRooms(st, u, false)) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                if (u.has("avatarUrl")) r.addProperty("userAvatar", u.get("avatarUrl").getAsString());
                groups.computeIfAbsent(r.get("cName").getAsString(), k -> new JsonArray()).add(r);
            }
            JsonArray out = new JsonArray();
            groups.forEach((name, rooms) -> {
                JsonObject g = new JsonObject();
                g.addProperty("cName", name);
                g.add("resources", rooms);
                out.add(g);
            });
            return out;
        });
        s.route("/device/account/cancel-binding-v2", c -> {
            JsonObject b = st.find("bindings", "arId", c.str("arId"));
            if (b == null || !b.get("phone").getAsString().equals(c.user().get("phone").getAsString())) throw new ApiError(1, "房间不存在");
            st.list("bindings").remove(b);
            c.msg("解绑成功");
            return null;
        });

        // 系统消息, newest first, 10 a page
        s.route("/device/account/get-push-message", c -> {
            List<JsonObject> list = mine(st, "pushMessages", aId(c));
            list.sort((a, b) -> b.get("pushDt").getAsString().compareTo(a.get("pushDt").getAsString()));
            JsonArray all = new JsonArray();
            for (JsonObject m : list) {
                JsonObject o = m.deepCopy();
                o.remove("aId");
                all.add(o);
            }
            return State.page(all, c.num("pageIndex", 1), 10);
        });

        // 我的帖子: my posts in "tribunes" (author aId, likes in thumbs[]), newest first, 10 a page
        s.route("/device/tribune/get_user_tribune", c -> {
            JsonObject u = c.user();
            List<JsonObject> list = mine(st, "tribunes", u.get("aId").getAsString());
            list.sort((a, b) -> b.get("createDt").getAsString().compareTo(a.get("createDt").getAsString()));
            JsonArray all = new JsonArray();
            for (JsonObject t : list) all.add(tribune(st, t, u));
            return State.page(all, c.num("pageIndex", 1), 10);
        });

        s.route("/device/platform/get-contact-phone-v2", c -> {
            JsonObject m = myCommunity(st, c.user());
            JsonObject data = new JsonObject();
            data.addProperty("communityName", m.get("cName").getAsString());
            data.add("contacts", m.has("contacts") ? m.get("contacts") : new JsonArray());
            return data;
        });

        s.route("/device/platform/do-suggestion-plat-v2", c -> {
            String content = c.str("suggestionContent");
            if (content == null || content.trim().isEmpty()) throw new ApiError(1, "内容不能为空");
            JsonObject o = new JsonObject();
            o.addProperty("aId", aId(c));
            o.addProperty("suggestionContent", content);
            o.addProperty("suggestionUserName", c.str("suggestionUserName"));
            o.addProperty("suggestionPhone", c.str("suggestionPhone"));
            o.addProperty("createDt", now());
            st.list("suggestions").add(o);
            c.msg("提交成功");
            return null;
        });

        // 门禁钥匙: the keys of the rooms I am bound to in my community
        s.route("/device/curfew/get_account_curfew", c -> {
            List<Integer> rooms = new ArrayList<>();
            for (JsonElement e : boundRooms(st, c.user(), true)) rooms.add(e.getAsJsonObject().get("prId").getAsInt());
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("curfews")) {
                if (rooms.contains(e.getAsJsonObject().get("bindPrId").getAsInt())) out.add(e.getAsJsonObject().deepCopy());
            }
            return out;
        });
        s.route("/device/curfew/do_add_curfew_history", c -> {
            JsonObject u = c.user();
            JsonObject key = st.find("curfews", "curId", c.str("curId"));
            boolean bound = false;
            for (JsonElement e : boundRooms(st, u, false)) bound |= key != null && e.getAsJsonObject().get("prId").getAsInt() == key.get("bindPrId").getAsInt();
            if (!bound) throw new ApiError(1, "无此门禁权限");
            JsonObject h = new JsonObject();
            h.addProperty("aId", u.get("aId").getAsString());
            h.addProperty("curId", c.str("curId"));
            h.addProperty("bindPrId", c.num("bindPrId", -1));
            h.addProperty("createDt", now());
            st.list("curfewHistory").add(h);
            return null;
        });

        s.route("/device/account/update-jg-registration-id-v2", c -> {
            c.user().addProperty("registrationId", c.str("registrationId") == null ? "" : c.str("registrationId"));
            return null;
        });
    }

    /** The account as get-account-v2 answers it. */
    static JsonObject account(State st, JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"aId", "phone", "nickname", "gender", "occupationCode", "personalitySignature", "avatarUrl"}) {
            if (u.has(k)) o.add(k, u.get(k));
        }
        if (u.has("gender")) o.addProperty("genderDesc", u.get("gender").getAsInt() == 1 ? "男" : "女");
        if (u.has("birthDt")) o.addProperty("birthDtDesc", u.get("birthDt").getAsString());
        if (u.has("occupationCode")) {
            JsonObject occ = st.find("occupations", "cd", u.get("occupationCode").getAsString());
            if (occ != null) o.addProperty("occupation", occ.get("name").getAsString());
        }
        JsonObject m = u.has("defaultCommunityId") ? st.find("communities", "cId", u.get("defaultCommunityId").getAsInt()) : null;
        if (m != null) {
            o.addProperty("defaultCommunityId", m.get("cId").getAsInt());
            o.addProperty("defaultCommunityName", m.get("cName").getAsString());
            o.addProperty("qhd", m.has("qhd") && m.get("qhd").getAsBoolean());
        }
        o.addProperty("hasBindResourceFlag", boundRooms(st, u, true).size() > 0 ? 2 : 1);
        return o;
    }

    /** The user's chosen community; ApiError when none is chosen. */
    static JsonObject myCommunity(State st, JsonObject u) throws ApiError {
        JsonObject m = u.has("defaultCommunityId") ? st.find("communities", "cId", u.get("defaultCommunityId").getAsInt()) : null;
        if (m == null) throw new ApiError(1, "请先选择小区");
        return m;
    }

    /**
     * The rooms the user is bound to (all, or only those of the chosen community), each
     * {prId, cId, cName, houseNo, resType, userType, arId}.
     */
    static JsonArray boundRooms(State st, JsonObject u, boolean currentCommunity) {
        int cId = u.has("defaultCommunityId") ? u.get("defaultCommunityId").getAsInt() : -1;
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (!b.get("phone").getAsString().equals(u.get("phone").getAsString())) continue;
            JsonObject room = st.find("rooms", "prId", b.get("prId").getAsInt());
            if (room == null || currentCommunity && room.get("cId").getAsInt() != cId) continue;
            JsonObject m = st.find("communities", "cId", room.get("cId").getAsInt());
            JsonObject r = new JsonObject();
            r.addProperty("prId", room.get("prId").getAsInt());
            r.addProperty("cId", room.get("cId").getAsInt());
            r.addProperty("cName", m == null ? "" : m.get("cName").getAsString());
            r.addProperty("houseNo", room.get("houseNo").getAsString());
            r.addProperty("resType", room.get("resType").getAsInt());
            r.addProperty("userType", b.get("userType").getAsInt());
            r.addProperty("arId", b.get("arId").getAsString());
            out.add(r);
        }
        return out;
    }

    /** A post as a viewer sees it: author's name, avatar and occupation, own-post and liked flags. */
    static JsonObject tribune(State st, JsonObject t, JsonObject viewer) {
        JsonObject o = t.deepCopy();
        o.remove("aId");
        o.remove("thumbs");
        JsonObject author = st.find("users", "aId", t.get("aId").getAsString());
        if (author != null) {
            JsonObject a = account(st, author);
            if (a.has("nickname")) o.add("actNickname", a.get("nickname"));
            if (a.has("avatarUrl")) o.add("actAvatar", a.get("avatarUrl"));
            if (a.has("occupation")) o.add("occName", a.get("occupation"));
        }
        JsonArray thumbs = t.has("thumbs") ? t.getAsJsonArray("thumbs") : new JsonArray();
        String me = viewer.get("aId").getAsString();
        o.addProperty("delInd", t.get("aId").getAsString().equals(me) ? 1 : 2);
        o.addProperty("tbThumbsCont", thumbs.size());
        o.addProperty("thumbsStatus", thumbs.contains(new JsonPrimitive(me)) ? 1 : 2);
        if (!o.has("tbImages")) o.add("tbImages", new JsonArray());
        return o;
    }

    private static String aId(Call c) throws ApiError {
        return c.user().get("aId").getAsString();
    }

    private static List<JsonObject> mine(State st, String key, String aId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list(key)) {
            if (e.getAsJsonObject().get("aId").getAsString().equals(aId)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject myAddress(State st, String aId, int adId) throws ApiError {
        for (JsonObject a : mine(st, "addresses", aId)) {
            if (a.get("adId").getAsInt() == adId) return a;
        }
        throw new ApiError(1, "地址不存在");
    }

    private static void householder(State st, JsonObject u, int prId) throws ApiError {
        for (JsonElement e : boundRooms(st, u, false)) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("prId").getAsInt() == prId && r.get("userType").getAsInt() == 1) return;
        }
        throw new ApiError(1, "无权操作此房间");
    }

    private static String phone(Call c) throws ApiError {
        String phone = c.str("phone");
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(1, "请输入正确的手机号");
        return phone;
    }

    private static String password(Call c) throws ApiError {
        String p = c.str("password");
        if (p == null || !p.matches("[0-9a-f]{40}")) throw new ApiError(1, "密码格式不正确");
        return p;
    }

    // the code must be the one issued to this phone; it is used up
    private static void takeCode(State st, String phone, String code) throws ApiError {
        JsonObject sms = st.map("smsCodes").getAsJsonObject(phone);
        if (sms == null || code == null || !sms.get("code").getAsString().equals(code)) throw new ApiError(1, "验证码错误");
        st.map("smsCodes").remove(phone);
    }

    private static double header(Call c, String k) {
        try {
            return c.header(k) == null ? 0 : Double.parseDouble(c.header(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.toRadians(1);
        double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String hex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
