// Stand-in for the app's own backend (not the real server): the version check. Answers the
// newest stored version for the platform asked about; the app itself compares versionCode with
// its own and offers the url (an apk served by this server) when it is greater.
package stubserver;

import static stubserver.StubServer.obj;

class VersionService {

    static void register(StubServer s) {
        // GET ?versionCode=&versionName=&isAndroid=0&system=1&type=1; isAndroid, system and type
        // select the stored versions, when given.
        s.on("rennono-life-version/getVersion", c -> {
            State.Version newest = null;
            for (State.Version v : c.state.versions) {
                if (matches(c.param("isAndroid"), v.isAndroid) && matches(c.param("system"), v.system)
                        && matches(c.param("type"), v.type) && (newest == null || v.versionCode > newest.versionCode)) {
                    newest = v;
                }
            }
            if (newest == null) return null;
            return obj("versionCode", newest.versionCode, "versionName", newest.versionName, "url", c.url(newest.url),
                    "descrption", newest.descrption, "forceUpdate", newest.forceUpdate, "env", newest.env);
        });
    }

    private static boolean matches(String asked, String stored) {
        return asked == null || asked.isEmpty() || asked.equals(stored);
    }
}
