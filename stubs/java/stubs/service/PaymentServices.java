package stubs.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import stubs.service.ReplacementService.Call;

/**
 * Stand-in for the bank's payment gateway: getPayUrl records the payment asked for and answers the
 * address of a page on this server, which shows it and answers that it was not paid.
 */
final class PaymentServices {

    /** The status the app reads as a refused payment request. */
    private static final int REFUSED = 2001;

    private PaymentServices() {
    }

    static void register(ReplacementService server) {
        server.add("web.general.getPayUrl", call -> {
            // Type 1 pays a loan's installment and names the loan; the others name an amount.
            boolean valid = "1".equals(call.param("PaymentType")) ? !"0".equals(call.param("PaymentKey"))
                    : positive(call.param("Amount"));
            return payUrl(server, call, valid, call.param("PaymentType"), call.param("Amount"), call.param("PaymentKey"));
        });
    }

    /**
     * Records the payment when valid and answers its page's address; otherwise the refused status.
     */
    static JsonObject payUrl(ReplacementService server, Call call, boolean valid, String type, String amount, String key) {
        JsonObject row = new JsonObject();
        if (valid) {
            JsonArray payments = payments(call.data());
            JsonObject payment = new JsonObject();
            payment.addProperty("Id", payments.size() + 1);
            payment.addProperty("Type", type);
            payment.addProperty("Amount", amount);
            payment.addProperty("Key", key);
            payment.addProperty("Paid", false);
            payments.add(payment);
            row.addProperty("URL", server.url().replace("/Service.svc/DoService", "/gateway/" + payments.size()));
            row.addProperty("Status", 1);
        } else {
            row.addProperty("Status", REFUSED);
        }
        return ReplacementService.table(ReplacementService.rows(row));
    }

    static boolean positive(String amount) {
        try {
            return amount != null && Double.parseDouble(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JsonArray payments(JsonObject data) {
        if (!data.has("payments")) {
            data.add("payments", new JsonArray());
        }
        return data.getAsJsonArray("payments");
    }

    /** The gateway page of /gateway/<id>. */
    static void page(JsonObject data, HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
        JsonArray found = ReplacementService.where(payments(data), "Id", id);
        String html = found.size() == 0 ? "<p>پرداخت یافت نشد</p>"
                : "<p>درگاه پرداخت (جایگزین بانک)</p><p>مبلغ: " + found.get(0).getAsJsonObject().get("Amount").getAsString()
                + " ریال</p><p>وضعیت: پرداخت نشد</p>";
        byte[] body = ("<html><body dir=\"rtl\">" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
