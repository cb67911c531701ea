// Stand-in for the app's own backend (not the real server): gift packages and the user's set-meal
// orders (User.meals). A package is booked (deposit) or bought online through PayService, or bought
// offline here; a set-meal order then waits for activation (1), for its proof (3) or for the
// platform's review (4), and passes (5) or not (6). Scanning the store's receipt whose code matches
// passes it at once; uploaded proof sends it to review. An exchange code gives a voucher, once.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.HomeService.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class GiftService {

    private static final String ORDER = "rennono-life-order/";
    private static final int PAGE_SIZE = 10;
    /** OrderStatus: awaiting activation, proof needed, under review, passed, not passed. */
    private static final int TO_BE_ACTIVATED = 1, INFORMATION_REQUIRED = 3, IN_THE_PROCESSING = 4, THROUGH = 5, NOT_THROUGH = 6;
    /** PayWay: offline, online, booked with a deposit. */
    private static final int UNDER_LINE = 1, ON_LINE = 2, EVENT_RESERVATION = 3;
    private static final long ACTIVATION_DAYS = 30;

    static void register(StubServer s) {
        // canpay is 1 while the package is on sale.
        s.on("rennono-life-product/gift/app/detail", c -> {
            c.user();
            JsonObject g = gift(c.state, c.need("giftId"));
            return obj("name", str(g, "name"), "price", str(g, "price"), "agreement", str(g, "agreement"),
                    "communityName", c.state.community(str(g, "communityId")).name, "payModes", g.get("payModes"),
                    "canpay", onSale(c.state, g) ? 1 : 0);
        });

        // productId (the package, type 7) to the address receiveId; the user uploads its proof afterwards.
        s.on("rennono-life-pay/offline/product/pay", c -> {
            State.User u = c.user();
            if (!"7".equals(c.param("type"))) throw fail("不支持的订单类型: " + c.param("type"));
            JsonObject g = gift(c.state, c.need("productId"));
            if (!onSale(c.state, g)) throw fail("礼包不在销售时间内");
            State.Address a = UserService.address(u, c.need("receiveId"));
            JsonObject m = newMeal(c.state, g, UNDER_LINE, "0.00", a.receiverName, a.receiverMobile, a.receiverAddress);
            m.addProperty("orderCode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(m, "id"));
            m.addProperty("status", INFORMATION_REQUIRED);
            u.meals.add(0, m);
            return null;
        });

        // Newest first, by pageNo.
        s.on(ORDER + "order/gift/list", c -> {
            List<JsonObject> meals = c.user().meals;
            int pageNo = c.intParam("pageNo", 1);
            if (pageNo < 1) throw fail("页码错误");
            List<JsonObject> list = new ArrayList<>();
            for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(pageNo * PAGE_SIZE, meals.size()); i++) list.add(bean(meals.get(i)));
            return list;
        });

        s.on(ORDER + "order/gift/detail", c -> {
            JsonObject m = meal(c.user(), c.need("id"));
            return obj("contactUser", str(m, "contactUser"), "contactMobile", str(m, "contactMobile"), "address", str(m, "address"),
                    "payImg", str(m, "payImg"), "invoiceImg", str(m, "invoiceImg"), "auditType", m.get("auditType").getAsInt(),
                    "billCode", str(m, "billCode"), "reason", str(m, "reason"), "parking", m.get("parking"), "tail", m.get("tail"),
                    "agreement", str(gift(c.state, str(m, "giftId")), "agreement"), "order", bean(m));
        });

        // The products of the set-meal order id's package.
        s.on(ORDER + "order/gift/product", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement id : gift(c.state, str(meal(c.user(), c.need("id")), "giftId")).getAsJsonArray("productIds")) {
                list.add(obj("productName", str(c.state.product(id.getAsString()), "name")));
            }
            return list;
        });

        s.on(ORDER + "order/cancel", c -> remove(c, INFORMATION_REQUIRED, IN_THE_PROCESSING, "该订单不能取消"));
        s.on(ORDER + "order/delete", c -> remove(c, THROUGH, NOT_THROUGH, "该订单不能删除"));

        // Quick review: the code of the store's receipt, read from its QR code.
        s.on(ORDER + "order/audit", c -> {
            JsonObject m = awaitingProof(meal(c.user(), c.need("id")));
            if (!c.need("billCode").equals(str(m, "receiptCode"))) throw fail("收据编号不符");
            m.addProperty("billCode", str(m, "receiptCode"));
            m.addProperty("status", THROUGH);
            return null;
        });

        // Manual review: the uploaded payImg and invoiceImg of the order id, or, after a failed
        // review, of the order orderCode with its corrected contact and parking information.
        s.on(ORDER + "order/infomation/submit", c -> {
            State.User u = c.user();
            JsonObject m = null;
            for (JsonObject o : u.meals) if (str(o, "id").equals(c.param("id")) || str(o, "orderCode").equals(c.param("orderCode"))) m = o;
            if (m == null) throw fail("订单不存在");
            awaitingProof(m).addProperty("payImg", c.need("payImg"));
            m.addProperty("invoiceImg", c.need("invoiceImg"));
            for (String field : new String[]{"contactUser", "contactMobile", "address"}) if (c.param(field) != null) m.addProperty(field, c.param(field));
            if (c.param("idCard") != null) {
                JsonObject parking = new JsonObject();
                parking.addProperty("name", c.need("name"));
                parking.addProperty("idCard", c.need("idCard"));
                parking.addProperty("address", c.need("parkingAddress"));
                parking.addProperty("parkingSpace", c.need("parkingSpace"));
                m.add("parking", parking);
            }
            m.addProperty("status", IN_THE_PROCESSING);
            return null;
        });

        // A parking-place bean (userProductId) whose property information is saved (BeanService's
        // useParking), and the set-meal order it activates (its orderId), which takes that information.
        s.on("rennono-life-user/userProductParking/submit", c -> {
            State.User u = c.user();
            JsonObject b = BeanService.bean(u, c.need("userProductId"));
            JsonObject m = null;
            for (JsonObject o : u.meals) if (str(o, "id").equals(str(b, "orderId"))) m = o;
            if (m == null || m.get("status").getAsInt() != TO_BE_ACTIVATED) throw fail("该套餐无需激活");
            if (!b.has("parking")) throw fail("请先填写车位信息");
            m.add("parking", b.getAsJsonObject("parking").deepCopy());
            JsonObject parking = b.getAsJsonObject("parking").deepCopy();
            parking.addProperty("communityName", str(m, "communityName"));
            return obj("id", str(m, "id"), "actionMode", m.get("actionMode").getAsInt(), "actionMoney", str(m, "actionAmount"),
                    "giftName", str(m, "giftName"), "useParkingDto", parking);
        });

        s.on(ORDER + "exchange/record/use", c -> {
            State.User u = c.user();
            String code = c.need("code").trim();
            JsonObject e = null;
            for (JsonObject k : c.state.exchangeCodes) if (code.equalsIgnoreCase(str(k, "code"))) e = k;
            if (e == null) throw fail("兑换码不存在");
            if (e.has("usedBy")) throw fail("兑换码已使用");
            e.addProperty("usedBy", u.id);
            return obj("msg", str(giveVoucher(c.state, u, str(e, "productId")), "name"));
        });
    }

    /** The voucher an exchange code gives: a usable service voucher (a bean) of the product. */
    static JsonObject giveVoucher(State state, State.User u, String productId) {
        JsonObject v = new JsonObject();
        v.addProperty("userProductId", state.newId());
        v.addProperty("type", 1);
        v.addProperty("productId", productId);
        v.addProperty("name", str(GoodsService.product(state, productId), "name"));
        v.addProperty("status", 1);
        v.addProperty("number", "DH" + str(v, "userProductId"));
        long now = System.currentTimeMillis();
        v.addProperty("startTime", BeanService.format("yyyy.MM.dd", now));
        v.addProperty("endTime", BeanService.format("yyyy.MM.dd", now + 365L * 24 * 3600 * 1000));
        u.beans.add(v);
        return v;
    }

    /**
     * PayService's gift-pack order (type 7): the package productId booked (payMode 3, its
     * bookPrice) or bought (2, its price) to the address receiveId, or with orderType 2 the
     * activation of the set-meal order orderId (its actionAmount).
     */
    static JsonObject giftOrder(StubServer.Call c, State.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "7");
        if ("2".equals(c.param("orderType"))) {
            JsonObject m = meal(u, c.need("orderId"));
            if (m.get("status").getAsInt() != TO_BE_ACTIVATED) throw fail("该套餐无需激活");
            o.addProperty("mealId", str(m, "id"));
            o.addProperty("productName", str(m, "giftName"));
            o.addProperty("payAmount", str(m, "actionAmount"));
            return o;
        }
        JsonObject g = gift(c.state, c.need("productId"));
        if (!onSale(c.state, g)) throw fail("礼包不在销售时间内");
        int payMode = c.intParam("payMode", ON_LINE);
        String amount = null;
        for (JsonElement e : g.getAsJsonArray("payModes")) {
            int mode = e.getAsJsonObject().get("payMode").getAsInt();
            if (mode == payMode && mode != UNDER_LINE) amount = mode == EVENT_RESERVATION ? str(e.getAsJsonObject(), "bookPrice") : str(g, "price");
        }
        if (amount == null) throw fail("不支持的支付方式");
        State.Address a = UserService.address(u, c.need("receiveId"));
        o.addProperty("giftId", str(g, "id"));
        o.addProperty("productName", str(g, "name"));
        o.addProperty("payMode", payMode);
        o.addProperty("payAmount", amount);
        o.addProperty("contactUser", a.receiverName);
        o.addProperty("contactMobile", a.receiverMobile);
        o.addProperty("address", a.receiverAddress);
        return o;
    }

    /** A paid gift-pack order: a new set-meal order (booked: awaiting activation; bought: passed), or the one it activated. */
    static void paid(State state, JsonObject o) {
        State.User u = state.userById(str(o, "userId"));
        if (o.has("mealId")) {
            JsonObject m = meal(u, str(o, "mealId"));
            JsonObject tail = new JsonObject();
            tail.addProperty("tailPayAmount", str(o, "payAmount"));
            tail.addProperty("tailPayTime", o.get("payTime").getAsLong());
            tail.addProperty("tailPayType", o.get("payType").getAsInt());
            tail.addProperty("orderCode", str(o, "orderCode"));
            m.add("tail", tail);
            m.addProperty("status", THROUGH);
            return;
        }
        int payMode = o.get("payMode").getAsInt();
        JsonObject m = newMeal(state, gift(state, str(o, "giftId")), payMode, str(o, "payAmount"),
                str(o, "contactUser"), str(o, "contactMobile"), str(o, "address"));
        m.addProperty("orderCode", str(o, "orderCode"));
        m.addProperty("payTime", o.get("payTime").getAsLong());
        m.addProperty("status", payMode == EVENT_RESERVATION ? TO_BE_ACTIVATED : THROUGH);
        u.meals.add(0, m);
    }

    /** The set-meal order that the payment orderCode paid for or activated, or null. */
    static JsonObject paidBy(State.User u, String orderCode) {
        for (JsonObject m : u.meals) {
            if (orderCode.equals(str(m, "orderCode")) && m.has("payTime")) return m;
            if (m.get("tail") != null && m.get("tail").isJsonObject() && orderCode.equals(str(m.getAsJsonObject("tail"), "orderCode"))) return m;
        }
        return null;
    }

    /** A new set-meal order of the package g; what is left to pay is paid to activate it. */
    private static JsonObject newMeal(State state, JsonObject g, int payMode, String payAmount, String contactUser, String contactMobile, String address) {
        JsonObject m = new JsonObject();
        long now = System.currentTimeMillis();
        m.addProperty("id", state.newId());
        m.addProperty("userProductId", state.newId());
        m.addProperty("giftId", str(g, "id"));
        m.addProperty("giftName", str(g, "name"));
        m.addProperty("communityName", state.community(str(g, "communityId")).name);
        m.addProperty("createTime", now);
        m.addProperty("payMode", payMode);
        m.addProperty("payAmount", payAmount);
        m.addProperty("orderAmount", str(g, "price"));
        m.addProperty("actionMode", g.get("actionMode").getAsInt());
        m.addProperty("actionAmount", new BigDecimal(str(g, "price")).subtract(new BigDecimal(payAmount)).setScale(2).toPlainString());
        m.addProperty("actionTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(now + ACTIVATION_DAYS * 86_400_000L)) + "前激活");
        m.addProperty("auditType", g.get("auditType").getAsInt());
        m.addProperty("receiptCode", "RC" + state.newId());
        m.addProperty("contactUser", contactUser);
        m.addProperty("contactMobile", contactMobile);
        m.addProperty("address", address);
        return m;
    }

    private static Object remove(StubServer.Call c, int status1, int status2, String refused) {
        State.User u = c.user();
        JsonObject m = meal(u, c.need("id"));
        int status = m.get("status").getAsInt();
        if (status != status1 && status != status2) throw fail(refused);
        u.meals.remove(m);
        return null;
    }

    /** The order, while its proof may be given: awaiting activation, proof needed, or not passed. */
    private static JsonObject awaitingProof(JsonObject m) {
        int status = m.get("status").getAsInt();
        if (status != TO_BE_ACTIVATED && status != INFORMATION_REQUIRED && status != NOT_THROUGH) throw fail("该订单不需要提交资料");
        return m;
    }

    /** A set-meal order as order/gift/list answers it; the receipt's code stays with the store. */
    private static JsonObject bean(JsonObject m) {
        JsonObject b = m.deepCopy();
        b.remove("receiptCode");
        return b;
    }

    private static JsonObject meal(State.User u, String id) {
        for (JsonObject m : u.meals) if (id.equals(str(m, "id"))) return m;
        throw fail("订单不存在");
    }

    private static JsonObject gift(State state, String id) {
        for (JsonObject g : state.gifts) if (str(g, "id").equals(id)) return g;
        throw fail("礼包不存在");
    }

    private static boolean onSale(State state, JsonObject g) {
        long now = System.currentTimeMillis();
        return state.seededAt + g.get("startInMinutes").getAsLong() * 60_000L <= now && now < state.seededAt + g.get("endInMinutes").getAsLong() * 60_000L;
    }
}
