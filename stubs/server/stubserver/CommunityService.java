// Stand-in for the app's own backend (not the real server): regions (cities), residential
// communities near a point, and the communities a user has added.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class CommunityService {

    private static final String USER = "rennono-life-user/";

    static void register(StubServer s) {
        s.on(USER + "sysRegion/listByType", c -> {
            int type = c.intParam("type", 2);
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Region r : c.state.regions) if (r.type == type) list.add(regionBean(r));
            return list;
        });

        // Optional fields: lng and lat (then sorted by distance, nearest first), cityId, pageNo
        // (1-based) and pageSize (20).
        s.on(USER + "sysCommunity/nearby/list", c -> {
            final double[] point = point(c, false);
            String cityId = c.param("cityId");
            List<State.Community> found = new ArrayList<>();
            for (State.Community m : c.state.communities) {
                if (cityId == null || cityId.isEmpty() || cityId.equals(m.cityId)) found.add(m);
            }
            if (point != null) sortByDistance(found, point);
            int pageNo = Math.max(1, c.intParam("pageNo", 1));
            int pageSize = Math.max(1, c.intParam("pageSize", 20));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
                list.add(communityBean(c.state, found.get(i), point));
            }
            return list;
        });

        // Required: lng and lat. Answers the nearest community.
        s.on(USER + "sysCommunity/nearby", c -> {
            double[] point = point(c, true);
            List<State.Community> found = new ArrayList<>(c.state.communities);
            if (found.isEmpty()) throw fail("附近没有小区");
            sortByDistance(found, point);
            return communityBean(c.state, found.get(0), point);
        });

        // The cities that have communities, as {"list":[region, ..]}.
        s.on(USER + "sysCommunity/nearby/city", c -> {
            Map<String, Map<String, Object>> cities = new LinkedHashMap<>();
            for (State.Community m : c.state.communities) {
                State.Region r = c.state.region(m.cityId);
                if (r != null && !cities.containsKey(r.id)) cities.put(r.id, regionBean(r));
            }
            return obj("list", new ArrayList<>(cities.values()));
        });

        s.on(USER + "app/user/userCommunity", c -> {
            State.User u = c.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.UserCommunity uc : u.communities) {
                State.Community m = c.state.community(uc.communityId);
                list.add(obj("communityId", uc.communityId, "userId", uc.id, "isDefault", uc.isDefault ? "1" : "0",
                        "communityName", m == null ? null : m.name));
            }
            return list;
        });

        // communityId, and isDefault=1 to make it the default (the first one always is).
        s.on(USER + "app/user/addCommunity", c -> {
            State.User u = c.user();
            String communityId = community(c.state, c.need("communityId")).id;
            if (find(u, communityId) != null) throw fail("该小区已添加");
            State.UserCommunity uc = new State.UserCommunity();
            uc.id = c.state.newId();
            uc.communityId = communityId;
            u.communities.add(uc);
            if (u.communities.size() == 1 || c.intParam("isDefault", 0) == 1) makeDefault(u, uc);
            return null;
        });

        // oldId (or id): the row's "userId" (or its communityId); communityId: the new community.
        s.on(USER + "app/user/updateCommunity", c -> {
            State.User u = c.user();
            String oldId = c.param("oldId") != null ? c.param("oldId") : c.need("id");
            State.UserCommunity uc = null;
            for (State.UserCommunity x : u.communities) if (x.id.equals(oldId) || x.communityId.equals(oldId)) uc = x;
            if (uc == null) throw fail("小区不存在");
            String communityId = community(c.state, c.need("communityId")).id;
            State.UserCommunity other = find(u, communityId);
            if (other != null && other != uc) throw fail("该小区已添加");
            uc.communityId = communityId;
            return null;
        });

        s.on(USER + "app/user/setDefaultCommunity", c -> {
            State.User u = c.user();
            State.UserCommunity uc = find(u, c.need("communityId"));
            if (uc == null) throw fail("小区不存在");
            makeDefault(u, uc);
            return null;
        });

        // Deleting the default makes the first remaining one the default.
        s.on(USER + "app/user/deleteCommunity", c -> {
            State.User u = c.user();
            State.UserCommunity uc = find(u, c.need("communityId"));
            if (uc == null) throw fail("小区不存在");
            u.communities.remove(uc);
            if (uc.isDefault && !u.communities.isEmpty()) makeDefault(u, u.communities.get(0));
            return null;
        });
    }

    /** The name of the user's default community, or null. */
    static String defaultCommunityName(State state, State.User u) {
        for (State.UserCommunity uc : u.communities) {
            if (uc.isDefault) {
                State.Community m = state.community(uc.communityId);
                return m == null ? null : m.name;
            }
        }
        return null;
    }

    private static State.UserCommunity find(State.User u, String communityId) {
        for (State.UserCommunity uc : u.communities) if (uc.communityId.equals(communityId)) return uc;
        return null;
    }

    private static State.Community community(State state, String id) {
        State.Community m = state.community(id);
        if (m == null) throw fail("小区不存在");
        return m;
    }

    private static void makeDefault(State.User u, State.UserCommunity target) {
        for (State.UserCommunity uc : u.communities) uc.isDefault = uc == target;
    }

    /** {lng, lat} from the request; null when absent and not required. */
    private static double[] point(StubServer.Call c, boolean required) {
        String lng = c.param("lng"), lat = c.param("lat");
        if (lng == null || lng.isEmpty() || lat == null || lat.isEmpty()) {
            if (required) throw fail("缺少定位信息");
            return null;
        }
        try {
            return new double[]{Double.parseDouble(lng), Double.parseDouble(lat)};
        } catch (NumberFormatException e) {
            throw fail("定位信息格式错误");
        }
    }

    private static void sortByDistance(List<State.Community> list, final double[] point) {
        Collections.sort(list, new Comparator<State.Community>() {
            @Override
            public int compare(State.Community a, State.Community b) {
                return Double.compare(meters(point, a), meters(point, b));
            }
        });
    }

    private static double meters(double[] point, State.Community m) {
        return meters(point[0], point[1], m.lng, m.lat);
    }

    /** Great-circle distance in meters. */
    static double meters(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> regionBean(State.Region r) {
        return obj("id", r.id, "name", r.name, "letter", r.letter, "section", r.section, "type", r.type, "parentId", r.parentId);
    }

    /** distance is in meters (the app's DistanceFormat takes meters), null without a point. */
    private static Map<String, Object> communityBean(State state, State.Community m, double[] point) {
        State.Region city = state.region(m.cityId);
        return obj("id", m.id, "name", m.name, "letter", m.letter, "section", m.section,
                "cityId", m.cityId, "cityName", city == null ? null : city.name, "address", m.address,
                "lng", m.lng, "lat", m.lat,
                "distance", point == null ? null : Math.round(meters(point, m) * 100) / 100.0,
                "isPlaceHolder", false);
    }
}
