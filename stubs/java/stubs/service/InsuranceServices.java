package stubs.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.service.ReplacementService.Call;

/**
 * Stand-in for the foundation's insurance and health services: the member's insurance payments
 * and status, the seven-percent balance and payments, supplementary insurance and its damages, and
 * the health tests, which it grades and adds to the results.
 */
final class InsuranceServices {

    private InsuranceServices() {
    }

    static void register(ReplacementService server) {
        server.add("web.insurance.getPaymentsReport", InsuranceServices::payments);
        server.add("web.insurance.getStatus", call -> ReplacementService.table(insurance(call).getAsJsonArray("status")));
        server.add("web.insurance.getSummaries", call -> ReplacementService.table(insurance(call).getAsJsonArray("summaries")));
    }

    /** The payments after the row maxIdvar names; 0 gives them all. */
    private static JsonObject payments(Call call) {
        long after = call.has("maxIdvar") ? Long.parseLong(call.param("maxIdvar")) : 0;
        JsonArray found = new JsonArray();
        for (JsonElement row : insurance(call).getAsJsonArray("payments")) {
            if (row.getAsJsonObject().get("F00").getAsLong() > after) {
                found.add(row);
            }
        }
        return ReplacementService.table(found);
    }

    private static JsonObject insurance(Call call) {
        return call.data().getAsJsonObject("insurance");
    }
}
