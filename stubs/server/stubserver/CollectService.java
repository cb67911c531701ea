// Stand-in for the app's own backend (not the real server): the user's collections (userCollect):
// the collected products (type 1) or stores (type 2) by page, collecting and uncollecting one.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.HomeService.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class CollectService {

    private static final String COLLECT = "rennono-life-user/userCollect/";
    private static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        // Newest first. A product row is the product (its id is the product's); a store row is the
        // store with the first product it serves.
        s.on(COLLECT + "list", c -> {
            State.User u = c.user();
            int type = type(c);
            int pageNo = c.intParam("pageNo", 1);
            if (pageNo < 1) throw fail("页码错误");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = u.collects.size() - 1; i >= 0; i--) {
                JsonObject k = u.collects.get(i);
                if (k.get("type").getAsInt() != type) continue;
                if (type == 1) {
                    JsonObject p = GoodsService.product(c.state, str(k, "sourceId"));
                    list.add(obj("id", str(p, "id"), "name", str(p, "name"), "categoryImg", c.url(str(p, "img")),
                            "price", str(p, "salePrice")));
                } else {
                    JsonObject st = store(c.state, str(k, "sourceId"));
                    JsonObject p = GoodsService.product(c.state, st.getAsJsonArray("productIds").get(0).getAsString());
                    list.add(obj("id", str(st, "id"), "storeId", str(st, "id"), "name", str(st, "name"),
                            "thumbnail", c.url(st.getAsJsonArray("imgs").get(0).getAsString()), "mobile", str(st, "mobile"),
                            "score", st.get("score").getAsDouble(), "startTime", str(st, "openTime"),
                            "endTime", str(st, "closeTime"), "address", str(st, "address"),
                            "productId", str(p, "id"), "productName", str(p, "name")));
                }
            }
            int from = Math.min((pageNo - 1) * PAGE_SIZE, list.size());
            return new ArrayList<>(list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
        });

        // s (the state before the tap) is not needed: the path says which way it goes.
        s.on(COLLECT + "save", c -> {
            State.User u = c.user();
            int type = type(c);
            String sourceId = c.need("sourceId");
            if (type == 1) GoodsService.product(c.state, sourceId);
            else store(c.state, sourceId);
            if (collect(u, type, sourceId) != null) throw fail("已收藏");
            JsonObject k = new JsonObject();
            k.addProperty("id", c.state.newId());
            k.addProperty("type", type);
            k.addProperty("sourceId", sourceId);
            u.collects.add(k);
            return null;
        });

        s.on(COLLECT + "cancel", c -> {
            State.User u = c.user();
            JsonObject k = collect(u, type(c), c.need("sourceId"));
            if (k == null) throw fail("未收藏");
            u.collects.remove(k);
            return null;
        });
    }

    /** The user's collect of this product (type 1) or store (type 2), or null. */
    static JsonObject collect(State.User u, int type, String sourceId) {
        for (JsonObject k : u.collects) {
            if (k.get("type").getAsInt() == type && sourceId.equals(str(k, "sourceId"))) return k;
        }
        return null;
    }

    private static int type(StubServer.Call c) {
        int type = c.intParam("type", 0);
        if (type != 1 && type != 2) throw fail("收藏类型错误");
        return type;
    }

    private static JsonObject store(State state, String id) {
        JsonObject st = state.store(id);
        if (st == null) throw fail("商家不存在");
        return st;
    }
}
