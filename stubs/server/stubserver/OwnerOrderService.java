// Stand-in for the app's own backend (not the real server): the older order list (parking-space
// and gift-pack applications) on the older paths (UrlConst.user_order_list, user_order_cancel,
// user_order_delete). Status 1 is under review, 2 passed, 3 refused; a cancelled order leaves the
// list. An order's time is kept in the seed as minutes from the server's start.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class OwnerOrderService {

    static void register(StubServer s) {
        // type 0 (or none): all kinds, 1: parking space, 2: gift pack; code: a part of the order
        // number (none or empty: any).
        s.onOwner("user/order/list", c -> {
            State.User u = c.user();
            int type = c.intParam("type", 0);
            String code = c.param("code");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : c.state.ownerOrders) {
                if (!u.id.equals(o.get("userId").getAsString()) || o.has("cancelled")) continue;
                if (type != 0 && type != o.get("type").getAsInt()) continue;
                if (code != null && !o.get("code").getAsString().contains(code)) continue;
                found.add(o);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject o : StubServer.ownerPage(c, found)) {
                list.add(obj("id", o.get("id").getAsString(), "code", o.get("code").getAsString(),
                        "type", o.get("type").getAsInt(), "community", o.get("community").getAsString(),
                        "status", o.get("status").getAsInt(),
                        "createtime", c.state.seededAt + o.get("createInMinutes").getAsLong() * 60_000L));
            }
            return list;
        });

        s.onOwner("user/order/cancel", c -> {
            JsonObject o = order(c);
            if (o.get("status").getAsInt() != 1) throw fail("只有审核中的订单可以取消");
            o.addProperty("cancelled", true);
            return null;
        });

        s.onOwner("user/order/delete", c -> {
            JsonObject o = order(c);
            if (o.get("status").getAsInt() == 1) throw fail("审核中的订单不能删除");
            c.state.ownerOrders.remove(o);
            return null;
        });
    }

    /** The user's order of the form field id, not cancelled. */
    private static JsonObject order(StubServer.Call c) {
        State.User u = c.user();
        String id = c.need("id");
        for (JsonObject o : c.state.ownerOrders) {
            if (id.equals(o.get("id").getAsString()) && u.id.equals(o.get("userId").getAsString()) && !o.has("cancelled")) return o;
        }
        throw fail("订单不存在");
    }
}
