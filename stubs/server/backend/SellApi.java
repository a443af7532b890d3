/*
 * Server stand-in: selling one's own vehicles (SellCar/CarInfo.asmx): the notices, picture uploads,
 * saving a vehicle into the table cars (published at once, 审核通过: no reviewer stands behind the
 * stand-in), the member's list, sold and refresh, and the top (置顶, kept in the table tops) and
 * promotion (推广) of a vehicle, each counted down from the member's allowance (table sellcounts,
 * seed/sell.json: zd tops, tj promotions).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the selling routes on the shared store. SaveCar checks the member and the price,
 * mileage and year figures, then fills a new row or the member's own row from the form, keeping
 * only picture paths out of sJson, and inserts new rows already on sale. own() lets the sold,
 * refresh, top and promotion routes act on a vehicle only when its member_id equals car_send_id.
 * spend() checks and debits the member's sellcounts allowance before ZDCarSave records a tops row
 * or TjCar sets tuiguang. CarApi's detail route calls complete() to add the edit-form fields,
 * answered empty where the row lacks them.
 */
final class SellApi {

    static final String PASSED = "审核通过";
    /** The form fields SaveCar keeps in the row as sent. */
    private static final String[] KEPT = {"chanjiaID", "chanjia", "car_type_text", "car_card_year", "car_card_month",
            "car_money", "car_send_limit", "car_send_limit_text", "membertype", "jxstype", "company", "address",
            "car_send_name", "car_send_phone_1", "car_send_phone_2", "qq", "wx", "car_send_mobile", "InfoID", "istz", "tz",
            "tz_text", "car_course", "car_card_provice_id", "car_card_provice", "car_card_city_id", "car_card_city",
            "car_card", "car_color", "car_bsc_id", "car_bsc", "car_use", "car_right", "car_fj_1", "car_fj_2", "car_fj_3",
            "car_fj_4", "car_fj_5", "car_fj_6", "car_fj_7", "car_fj_8", "car_case", "car_note"};
    /** Fields the edit forms read that no seeded row holds (a save gives writename only): answered empty when absent. */
    private static final String[] UNSET = {"picscore", "carscore", "writename", "car_send_email"};
    private static final int PAGE = 10;

    private SellApi() {
    }

