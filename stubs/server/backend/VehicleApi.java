/*
 * Server stand-in: the vehicle-type list and the brand, series and model lists (SellCar/CarInfo.asmx)
 * of the brand pickers, from the cartypes, brands, series and models tables, kept to one vehicle type
 * where cartypeid names one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class VehicleApi {

    private VehicleApi() {
    }

    static void register(BackendServer s) {
        s.route("/SellCar/carinfo.asmx/GetCarTypeList", call -> BackendServer.list(
                s.store.table("cartypes"), "CarTypeID", "CarTypeText"));

        BackendServer.Route brands = call -> BackendServer.list(
                s.store.where("brands", b -> ofType(b.get("cartypes"), call.p("cartypeid"))),
                "BrandId", "BrandName", "Pm", "logo");
        s.route("/SellCar/CarInfo.asmx/GetCarBrandListBySearch", brands);
        s.route("/SellCar/CarInfo.asmx/GetCarBrandList", brands);

        // The series of brand parentid, as one group (named by the brand) holding them in datatwo.
        BackendServer.Route series = call -> {
            Map<String, String> brand = s.store.find("brands", "BrandId", call.p("parentid"));
            List<Map<String, String>> rows = s.store.where("series",
                    r -> r.get("brand_id").equals(call.p("parentid")) && ofType(r.get("cartypes"), call.p("cartypeid")));
            JsonObject reply = BackendServer.list(rows, "BrandId", "BrandName", "CarType");
            if (reply.has("data")) {
                JsonObject group = new JsonObject();
                group.addProperty("BrandId", brand.get("BrandId"));
                group.addProperty("BrandName", brand.get("BrandName"));
                group.add("datatwo", reply.remove("data"));
                JsonArray data = new JsonArray();
                data.add(group);
                reply.add("data", data);
            }
            return reply;
        };
        s.route("/SellCar/CarInfo.asmx/GetCarBrandSeriesListBySearch", series);
        s.route("/SellCar/CarInfo.asmx/GetCarBrandSeriesList", series);

        s.route("/SellCar/CarInfo.asmx/GetCarBrandArcticList", call -> BackendServer.list(
                s.store.where("models", m -> m.get("series_id").equals(call.p("brandid"))
                        && ofType(m.get("cartype"), call.p("cartypeid"))),
                "CarId", "CarName", "memo1", "cartype", "car_type_text"));
    }

    /** Whether a row listing the types (comma-separated) is of the asked type; no type asked: all are. */
    private static boolean ofType(String types, String asked) {
        return asked.isEmpty() || Arrays.asList(types.split(",")).contains(asked);
    }
}
