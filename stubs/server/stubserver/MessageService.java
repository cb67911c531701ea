// Stand-in for the app's own backend (not the real server): the message centre on the older paths
// (UrlConst.message_list, message_delete), on the same messages as the Me tab's unread badge.
// A message's time is kept in the seed as minutes from the server's start.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class MessageService {

    static void register(StubServer s) {
        // A page of the user's messages, newest first; the messages answered are read from then on.
        s.onOwner("message/list", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject m : StubServer.ownerPage(c, c.user().messages)) {
                m.addProperty("read", true);
                list.add(obj("id", m.get("id").getAsString(), "title", m.get("title").getAsString(),
                        "content", m.get("content").getAsString(), "source", m.get("source").getAsInt(),
                        "createtime", c.state.seededAt + m.get("createInMinutes").getAsLong() * 60_000L));
            }
            return list;
        });

        s.onOwner("message/delete", c -> {
            List<JsonObject> messages = c.user().messages;
            String id = c.need("id");
            for (JsonObject m : messages) {
                if (id.equals(m.get("id").getAsString())) {
                    messages.remove(m);
                    return null;
                }
            }
            throw fail("消息不存在");
        });
    }

    /** For tests: a new message to the user, as the platform sends one; it comes first and unread. */
    static void send(State state, State.User u, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", state.newId());
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("source", 3);
        m.addProperty("createInMinutes", (System.currentTimeMillis() - state.seededAt) / 60_000L);
        m.addProperty("read", false);
        u.messages.add(0, m);
    }
}
