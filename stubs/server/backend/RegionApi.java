/*
 * Server stand-in: the region lists (City.asmx) of the area pickers, from the regions table.
 */
package backend;

final class RegionApi {

    private RegionApi() {
    }

    static void register(BackendServer s) {
        // The children of parent_id ("0": the provinces); a region with none answers no data.
        s.route("/City/City.asmx/GetCityList", call -> BackendServer.list(
                s.store.where("regions", r -> r.get("parent_id").equals(call.p("parent_id"))),
                "region_id", "region_name", "Pb"));
    }
}
