/*
 * Server stand-in: the member area (MemberInfo.asmx: picture code, SMS code, logins, profile,
 * password) from the members table, and the push advices (PushAdvices.asmx) from pushadvices.
 * The SMS gateway is not rebuilt: a code "sent" is kept per phone and printed on the output;
 * tests read it with smsCode, and the picture code of a session with picCode.
 */
package backend;

import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class MemberApi {

    /** The profile fields GetMemberInfoByid answers (members rows hold them, but for the three mapped in profile). */
    private static final String[] PROFILE = {"money", "member_pic", "member_name", "member_access", "member_sex",
            "member_qq", "member_fax", "member_email", "member_provice", "member_city", "member_provice_id",
            "member_city_id", "member_xian_id", "member_xian", "member_phone_1", "member_phone_2", "member_mobile",
            "member_type_id", "member_shop_smallname", "member_address", "memberleveltext", "memberlevel",
            "EmailAuthentication", "MobileAuthentication", "IdentityAuthentication", "BusinessAuthentication",
            "member_wx"};
    /** Seven-segment digits: which of the segments a, b, c, d, e, f, g (bits 0-6) each digit lights. */
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    /** Each segment's line, in cell units: x 0..1, y 0..2. */
    private static final int[][] SEGMENTS = {{0, 0, 1, 0}, {1, 0, 1, 1}, {1, 1, 1, 2}, {0, 2, 1, 2}, {0, 1, 0, 2},
            {0, 0, 0, 1}, {0, 1, 1, 1}};
    private static final Random RANDOM = new Random();
    /** The last SMS code sent, by phone. */
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<String, String>();

    private MemberApi() {
    }

    /** The SMS code last sent to the phone, or null. */
    public static String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** The picture code kept in the session the cookie names, or null. */
    public static String picCode(String session) {
        BackendServer server = BackendServer.get();
        synchronized (server) {
            Map<String, String> values = server.sessions.get(session);
            return values == null ? null : values.get("piccode");
        }
    }

    static void register(BackendServer s) {
        String asmx = "/MemberInfo/MemberInfo.asmx/";
        s.route(asmx + "GetPicCode", call -> {
            String code = digits(4);
            call.session().put("piccode", code);
            JsonObject reply = BackendServer.ok("");
            reply.addProperty("data", Base64.getEncoder().encodeToString(picture(code)));
            return reply;
        });
        s.route(asmx + "GetSendCodeJson", call -> {
            if (!call.p("piccode").equals(call.session().get("piccode"))) {
                return BackendServer.error("图片验证码错误");
            }
            String code = digits(6);
            SMS_CODES.put(call.p("member_mobile"), code);
            System.out.println("backend: SMS code for " + call.p("member_mobile") + ": " + code);
            return BackendServer.ok("");
        });
        // An unknown phone becomes a new member (no password yet: it logs in by SMS only).
        s.route(asmx + "PhoneLogin", call -> {
            String phone = call.p("member_mobile");
            if (!call.p("verification").equals(SMS_CODES.get(phone))) {
                return BackendServer.error("短信验证码错误");
            }
            Map<String, String> m = s.store.find("members", "phone", phone);
            if (m == null) {
                m = new HashMap<String, String>();
                m.put("phone", phone);
                m.put("password", "");
                m.put("nick_name", phone);
                m.put("money", "0.00");
                s.store.insert("members", "member_id", m);
            }
            return login(m);
        });
        // The account is the member's phone or nick name (member_access).
        s.route(asmx + "GetLoginJson", call -> {
            if (!call.p("piccode").equals(call.session().get("piccode"))) {
                return BackendServer.error("图片验证码错误");
            }
            String account = call.p("member_access");
            String password = call.p("member_password");
            List<Map<String, String>> found = s.store.where("members", m -> !password.isEmpty()
                    && password.equals(m.get("password"))
                    && (account.equals(m.get("phone")) || account.equals(m.get("nick_name"))));
            return found.isEmpty() ? BackendServer.error("用户名或密码错误") : login(found.get(0));
        });
        s.route(asmx + "GetMemberInfoByid", call -> {
            Map<String, String> m = s.store.find("members", "member_id", call.p("member_id"));
            return m == null ? BackendServer.error("会员不存在")
                    : BackendServer.list(Collections.singletonList(profile(m)), PROFILE);
        });
        s.route(asmx + "UpdateMemberInfo", call -> {
            Map<String, String> m = s.store.find("members", "member_id", call.p("member_id"));
            if (m == null) {
                return BackendServer.error("会员不存在");
            }
            m.put("user_name", call.p("member_name"));
            m.put("member_wx", call.p("member_wx"));
            m.put("member_address", call.p("member_address"));
            m.put("member_provice_id", call.p("province_id"));
            m.put("member_provice", call.p("province"));
            m.put("member_city_id", call.p("city_id"));
            m.put("member_city", call.p("city"));
            return BackendServer.reply("OK", "修改成功");
        });
        s.route(asmx + "ChangePasswordbyPhone", call -> {
            String phone = call.p("member_mobile");
            if (!call.p("verification").equals(SMS_CODES.get(phone))) {
                return BackendServer.error("短信验证码错误");
            }
            Map<String, String> m = s.store.find("members", "phone", phone);
            if (m == null) {
                return BackendServer.error("该手机号未注册");
            }
            m.put("password", call.p("newpassword"));
            return BackendServer.ok("密码修改成功");
        });
        // Newest first, ten a page.
        s.route("/PushAdvices/PushAdvices.asmx/GetPushAdvicesList", call -> {
            List<Map<String, String>> rows = s.store.where("pushadvices", r -> true);
            rows.sort(Store.newestFirst("addtime"));
            return BackendServer.list(Store.page(rows, call.p("page"), 10), "id", "title", "contents", "hrefurl", "addtime");
        });
    }

    private static JsonObject login(Map<String, String> m) {
        JsonObject reply = BackendServer.ok("登录成功");
        reply.addProperty("member_id", m.get("member_id"));
        reply.addProperty("member_access", m.get("nick_name"));
        return reply;
    }

    /** The member's profile under the reply's names: the account is the nick name, the contact the user name. */
    private static Map<String, String> profile(Map<String, String> m) {
        Map<String, String> p = new HashMap<String, String>();
        for (String f : PROFILE) {
            p.put(f, m.getOrDefault(f, ""));
        }
        p.put("member_access", m.get("nick_name"));
        p.put("member_name", m.getOrDefault("user_name", ""));
        p.put("member_mobile", m.get("phone"));
        return p;
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    /** The code drawn as seven-segment digits (no font needed), as a PNG. */
    private static byte[] picture(String code) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF3FA));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x2974CA));
        g.setStroke(new BasicStroke(3));
        for (int i = 0; i < code.length(); i++) {
            int x = 12 + i * 22;
            int lit = DIGITS[code.charAt(i) - '0'];
            for (int seg = 0; seg < SEGMENTS.length; seg++) {
                if ((lit >> seg & 1) == 1) {
                    int[] l = SEGMENTS[seg];
                    g.drawLine(x + l[0] * 14, 8 + l[1] * 12, x + l[2] * 14, 8 + l[3] * 12);
                }
            }
        }
        g.dispose();
        return BackendServer.png(img);
    }
}
