// Stand-in for the app's own backend (not the real server): what the start and the two tabs show:
// the start-up page, banners, products by category and the product wall, categories, home
// notices, gift activities (the old app_owner path), unread messages and feedback. Start and end
// times are kept in the seed as minutes from the server's start and answered in milliseconds.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class HomeService {

    /** The start-up page's banner type, as LauncherActivity asks for it. */
    private static final String STARTUP_TYPE = "100";
    private static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        // type=100; null data (no start-up page) sends the app straight to its main screen.
        s.on("rennono-life-product/banner/one", c -> {
            JsonObject page = c.state.startupPage;
            if (page == null || !STARTUP_TYPE.equals(c.param("type"))) return null;
            return obj("time", str(page, "time"), "linkType", page.get("linkType").getAsInt(),
                    "link", str(page, "link"), "imgUrl", c.url(str(page, "imgUrl")));
        });

        // type 1: the banners at the top; 2: the gift banners with their countdown.
        s.on("rennono-life-product/banner/list", c -> {
            String type = c.need("type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject b : c.state.banners) {
                if (!type.equals(str(b, "type"))) continue;
                list.add(obj("id", str(b, "id"), "title", str(b, "title"), "imgUrl", c.url(str(b, "imgUrl")),
                        "linkType", b.get("linkType").getAsInt(), "link", str(b, "link"),
                        "startTime", time(c.state, b, "startInMinutes"), "endTime", time(c.state, b, "endInMinutes")));
            }
            return list;
        });

        s.on("rennono-life-product/category/app/categoryList", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject k : c.state.categories) list.add(obj("id", str(k, "id"), "name", str(k, "name")));
            return list;
        });

        // Two forms on one path: with cityId the home sections (the products of each category on
        // sale in that city, or everywhere for an empty cityId); otherwise a page (pageNo) of the
        // product wall: products and the recommended pictures.
        s.on("rennono-life-product/product/app/list", c -> {
            if (c.params.containsKey("cityId")) {
                String cityId = c.param("cityId");
                List<Map<String, Object>> sections = new ArrayList<>();
                for (JsonObject k : c.state.categories) {
                    List<Map<String, Object>> products = new ArrayList<>();
                    for (JsonObject p : c.state.products) {
                        if (str(k, "id").equals(str(p, "categoryId")) && inCity(p, cityId)) products.add(product(c, p));
                    }
                    if (products.isEmpty()) continue;
                    sections.add(obj("categoryId", str(k, "id"), "categoryName", str(k, "name"),
                            "showMarketPrice", k.get("showMarketPrice").getAsInt(), "product", products));
                }
                return sections;
            }
            int pageNo = c.intParam("pageNo", 1);
            if (pageNo < 1) throw fail("页码错误");
            List<Map<String, Object>> products = new ArrayList<>();
            int from = (pageNo - 1) * PAGE_SIZE;
            for (int i = from; i < Math.min(from + PAGE_SIZE, c.state.products.size()); i++) {
                products.add(product(c, c.state.products.get(i)));
            }
            List<Map<String, Object>> recommends = new ArrayList<>();
            if (pageNo == 1) {
                for (JsonObject p : c.state.products) {
                    if (p.has("recommendImg")) recommends.add(obj("homeImg", c.url(str(p, "recommendImg"))));
                }
            }
            return obj("productList", products, "recommendList", recommends);
        });

        s.on("rennono-life-message/messagePlatform/getHomeMessage", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject n : c.state.notices) list.add(obj("content", str(n, "content")));
            return list;
        });

        s.on("rennono-life-message/messagePlatform/getUserUnreadCount", c -> {
            int unread = 0;
            for (JsonObject m : c.user().messages) if (!m.get("read").getAsBoolean()) unread++;
            return unread;
        });

        s.on("rennono-life-user/app/user/addUserFeedback", c -> {
            State.User u = c.user();
            String message = c.param("message");
            if (message == null || message.trim().isEmpty()) throw fail("反馈内容不能为空");
            JsonObject f = new JsonObject();
            f.addProperty("id", c.state.newId());
            f.addProperty("userId", u.id);
            f.addProperty("message", message);
            f.addProperty("createTime", System.currentTimeMillis());
            c.state.feedback.add(f);
            return null;
        });

        // The gift activities of the home page, on the app's older host path (UrlConst.gift_home);
        // canpay is 1 while an activity has not ended.
        StubServer.Handler giftHome = c -> {
            long now = System.currentTimeMillis();
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject a : c.state.giftActivities) {
                long etime = time(c.state, a, "endInMinutes");
                list.add(obj("id", str(a, "id"), "name", str(a, "name"), "imgurl", c.url(str(a, "imgurl")),
                        "stime", time(c.state, a, "startInMinutes"), "etime", etime, "canpay", etime > now ? 1 : 0));
            }
            return list;
        };
        s.on("app_owner/gift/home", giftHome);
        s.on("app_owner_1.1.3/gift/home", giftHome);
    }

    /** For tests: the feedback stored so far, oldest first. */
    static List<String> feedbackOf(State state, State.User u) {
        List<String> list = new ArrayList<>();
        for (JsonObject f : state.feedback) if (u.id.equals(str(f, "userId"))) list.add(str(f, "message"));
        return list;
    }

    static boolean inCity(JsonObject p, String cityId) {
        if (cityId == null || cityId.isEmpty() || !p.has("cityIds")) return true;
        for (JsonElement e : p.getAsJsonArray("cityIds")) if (cityId.equals(e.getAsString())) return true;
        return false;
    }

    static Map<String, Object> product(StubServer.Call c, JsonObject p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", str(p, "id"));
        m.put("name", str(p, "name"));
        m.put("categoryImg", c.url(str(p, "img")));
        m.put("homeImg", c.url(str(p, "img")));
        m.put("salePrice", str(p, "salePrice"));
        m.put("marketPrice", str(p, "marketPrice"));
        return m;
    }

    private static long time(State state, JsonObject o, String minutesField) {
        return state.seededAt + o.get(minutesField).getAsLong() * 60_000L;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
