/*
 * Server stand-in: buy requests (BuyCar/CarInfo.asmx and BuyCar/BuyCarInfo.asmx), from the
 * buyrequests table: a member's own list, load, save and delete; the market's list with its
 * filters and keyword; one request's detail.
 */
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BuyApi {

    private static final int PAGE = 10;
    /** The fields the form sends and the table keeps. */
    private static final String[] FORM = {"car_provice_id", "car_provice", "car_city", "car_city_id", "car_xian_id",
        "car_xian", "car_min_money", "car_max_money", "car_type_id", "car_type", "car_buy", "car_min_use",
        "car_max_use", "car_color_id", "car_color", "car_bsc_id", "car_bsc", "car_use", "car_note",
        "car_send_name", "car_send_mobile"};

    private BuyApi() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        s.route("/BuyCar/CarInfo.asmx/GetBuyCarList", call -> BackendServer.list(
                Store.page(newest(st.where("buyrequests", r -> r.get("member_id").equals(call.p("member_id")))), call.p("page"), PAGE),
                "car_buy_id", "car_buy", "car_min_money", "car_max_money", "car_send_time", "car_send_access",
                "car_state", "car_check"));

        s.route("/BuyCar/CarInfo.asmx/DeleteCarInfo", call -> {
            Map<String, String> row = mine(st, call);
            if (row == null) {
                return BackendServer.error("该求购信息不存在");
            }
            st.table("buyrequests").remove(row);
            return BackendServer.reply("OK", "删除成功");
        });

        s.route("/BuyCar/CarInfo.asmx/LoadbuyCar", call -> {
            Map<String, String> row = mine(st, call);
            return row == null ? BackendServer.error("该求购信息不存在") : one(row, FORM);
        });

        // An id the member holds is updated; an unused one is a new request (the app makes its id).
        s.route("/BuyCar/CarInfo.asmx/SavebuyCar", call -> {
            Map<String, String> member = st.find("members", "member_id", call.p("member_id"));
            if (member == null) {
                return BackendServer.error("请先登录");
            }
            Map<String, String> row = mine(st, call);
            if (row == null && st.find("buyrequests", "car_buy_id", call.p("car_buy_id")) != null) {
                return BackendServer.error("该求购信息不存在");
            }
            if (row == null) {
                row = new LinkedHashMap<String, String>();
                row.put("member_id", member.get("member_id"));
                row.put("car_state", "8");
                row.put("car_state_text", "求购中");
                row.put("car_check", "待审核");
                row.put("car_send_access", member.get("phone"));
                row.put("car_send_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                if (call.p("car_buy_id").isEmpty()) {
                    st.insert("buyrequests", "car_buy_id", row);
                } else {
                    row.put("car_buy_id", call.p("car_buy_id"));
                    st.table("buyrequests").add(row);
                }
            }
            for (String f : FORM) {
                row.put(f, call.p(f));
            }
            return BackendServer.ok("发布成功");
        });

        // The market: requests in the state asked, of the type asked, whose text holds q; newest first.
        s.route("/BuyCar/CarInfo.asmx/GetCarList", call -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : newest(st.where("buyrequests", r ->
                    is(r, "car_state", call.p("car_state")) && is(r, "car_type_id", call.p("car_type"))
                    && (r.get("car_buy") + r.get("car_type") + r.get("car_note")).contains(call.p("q"))))) {
                Map<String, String> shown = new LinkedHashMap<String, String>(r);
                shown.put("car_send_provice", r.get("car_provice"));
                shown.put("car_send_city", r.get("car_city"));
                shown.put("car_send_xian", r.get("car_xian"));
                rows.add(shown);
            }
            return BackendServer.list(Store.page(rows, call.p("page"), PAGE),
                    "car_buy_id", "member_id", "car_buy", "car_type", "car_state_text", "car_min_money",
                    "car_max_money", "car_min_use", "car_max_use", "car_color", "car_note", "car_send_name",
                    "car_send_mobile", "car_send_provice", "car_send_city", "car_send_xian", "car_send_time",
                    "car_bsc", "car_use");
        });

        // One request, with its contact as member_name and member_mobile and its use as the words
        // the detail screen shows (the form sends the use as "1"/"2").
        s.route("/BuyCar/BuyCarInfo.asmx/GetCarDetailed", call -> {
            Map<String, String> row = st.find("buyrequests", "car_buy_id", call.p("car_buy_id"));
            if (row == null) {
                return BackendServer.error("该求购信息不存在");
            }
            Map<String, String> shown = new LinkedHashMap<String, String>(row);
            shown.put("member_name", row.get("car_send_name"));
            shown.put("member_mobile", row.get("car_send_mobile"));
            shown.put("car_use", "1".equals(row.get("car_use")) ? "非运营" : "2".equals(row.get("car_use")) ? "运营" : row.get("car_use"));
            return one(shown, "car_provice", "car_provice_id", "car_city", "car_city_id", "car_color_id", "car_color",
                    "car_bsc", "car_bsc_id", "car_use", "car_min_money", "car_max_money", "car_buy", "car_min_use",
                    "car_max_use", "member_name", "member_mobile", "car_note");
        });
    }

    /** The request named by car_buy_id when it is member_id's, or null. */
    private static Map<String, String> mine(Store st, BackendServer.Call call) {
        Map<String, String> row = st.find("buyrequests", "car_buy_id", call.p("car_buy_id"));
        return row != null && row.get("member_id").equals(call.p("member_id")) ? row : null;
    }

    /** A filter value: none asked matches all. */
    private static boolean is(Map<String, String> row, String key, String asked) {
        return asked.isEmpty() || asked.equals(row.get(key));
    }

    private static List<Map<String, String>> newest(List<Map<String, String>> rows) {
        rows.sort(Store.newestFirst("car_send_time"));
        return rows;
    }

    /** Reply "ok" with the row's fields as the one element of data, and no message. */
    private static JsonObject one(Map<String, String> row, String... fields) {
        JsonObject reply = BackendServer.list(Collections.singletonList(row), fields);
        reply.addProperty("msg", "");
        return reply;
    }
}
