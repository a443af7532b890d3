/*
 * Server stand-in: a seller's shop ("车库", CarPort): its page, its vehicles on sale (table cars)
 * and its news, from the tables shops and news (seed/shops.json). Members with no row in shops
 * have no shop.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class ShopApi {

    private static final int PAGE = 10;

    private ShopApi() {
    }

    static void register(BackendServer s) {
        Store store = s.store;
        s.route("/CarPort/carport.asmx/GetCarPortInfo", call -> {
            if (store.find("shops", "member_id", call.p("member_id")) == null) {
                return BackendServer.error("没有开通车库");
            }
            JsonObject reply = BackendServer.ok("");
            reply.addProperty("appurl", "http://api.carport.example/CarPort/shop.aspx?member_id=" + call.p("member_id"));
            return reply;
        });
        s.route("/CarPort/carport.asmx/GetCarList", call -> {
            JsonArray data = new JsonArray();
            for (Map<String, String> c : Store.page(CarApi.onSale(store, call.p("member_id")), call.p("page"), PAGE)) {
                JsonObject row = new JsonObject();
                row.addProperty("car_sell_id", c.get("car_sell_id"));
                row.addProperty("car_more", c.get("car_more"));
                row.addProperty("car_year", c.get("car_card_year"));
                // The screen shows this figure followed by 公里.
                row.addProperty("car_licheng", c.get("car_course"));
                row.addProperty("car_money", c.get("car_money"));
                row.addProperty("car_pic_1", CarApi.firstPic(c));
                data.add(row);
            }
            JsonObject reply = BackendServer.ok("");
            reply.add("data", data);
            return reply;
        });
        s.route("/CarPort/carport.asmx/GetNewsList", call -> {
            List<Map<String, String>> news = store.where("news", n -> n.get("member_id").equals(call.p("member_id")));
            news.sort(Store.newestFirst("time"));
            JsonObject reply = BackendServer.ok("");
            reply.add("data", BackendServer.data(Store.page(news, call.p("page"), PAGE), "id", "title", "time"));
            return reply;
        });
        s.route("/CarPort/newsinfo.aspx", call -> {
            Map<String, String> n = store.find("news", "id", call.p("id"));
            if (n == null) {
                return page("资讯", "<p>资讯不存在</p>");
            }
            Map<String, String> shop = store.find("shops", "member_id", n.get("member_id"));
            return page(n.get("title"), "<h2>" + n.get("title") + "</h2><p>" + n.get("time") + "  "
                    + (shop == null ? "" : shop.get("shop_name")) + "</p><p>" + n.get("content") + "</p>");
        });
        s.route("/CarPort/shop.aspx", call -> {
            Map<String, String> shop = store.find("shops", "member_id", call.p("member_id"));
            if (shop == null) {
                return page("车库", "<p>没有开通车库</p>");
            }
            StringBuilder cars = new StringBuilder();
            for (Map<String, String> c : CarApi.onSale(store, shop.get("member_id"))) {
                cars.append("<li>").append(c.get("car_more")).append("  ￥").append(c.get("car_money")).append("万元</li>");
            }
            return page(shop.get("shop_name"), "<h2>" + shop.get("shop_name") + "</h2><p>地址：" + shop.get("address")
                    + "</p><p>电话：" + shop.get("phone") + "</p><p>" + shop.get("intro") + "</p><h3>在售车辆</h3><ul>" + cars + "</ul>");
        });
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
