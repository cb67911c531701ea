// Stand-in for the app's own backend (not the real server): the older bean and after-sale screens
// on the older paths (UrlConst.personal_mybeans_*, product_shop_list), on the same beans as
// BeanService (State.User.beans; the older utid is the userProductId). The older list sorts them
// into its kinds: 1 service vouchers, 2 goods vouchers, 3 cash coupons, 4 the others (category 4 a
// parking place, 5 an install order, 6 a time card), and 5 those under an after-sale request. A
// goods voucher is received once shipped (its logistics: the courier, its number and when; the
// user confirms, or the store scans it), then installed where it needs it. An after-sale request
// (asid) is 1 under review, 2 refused, 3 for the user to act on (send the goods back, way 1, or
// give the agreed amount, way 2), 4 with the platform, 5 done; a done agreement the user then
// completes. The platform's part is, for tests, StubServer.handleAfterSale.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.BeanService.CASH;
import static stubserver.BeanService.PARKING;
import static stubserver.BeanService.SERVICE;
import static stubserver.BeanService.TIME_CARD;
import static stubserver.BeanService.USABLE;
import static stubserver.BeanService.USED;
import static stubserver.BeanService.status;
import static stubserver.BeanService.type;
import static stubserver.HomeService.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class OwnerBeanService {

    /** Bean types the older list only has: a goods voucher, an install order. */
    static final int GOODS = 5, INSTALL = 6;
    /** The older list's kind of the beans under an after-sale request. */
    private static final int REFUND = 5;
    private static final String BEANS = "personal/mybeans/";

    static void register(StubServer s) {
        // type: the older kind; state: the older state (0 or none: all). No paging.
        s.onOwner(BEANS + "list", c -> {
            int kind = c.intParam("type", 1), state = c.intParam("state", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject b : c.user().beans) {
                Integer st = state(b);
                JsonObject r = request(b);
                if (st == null || (kind == REFUND ? r == null || r.has("closed") : kind(b) != kind || state != 0 && state != st)) continue;
                JsonObject p = c.state.product(str(b, b.has("relateId") ? "relateId" : "productId"));
                list.add(obj("utid", str(b, "userProductId"), "type", kind(b), "category", category(b), "state", st,
                        "title", str(b, "name"), "productid", str(p, "id"), "productName", str(p, "name"),
                        "img", p == null ? null : c.url(str(p, "img")), "stime", millis(b, "startTime"), "etime", millis(b, "endTime"),
                        "price", price(c.state, b), "payMoney", price(c.state, b), "acquisition", acquisition(b),
                        "consumptionCode", str(b, "number"), "ship", b.has("ship") ? b.get("ship").getAsInt() : 0,
                        "asStatus", r == null ? 0 : r.get("status").getAsInt(), "hasFill", b.has("parking") ? 1 : 0));
            }
            return list;
        });

        // The bean's screen (an install order's: its installation information, or before it is filled
        // its order lines), or with its
        // after-sale state (6 service, 4 goods) its request's.
        s.onOwner(BEANS + "detail/V1.1.2", c -> {
            State.User u = c.user();
            JsonObject b = BeanService.bean(u, c.need("utid"));
            JsonObject r = request(b), p = c.state.product(str(b, "productId"));
            String id = str(b, "userProductId");
            if (r != null && Integer.valueOf(c.intParam("state", 0)).equals(state(b))) {
                JsonObject store = c.state.store(str(b, "storeId")), courier = courier(c.state, str(r, "express"));
                return obj("asid", str(r, "asid"), "title", str(b, "name"), "status", r.get("status").getAsInt(),
                        "way", r.get("way").getAsInt(), "amount", str(r, "amount"), "payType", b.has("payType") ? b.get("payType").getAsInt() : 0,
                        "handletime", r.get("handleTime").getAsLong(), "remark", str(r, "remark"),
                        "returnAddress", str(store, "address"), "returnName", str(store, "name"), "returnNumber", str(store, "mobile"),
                        "expressName", str(courier, "name"), "expressCode", str(r, "expressCode"),
                        "contactNumber", str(r, "contactNumber"), "process", r.get("process"));
            }
            int status = status(b);
            List<String> process = new ArrayList<>();
            process.add("券号：" + str(b, "number"));
            process.add("有效期：" + str(b, "startTime") + "-" + str(b, "endTime"));
            String code = status == USABLE ? BeanService.code(c.state, b) : null;
            Map<String, Object> product = p == null ? null
                    : obj("id", str(p, "id"), "categoryImg", c.url(str(p, "img")), "name", str(p, "name"), "price", price(c.state, b));
            boolean commented = BeanService.commented(u, "userProductId", id);
            switch (type(b)) {
                case SERVICE:
                    return obj("ticketOrder", obj("consumption", status == USED ? 1 : status == USABLE ? 2 : 0, "hasComment", commented ? 1 : 0,
                            "utid", id, "shopid", str(b, "storeId"), "consumptionCode", code, "acquisition", acquisition(b),
                            "stime", millis(b, "startTime"), "etime", millis(b, "endTime")), "process", process, "product", product);
                case GOODS:
                    int stage = b.get("stage").getAsInt();
                    return obj("ticketOrder", obj("consumptionCode", stage < 4 ? BeanService.code(c.state, b) : null, "status", stage,
                            "acquisition", acquisition(b), "utid", id, "canReturn", r == null ? 1 : 0, "hasComment", commented ? 1 : 0,
                            "shopid", str(b, "storeId")), "isExpress", b.get("ship").getAsInt() == 1 && stage >= 2, "product", product, "process", process);
                case TIME_CARD:
                    List<JsonObject> uses = BeanService.uses(b);
                    JsonObject last = uses.isEmpty() ? null : uses.get(0);
                    return obj("utid", id, "rule", str(b, "directions"), "status", status == USED ? 3 : 1, "code", code,
                            "acquisition", acquisition(b), "stime", millis(b, "startTime"), "etime", millis(b, "endTime"),
                            "refreshTime", BeanService.refreshTime(b), "shopid", str(last, "storeId"), "yuseid", str(last, "id"),
                            "useTime", last == null ? 0 : last.get("createTime").getAsLong(), "process", process, "productid", str(b, "productId"));
                case PARKING:
                    return obj("consumption", status == USED ? 1 : 2, "consumptionCode", code, "utid", id,
                            "stime", millis(b, "startTime"), "etime", millis(b, "endTime"), "process", process);
                case INSTALL:
                    JsonObject info = b.getAsJsonObject("installInfo");
                    if (info == null) { // not filled yet: its order lines
                        process.add(0, "名称：" + str(b, "name"));
                        return process;
                    }
                    return Arrays.asList("安装地址：" + str(info, "house"), "车位：" + str(info, "parkingSpace"), "联系电话：" + str(info, "contactNumber"));
                default:
                    throw fail("该券没有详情");
            }
        });

        // A new code for a time card's QR code: the one shown before no longer scans.
        s.onOwner(BEANS + "yearcard/refreshCode/V1.1.2", c -> {
            JsonObject b = BeanService.bean(c.user(), c.need("utid"));
            b.remove("code");
            return obj("code", BeanService.code(c.state, b));
        });

        // type: 2 a goods voucher's receipt, 3 its installation, else the bean's use.
        s.onOwner(BEANS + "hasscan", c -> {
            JsonObject b = BeanService.bean(c.user(), c.need("utid"));
            int type = c.intParam("type", SERVICE), stage = b.has("stage") ? b.get("stage").getAsInt() : 0;
            return obj("hasScan", (type == 2 ? stage >= 3 : type == 3 ? stage >= 4 : status(b) == USED) ? 1 : 0);
        });

        s.onOwner("product_shop/list", c -> StoreService.stores(c, c.need("productid")));

        s.onOwner(BEANS + "confirm_receive", c -> {
            JsonObject b = goods(c);
            if (b.get("stage").getAsInt() != 2) throw fail(b.get("stage").getAsInt() == 1 ? "商品尚未发货" : "该券已收货");
            handOver(b);
            return null;
        });

        // A shipped goods voucher's courier and number, then when it was received and shipped.
        s.onOwner(BEANS + "logistics", c -> {
            JsonObject b = goods(c);
            if (!b.has("shipTime")) throw fail("暂无物流信息");
            List<String> lines = new ArrayList<>(Arrays.asList(
                    "物流公司：" + str(courier(c.state, str(b, "express")), "name"), "运单号：" + str(b, "expressCode")));
            if (b.has("receiveTime")) lines.add(BeanService.format("yyyy-MM-dd HH:mm", b.get("receiveTime").getAsLong()) + " 已签收");
            lines.add(BeanService.format("yyyy-MM-dd HH:mm", b.get("shipTime").getAsLong()) + " 已发货");
            return lines;
        });

        s.onOwner(BEANS + "confirm_install", c -> {
            JsonObject b = goods(c);
            if (b.get("stage").getAsInt() != 3) throw fail("该券不在待安装状态");
            handOver(b);
            return null;
        });

        // An install order's address: house, parking space and contact number.
        s.onOwner(BEANS + "commit_install", c -> {
            JsonObject b = BeanService.bean(c.user(), c.need("uticketid"));
            if (type(b) != INSTALL || b.has("installInfo")) throw fail("该券不能填写安装信息");
            JsonObject info = new JsonObject();
            for (String f : new String[]{"house", "parkingSpace", "contactNumber"}) info.addProperty(f, c.need(f).trim());
            b.add("installInfo", info);
            return null;
        });

        // way (goods only): 1 return the goods, 2 agree on an amount.
        s.onOwner(BEANS + "refund/apply", c -> {
            JsonObject b = BeanService.bean(c.user(), c.need("utid"));
            String reason = c.param("reason");
            if (reason == null || reason.trim().isEmpty()) throw fail("请填写退款原因");
            int type = type(b), way = c.intParam("way", 0);
            if (request(b) != null || b.has("refundStatus") && b.get("refundStatus").getAsInt() == 1
                    || !(type == SERVICE && status(b) == USABLE || type == GOODS)) throw fail("该券不能申请售后");
            if ((type == GOODS) != (way == 1 || way == 2)) throw fail("申请方式错误");
            JsonObject r = new JsonObject();
            r.addProperty("asid", c.state.newId());
            r.addProperty("way", way);
            r.addProperty("reason", reason.trim());
            r.addProperty("amount", price(c.state, b));
            r.add("process", new JsonArray());
            b.add("afterSaleRequest", r);
            move(b, 1, "提交申请：" + reason.trim());
            return null;
        });

        s.onOwner(BEANS + "refund/cancel", c -> {
            JsonObject b = byAsid(c.user(), c.need("asid"));
            if (request(b).get("status").getAsInt() == 5) throw fail("售后已完成");
            b.remove("afterSaleRequest");
            b.remove("afterSale");
            return null;
        });

        s.onOwner(BEANS + "refund/complete", c -> {
            JsonObject r = request(byAsid(c.user(), c.need("asid")));
            if (r.get("status").getAsInt() != 5 || r.get("way").getAsInt() != 2 || r.has("closed")) throw fail("该售后不能完成");
            r.addProperty("closed", true);
            return null;
        });

        s.onOwner(BEANS + "refund/get_expresslist", c -> c.state.couriers);

        // The goods sent back: the courier (its id), its number and a contact number.
        s.onOwner(BEANS + "refund/commit_express", c -> {
            JsonObject b = byAsid(c.user(), c.need("asid")), r = request(b), courier = courier(c.state, c.need("express"));
            if (r.get("status").getAsInt() != 3 || r.get("way").getAsInt() != 1) throw fail("该售后不需寄回商品");
            if (courier == null) throw fail("物流公司不存在");
            r.addProperty("express", str(courier, "id"));
            r.addProperty("expressCode", c.need("expressCode").trim());
            r.addProperty("contactNumber", c.need("contactNumber").trim());
            move(b, 4, "寄回商品：" + str(courier, "name") + " " + str(r, "expressCode"));
            return null;
        });

        // The agreed amount, at most what was paid.
        s.onOwner(BEANS + "refund/commit_money", c -> {
            JsonObject b = byAsid(c.user(), c.need("asid")), r = request(b);
            if (r.get("status").getAsInt() != 3 || r.get("way").getAsInt() != 2) throw fail("该售后不需填写金额");
            double money;
            try {
                money = Double.parseDouble(c.need("money").trim());
            } catch (NumberFormatException e) {
                throw fail("金额格式错误");
            }
            if (money <= 0 || money > Double.parseDouble(price(c.state, b))) throw fail("金额超出可退范围");
            r.addProperty("amount", String.format("%.2f", money));
            move(b, 4, "协商退款金额：" + str(r, "amount"));
            return null;
        });
    }

    /** The platform handles the request asid: under review, refused for refuseReason or accepted; with the platform, done. */
    static void handleAfterSale(State.User u, String asid, String refuseReason) {
        JsonObject b = byAsid(u, asid), r = request(b);
        int status = r.get("status").getAsInt();
        if (status == 1 && refuseReason != null) {
            r.addProperty("remark", refuseReason);
            move(b, 2, "申请被拒绝：" + refuseReason);
        } else if (status == 1 && r.get("way").getAsInt() != 0) {
            move(b, 3, "申请已通过，请处理");
        } else if (status == 1 || status == 4) {
            move(b, 5, "已退款：" + str(r, "amount"));
        } else {
            throw fail("该售后无需处理");
        }
    }

    /** The goods voucher is handed over: received (then to install, or done), or installed. */
    static void handOver(JsonObject b) {
        int stage = b.get("stage").getAsInt();
        if (stage != 2 && stage != 3) throw fail("该券不可使用");
        if (stage == 2) b.addProperty("receiveTime", System.currentTimeMillis());
        b.addProperty("stage", stage == 2 && b.has("needInstall") && b.get("needInstall").getAsBoolean() ? 3 : stage == 2 ? 5 : 4);
        b.remove("code");
        if (b.get("stage").getAsInt() >= 4) b.addProperty("status", USED);
    }

    /** The request moves to status; a bean the newer lists show follows in afterSale (1 refunding, 2 refused, 3 refunded). */
    private static void move(JsonObject b, int status, String step) {
        JsonObject r = request(b);
        long now = System.currentTimeMillis();
        r.addProperty("status", status);
        r.addProperty("handleTime", now);
        r.getAsJsonArray("process").add(BeanService.format("yyyy-MM-dd HH:mm", now) + " " + step);
        if (type(b) <= PARKING) b.addProperty("afterSale", status == 2 ? 2 : status == 5 ? 3 : 1);
    }

    /** The bean's state in the older list (see BaseHelper.stateTypeArr2), or null where it has none. */
    private static Integer state(JsonObject b) {
        int type = type(b), status = status(b);
        if (request(b) != null) return type == SERVICE ? 6 : 4;
        if (type == GOODS) return status == 0 ? 7 : new int[]{1, 1, 1, 2, 3, 3}[b.get("stage").getAsInt()];
        if (type == INSTALL) return b.has("installInfo") ? 2 : 1;
        // by the newer status 0 to 4 (to activate, usable, used, frozen, expired); -1: none
        int[] states = type == SERVICE ? new int[]{7, 1, 3, 4, 5} : type == TIME_CARD ? new int[]{7, 1, 3, -1, -1} : new int[]{7, 1, 2, -1, 3};
        return status < states.length && states[status] >= 0 ? states[status] : null;
    }

    private static int kind(JsonObject b) {
        int type = type(b);
        return type == SERVICE ? 1 : type == GOODS ? 2 : type == CASH ? 3 : 4;
    }

    private static int category(JsonObject b) {
        int type = type(b);
        return type == PARKING ? 4 : type == INSTALL ? 5 : type == TIME_CARD ? 6 : 0;
    }

    /** 2 bought (refundable), 1 otherwise (refundStatus 1: no refund). */
    private static int acquisition(JsonObject b) {
        return b.has("refundStatus") && b.get("refundStatus").getAsInt() == 1 ? 1 : 2;
    }

    private static String price(State state, JsonObject b) {
        return b.has("price") ? str(b, "price") : str(state.product(str(b, "productId")), "salePrice");
    }

    private static JsonObject request(JsonObject b) {
        return b.has("afterSaleRequest") ? b.getAsJsonObject("afterSaleRequest") : null;
    }

    private static JsonObject byAsid(State.User u, String asid) {
        for (JsonObject b : u.beans) if (request(b) != null && asid.equals(str(request(b), "asid"))) return b;
        throw fail("售后申请不存在");
    }

    private static JsonObject goods(StubServer.Call c) {
        JsonObject b = BeanService.bean(c.user(), c.need("utid"));
        if (type(b) != GOODS) throw fail("该券不是实物券");
        return b;
    }

    private static JsonObject courier(State state, String id) {
        for (JsonObject e : state.couriers) if (str(e, "id").equals(id)) return e;
        return null;
    }

    /** A "yyyy.MM.dd" date of the bean in ms. */
    private static long millis(JsonObject b, String field) {
        try {
            return new SimpleDateFormat("yyyy.MM.dd").parse(str(b, field)).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
