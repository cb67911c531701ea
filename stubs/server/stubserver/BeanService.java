// Stand-in for the app's own backend (not the real server): the user's beans (State.User.beans):
// the list by type and state, a bean's detail, its consumption code (a new one on each refresh,
// shown as a QR code of {code, type}), whether a store has scanned it, a time card's uses, the
// property information of a parking-place voucher, and the hint over the service list. A scan
// (for tests: StubServer.scan, as a store's app would) uses the bean up: a time card until the
// next day, with a record of the use; a goods voucher (OwnerBeanService) is handed over; any other
// bean for good. A paid service or time card becomes a bean (issue, from PayService).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.HomeService.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class BeanService {

    private static final String USER = "rennono-life-user/";
    private static final int PAGE_SIZE = 10;
    /** The list's type of the after-sale tab, and the state filter that means all states. */
    private static final int AFTER_SALE = 5, ALL_STATES = 10;
    static final int SERVICE = 1, CASH = 2, TIME_CARD = 3, PARKING = 4;
    static final int USABLE = 1, USED = 2;
    private static final String[][] PARKING_FIELDS = {{"name", "姓名"}, {"idCard", "身份证号"},
            {"contactNumber", "联系电话"}, {"address", "地址"}, {"parkingSpace", "车位信息"}};

    static void register(StubServer s) {
        // pageNo, type (1-4 a bean type, 5 those under a refund), state (a status; 10 or none: all)
        // and condition (a part of the name or number).
        s.on(USER + "app/user/doudouList", c -> {
            State.User u = c.user();
            int pageNo = c.intParam("pageNo", 1), type = c.intParam("type", SERVICE), state = c.intParam("state", ALL_STATES);
            if (pageNo < 1) throw fail("页码错误");
            String condition = c.param("condition") == null ? "" : c.param("condition").trim();
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject b : u.beans) {
                int status = type == AFTER_SALE ? b.has("afterSale") ? b.get("afterSale").getAsInt() : -1 : status(b);
                if (type == AFTER_SALE ? status < 0 : type(b) != type) continue;
                if (state != ALL_STATES && state != status) continue;
                if (!str(b, "name").contains(condition) && !str(b, "number").contains(condition)) continue;
                JsonObject p = c.state.product(str(b, "productId"));
                list.add(obj("type", type(b), "status", status, "userProductId", str(b, "userProductId"),
                        "limit", b.has("limit") ? str(b, "limit") : "1", "name", str(b, "name"), "mark", mark(b),
                        "isLink", b.has("relateId") ? 1 : 0, "relateId", str(b, "relateId"),
                        "relateName", b.has("relateId") ? str(c.state.product(str(b, "relateId")), "name") : null,
                        "parkingStatus", b.has("parking") ? 1 : 0, "parkingId", parkingId(b), "code", str(b, "number"),
                        "startTime", str(b, "startTime"), "endTime", str(b, "endTime"),
                        "price", b.has("price") ? str(b, "price") : str(p, "salePrice")));
            }
            int from = Math.min((pageNo - 1) * PAGE_SIZE, list.size());
            return obj("list", list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
        });

        s.on(USER + "app/user/doudoudetail", c -> {
            State.User u = c.user();
            JsonObject b = bean(u, c.need("userProductId"));
            JsonObject p = c.state.product(str(b, "productId"));
            List<JsonObject> uses = uses(b);
            JsonObject last = uses.isEmpty() ? null : uses.get(0);
            return obj("scoreType", String.valueOf(type(b)), "productId", str(b, "productId"), "status", status(b),
                    "code", code(c.state, b), "useRule", str(b, "useRule"), "startTime", str(b, "startTime"),
                    "endTime", str(b, "endTime"), "refundStatus", b.has("refundStatus") ? b.get("refundStatus").getAsInt() : 0,
                    "refreshTime", refreshTime(b), "hasComment", commented(u, "userProductId", str(b, "userProductId")) ? 1 : 0,
                    "name", p == null ? str(b, "name") : str(p, "name"), "homeImg", p == null ? null : c.url(str(p, "img")),
                    "price", p == null ? str(b, "price") : str(p, "salePrice"), "directions", str(b, "directions"),
                    "pass", Arrays.asList("券码：" + str(b, "number"), "有效期：" + str(b, "startTime") + "-" + str(b, "endTime")),
                    "timeCardRecordId", str(last, "id"),
                    "consumeTime", b.has("nextUseTime") ? format("yyyy-MM-dd HH:mm", b.get("nextUseTime").getAsLong()) : null,
                    "parkingId", parkingId(b));
        });

        // A new consumption code: the one shown before no longer scans.
        s.on(USER + "app/user/refreshCode", c -> {
            JsonObject b = bean(c.user(), c.need("userProductId"));
            b.remove("code");
            return obj("code", code(c.state, b), "refreshTime", System.currentTimeMillis());
        });

        // 1 once a store has scanned the bean (it is used now), else 0.
        s.on(USER + "app/user/hasscan", c -> status(bean(c.user(), c.need("userProductId"))) == USED ? 1 : 0);

        // The code a store's app checks a scan against, as it stands now (id: the bean).
        s.on(USER + "app/user/serviceRefreshCode", c -> {
            JsonObject b = bean(c.user(), c.need("id"));
            return obj("code", code(c.state, b), "status", status(b));
        });

        // A time card's uses by day, newest first.
        s.on(USER + "app/user/useRecordDetail", c -> {
            State.User u = c.user();
            Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
            for (JsonObject r : uses(bean(u, c.need("userProductId")))) {
                long time = r.get("createTime").getAsLong();
                days.computeIfAbsent(format("yyyy-MM-dd", time), k -> new ArrayList<>()).add(obj(
                        "storeName", str(c.state.store(str(r, "storeId")), "name"), "createTime", format("HH:mm", time),
                        "hasComment", commented(u, "timeCardRecordId", str(r, "id")) ? 1 : 0, "timeCardRecordId", str(r, "id")));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) list.add(obj("time", e.getKey(), "list", e.getValue()));
            return list;
        });

        s.on(USER + "userProductParking/parkingDetail", c -> {
            State.User u = c.user();
            String parkingId = c.need("parkingId");
            for (JsonObject b : u.beans) {
                if (!parkingId.equals(parkingId(b))) continue;
                JsonObject detail = b.getAsJsonObject("parking").deepCopy();
                State.Community community = c.state.community(str(b, "communityId"));
                detail.addProperty("communityName", community == null ? null : community.name);
                return detail;
            }
            throw fail("产权资料不存在");
        });

        // A parking-place voucher's property information, first given or changed (with its parkingId).
        StubServer.Handler useParking = c -> {
            JsonObject b = bean(c.user(), c.need("userProductId"));
            if (type(b) != PARKING || status(b) > USABLE) throw fail("该券不能填写产权资料");
            String parkingId = c.param("parkingId");
            if (parkingId != null && !parkingId.equals(parkingId(b))) throw fail("产权资料不存在");
            JsonObject parking = new JsonObject();
            parking.addProperty("parkingId", parkingId != null ? parkingId : c.state.newId());
            for (String[] f : PARKING_FIELDS) {
                String value = c.param(f[0]);
                if (value == null || value.trim().isEmpty()) throw fail("请填写" + f[1]);
                parking.addProperty(f[0], value.trim());
            }
            parking.addProperty("remark", c.param("remark") == null ? "" : c.param("remark"));
            b.add("parking", parking);
            return null;
        };
        s.on(USER + "userProductParking/useParking", useParking);
        s.on(USER + "userProductParking/updateParking", useParking);

        // The hint over the service list: how many service vouchers wait to be used.
        s.on("rennono-life-order/app/standingBook/appTitle", c -> {
            int usable = 0;
            for (JsonObject b : c.user().beans) if (type(b) == SERVICE && status(b) == USABLE) usable++;
            return obj("title", usable == 0 ? "" : "您有" + usable + "张服务券待使用，请在有效期内到店使用");
        });
    }

    /** A store's app scans a shown QR code: the bean of that code is used (a time card until tomorrow). */
    static String scan(State state, String storeId, String qrCode) {
        if (state.store(storeId) == null) throw fail("门店不存在");
        // The older screens' codes are bare, or a time card's {code, type "6", longitude, latitude}.
        JsonObject qr = qrCode.startsWith("{") ? JsonParser.parseString(qrCode).getAsJsonObject() : null;
        String code = qr == null ? qrCode : str(qr, "code"), type = qr == null ? null : str(qr, "type");
        for (State.User u : state.users) {
            for (JsonObject b : u.beans) {
                if (!b.has("code") || !str(b, "code").equals(code)) continue;
                if (type != null && !type.equals(String.valueOf(type(b))) && !(type(b) == TIME_CARD && type.equals("6"))) throw fail("券类型不符");
                if (type(b) == OwnerBeanService.GOODS) {
                    OwnerBeanService.handOver(b);
                    return str(b, "name");
                }
                if (status(b) > USABLE || type(b) != TIME_CARD && status(b) != USABLE) throw fail("该券不可使用");
                b.addProperty("status", USED);
                b.remove("code");
                if (type(b) == TIME_CARD) {
                    JsonObject use = new JsonObject();
                    use.addProperty("id", state.newId());
                    use.addProperty("storeId", storeId);
                    use.addProperty("createTime", System.currentTimeMillis());
                    if (!b.has("uses")) b.add("uses", new JsonArray());
                    b.getAsJsonArray("uses").add(use);
                    Calendar tomorrow = Calendar.getInstance();
                    tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                    tomorrow.set(Calendar.HOUR_OF_DAY, 0);
                    tomorrow.set(Calendar.MINUTE, 0);
                    b.addProperty("nextUseTime", tomorrow.getTimeInMillis());
                }
                return str(b, "name");
            }
        }
        throw fail("消费码无效");
    }

    /** How many of the user's beans of this product are usable (the product page's vouchers). */
    static int unused(State.User u, String productId) {
        int n = 0;
        for (JsonObject b : u.beans) if (productId.equals(str(b, "productId")) && status(b) == USABLE) n++;
        return n;
    }

    /** A paid order of a service (GoodsType 1) or a time card (6): one of the user's beans of that type, usable
     *  for a year, with its number and code; it keeps the order's fields (pay/finish, OrderService read them). */
    static void issue(State state, JsonObject o) {
        JsonObject b = o.deepCopy();
        boolean card = "6".equals(str(o, "type"));
        long now = System.currentTimeMillis();
        b.addProperty("userProductId", state.newId());
        b.addProperty("type", card ? TIME_CARD : SERVICE);
        b.addProperty("status", USABLE);
        b.addProperty("name", str(o, "productName"));
        b.addProperty("number", (card ? "SJ" : "DD") + str(o, "orderCode"));
        b.addProperty("startTime", format("yyyy.MM.dd", now));
        b.addProperty("endTime", format("yyyy.MM.dd", now + 365L * 24 * 3600 * 1000));
        code(state, b);
        state.userById(str(o, "userId")).beans.add(b);
    }

    static JsonObject bean(State.User u, String userProductId) {
        for (JsonObject b : u.beans) if (userProductId.equals(str(b, "userProductId"))) return b;
        throw fail("卡券不存在");
    }

    static int type(JsonObject b) {
        return b.get("type").getAsInt();
    }

    /** The status; a time card used up for the day is usable again from its next use time. */
    static int status(JsonObject b) {
        if (type(b) == TIME_CARD && b.get("status").getAsInt() == USED && b.has("nextUseTime")
                && System.currentTimeMillis() >= b.get("nextUseTime").getAsLong()) b.addProperty("status", USABLE);
        return b.get("status").getAsInt();
    }

    private static String mark(JsonObject b) {
        switch (status(b)) {
            case 0: return "该券尚未激活";
            case USED: return "该券已使用";
            case 3: return "该券已冻结";
            case 4: return "该券已失效";
            case 99: return "该券暂停使用";
            default: return null;
        }
    }

    /** The consumption code the server issued for the bean, a new one if it has none. */
    static String code(State state, JsonObject b) {
        if (!b.has("code")) b.addProperty("code", String.format("%012d", Math.floorMod(state.random.nextLong(), 1_000_000_000_000L)));
        return str(b, "code");
    }

    static long refreshTime(JsonObject b) {
        return b.has("refreshTime") ? b.get("refreshTime").getAsLong() : 60;
    }

    private static String parkingId(JsonObject b) {
        return b.has("parking") ? str(b.getAsJsonObject("parking"), "parkingId") : null;
    }

    /** A time card's uses, newest first. */
    static List<JsonObject> uses(JsonObject b) {
        List<JsonObject> list = new ArrayList<>();
        if (b.has("uses")) for (JsonElement e : b.getAsJsonArray("uses")) list.add(e.getAsJsonObject());
        list.sort((x, y) -> Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong()));
        return list;
    }

    static boolean commented(State.User u, String field, String id) {
        if (id == null) return false;
        for (JsonObject r : u.comments) if (id.equals(str(r, field))) return true;
        return false;
    }

    static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
