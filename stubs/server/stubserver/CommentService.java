// Stand-in for the app's own backend (not the real server): the user's reviews: the tags offered
// for a star rating, writing a review of one of the user's goods or services (userProductId: a
// bean package, a goods order or a bean), editing it, and the user's list of reviews.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.HomeService.str;

class CommentService {

    private static final String USER = "rennono-life-user/";

    static void register(StubServer s) {
        // The tags of one star rating; none for a rating not given yet (0).
        s.on(USER + "userTag/listCommentTag", c -> {
            int star = c.intParam("star", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject t : c.state.commentTags) {
                for (JsonElement e : t.getAsJsonArray("stars")) {
                    if (e.getAsInt() == star) list.add(obj("id", str(t, "id"), "name", str(t, "name")));
                }
            }
            return list;
        });

        s.on(USER + "userComment/commentDetail", c -> {
            JsonObject r = comment(c.user(), c.need("userCommentId"));
            return obj("star", r.get("star").getAsInt(), "content", str(r, "content"));
        });

        s.on(USER + "userComment/commitComment", c -> {
            State.User u = c.user();
            String userProductId = c.need("userProductId");
            JsonObject bought = bought(u, userProductId);
            if (bought == null) throw fail("订单不存在");
            JsonObject r = new JsonObject();
            r.addProperty("userCommentId", c.state.newId());
            r.addProperty("type", 1);
            r.addProperty("userProductId", userProductId);
            r.addProperty("timeCardRecordId", c.param("timeCardRecordId"));
            r.addProperty("productId", str(bought, "productId"));
            r.addProperty("storeId", str(bought, "storeId"));
            r.addProperty("createTime", System.currentTimeMillis());
            fill(c, r);
            u.comments.add(r);
            bought.addProperty("isComment", 1);
            return null;
        });

        s.on(USER + "userComment/upComment", c -> {
            JsonObject r = comment(c.user(), c.need("userCommentId"));
            if (r.get("type").getAsInt() != 1) throw fail("该评价不能修改");
            fill(c, r);
            return null;
        });

        s.on(USER + "userComment/commentList", c -> {
            State.User u = c.user();
            List<JsonObject> comments = new ArrayList<>(u.comments);
            comments.sort(Comparator.comparingLong(r -> -time(c.state, r)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject r : comments) {
                JsonObject p = c.state.product(str(r, "productId"));
                JsonObject bought = bought(u, str(r, "userProductId"));
                List<Map<String, Object>> tags = new ArrayList<>();
                for (JsonElement id : r.getAsJsonArray("tagIds")) tags.add(obj("name", str(tag(c.state, id.getAsString()), "name")));
                list.add(obj("userCommentId", str(r, "userCommentId"), "type", r.get("type").getAsInt(),
                        "headImg", c.url(u.headImg), "name", u.name, "createTime", time(c.state, r),
                        "star", r.get("star").getAsInt(), "content", str(r, "content"),
                        "categoryImg", p == null ? null : c.url(str(p, "img")),
                        "productName", p != null ? str(p, "name") : bought == null ? null : bought.has("name") ? str(bought, "name") : str(bought, "productName"),
                        "price", p == null ? null : str(p, "salePrice"), "tagList", tags));
            }
            return list;
        });
    }

    /** Star (1-5), at least one tag of the server's, and the text, from the request. */
    private static void fill(StubServer.Call c, JsonObject r) {
        int star = c.intParam("star", 0);
        if (star < 1 || star > 5) throw fail("请选择评分");
        if (c.params("tagIds").isEmpty()) throw fail("请选择标签");
        JsonArray tagIds = new JsonArray();
        for (String id : c.params("tagIds")) {
            if (tag(c.state, id) == null) throw fail("标签不存在");
            tagIds.add(id);
        }
        r.addProperty("star", star);
        r.addProperty("content", c.param("content") == null ? "" : c.param("content"));
        r.add("tagIds", tagIds);
    }

    private static JsonObject comment(State.User u, String id) {
        for (JsonObject r : u.comments) if (id.equals(str(r, "userCommentId"))) return r;
        throw fail("评价不存在");
    }

    /** The user's bean package, goods order or bean of this id, or null. */
    private static JsonObject bought(State.User u, String userProductId) {
        for (JsonObject m : u.meals) if (str(m, "userProductId").equals(userProductId)) return m;
        for (JsonObject e : u.entities) if (str(e, "id").equals(userProductId)) return e;
        for (JsonObject b : u.beans) if (str(b, "userProductId").equals(userProductId)) return b;
        return null;
    }

    static JsonObject tag(State state, String id) {
        for (JsonObject t : state.commentTags) if (str(t, "id").equals(id)) return t;
        return null;
    }

    /** A review's time in ms: its own, or the seed's minutes from the server's start. */
    static long time(State state, JsonObject r) {
        return r.has("createTime") ? r.get("createTime").getAsLong() : state.seededAt + r.get("createInMinutes").getAsLong() * 60_000L;
    }
}
