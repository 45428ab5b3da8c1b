package stubs.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import stubs.service.ReplacementService.Call;
import stubs.service.ReplacementService.ServiceError;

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
        server.add("web.insurance.getSupplementaryState", call -> ReplacementService.table(insurance(call).getAsJsonArray("supplementaryState")));
        server.add("web.insurance.getSupplementaryYears", call -> ReplacementService.table(insurance(call).getAsJsonArray("agreements")));
        server.add("web.insurance.getSupplementaryPersons", InsuranceServices::supplementaryPersons);
        server.add("web.insurance.getSupplementaryReport", InsuranceServices::supplementaryReport);
        server.add("web.health.getTestMemberList", call -> ReplacementService.table(health(call).getAsJsonArray("members")));
        server.add("web.health.getTestList", call -> ReplacementService.table(
                ReplacementService.where(health(call).getAsJsonArray("tests"), "IdTakafol", call.param("IdTakafol"))));
        server.add("web.health.getQuestions", InsuranceServices::questions);
        server.add("web.health.setAnswers", InsuranceServices::grade);
        server.add("web.health.getTestResultList", call -> ReplacementService.table(health(call).getAsJsonArray("results")));
        server.add("web.insurance.getRealPaymentsGeneralReport", InsuranceServices::realPaymentsByYear);
        server.add("web.insurance.getRealPaymentsDetailReport", call -> ReplacementService.table(
                realPayments(call, call.param("year"), call.param("branch"))));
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

    /** Each year and branch with the sum and count of its payments, the latest year first. */
    private static JsonObject realPaymentsByYear(Call call) {
        Map<String, JsonObject> groups = new TreeMap<>(Comparator.reverseOrder());
        for (JsonElement element : insurance(call).getAsJsonArray("realPayments")) {
            JsonObject payment = element.getAsJsonObject();
            String year = year(payment);
            String branch = payment.get("branch").getAsString();
            JsonObject group = groups.computeIfAbsent(year + "|" + branch, key -> new JsonObject());
            group.addProperty("year", Integer.parseInt(year));
            group.addProperty("branch", branch);
            group.addProperty("sum", (group.has("sum") ? group.get("sum").getAsLong() : 0) + payment.get("amount").getAsLong());
            group.addProperty("count", (group.has("count") ? group.get("count").getAsInt() : 0) + 1);
        }
        JsonArray rows = new JsonArray();
        groups.values().forEach(rows::add);
        return ReplacementService.table(rows);
    }

    private static JsonArray realPayments(Call call, String year, String branch) {
        JsonArray found = new JsonArray();
        for (JsonElement payment : ReplacementService.where(insurance(call).getAsJsonArray("realPayments"), "branch", branch)) {
            if (year(payment.getAsJsonObject()).equals(year)) {
                found.add(payment);
            }
        }
        return found;
    }

    private static String year(JsonObject payment) {
        return payment.get("DATE").getAsString().substring(0, 4);
    }

    /** The agreement's persons, each with the sum of the damages paid to them under it; none gives no table. */
    private static JsonObject supplementaryPersons(Call call) {
        JsonArray persons = new JsonArray();
        for (JsonElement element : persons(call)) {
            JsonObject person = element.getAsJsonObject().deepCopy();
            long sum = 0;
            for (JsonElement damage : damages(call, person.get("SinaId").getAsString())) {
                sum += damage.getAsJsonObject().get("PayMab").getAsLong();
            }
            person.addProperty("SumMablagh", sum);
            persons.add(person);
        }
        return persons.size() == 0 ? new JsonObject() : ReplacementService.table(persons);
    }

    /** The damages paid to one person under the agreement, each with the person's name. */
    private static JsonObject supplementaryReport(Call call) {
        JsonArray reports = new JsonArray();
        for (JsonElement person : ReplacementService.where(persons(call), "SinaId", call.param("SinaId"))) {
            for (JsonElement element : damages(call, call.param("SinaId"))) {
                JsonObject report = element.getAsJsonObject().deepCopy();
                for (String field : new String[]{"FirstName", "SurName", "Nesbat"}) {
                    report.add(field, person.getAsJsonObject().get(field));
                }
                reports.add(report);
            }
        }
        return ReplacementService.table(reports);
    }

    private static JsonArray persons(Call call) {
        return ReplacementService.where(insurance(call).getAsJsonArray("persons"), "idGarardad", call.param("IdGarardad"));
    }

    private static JsonArray damages(Call call, String sinaId) {
        return ReplacementService.where(ReplacementService.where(insurance(call).getAsJsonArray("damages"),
                "idGarardad", call.param("IdGarardad")), "SinaId", sinaId);
    }

    /** The test's questions, without their right options. */
    private static JsonObject questions(Call call) {
        JsonArray questions = new JsonArray();
        for (JsonElement element : ReplacementService.where(health(call).getAsJsonArray("questions"), "CompetitionId", call.param("CompetitionId"))) {
            JsonObject question = element.getAsJsonObject().deepCopy();
            question.remove("Correct");
            questions.add(question);
        }
        return ReplacementService.table(questions);
    }

    /** Grades the answers ("question|option#...") against the test's questions and files the result. */
    private static JsonObject grade(Call call) throws ServiceError {
        JsonObject health = health(call);
        JsonArray tests = ReplacementService.where(health.getAsJsonArray("tests"), "Id", call.param("CompetitionId"));
        if (tests.size() == 0 || !call.has("Answers")) {
            throw new ServiceError("1", "آزمون یافت نشد");
        }
        Map<String, String> answers = new HashMap<>();
        for (String pair : call.param("Answers").split("#")) {
            String[] parts = pair.split("\\|");
            if (parts.length == 2) {
                answers.put(parts[0], parts[1]);
            }
        }
        JsonArray questions = ReplacementService.where(health.getAsJsonArray("questions"), "CompetitionId", call.param("CompetitionId"));
        int right = 0;
        for (JsonElement element : questions) {
            JsonObject question = element.getAsJsonObject();
            String answer = answers.get(question.get("QuestionId").getAsString());
            if (answer == null) {
                throw new ServiceError("2", "به همه پرسش‌ها پاسخ داده نشده است");
            }
            if (answer.equals(question.get("Correct").getAsString())) {
                right++;
            }
        }
        JsonObject test = tests.get(0).getAsJsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("Id", test.get("Id").getAsLong());
        result.add("FullName", ReplacementService.where(health.getAsJsonArray("members"), "Id", test.get("IdTakafol").getAsString())
                .get(0).getAsJsonObject().get("Name"));
        result.add("CompetitionTitle", test.get("CompetitionTitle"));
        result.addProperty("DateSabt", PersianCalendar.text(PersianCalendar.today()));
        result.addProperty("WinState", "پاسخ درست: " + right + " از " + questions.size());
        result.addProperty("LotteryState", right == questions.size() ? "در انتظار قرعه‌کشی" : "بدون قرعه‌کشی");
        health.getAsJsonArray("results").add(result);
        JsonObject row = new JsonObject();
        row.addProperty("state", 1);
        row.addProperty("message", "پاسخ‌ها ثبت شد. " + result.get("WinState").getAsString());
        return ReplacementService.table(ReplacementService.rows(row));
    }

    private static JsonObject health(Call call) {
        return insurance(call).getAsJsonObject("health");
    }

    private static JsonObject insurance(Call call) {
        return call.data().getAsJsonObject("insurance");
    }
}
