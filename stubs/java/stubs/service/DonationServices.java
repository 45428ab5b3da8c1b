package stubs.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubs.service.ReplacementService.Call;

/**
 * Stand-in for the foundation's donation services: the donation constants (provinces, cities and
 * the kinds' own tables, "Table" to "Table14"), the member's mohsenin permission, and a donation's
 * payment page, handed out only for a request that fits its kind and the constants.
 */
final class DonationServices {

    private static final String GHORBANI = "2";
    private static final String AGHIGHE = "4";
    private static final String MOHSENIN = "19";
    /** The mosharekat row of a whole animal, which costs at least the animal's value. */
    private static final String WHOLE_ANIMAL = "6";

    private DonationServices() {
    }

    static void register(ReplacementService server) {
        server.add("web.donation.getDonationConstants", call -> donations(call).getAsJsonObject("constants"));
        server.add("web.donation.getMohseninPermission", call -> {
            JsonObject row = new JsonObject();
            row.addProperty("isMohsen", donations(call).get("mohsen").getAsBoolean());
            return ReplacementService.table(ReplacementService.rows(row));
        });
        server.add("web.donation.getPayUrl", call -> PaymentServices.payUrl(server, call, valid(call), "donation",
                call.param("Amount"), call.param("TabaraatType")));
    }

    /**
     * The kind is known, the amount positive, the city (if any) lies in the province (if any), each
     * parameter the kind needs names a row of its table, and the kind's own rules hold.
     */
    private static boolean valid(Call call) {
        JsonObject donations = donations(call);
        JsonObject constants = donations.getAsJsonObject("constants");
        String kind = call.param("TabaraatType");
        JsonArray kinds = ReplacementService.where(donations.getAsJsonArray("kinds"), "id", kind);
        String amount = call.param("Amount");
        String province = call.param("ProvinceId");
        String city = call.param("CityId");
        if (kinds.size() == 0 || !PaymentServices.positive(amount)
                || !"0".equals(province) && !found(constants, "Table", province)
                || !"0".equals(city) && ReplacementService.where(ReplacementService.where(
                constants.getAsJsonArray("Table1"), "id", city), "parent_id", province).size() == 0) {
            return false;
        }
        JsonObject needs = kinds.get(0).getAsJsonObject().getAsJsonObject("needs");
        if (needs != null) {
            for (String param : needs.keySet()) {
                if (!found(constants, needs.get(param).getAsString(), call.param(param))) {
                    return false;
                }
            }
        }
        double value = Double.parseDouble(amount);
        switch (kind) {
            case GHORBANI:
                JsonArray animal = ReplacementService.where(constants.getAsJsonArray("Table12"), "type",
                        call.param("GhorbaniType"));
                return !WHOLE_ANIMAL.equals(call.param("MosharekatType"))
                        || animal.size() > 0 && value >= animal.get(0).getAsJsonObject().get("value").getAsLong();
            case AGHIGHE:
                return !blank(call.param("AghigheFatherName")) && !blank(call.param("AghigheChildName"))
                        && value >= constants.getAsJsonArray("Table14").get(0).getAsJsonObject()
                        .get("AGHIGHE_MIN_VALUE").getAsLong();
            case MOHSENIN:
                return donations.get("mohsen").getAsBoolean();
            default:
                return true;
        }
    }

    private static boolean found(JsonObject constants, String table, String id) {
        return ReplacementService.where(constants.getAsJsonArray(table), "id", id).size() > 0;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static JsonObject donations(Call call) {
        return call.data().getAsJsonObject("donations");
    }
}
