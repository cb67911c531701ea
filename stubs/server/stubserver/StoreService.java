// Stand-in for the app's own backend (not the real server): the store service: a store's page,
// the stores that serve a product (by distance from the caller or by rating, paged), and the
// reviews of a product at a store. Seeded positions are AMap (GCJ-02) coordinates; the Baidu map
// gets them converted to BD-09.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.HomeService.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class StoreService {

    private static final String STORE = "rennono-life-store/";
    /** ApplyBusinessFragment.Type's values of "sort". */
    private static final int BY_DISTANCE = 1, BY_RATING = 2;

    static void register(StubServer s) {
        // Works logged out too; "collect" is 1 when the caller has collected the store.
        s.on(STORE + "store/app/detail", c -> {
            JsonObject store = c.state.store(c.need("storeId"));
            if (store == null) throw fail("门店不存在");
            JsonObject product = serves(store, c.param("productId")) ? c.state.product(c.param("productId")) : null;
            State.User u = c.state.userByToken(c.token);
            boolean collected = u != null && CollectService.collect(u, 2, str(store, "id")) != null;
            List<String> imgs = new ArrayList<>();
            for (JsonElement e : store.getAsJsonArray("imgs")) imgs.add(c.url(e.getAsString()));
            List<Map<String, Object>> products = new ArrayList<>();
            for (JsonElement e : store.getAsJsonArray("productIds")) {
                JsonObject p = c.state.product(e.getAsString());
                products.add(obj("id", str(p, "id"), "name", str(p, "name"), "categoryImg", c.url(str(p, "img")), "salePrice", str(p, "salePrice")));
            }
            double lng = store.get("lng").getAsDouble(), lat = store.get("lat").getAsDouble();
            double[] bd = toBaidu(lng, lat);
            return obj("name", str(store, "name"), "collect", collected ? 1 : 0, "imgs", imgs,
                    "productName", product == null ? str(store, "categoryName") : str(product, "name"),
                    "score", store.get("score").getAsDouble(), "startTime", str(store, "openTime"), "endTime", str(store, "closeTime"),
                    "mobile", str(store, "mobile"), "address", str(store, "address"),
                    "lat", String.valueOf(bd[1]), "lng", String.valueOf(bd[0]), "gd_lat", String.valueOf(lat), "gd_lng", String.valueOf(lng),
                    "productList", products);
        });

        // The stores serving productId (all stores without it), with the distance from lng/lat
        // (0 without them), sorted and paged. Without a position, sort 1 keeps the stores' order.
        s.on(STORE + "storeProduct/storeList", c -> {
            int pageNo = c.intParam("pageNo", 1), pageSize = c.intParam("pageSize", 10);
            if (pageNo < 1 || pageSize < 1) throw fail("页码错误");
            List<Map<String, Object>> list = stores(c, c.param("productId"));
            int from = (pageNo - 1) * pageSize;
            return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(from + pageSize, list.size()));
        });

        // Always an object: the app reads rows and count whatever the answer. The reviews are the
        // seeded ones of other customers and the app users' own comments made there, newest first.
        s.on(STORE + "storeProduct/comment", c -> {
            String storeId = c.param("storeId"), productId = c.param("productId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject r : c.state.storeComments) {
                if (same(r, storeId, productId)) found.add(r);
            }
            for (State.User u : c.state.users) for (JsonObject r : u.comments) {
                if (!same(r, storeId, productId)) continue;
                r = r.deepCopy();
                r.addProperty("userName", u.name);
                r.addProperty("headImg", u.headImg);
                found.add(r);
            }
            found.sort(Comparator.comparingLong(r -> -CommentService.time(c.state, r)));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonObject r : found) {
                List<String> names = new ArrayList<>();
                for (JsonElement id : r.getAsJsonArray("tagIds")) names.add(str(CommentService.tag(c.state, id.getAsString()), "name"));
                rows.add(obj("headImg", c.url(str(r, "headImg")), "userName", str(r, "userName"),
                        "createTime", format.format(new Date(CommentService.time(c.state, r))), "score", r.get("star").getAsDouble(),
                        "content", str(r, "content"), "tags", names));
            }
            return obj("rows", rows, "count", rows.size());
        });
    }

    /** The stores serving productId (all stores without it), with the distance from the form's lng/lat, in its sort. */
    static List<Map<String, Object>> stores(StubServer.Call c, String productId) {
        int sort = c.intParam("sort", BY_DISTANCE);
        if (sort != BY_DISTANCE && sort != BY_RATING) throw fail("排序方式错误");
        boolean located = c.param("lng") != null && c.param("lat") != null;
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject store : c.state.stores) {
            if (productId != null && !serves(store, productId)) continue;
            JsonObject product = productId == null ? null : c.state.product(productId);
            double km = !located ? 0 : Math.round(CommunityService.meters(Double.parseDouble(c.param("lng")), Double.parseDouble(c.param("lat")),
                    store.get("lng").getAsDouble(), store.get("lat").getAsDouble()) / 10) / 100.0;
            JsonElement img = store.getAsJsonArray("imgs").size() == 0 ? null : store.getAsJsonArray("imgs").get(0);
            list.add(obj("storeImg", img == null ? null : c.url(img.getAsString()), "userMobile", str(store, "mobile"),
                    "storeName", str(store, "name"), "categoryName", str(store, "categoryName"), "score", store.get("score").getAsDouble(),
                    "openTime", str(store, "openTime"), "closeTime", str(store, "closeTime"), "address", str(store, "address"),
                    "distance", km, "productName", product == null ? null : str(product, "name"),
                    "storeId", str(store, "id"), "productId", productId));
        }
        Comparator<Map<String, Object>> byDistance = Comparator.comparingDouble(m -> (Double) m.get("distance"));
        Comparator<Map<String, Object>> byScore = Comparator.comparingDouble(m -> -(Double) m.get("score"));
        if (sort == BY_RATING) list.sort(byScore.thenComparing(byDistance));
        else if (located) list.sort(byDistance);
        return list;
    }

    private static boolean serves(JsonObject store, String productId) {
        for (JsonElement e : store.getAsJsonArray("productIds")) if (e.getAsString().equals(productId)) return true;
        return false;
    }

    private static boolean same(JsonObject review, String storeId, String productId) {
        return storeId != null && storeId.equals(str(review, "storeId")) && productId != null && productId.equals(str(review, "productId"));
    }

    /** GCJ-02 to BD-09: {lng, lat}. */
    private static double[] toBaidu(double lng, double lat) {
        double k = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * k);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * k);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }
}
