// Stand-in for the app's own backend (not the real server): the shake's prize pool on the older
// path (UrlConst.product_activity_shake). Each prize of a product is a cash ticket of money yuan
// with count tickets left; a shake by a logged-in user wins the first one left.
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class ShakeService {

    static void register(StubServer s) {
        s.onOwner("product_activity/shake", c -> {
            State.User u = c.user();
            String productid = c.need("productid");
            for (JsonObject p : c.state.shakePrizes) {
                int count = p.get("count").getAsInt();
                if (!productid.equals(p.get("productid").getAsString()) || count <= 0) continue;
                p.addProperty("count", count - 1);
                p.getAsJsonArray("winners").add(u.id);
                return obj("money", p.get("money").getAsString());
            }
            throw fail("奖券已被抽完");
        });
    }
}
