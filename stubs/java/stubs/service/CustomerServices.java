/*
 * Each handler is registered with server.add under a service name and reads the call's
 * customer_service data. Row lookups go through only, which throws a ServiceError with code 1 when
 * no row matches. Answers are wrapped as tables of deep copies. getLastRelease builds the file's
 * uri from the server url, and release serves that file.
 */
package stubs.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stubs.service.ReplacementService.Call;
import stubs.service.ReplacementService.ServiceError;

/**
 * Stand-in for the foundation's customer-service services: the member's messages and marking one
 * read, the member's requests and cancelling one, keeping a review, and the latest
 * release of the app, whose file it also serves under /release/.
 */
final class CustomerServices {

    private CustomerServices() {
    }

    static void register(ReplacementService server) {
        server.add("web.file.get_messages", call -> ReplacementService.table(data(call).getAsJsonArray("messages").deepCopy()));
        server.add("web.file.set_mark_read_message", CustomerServices::markRead);
        server.add("web.general.get_requests", call -> ReplacementService.table(data(call).getAsJsonArray("requests").deepCopy()));
        server.add("web.general.cancelRequest", CustomerServices::cancelRequest);
        server.add("web.general.set_review", CustomerServices::setReview);
        server.add("web.general.getLastRelease", call -> lastRelease(server, call));
    }

    private static JsonObject markRead(Call call) throws ServiceError {
        JsonObject message = only(data(call).getAsJsonArray("messages"), "MessageId", call.param("MessageId"), "پیام");
        if (message.get("ObservationDate").getAsInt() < 0) {
            message.addProperty("ObservationDate", Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
        }
        return ReplacementService.table(ReplacementService.rows(message.deepCopy()));
    }

    private static JsonObject cancelRequest(Call call) throws ServiceError {
        JsonObject request = only(data(call).getAsJsonArray("requests"), "RequestID", call.param("requestId"), "درخواست");
        request.addProperty("RequestStatusTitle", "لغو درخواست توسط خود کاربر");
        return ReplacementService.table(ReplacementService.rows(request.deepCopy()));
    }

    private static JsonObject setReview(Call call) {
        JsonObject review = new JsonObject();
        for (String name : new String[]{"department", "n_review", "p_review"}) {
            review.addProperty(name, call.param(name));
        }
        data(call).getAsJsonArray("reviews").add(review);
        return ReplacementService.table(ReplacementService.rows(review.deepCopy()));
    }

    private static JsonObject lastRelease(ReplacementService server, Call call) {
        JsonObject release = data(call).getAsJsonObject("release").deepCopy();
        release.addProperty("uri", server.url().replace("/Service.svc/DoService", "/release/") + release.get("fileName").getAsString());
        return ReplacementService.table(ReplacementService.rows(release));
    }

    /** Serves the release file named in the data; any other name is not found. */
    static void release(JsonObject data, HttpExchange exchange) throws IOException {
        String name = data.getAsJsonObject("customer_service").getAsJsonObject("release").get("fileName").getAsString();
        byte[] body = ("release " + name + "\n").getBytes(StandardCharsets.UTF_8);
        boolean found = exchange.getRequestURI().getPath().equals("/release/" + name);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (found) {
                out.write(body);
            }
        }
    }

    private static JsonObject only(JsonArray rows, String field, String value, String what) throws ServiceError {
        JsonArray found = ReplacementService.where(rows, field, value);
        if (found.size() == 0) {
            throw new ServiceError("1", what + " " + value + " پیدا نشد");
        }
        return found.get(0).getAsJsonObject();
    }

    private static JsonObject data(Call call) {
        return call.data().getAsJsonObject("customer_service");
    }
}
