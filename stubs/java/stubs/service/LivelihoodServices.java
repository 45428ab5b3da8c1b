package stubs.service;

import com.google.gson.JsonObject;

import stubs.service.ReplacementService.Call;

/**
 * Stand-in for the foundation's livelihood services: the member's years, and a year's payments
 * (Table) and deductions (Table1) from the member's records.
 */
final class LivelihoodServices {

    private LivelihoodServices() {
    }

    static void register(ReplacementService server) {
        server.add("web.livelihood.getYears", call -> ReplacementService.table(livelihood(call).getAsJsonArray("years")));
        server.add("web.livelihood.getReportByYear", call -> ReplacementService.tables(
                ReplacementService.where(livelihood(call).getAsJsonArray("payments"), "FYear", call.param("year")),
                ReplacementService.where(livelihood(call).getAsJsonArray("deductions"), "year", call.param("year"))));
    }

    private static JsonObject livelihood(Call call) {
        return call.data().getAsJsonObject("livelihood");
    }
}