    static void register(BackendServer s) {
        Store store = s.store;
        s.route("/SellCar/CarInfo.asmx/GetNewWindowsForSellCar", call -> BackendServer.ok(
                "您有" + CarApi.onSale(store, call.p("member_id")).size() + "辆车在售，新发布的车源将立即上架。"));
        s.route("/SellCar/CarInfo.asmx/SavaPic", call -> {
            byte[] png = Base64.getMimeDecoder().decode(call.p("base64"));
            if (png.length == 0) {
                return BackendServer.error("图片上传失败");
            }
            String path = "/upload/car/up" + (s.files.size() + 1) + ".png";
            s.files.put(path, png);
            JsonObject reply = BackendServer.ok("上传成功");
            reply.addProperty("imgurl", path);
            return reply;
        });
        s.route("/SellCar/CarInfo.asmx/SaveCar", call -> save(store, call));
        s.route("/SellCar/CarInfo.asmx/GetCarList", call -> {
            List<Map<String, String>> cars = CarApi.onSale(store, call.p("car_send_id"));
            cars.sort(Store.newestFirst("sendtime").thenComparing(
                    Comparator.comparingLong((Map<String, String> c) -> Long.parseLong(c.get("car_sell_id"))).reversed()));
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : Store.page(cars, call.p("page"), PAGE)) {
                Map<String, String> r = new LinkedHashMap<String, String>(c);
                r.put("car_pic_1", CarApi.firstPic(c));
                r.put("car_send_time", c.get("sendtime"));
                r.put("car_send_access", c.get("hit"));
                r.put("car_state", c.get("state"));
                r.put("car_check", c.getOrDefault("car_check", PASSED));
                r.put("tuiguang", c.getOrDefault("tuiguang", "0"));
                rows.add(r);
            }
            return BackendServer.list(rows, "car_sell_id", "car_pic_1", "car_more", "car_money", "car_send_time",
                    "car_send_access", "car_state", "car_check", "tuiguang");
        });
        s.route("/SellCar/CarInfo.asmx/UpdateCarSelledCar", call -> {
            Map<String, String> car = own(store, call);
            if (car == null) {
                return BackendServer.error("车辆不存在");
            }
            car.put("state", "0");
            return BackendServer.ok("已标记为已售");
        });
        s.route("/SellCar/CarInfo.asmx/GetNewWindows", call -> BackendServer.ok("更新后，车源的发布时间将变为当前时间，排到列表前面。"));
        s.route("/SellCar/CarInfo.asmx/CarStateCarSendTime", call -> {
            Map<String, String> car = own(store, call);
            if (car == null) {
                return BackendServer.error("车辆不存在");
            }
            car.put("sendtime", now());
            return BackendServer.ok("更新成功，发布时间：" + car.get("sendtime"));
        });
        s.route("/SellCar/CarInfo.asmx/ZDNewWindows", call -> BackendServer.ok(
                "您还可以置顶" + left(store, call.p("member_id"), "zd") + "次，每次置顶扣除1次。"));
        s.route("/SellCar/CarInfo.asmx/TjNewWindows", call -> BackendServer.ok(
                "您还可以推广" + left(store, call.p("member_id"), "tj") + "次，每次推广扣除1次。"));
        s.route("/SellCar/CarInfo.asmx/ZDCarTypeString", call -> BackendServer.list(
                renamed(store.table("cartypes"), "CarTypeID", "cartypeid", "CarTypeText", "cartypename"), "cartypeid", "cartypename"));
        s.route("/SellCar/CarInfo.asmx/ZDBrandString", call -> BackendServer.list(
                renamed(store.where("brands", b -> b.get("Pm").equals(call.p("pn"))), "BrandId", "brandid", "BrandName", "brandname"),
                "brandid", "brandname"));
        s.route("/SellCar/CarInfo.asmx/ZDRegionString", call -> BackendServer.list(
                renamed(store.where("regions", r -> r.get("parent_id").equals("0")), "region_id", "regionid", "region_name", "regionname"),
                "regionid", "regionname"));
        s.route("/SellCar/CarInfo.asmx/ZDCarSave", call -> {
            Map<String, String> car = own(store, call);
            if (car == null) {
                return BackendServer.error("车辆不存在");
            }
            if (call.p("cartypeid").isEmpty() && call.p("brandid").isEmpty() && call.p("regionid").isEmpty()) {
                return BackendServer.error("请选择置顶类型");
            }
            JsonObject reply = spend(store, call, "zd", "置顶");
            if ("ok".equals(reply.get("code").getAsString())) {
                Map<String, String> top = new LinkedHashMap<String, String>();
                top.put("car_sell_id", car.get("car_sell_id"));
                top.put("member_id", car.get("member_id"));
                for (String k : new String[] {"cartypeid", "cartypename", "brandid", "brandname", "regionid", "regionname"}) {
                    top.put(k, call.p(k));
                }
                top.put("addtime", now());
                store.insert("tops", "top_id", top);
            }
            return reply;
        });
        s.route("/SellCar/CarInfo.asmx/TjCar", call -> {
            Map<String, String> car = own(store, call);
            if (car == null) {
                return BackendServer.error("车辆不存在");
            }
            JsonObject reply = spend(store, call, "tj", "推广");
            if ("ok".equals(reply.get("code").getAsString())) {
                car.put("tuiguang", "1");
            }
            return reply;
        });
    }

    /** Adds the fields the selling forms read to a vehicle of LoadCarInfo (row: its reply, car: its stored row). */
    static void complete(Store store, JsonObject row, Map<String, String> car) {
        row.addProperty("car_brand_id", car.get("brandid"));
        row.addProperty("car_serial_id", car.get("seriesid"));
        row.addProperty("car_name_id", car.get("modelid"));
        row.addProperty("car_color_id", car.get("color_id"));
        row.addProperty("car_type", car.get("cartype"));
        row.addProperty("car_pic_1", CarApi.firstPic(car));
        row.addProperty("car_check", car.getOrDefault("car_check", PASSED));
        if (!car.containsKey("car_type_text")) {
            Map<String, String> type = store.find("cartypes", "CarTypeID", car.get("cartype"));
            row.addProperty("car_type_text", type == null ? "" : type.get("CarTypeText"));
        }
        for (String[] keys : new String[][] {KEPT, UNSET}) {
            for (String k : keys) {
                if (!row.has(k)) {
                    row.addProperty(k, "");
                }
            }
        }
    }

    /** SaveCar: a new vehicle when car_sell_id is "0", else the member's vehicle of that id, from the form. */
    private static JsonObject save(Store store, BackendServer.Call call) {
        String member = call.p("car_send_id");
        if (store.find("members", "member_id", member) == null) {
            return BackendServer.error("请先登录");
        }
        // The searches compute with these: a vehicle is stored only with a price, a mileage and a year in figures.
        if (!call.p("car_money").matches("\\d+(\\.\\d+)?") || !call.p("car_course").matches("\\d+")
                || !call.p("car_card_year").matches("\\d{4}")) {
            return BackendServer.error("价格、里程或上牌年份有误");
        }
        boolean isNew = "0".equals(call.p("car_sell_id"));
        Map<String, String> car = isNew ? new LinkedHashMap<String, String>() : own(store, call);
        if (car == null) {
            return BackendServer.error("车辆不存在");
        }
        for (String k : KEPT) {
            car.put(k, call.p(k));
        }
        car.put("member_id", member);
        car.put("brandid", call.p("car_brand_id"));
        car.put("brandname", call.p("car_brand"));
        car.put("seriesid", call.p("car_serial_id"));
        car.put("modelid", call.p("car_name_id"));
        car.put("color_id", call.p("car_color_id"));
        String type = first(call.p("cartypeid"), call.p("car_type"), car.getOrDefault("cartype", ""));
        car.put("cartype", type);
        // The type picker's second code: a machine's kind (101–114, which the forms don't ask; kept on an edit), else "0".
        car.put("type_two", "15".equals(type) ? car.getOrDefault("type_two", "0") : "0");
        // Where the vehicle stands: the seller's county (the form leaves car_xian_id empty), else city.
        car.put("regionid", first(call.p("car_xian_id"), call.p("member_xian_id"), call.p("car_city_id")));
        car.put("car_year", call.p("car_card_year"));
        car.put("car_licheng", new BigDecimal(call.p("car_course")).movePointLeft(4).stripTrailingZeros().toPlainString());
        car.put("mt", call.p("membertype"));
        car.put("car_more", first(call.p("carname"), call.p("memo1")));
        car.put("memo1", call.p("car_card_year") + "年 " + car.get("car_more"));
        car.put("writename", call.p("memo1"));
        List<String> paths = new ArrayList<String>();
        JsonObject form = new Gson().fromJson(call.p.get("sJson"), JsonObject.class);
        if (form.has("pic")) {
            for (JsonElement pic : form.getAsJsonArray("pic")) {
                paths.add(URI.create(pic.getAsJsonObject().get("data").getAsString()).getPath().replaceAll("/+", "/"));
            }
        }
        car.put("pic", String.join(",", paths));
        if (!isNew) {
            return BackendServer.ok("修改成功");
        }
        car.put("addtime", now());
        car.put("sendtime", car.get("addtime"));
        car.put("recommend", "0");
        car.put("state", "1");
        car.put("car_check", PASSED);
        car.put("tuiguang", "0");
        car.put("pailiang", "");
        car.put("hit", "0");
        store.insert("cars", "car_sell_id", car);
        return BackendServer.ok("发布成功");
    }

    /** The vehicle car_sell_id when it is car_send_id's, else null. */
    private static Map<String, String> own(Store store, BackendServer.Call call) {
        Map<String, String> car = store.find("cars", "car_sell_id", call.p("car_sell_id"));
        return car != null && car.get("member_id").equals(call.p("car_send_id")) ? car : null;
    }

    /** The member's remaining tops (zd) or promotions (tj). */
    private static int left(Store store, String member, String kind) {
        Map<String, String> row = store.find("sellcounts", "member_id", member);
        return row == null ? 0 : Integer.parseInt(row.get(kind));
    }

    /** Counts vanum (1 when not given) off the member's allowance of the kind. */
    private static JsonObject spend(Store store, BackendServer.Call call, String kind, String what) {
        int n = call.p("vanum").matches("[1-9]\\d{0,3}") ? Integer.parseInt(call.p("vanum")) : 1;
        int left = left(store, call.p("car_send_id"), kind);
        if (left < n) {
            return BackendServer.error(what + "次数不足");
        }
        store.find("sellcounts", "member_id", call.p("car_send_id")).put(kind, String.valueOf(left - n));
        return BackendServer.ok(what + "成功，剩余" + what + "次数" + (left - n) + "次");
    }

    /** The rows with two fields copied under other names. */
    private static List<Map<String, String>> renamed(List<Map<String, String>> rows, String id, String idAs, String name, String nameAs) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : rows) {
            Map<String, String> o = new LinkedHashMap<String, String>();
            o.put(idAs, r.get(id));
            o.put(nameAs, r.get(name));
            out.add(o);
        }
        return out;
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
