// Stand-in for the app's own backend (not the real server): payment. A prepay, by Alipay or WeChat
// Pay, makes an unpaid order and answers what that provider's SDK needs; the provider's notification
// of the payment (posted by Alipay or WeChat Pay, here by a test as they would) makes it paid and,
// by the product's kind (GoodsType), one of the user's goods orders, a service voucher or a time
// card (BeanService.issue), or for a gift package one of the user's set-meal orders (GiftService);
// pay/finish answers a paid order's summary.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class PayService {

    /** The merchant's WeChat Pay account, as the app registers it. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_PARTNER_ID = "1900000109";
    /** ThirdPartyPayWay: 1 WeChat Pay, 2 Alipay. */
    private static final int WX_PAY = 1, ALI_PAY = 2;

    static void register(StubServer s) {
        s.on("rennono-life-pay/payment/alipay/prepay", c -> {
            JsonObject o = prepay(c, ALI_PAY);
            String orderStr = "out_trade_no=" + str(o, "orderCode")
                    + "&total_amount=" + str(o, "payAmount") + "&subject=" + str(o, "productName");
            return obj("orderCode", str(o, "orderCode"), "orderStr", orderStr + "&sign=" + UserService.md5(orderStr));
        });

        s.on("rennono-life-pay/payment/wxpay/prepay", c -> {
            JsonObject o = prepay(c, WX_PAY);
            String prepayId = "wx" + System.currentTimeMillis() + o.get("id").getAsString();
            String nonce = Long.toHexString(c.state.random.nextLong());
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // This sign is an uppercased MD5 of these fields alone, unlike the signature WeChat
            // Pay checks, which appends "&key=" and the merchant's API key before hashing. WeChat
            // Pay itself would not accept it.
            String sign = UserService.md5("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + WX_PARTNER_ID + "&prepayid=" + prepayId + "&timestamp=" + timestamp).toUpperCase();
            return obj("orderCode", str(o, "orderCode"), "appid", WX_APP_ID, "partnerid", WX_PARTNER_ID,
                    "prepayid", prepayId, "noncestr", nonce, "timestamp", timestamp, "sign", sign);
        });

        // The providers' notifications: out_trade_no with trade_status (Alipay) or result_code (WeChat Pay).
        s.on("rennono-life-pay/payment/alipay/notify", c -> paid(c, "TRADE_SUCCESS".equals(c.param("trade_status"))));
        s.on("rennono-life-pay/payment/wxpay/notify", c -> paid(c, "SUCCESS".equals(c.param("result_code"))));

        s.on("rennono-life-order/order/pay/finish", c -> {
            String orderCode = c.need("orderCode");
            JsonObject o = paidBy(c.user(), orderCode);
            if (o != null) return obj("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.get("payTime").getAsLong())),
                    "productNum", o.get("num").getAsInt(), "mobile", str(o, "contactMobile"), "name", str(o, "contactUser"));
            JsonObject m = GiftService.paidBy(c.user(), orderCode);
            if (m != null) return obj("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(m.get("payTime").getAsLong())),
                    "productNum", 1, "mobile", str(m, "contactMobile"), "name", str(m, "contactUser"));
            throw fail(unpaid(c.state, orderCode) != null ? "订单未支付" : "订单不存在");
        });
    }

    /** A new unpaid order of the posted type for the caller; payType is the provider's ThirdPartyPayWay. */
    private static JsonObject prepay(StubServer.Call c, int payType) {
        State.User u = c.user();
        String type = c.need("type");
        JsonObject o;
        if (type.matches("[126]")) o = goodsOrder(c, u);  // a product bought from its page, by its kind (GoodsType)
        else if ("7".equals(type)) o = GiftService.giftOrder(c, u);  // a gift package booked or bought, or a set-meal order activated
        else throw fail("不支持的订单类型: " + type);
        o.addProperty("id", c.state.newId());
        o.addProperty("orderCode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(o, "id"));
        o.addProperty("userId", u.id);
        o.addProperty("payType", payType);
        o.addProperty("createTime", System.currentTimeMillis());
        c.state.unpaidOrders.add(o);
        return o;
    }

    /** productId, its kind (type), num and the address receiveId; sent at once, without fees or coupons. */
    private static JsonObject goodsOrder(StubServer.Call c, State.User u) {
        String productId = c.need("productId");
        JsonObject product = null;
        for (JsonObject p : c.state.products) if (productId.equals(str(p, "id"))) product = p;
        if (product == null) throw fail("商品不存在");
        int num = c.intParam("num", 1);
        if (num < 1) throw fail("数量错误");
        if (c.param("receiveId") == null) throw fail("请选择收货地址");
        State.Address a = UserService.address(u, c.param("receiveId"));
        String sourceName = null;
        for (JsonObject store : c.state.stores) {
            for (JsonElement id : store.getAsJsonArray("productIds")) if (sourceName == null && productId.equals(id.getAsString())) sourceName = str(store, "name");
        }
        String total = new BigDecimal(str(product, "salePrice")).multiply(BigDecimal.valueOf(num)).setScale(2).toPlainString();
        JsonObject o = new JsonObject();
        o.addProperty("productId", productId);
        o.addProperty("type", c.need("type"));
        o.addProperty("productName", str(product, "name"));
        o.addProperty("img", str(product, "img"));
        o.addProperty("sourceName", sourceName);
        o.addProperty("sourceType", 1);
        o.addProperty("isFix", 0);
        o.addProperty("isComment", 0);
        o.addProperty("num", num);
        o.addProperty("salePrice", str(product, "salePrice"));
        o.addProperty("totalPrice", total);
        o.addProperty("shipPrice", "0.00");
        o.addProperty("couponPrice", "0.00");
        o.addProperty("payAmount", total);
        o.addProperty("address", a.receiverAddress);
        o.addProperty("contactUser", a.receiverName);
        o.addProperty("contactMobile", a.receiverMobile);
        o.addProperty("shipStatus", 0);
        return o;
    }

    /** A provider's notification: a successful payment makes the order paid, once. */
    private static Object paid(StubServer.Call c, boolean success) {
        String orderCode = c.need("out_trade_no");
        JsonObject o = unpaid(c.state, orderCode);
        if (o == null) {
            for (State.User u : c.state.users) if (paidBy(u, orderCode) != null) return null;
            for (State.User u : c.state.users) if (GiftService.paidBy(u, orderCode) != null) return null;
            throw fail("订单不存在");
        }
        if (!success) return null;
        c.state.unpaidOrders.remove(o);
        o.addProperty("payTime", System.currentTimeMillis());
        if ("7".equals(str(o, "type"))) GiftService.paid(c.state, o);
        else if ("2".equals(str(o, "type"))) c.state.userById(str(o, "userId")).entities.add(o);
        else BeanService.issue(c.state, o);
        return null;
    }

    /** The user's goods order, or bean (a paid service or time card), of this order code, or null. */
    private static JsonObject paidBy(State.User u, String orderCode) {
        for (JsonObject o : u.entities) if (orderCode.equals(str(o, "orderCode"))) return o;
        for (JsonObject b : u.beans) if (orderCode.equals(str(b, "orderCode"))) return b;
        return null;
    }

    private static JsonObject unpaid(State state, String orderCode) {
        for (JsonObject o : state.unpaidOrders) if (orderCode.equals(str(o, "orderCode"))) return o;
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.get(name) == null || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
    }
}
