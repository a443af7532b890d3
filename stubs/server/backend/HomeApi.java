/*
 * Server stand-in: the home page (Banner.asmx/GetHome: the banners and hot brands of a region, from
 * the tables banners and hotbrands of seed/home.json; a region with none of its own has those of
 * the region above it, up to the whole country, region "0"; the showcases of the table shows of
 * seed/shows.json) and a member's balance changes
 * (MemberInfo.asmx/GetMoneyChangeList, from the table moneylog).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HomeApi {

    private HomeApi() {
    }

    static void register(BackendServer s) {
        Store store = s.store;
        s.route("/Banner/Banner.asmx/GetHome", call -> {
            List<Map<String, String>> brands = new ArrayList<Map<String, String>>();
            for (Map<String, String> hot : nearest(store, "hotbrands", call.p("region_id"))) {
                Map<String, String> brand = store.find("brands", "BrandId", hot.get("brandid"));
                Map<String, String> row = new HashMap<String, String>();
                row.put("brandid", brand.get("BrandId"));
                row.put("brandname", brand.get("BrandName"));
                row.put("picurl", brand.get("logo"));
                brands.add(row);
            }
            JsonObject reply = BackendServer.list(nearest(store, "banners", call.p("region_id")), "region_id", "titles", "imgurl", "hrefurl");
            reply.add("datatwo", BackendServer.data(brands, "brandid", "brandname", "picurl"));
            reply.add("datathree", BackendServer.data(store.table("shows"), "show_id", "picurl"));
            return reply;
        });
        // Newest first, ten a page.
        s.route("/MemberInfo/MemberInfo.asmx/GetMoneyChangeList", call -> {
            List<Map<String, String>> rows = store.where("moneylog", r -> r.get("member_id").equals(call.p("member_id")));
            rows.sort(Store.newestFirst("change_time"));
            return BackendServer.list(Store.page(rows, call.p("page"), 10), "change_desc", "change_time", "user_money");
        });
    }

    /** The table's rows of the region, or of the nearest region above it that has any (the country: "0"). */
    private static List<Map<String, String>> nearest(Store store, String table, String regionId) {
        for (String id : RegionApi.upFrom(store, regionId)) {
            List<Map<String, String>> rows = store.where(table, r -> r.get("region_id").equals(id));
            if (!rows.isEmpty()) {
                return rows;
            }
        }
        return store.where(table, r -> r.get("region_id").equals("0"));
    }
}
