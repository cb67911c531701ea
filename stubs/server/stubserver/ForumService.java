// Stand-in for the app's own backend (not the real server): the user's leave-word threads and
// their replies on the older paths (UrlConst.user_leavewords_list, user_leavewords_reply). A reply
// of the user has sendType 1, one of the service side 2.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;

class ForumService {

    static void register(StubServer s) {
        // A page of the user's threads, each {id, title, replyList}.
        s.onOwner("user/leavewords/list", c -> {
            State.User u = c.user();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject t : c.state.leavewords) if (u.id.equals(t.get("userId").getAsString())) mine.add(t);
            return StubServer.ownerPage(c, mine);
        });

        s.onOwner("user/leavewords/reply", c -> {
            State.User u = c.user();
            String id = c.need("replyId");
            String content = c.need("content");
            for (JsonObject t : c.state.leavewords) {
                if (id.equals(t.get("id").getAsString()) && u.id.equals(t.get("userId").getAsString())) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("sendType", 1);
                    reply.addProperty("content", content);
                    t.getAsJsonArray("replyList").add(reply);
                    return null;
                }
            }
            throw fail("留言不存在");
        });
    }
}
