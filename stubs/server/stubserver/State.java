// Stand-in for the app's own backend (not the real server): the in-memory model, seeded from the
// class-path resource /stubserver/seed.json. Every handler reads and changes only this object.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    public static class User {
        String id;
        String mobile;
        String password;
        String name;
        int sex;
        String headImg;
        String openid;
        List<Address> addresses = new ArrayList<>();
        List<UserCommunity> communities = new ArrayList<>();
        // Records behind the counts of app/user/detail, kept for the endpoints that list them:
        // collects = userCollect, comments = userComment, meals = the user's set-meal (gift-pack)
        // orders (GiftService), entities = goods orders (userProduct/entity).
        List<JsonObject> collects = new ArrayList<>();
        List<JsonObject> comments = new ArrayList<>();
        List<JsonObject> meals = new ArrayList<>();
        List<JsonObject> entities = new ArrayList<>();
        // The user's messages ({id, title, content, source, createInMinutes, read}), newest first;
        // the unread ones make the Me tab's badge.
        List<JsonObject> messages = new ArrayList<>();
        // The user's beans (BeanService: doudouList and a bean's screens), one record each:
        // {userProductId, type (1 service voucher, 2 cash coupon, 3 time card, 4 parking-place
        // voucher), status (0 to activate, 1 usable, 2 used, 3 frozen, 4 expired, 99 paused),
        // productId, name, number (the voucher's own number), startTime, endTime ("yyyy.MM.dd")},
        // and where they apply: price (else the product's), limit ("0": no more uses today),
        // refundStatus (1: no refund), afterSale (1 refunding, 2 refused, 3 refunded), useRule,
        // directions, refreshTime (s, of the code), relateId (a cash coupon's product), communityId
        // and parking {parkingId, name, idCard, contactNumber, address, parkingSpace, remark} (a
        // parking place), uses [{id, storeId, createTime (ms)}] and nextUseTime
        // (ms) (a time card). The server adds code, the consumption code it issued.
        // The older screens (OwnerBeanService) add: type 5 a goods voucher (storeId, the store that
        // sends it and takes it back; ship, LogisticType: 1 express, 2 pick-up, 3 the platform's;
        // stage 1 to ship, 2 shipped, 3 received and to install, 4 installed, 5 received; needInstall;
        // express (a courier's id), expressCode and shipTime (ms) once shipped, receiveTime (ms);
        // payType, ThirdPartyPayWay) and type 6 an install order (installInfo {house, parkingSpace,
        // contactNumber} once given), neither shown by the newer lists; and afterSaleRequest {asid,
        // way (0 a service voucher, 1 return the goods, 2 agree on an amount), reason, status (1
        // under review, 2 refused, 3 for the user, 4 with the platform, 5 done), amount, remark (why
        // refused), express (a courier's id), expressCode, contactNumber, handleTime (ms), process
        // ["yyyy-MM-dd HH:mm step"], closed (completed by the user)}, which afterSale follows.
        List<JsonObject> beans = new ArrayList<>();
    }

    public static class Address {
        String id;
        String receiverName;
        String receiverMobile;
        String receiverAddress;
        int isDefault;
    }

    /** One community a user has added; id identifies this link, communityId the community. */
    public static class UserCommunity {
        String id;
        String communityId;
        boolean isDefault;
    }

    public static class Region {
        String id;
        String name;
        String letter;
        String section;
        int type;
        String parentId;
    }

    public static class Community {
        String id;
        String name;
        String letter;
        String section;
        String cityId;
        String address;
        double lng;
        double lat;
    }

    public static class Version {
        int versionCode;
        String versionName;
        String isAndroid;
        String system;
        String type;
        /** Absolute, or relative to the server's base URL. */
        String url;
        String descrption;
        int forceUpdate;
        String env;
    }

    public static class StoredFile {
        String name;
        String contentType;
        String base64;
        transient byte[] bytes;
    }

    List<User> users = new ArrayList<>();
    List<Region> regions = new ArrayList<>();
    List<Community> communities = new ArrayList<>();
    List<Version> versions = new ArrayList<>();
    List<StoredFile> files = new ArrayList<>();
    // The start and home tabs (HomeService): the start-up page (null: none), banners, categories,
    // products, notices, gift activities, and the feedback users sent.
    JsonObject startupPage;
    List<JsonObject> banners = new ArrayList<>();
    List<JsonObject> categories = new ArrayList<>();
    List<JsonObject> products = new ArrayList<>();
    List<JsonObject> notices = new ArrayList<>();
    List<JsonObject> giftActivities = new ArrayList<>();
    List<JsonObject> feedback = new ArrayList<>();
    // The stores: where they are, their rating and hours, and the products (ids) they serve.
    List<JsonObject> stores = new ArrayList<>();
    // Reviews (StoreService, CommentService): the tags offered per star rating ({id, name, stars}),
    // and other customers' reviews of a product at a store ({storeId, productId, userName, headImg,
    // star, content, tagIds, createInMinutes}); the app users' own reviews are in User.comments.
    List<JsonObject> commentTags = new ArrayList<>();
    List<JsonObject> storeComments = new ArrayList<>();
    // The orders a prepay made (PayService) and not paid yet; a paid one moves to its user's entities,
    // or by its kind (type, the product's GoodsType) becomes one of the user's beans.
    List<JsonObject> unpaidOrders = new ArrayList<>();
    // The older screens: the older orders {id, userId, code, type, community,
    // createInMinutes, status}, the leave-word threads {id, userId, title, replyList}, and the
    // shake's prize pool {productid, money, count, winners}.
    List<JsonObject> ownerOrders = new ArrayList<>();
    List<JsonObject> leavewords = new ArrayList<>();
    List<JsonObject> shakePrizes = new ArrayList<>();
    // Gift packages (GiftService): the packages on sale, by the id of the banner that shows them
    // ({id, name, price, communityId, agreement, payModes [{payMode, bookPrice}], actionMode,
    // auditType, productIds, startInMinutes, endInMinutes}), and the exchange codes ({code,
    // productId, usedBy once used}).
    List<JsonObject> gifts = new ArrayList<>();
    List<JsonObject> exchangeCodes = new ArrayList<>();
    // The couriers a goods voucher's return can go by (OwnerBeanService): {id, name}.
    List<JsonObject> couriers = new ArrayList<>();

    transient Map<String, String> tokens;        // token -> user id
    transient Map<String, String> smsCodes;      // mobile + "|" + position -> code
    transient Map<String, String> lastSms;       // mobile -> last code sent
    transient Map<String, StoredFile> fileByName;
    transient long nextId;
    transient SecureRandom random;
    transient long seededAt;                     // the seed's times are minutes from here

    static State load() {
        Reader reader = new InputStreamReader(State.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8);
        State s = new Gson().fromJson(reader, State.class);
        s.tokens = new LinkedHashMap<>();
        s.smsCodes = new HashMap<>();
        s.lastSms = new HashMap<>();
        s.fileByName = new LinkedHashMap<>();
        s.random = new SecureRandom();
        s.nextId = 10000;
        s.seededAt = System.currentTimeMillis();
        for (StoredFile f : s.files) {
            f.bytes = Base64.getDecoder().decode(f.base64);
            s.fileByName.put(f.name, f);
        }
        return s;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    User userByMobile(String mobile) {
        for (User u : users) if (u.mobile != null && u.mobile.equals(mobile)) return u;
        return null;
    }

    User userByOpenid(String openid) {
        for (User u : users) if (openid.equals(u.openid)) return u;
        return null;
    }

    User userById(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : userById(id);
    }

    User newUser(String mobile) {
        User u = new User();
        u.id = newId();
        u.mobile = mobile;
        u.name = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        users.add(u);
        return u;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    /** The newest token made for the user, or null. */
    String tokenOf(User u) {
        String last = null;
        for (Map.Entry<String, String> e : tokens.entrySet()) if (e.getValue().equals(u.id)) last = e.getKey();
        return last;
    }

    String newSmsCode(String mobile, String position) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + position, code);
        lastSms.put(mobile, code);
        return code;
    }

    /** True, and the code used up, when it is the one last sent to this mobile for this position. */
    boolean useSmsCode(String mobile, String position, String code) {
        String key = mobile + "|" + position;
        if (code == null || !code.equals(smsCodes.get(key))) return false;
        smsCodes.remove(key);
        return true;
    }

    Region region(String id) {
        for (Region r : regions) if (r.id.equals(id)) return r;
        return null;
    }

    Community community(String id) {
        for (Community c : communities) if (c.id.equals(id)) return c;
        return null;
    }

    JsonObject product(String id) {
        for (JsonObject p : products) if (p.get("id").getAsString().equals(id)) return p;
        return null;
    }

    JsonObject store(String id) {
        for (JsonObject st : stores) if (st.get("id").getAsString().equals(id)) return st;
        return null;
    }

    StoredFile addFile(String name, String contentType, byte[] bytes) {
        StoredFile f = new StoredFile();
        f.name = name;
        f.contentType = contentType;
        f.bytes = bytes;
        fileByName.put(name, f);
        return f;
    }
}
