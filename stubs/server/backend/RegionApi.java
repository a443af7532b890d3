/*
 * Server stand-in: the region lists (City.asmx) of the area pickers, from the regions table.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class RegionApi {

    private RegionApi() {
    }

    static void register(BackendServer s) {
        // The children of parent_id ("0": the provinces); a region with none answers no data.
        s.route("/City/City.asmx/GetCityList", call -> list(
                s.store.where("regions", r -> r.get("parent_id").equals(call.p("parent_id"))),
                "region_id", "region_name", "Pb"));
    }

    /** Reply "ok" with the rows' named fields as data, or an error when there are no rows. */
    static JsonObject list(List<Map<String, String>> rows, String... fields) {
        if (rows.isEmpty()) {
            return BackendServer.error("暂无数据");
        }
        JsonArray data = new JsonArray();
        for (Map<String, String> row : rows) {
            JsonObject o = new JsonObject();
            for (String f : fields) {
                o.addProperty(f, row.get(f));
            }
            data.add(o);
        }
        JsonObject reply = BackendServer.ok("成功");
        reply.add("data", data);
        return reply;
    }
}
