/*
 * Server stand-in: one vehicle for sale and the vehicles like it (SellCar/CarInfo.asmx), from the
 * table cars (seed/cars.json). A car row holds its seller (member_id), brand/series/model ids,
 * area (regionid: a county, or a city where none was given) and the fields the detail screen
 * shows; its pictures are a comma-separated list of paths on the picture host, handed out as full
 * URLs. The other areas take a car row's pictures and a member's vehicles on sale from here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class CarApi {

    static final String PIC_HOST = "http://pic.usedcar.example";

    private CarApi() {
    }

    static void register(BackendServer s) {
        Store store = s.store;
        s.route("/SellCar/CarInfo.asmx/LoadCarInfo", call -> {
            Map<String, String> car = store.find("cars", "car_sell_id", call.p("car_sell_id"));
            if (car == null) {
                return BackendServer.error("车辆不存在");
            }
            car.put("hit", String.valueOf(Integer.parseInt(car.get("hit")) + 1));
            JsonObject row = new JsonObject();
            car.forEach(row::addProperty);
            // The area's province and city, whatever its level (a county, or the city where no county was given).
            List<String> up = RegionApi.upFrom(store, car.get("regionid"));
            Collections.reverse(up);
            String provinceId = up.size() > 1 ? up.get(1) : "";
            String cityId = up.size() > 2 ? up.get(2) : "";
            row.addProperty("car_send_id", car.get("member_id"));
            row.addProperty("car_brand", car.get("brandname"));
            row.addProperty("car_serial", name(store.find("series", "BrandId", car.get("seriesid")), "BrandName"));
            row.addProperty("carname", name(store.find("models", "CarId", car.get("modelid")), "CarName"));
            row.addProperty("car_provice_id", provinceId);
            row.addProperty("car_provice", name(store.find("regions", "region_id", provinceId), "region_name"));
            row.addProperty("car_city_id", cityId);
            row.addProperty("car_city", name(store.find("regions", "region_id", cityId), "region_name"));
            JsonArray pics = new JsonArray();
            for (String url : pics(car)) {
                JsonObject pic = new JsonObject();
                pic.addProperty("data", url);
                pics.add(pic);
            }
            row.add("pic", pics);
            SellApi.complete(store, row, car);
            JsonObject reply = BackendServer.ok("");
            reply.add("data", new JsonArray());
            reply.getAsJsonArray("data").add(row);
            return reply;
        });
        s.route("/SellCar/CarInfo.asmx/GetCarListFourByCarId", call -> {
            Map<String, String> car = store.find("cars", "car_sell_id", call.p("carsellid"));
            if (car == null) {
                return BackendServer.error("车辆不存在");
            }
            // Other vehicles on sale of the same seller, then of the same brand, then of the same type.
            List<Map<String, String>> like = store.where("cars", c -> "1".equals(c.get("state")) && c != car
                    && likeness(car, c) > 0);
            like.sort(Comparator.comparingInt((Map<String, String> c) -> -likeness(car, c)).thenComparing(Store.newestFirst("sendtime")));
            JsonArray data = new JsonArray();
            for (Map<String, String> c : like.subList(0, Math.min(4, like.size()))) {
                JsonObject row = new JsonObject();
                row.addProperty("car_sell_id", c.get("car_sell_id"));
                row.addProperty("car_send_id", c.get("member_id"));
                row.addProperty("car_more", c.get("car_more"));
                row.addProperty("course", c.get("car_course"));
                row.addProperty("year", c.get("car_card_year"));
                row.addProperty("imgurl", firstPic(c));
                row.addProperty("price", c.get("car_money"));
                data.add(row);
            }
            JsonObject reply = BackendServer.ok("");
            reply.add("data", data);
            return reply;
        });
    }

    private static int likeness(Map<String, String> a, Map<String, String> b) {
        return (a.get("member_id").equals(b.get("member_id")) ? 4 : 0) + (a.get("brandid").equals(b.get("brandid")) ? 2 : 0)
                + (a.get("cartype").equals(b.get("cartype")) ? 1 : 0);
    }

    /** The member's vehicles on sale, latest published first. */
    static List<Map<String, String>> onSale(Store store, String memberId) {
        List<Map<String, String>> cars = store.where("cars", c -> "1".equals(c.get("state")) && c.get("member_id").equals(memberId));
        cars.sort(Store.newestFirst("sendtime"));
        return cars;
    }

    /** The vehicle's pictures as full URLs. */
    static List<String> pics(Map<String, String> car) {
        List<String> urls = new ArrayList<String>();
        for (String path : car.get("pic").split(",")) {
            if (!path.trim().isEmpty()) {
                urls.add(PIC_HOST + path.trim());
            }
        }
        return urls;
    }

    static String firstPic(Map<String, String> car) {
        List<String> urls = pics(car);
        return urls.isEmpty() ? "" : urls.get(0);
    }

    private static String name(Map<String, String> row, String key) {
        return row == null ? "" : row.get(key);
    }
}
