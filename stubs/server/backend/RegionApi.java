/*
 * Server stand-in: the region lists (City.asmx) of the area pickers, from the regions table, and
 * the id of a region named by its province, city and county names; and, for the other areas, the
 * regions a region lies in.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RegionApi {

    private RegionApi() {
    }

    static void register(BackendServer s) {
        // The children of parent_id ("0": the provinces); a region with none answers no data.
        s.route("/City/City.asmx/GetCityList", call -> BackendServer.list(
                s.store.where("regions", r -> r.get("parent_id").equals(call.p("parent_id"))),
                "region_id", "region_name", "Pb"));
        // The names down from the provinces (empty ones end the path); the last one found answers its region_id.
        s.route("/City/City.asmx/GetCityByName", call -> {
            Map<String, String> region = null;
            for (String name : new String[] {call.p("provice_name"), call.p("city_name"), call.p("counties_name")}) {
                if (name.isEmpty()) {
                    break;
                }
                String parent = region == null ? "0" : region.get("region_id");
                region = s.store.where("regions", r -> r.get("parent_id").equals(parent) && r.get("region_name").equals(name))
                        .stream().findFirst().orElse(null);
                if (region == null) {
                    break;
                }
            }
            if (region == null) {
                return BackendServer.error("没有找到该地区");
            }
            JsonObject reply = BackendServer.ok("");
            reply.addProperty("region_id", region.get("region_id"));
            return reply;
        });
    }

    /** The region's id and those of the regions above it, nearest first, up to the country ("0"). */
    static List<String> upFrom(Store store, String regionId) {
        List<String> ids = new ArrayList<String>();
        for (String id = regionId; id != null; ) {
            ids.add(id);
            Map<String, String> region = store.find("regions", "region_id", id);
            id = region == null ? null : region.get("parent_id");
        }
        return ids;
    }
}
