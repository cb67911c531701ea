// Stand-in for the app's own backend (not the real server): the user's goods orders (userProduct),
// kept as the user's entities. A paid prepay adds one awaiting shipment (PayService); once the store
// has shipped it (1), the user confirms receipt (2); the user deletes one or asks for a refund (4),
// which the store settles: refunded (3) or refused with a reason (5). Times are in milliseconds.
// One of the user's beans is a user-product too (a voucher's screens send its userProductId here):
// frozen while its refund is asked for, usable again once refused.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.HomeService.str;
import static stubserver.StubServer.fail;

class OrderService {

    private static final String PATH = "rennono-life-user/userProduct/";
    private static final int PAGE_SIZE = 10;
    /** The list's status of the after-sale tab, which lists shipStatus 3 to 5. */
    private static final int AFTER_SALE = 3;

    static void register(StubServer s) {
        // pageNo, and status (a shipStatus) unless all; newest first.
        s.on(PATH + "entity/list", c -> {
            State.User u = c.user();
            int pageNo = c.intParam("pageNo", 1);
            if (pageNo < 1) throw fail("页码错误");
            int status = c.intParam("status", -1);
            List<JsonObject> list = new ArrayList<>();
            for (int i = u.entities.size() - 1; i >= 0; i--) {
                JsonObject o = u.entities.get(i);
                int ship = o.get("shipStatus").getAsInt();
                if (status == -1 || status == ship || status == AFTER_SALE && ship >= 3 && ship <= 5) list.add(bean(c, o));
            }
            int from = Math.min((pageNo - 1) * PAGE_SIZE, list.size());
            return list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
        });

        s.on(PATH + "entity/detail", c -> bean(c, order(c.state, c.user(), c.need("id"))));

        s.on(PATH + "confirm", c -> {
            JsonObject o = order(c.state, c.user(), c.need("id"));
            if (o.get("shipStatus").getAsInt() != 1) throw fail("订单未发货，不能确认收货");
            o.addProperty("shipStatus", 2);
            return null;
        });

        s.on(PATH + "delete", c -> {
            State.User u = c.user();
            JsonObject o = order(c.state, u, c.need("id"));
            u.entities.remove(o);
            u.beans.remove(o);
            return null;
        });

        // id, refundmentReason, and for a shipped order the return's shipName, shipCode and imgs.
        s.on(PATH + "refund", c -> {
            JsonObject o = order(c.state, c.user(), c.need("id"));
            if (o.get("shipStatus").getAsInt() > 2) throw fail("该订单已申请售后");
            String reason = c.param("refundmentReason");
            if (reason == null || reason.trim().isEmpty()) throw fail("请输入退款原因");
            JsonArray imgs = new JsonArray();
            for (String img : c.params("imgs")) imgs.add(img);
            o.addProperty("shipStatus", 4);
            if (o.has("userProductId")) { // a voucher under refund is frozen
                o.addProperty("afterSale", 1);
                o.addProperty("status", 3);
            }
            o.addProperty("refundReason", reason);
            o.addProperty("refundAmount", o.get("payAmount").getAsString());
            o.addProperty("refundTime", System.currentTimeMillis());
            o.addProperty("refundCode", "TK" + c.state.newId());
            o.addProperty("returnShipName", c.param("shipName"));
            o.addProperty("returnShipCode", c.param("shipCode"));
            o.add("refundImgs", imgs);
            return null;
        });
    }

    /** The store settles a refund asked for: refunded (3) without a failReason, else refused (5). */
    static void settleRefund(State state, State.User u, String id, String failReason) {
        JsonObject o = order(state, u, id);
        if (o.get("shipStatus").getAsInt() != 4) throw fail("该订单未申请退款");
        o.addProperty("shipStatus", failReason == null ? 3 : 5);
        if (o.has("userProductId")) o.addProperty("afterSale", failReason == null ? 3 : 2);
        if (o.has("userProductId") && failReason != null) o.addProperty("status", BeanService.USABLE);
        o.addProperty("failReason", failReason);
    }

    /** The goods order of this id, or the bean of this userProductId read as an order, not shipped, of one piece of
     *  its product (a bought one has its order's fields): its afterSale (1 refunding, 2 refused, 3 refunded) as 4, 5, 3. */
    private static JsonObject order(State state, State.User u, String id) {
        for (JsonObject o : u.entities) if (id.equals(o.get("id").getAsString())) return o;
        for (JsonObject b : u.beans) {
            if (!id.equals(str(b, "userProductId"))) continue;
            if (!b.has("img")) {
                JsonObject p = state.product(str(b, "productId"));
                String price = b.has("price") ? str(b, "price") : str(p, "salePrice");
                b.addProperty("productName", str(b, "name"));
                b.addProperty("img", str(p, "img"));
                b.addProperty("num", 1);
                b.addProperty("salePrice", price);
                b.addProperty("payAmount", price);
            }
            b.addProperty("shipStatus", b.has("afterSale") ? new int[]{0, 4, 5, 3}[b.get("afterSale").getAsInt()] : 0);
            return b;
        }
        throw fail("订单不存在");
    }

    private static JsonObject bean(StubServer.Call c, JsonObject o) {
        JsonObject bean = o.deepCopy();
        bean.addProperty("img", c.url(str(o, "img")));
        return bean;
    }
}
