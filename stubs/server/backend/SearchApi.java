/*
 * Server stand-in: the search of vehicles for sale (Search/SellCar.asmx/SearchCar) over the table
 * cars, with every filter the list screens send, sorted and paged (20 a page). A filter left
 * empty (or "0" where the screens mean "any") keeps every vehicle. No match answers "ok" with an
 * empty data, which the list tab shows as its no-data view. A vehicle's type_two is the type
 * picker's second code: a machine's kind (101–114), else "0"; cartype asks for a type (15: every
 * machine) or a kind.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SearchApi {

    private SearchApi() {
    }

    static void register(BackendServer s) {
        Store store = s.store;
        s.route("/Search/SellCar.asmx/SearchCar", call -> {
            Set<String> regions = regions(store, call.p("regionid"));
            List<Map<String, String>> cars = store.where("cars", c -> "1".equals(c.get("state"))
                    && (regions == null || !Collections.disjoint(RegionApi.upFrom(store, c.get("regionid")), regions))
                    && (c.get("car_more").contains(call.p("q")) || c.get("brandname").contains(call.p("q")))
                    && any(call.p("brandid"), c.get("brandid"), c.get("seriesid"))
                    && any(call.p("cartype"), c.get("cartype"), c.get("type_two"))
                    && any(call.p("type_two"), c.get("type_two"))
                    && any(call.p("color"), c.get("color_id"))
                    && any(call.p("car_send_id"), c.get("member_id"))
                    && (!"1".equals(call.p("viewType")) || "1".equals(c.get("recommend")))
                    && seller(call.p("mt"), c.get("mt"))
                    && price(call.p("price"), Double.parseDouble(c.get("car_money")))
                    && mileage(call.p("mileage"), Double.parseDouble(c.get("car_licheng")))
                    && age(call.p("caryear"), Year.now().getValue() - Integer.parseInt(c.get("car_year"))));
            // sort "1": price, "2": year on the road, "4": mileage, "5": latest updated (sendtime); else
            // latest published (addtime). Dir "1": lowest or oldest first.
            String key = Map.of("1", "car_money", "2", "car_year", "4", "car_licheng", "5", "sendtime").getOrDefault(call.p("sort"), "addtime");
            Comparator<Map<String, String>> order = key.startsWith("car_")
                    ? Comparator.comparingDouble(c -> Double.parseDouble(c.get(key))) : Comparator.comparing(c -> c.get(key));
            cars.sort("1".equals(call.p("Dir")) ? order : order.reversed());
            JsonArray data = new JsonArray();
            for (Map<String, String> c : Store.page(cars, call.p("page"), 20)) {
                JsonObject row = new JsonObject();
                row.addProperty("car_sell_id", c.get("car_sell_id"));
                row.addProperty("car_send_id", c.get("member_id"));
                row.addProperty("car_more", c.get("car_more"));
                row.addProperty("car_card_year", c.get("car_card_year"));
                row.addProperty("car_money", c.get("car_money"));
                // The screens show this figure followed by 公里.
                row.addProperty("car_course_1", c.get("car_course"));
                row.addProperty("domain", CarApi.PIC_HOST);
                row.addProperty("car_pic_1", CarApi.firstPic(c));
                row.addProperty("car_send_time", c.get("sendtime"));
                data.add(row);
            }
            JsonObject reply = BackendServer.ok(data.size() == 0 ? "暂无数据" : "");
            reply.add("data", data);
            return reply;
        });
    }

    /** Whether the asked value is empty or "0" (any), or one of the row's values. */
    private static boolean any(String asked, String... values) {
        if (asked.isEmpty() || "0".equals(asked)) {
            return true;
        }
        for (String v : values) {
            if (asked.equals(v)) {
                return true;
            }
        }
        return false;
    }

    /** Source codes: 1 individual sellers (mt "1"), 2 dealers (any other). */
    private static boolean seller(String code, String mt) {
        return "1".equals(code) ? "1".equals(mt) : !"2".equals(code) || !"1".equals(mt);
    }

    /** Price codes (万元): 1 below 5, 2 from 5 below 10, 3 from 10 below 20, 4 from 20. */
    private static boolean price(String code, double money) {
        double[] from = {0, 5, 10, 20, Double.MAX_VALUE};
        int n = code.matches("[1-4]") ? Integer.parseInt(code) : 0;
        return n == 0 || (money >= from[n - 1] && money < from[n]);
    }

    /** Mileage codes (万公里): below 1, 3, 5 or 10. */
    private static boolean mileage(String code, double licheng) {
        double[] below = {1, 3, 5, 10};
        return !code.matches("[1-4]") || licheng < below[Integer.parseInt(code) - 1];
    }

    /** Years codes: 1 up to 2 years old, 2 over 2 up to 5, 3 over 5 up to 8, 4 over 8. */
    private static boolean age(String code, int years) {
        int[] upTo = {-1, 2, 5, 8, Integer.MAX_VALUE};
        int n = code.matches("[1-4]") ? Integer.parseInt(code) : 0;
        return n == 0 || (years > upTo[n - 1] && years <= upTo[n]);
    }

    /** The regions named by id or by name, or null (no region asked). */
    private static Set<String> regions(Store store, String asked) {
        if (asked.isEmpty()) {
            return null;
        }
        Set<String> ids = new HashSet<String>();
        for (Map<String, String> r : store.where("regions", r -> asked.equals(r.get("region_id")) || asked.equals(r.get("region_name")))) {
            ids.add(r.get("region_id"));
        }
        return ids;
    }
}
