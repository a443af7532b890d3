/*
 * Server stand-in: the valuation form (CarPingGu.asmx). Each request is kept in the valuations
 * table with the price it was given: the price paid (万元) loses 15% a year since the first
 * registration and 1% per 万公里 of mileage (at most half), to two decimals.
 */
package backend;

import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class ValuationApi {

    private static final String[] FIELDS = {"area_prov_id", "area_prov", "area_city", "area_city_id", "optBrand_id",
            "optBrand", "optSerial_id", "optSerial", "car_type", "car_type_text", "optCar", "optCarName", "price",
            "gongli", "on_year", "on_month", "mobile"};

    private ValuationApi() {
    }

    static void register(BackendServer s) {
        s.route("/CarPingGu/CarPingGu.asmx/InsertPingguMessage", call -> {
            double price;
            double gongli;
            long months;
            try {
                price = Double.parseDouble(call.p("price"));
                gongli = Double.parseDouble(call.p("gongli"));
                months = YearMonth.of(Integer.parseInt(call.p("on_year")), Integer.parseInt(call.p("on_month")))
                        .until(YearMonth.now(), ChronoUnit.MONTHS);
            } catch (RuntimeException e) {
                return BackendServer.error("价格、里程或上牌日期有误");
            }
            if (!(price > 0) || !(gongli >= 0) || months < 0) {
                return BackendServer.error("价格、里程或上牌日期有误");
            }
            double value = price * Math.pow(0.85, months / 12.0) * Math.max(0.5, 1 - gongli / 100);
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (String f : FIELDS) {
                row.put(f, call.p(f));
            }
            row.put("pingguprice", String.format(Locale.ROOT, "%.2f", value));
            s.store.insert("valuations", "pinggu_id", row);
            JsonObject reply = BackendServer.ok("评估成功");
            reply.addProperty("pingguprice", row.get("pingguprice"));
            return reply;
        });
    }
}
