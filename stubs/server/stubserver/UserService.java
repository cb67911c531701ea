// Stand-in for the app's own backend (not the real server): the account endpoints of the user
// service: SMS codes, login/register/passwords, WeChat login and binding, profile, and the
// user's receiving addresses.
package stubserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class UserService {

    private static final String USER = "rennono-life-user/";
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    /** The names of the app's AuthCodeManagerV2.Type values. */
    private static final List<String> POSITIONS = Arrays.asList("register", "forgetPwd", "updatePwd", "setPayPwd", "wxbind");

    static void register(StubServer s) {
        s.on(USER + "login/sms/sendSms", c -> {
            String timestamp = c.need("timestamp");
            String mobile = c.need("mobile");
            String position = c.need("position");
            String sign = c.need("sign");
            if (!MOBILE.matcher(mobile).matches()) throw fail("手机号格式不正确");
            if (!POSITIONS.contains(position)) throw fail("验证码类型错误");
            if (!sign.equals(md5("SIGN_KEY" + mobile + position + timestamp + "SIGN_KEY"))) throw fail("签名错误");
            String code = c.state.newSmsCode(mobile, position);
            // The code is only printed to the server's standard output, so a tester reads it from
            // the console instead of receiving a text message.
            System.out.println("SMS to " + mobile + ": " + code);
            return null;
        });

        // The app sends what was typed in its password field as "code": the SMS code asked for
        // on the login screen (position register) or, for a user who has one, the password.
        s.on(USER + "login/loginSend", c -> {
            String mobile = c.need("mobile");
            String code = c.need("code");
            State.User u = c.state.userByMobile(mobile);
            boolean byPassword = u != null && u.password != null && u.password.equals(code);
            if (!byPassword && !c.state.useSmsCode(mobile, "register", code)) throw fail("验证码错误");
            if (u == null) u = c.state.newUser(mobile);
            return obj("token", c.state.newToken(u), "mobile", u.mobile);
        });

        s.on(USER + "login/register", c -> {
            String mobile = c.need("mobile");
            String verifyCode = c.need("verifyCode");
            String password = c.need("password");
            if (!MOBILE.matcher(mobile).matches()) throw fail("手机号格式不正确");
            if (c.state.userByMobile(mobile) != null) throw fail("该手机号已注册");
            if (!c.state.useSmsCode(mobile, "register", verifyCode)) throw fail("验证码错误");
            c.state.newUser(mobile).password = password;
            return mobile;
        });

        s.on(USER + "login/forgetPwd", c -> {
            String mobile = c.need("mobile");
            String verifyCode = c.need("verifyCode");
            String password = c.need("password");
            State.User u = c.state.userByMobile(mobile);
            if (u == null) throw fail("该手机号未注册");
            if (!c.state.useSmsCode(mobile, "forgetPwd", verifyCode)) throw fail("验证码错误");
            u.password = password;
            return null;
        });

        s.on(USER + "login/updatePwd", c -> {
            State.User u = c.user();
            String verifyCode = c.need("verifyCode");
            String password = c.need("password");
            if (!c.state.useSmsCode(u.mobile, "updatePwd", verifyCode)) throw fail("验证码错误");
            u.password = password;
            return null;
        });

        // No call to WeChat: the auth code maps to the openid "openid-<code>", and the profile
        // is derived from that code.
        s.on(USER + "login/wxlogin", c -> {
            String code = c.need("code");
            String openid = "openid-" + code;
            State.User u = c.state.userByOpenid(openid);
            if (u != null) {
                return obj("hasBind", 1, "token", c.state.newToken(u), "openid", openid,
                        "name", u.name, "sex", u.sex, "headimgurl", c.url(u.headImg != null ? u.headImg : "files/default-head.png"));
            }
            int hash = Math.abs(code.hashCode());
            return obj("hasBind", 0, "token", null, "openid", openid,
                    "name", "微信用户" + String.format("%04d", hash % 10000), "sex", hash % 2 + 1,
                    "headimgurl", c.url("files/default-head.png"));
        });

        s.on(USER + "login/wxlogin/bindmobile", c -> {
            String openid = c.need("openid");
            String mobile = c.need("mobile");
            String verifyCode = c.need("verifyCode");
            if (!MOBILE.matcher(mobile).matches()) throw fail("手机号格式不正确");
            State.User byOpenid = c.state.userByOpenid(openid);
            State.User u = c.state.userByMobile(mobile);
            if (byOpenid != null && byOpenid != u) throw fail("该微信已绑定其他手机号");
            if (u != null && u.openid != null && !u.openid.equals(openid)) throw fail("该手机号已绑定其他微信");
            if (!c.state.useSmsCode(mobile, "wxbind", verifyCode)) throw fail("验证码错误");
            if (u == null) {
                u = c.state.newUser(mobile);
                if (!isBlank(c.param("name"))) u.name = c.param("name");
                u.sex = "1".equals(c.param("sex")) || "2".equals(c.param("sex")) ? Integer.parseInt(c.param("sex")) : 0;
            }
            if (u.headImg == null && !isBlank(c.param("headImgUrl"))) u.headImg = c.param("headImgUrl");
            u.openid = openid;
            return obj("token", c.state.newToken(u));
        });

        s.on(USER + "app/user/detail", c -> {
            State.User u = c.user();
            return obj("headImg", c.url(u.headImg), "sex", u.sex, "mobile", u.mobile, "name", u.name,
                    "collectCount", String.valueOf(u.collects.size()),
                    "mealCount", String.valueOf(u.meals.size()),
                    "communityName", CommunityService.defaultCommunityName(c.state, u),
                    "commentCount", String.valueOf(u.comments.size()),
                    "hasPassword", u.password != null ? 1 : 0,
                    "entityCount", String.valueOf(u.entities.size()));
        });

        s.on(USER + "app/user/userDetailApp", c -> {
            State.User u = c.user();
            State.Address a = defaultAddress(u);
            return obj("headImg", c.url(u.headImg), "userName", u.name, "sex", u.sex, "mobile", u.mobile,
                    "communityName", CommunityService.defaultCommunityName(c.state, u),
                    "receiverAddress", a == null ? null : a.receiverAddress);
        });

        s.on(USER + "app/user/update", c -> {
            State.User u = c.user();
            String userName = c.param("userName");
            String headImg = c.param("headImg");
            String sex = c.param("sex");
            if (userName != null && userName.trim().isEmpty()) throw fail("姓名不能为空");
            if (sex != null && !sex.equals("1") && !sex.equals("2")) throw fail("性别错误");
            if (userName != null) u.name = userName;
            if (headImg != null) u.headImg = headImg;
            if (sex != null) u.sex = Integer.parseInt(sex);
            return null;
        });

        s.on(USER + "app/user/mobile/update", c -> {
            State.User u = c.user();
            String mobile = c.need("mobile");
            String verifyCode = c.need("verifyCode");
            if (!MOBILE.matcher(mobile).matches()) throw fail("手机号格式不正确");
            if (mobile.equals(u.mobile)) throw fail("新手机号与原手机号相同");
            if (c.state.userByMobile(mobile) != null) throw fail("该手机号已被使用");
            if (!c.state.useSmsCode(mobile, "wxbind", verifyCode)) throw fail("验证码错误");
            u.mobile = mobile;
            return null;
        });

        s.on(USER + "app/user/listUserReceiveAddr", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Address a : c.user().addresses) list.add(addressBean(a));
            return list;
        });

        s.on(USER + "app/user/addAddress", c -> {
            State.User u = c.user();
            State.Address a = new State.Address();
            a.receiverAddress = c.need("address");
            a.receiverName = c.need("userName");
            a.receiverMobile = c.need("userMobile");
            a.id = c.state.newId();
            u.addresses.add(a);
            if (c.intParam("isDefault", 0) == 1 || defaultAddress(u) == null) makeDefault(u, a);
            return addressBean(a);
        });

        s.on(USER + "app/user/updateAddress", c -> {
            State.User u = c.user();
            State.Address a = address(u, c.need("id"));
            if (!isBlank(c.param("address"))) a.receiverAddress = c.param("address");
            if (!isBlank(c.param("userName"))) a.receiverName = c.param("userName");
            if (!isBlank(c.param("userMobile"))) a.receiverMobile = c.param("userMobile");
            if (c.intParam("isDefault", 0) == 1) makeDefault(u, a);
            return null;
        });

        s.on(USER + "app/user/deleteAddress", c -> {
            State.User u = c.user();
            State.Address a = address(u, c.need("addressId"));
            if (a.isDefault == 1) throw fail("默认地址不能删除");
            u.addresses.remove(a);
            return null;
        });

        s.on(USER + "receiverAddress/default", c -> {
            State.Address a = defaultAddress(c.user());
            return a == null ? null : obj("id", a.id, "contactUser", a.receiverName,
                    "contactMobile", a.receiverMobile, "address", a.receiverAddress);
        });
    }

    static State.Address defaultAddress(State.User u) {
        for (State.Address a : u.addresses) if (a.isDefault == 1) return a;
        return null;
    }

    static State.Address address(State.User u, String id) {
        for (State.Address a : u.addresses) if (a.id.equals(id)) return a;
        throw fail("地址不存在");
    }

    private static void makeDefault(State.User u, State.Address target) {
        for (State.Address a : u.addresses) a.isDefault = a == target ? 1 : 0;
    }

    private static Map<String, Object> addressBean(State.Address a) {
        return obj("id", a.id, "receiverName", a.receiverName, "receiverMobile", a.receiverMobile,
                "receiverAddress", a.receiverAddress, "isDefault", a.isDefault);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** As the app's Md5Util.MD5: the low 8 bits of each char, 32 lowercase hex digits. */
    static String md5(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) text.charAt(i);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
