package stubs.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the foundation's web service: a small HTTP server on 127.0.0.1 that speaks the app's
 * JSON protocol (POST {"service", "parameters"}, reply {"error", "result"} with HTTP 200) and does
 * each service's work on one member's records, read from member.json and kept in memory only.
 * It also stands in for the SMS gateway: every message it would send is logged instead.
 */
public final class ReplacementService {

    /** Services that answer without a session; every other one needs a session handed out here. */
    private static final Set<String> OPEN_SERVICES = new HashSet<>(Arrays.asList("web.general.PreLogin", "web.general.spWSLogin"));

    private final Map<String, Service> services = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();
    private final List<String> smsLog = new ArrayList<>();
    private final JsonObject data;
    private final HttpServer server;

    private ReplacementService() throws IOException {
        try (InputStream in = ReplacementService.class.getResourceAsStream("/stubs/service/member.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Each module adds one line here. OtherServices wraps the cancelRequest registered before it.
        GeneralServices.register(this);
        PaymentServices.register(this);
        CustomerServices.register(this);
        InsuranceServices.register(this);
        FileServices.register(this);
        FundServices.register(this);
        LivelihoodServices.register(this);
        OtherServices.register(this);
        DonationServices.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // No executor: one thread handles the requests in turn, so handlers never run at once.
        server.createContext("/Service.svc/DoService", this::exchange);
        server.createContext("/gateway/", exchange -> PaymentServices.page(data, exchange));
        server.createContext("/release/", exchange -> CustomerServices.release(data, exchange));
    }

    public static ReplacementService start() {
        try {
            ReplacementService service = new ReplacementService();
            service.server.start();
            return service;
        } catch (IOException e) {
            throw new IllegalStateException("the replacement service could not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Service.svc/DoService";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String openSession() {
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        return session;
    }

    /** The member's records as the service holds them, to be read or changed between requests. */
    public JsonObject data() {
        return data;
    }

    /** A client whose Client-Version is below the data's minClientVersion gets error 3002. */
    private boolean expired(String clientVersion) {
        return clientVersion == null || Long.parseLong(clientVersion.trim()) < data.get("minClientVersion").getAsLong();
    }

    public synchronized List<String> smsLog() {
        return new ArrayList<>(smsLog);
    }

    synchronized void sendSms(String mobile, String text) {
        String line = "SMS to " + mobile + ": " + text;
        smsLog.add(line);
        System.out.println(line);
    }

    void add(String name, Service service) {
        services.put(name, service);
    }

    /** The service registered under the name so far, or null. */
    Service service(String name) {
        return services.get(name);
    }

    static JsonArray rows(JsonElement... rows) {
        JsonArray array = new JsonArray();
        for (JsonElement row : rows) {
            array.add(row);
        }
        return array;
    }

    static JsonObject table(JsonArray rows) {
        return tables(rows);
    }

    /** The rows whose field, read as text, equals the value (numbers compared by value). */
    static JsonArray where(JsonArray rows, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement row : rows) {
            JsonElement cell = row.getAsJsonObject().get(field);
            if (cell != null && !cell.isJsonNull() && value != null && sameValue(cell.getAsString(), value)) {
                found.add(row);
            }
        }
        return found;
    }

    private static boolean sameValue(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) == 0;
        } catch (NumberFormatException e) {
            return a.equals(b);
        }
    }

    /** The first array becomes "Table", the next ones "Table1", "Table2" and so on. */
    static JsonObject tables(JsonArray... tables) {
        JsonObject result = new JsonObject();
        for (int i = 0; i < tables.length; i++) {
            result.add(i == 0 ? "Table" : "Table" + i, tables[i]);
        }
        return result;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Call call = new Call(data, exchange.getRequestHeaders().getFirst("Session"));
        JsonObject reply = new JsonObject();
        JsonObject error = new JsonObject();
        reply.add("error", error);
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject request = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            call.service = request.get("service").getAsString();
            if (request.has("parameters") && request.get("parameters").isJsonArray()) {
                for (JsonElement param : request.getAsJsonArray("parameters")) {
                    JsonObject pair = param.getAsJsonObject();
                    call.params.add(pair.get("name").getAsString(), pair.get("value"));
                }
            }
            if (expired(exchange.getRequestHeaders().getFirst("Client-Version"))) {
                throw new ServiceError("3002", "نسخه برنامه منقضی شده است");
            }
            Service service = services.get(call.service);
            if (service == null) {
                throw new ServiceError("404", "سرویس " + call.service + " شناخته نشده است");
            }
            if (!OPEN_SERVICES.contains(call.service) && !hasSession(call.session)) {
                throw new ServiceError("204", "نشست معتبر نیست، دوباره وارد شوید");
            }
            reply.add("result", service.handle(call));
            error.addProperty("code", "0");
            error.addProperty("level", "info");
        } catch (ServiceError e) {
            fail(error, e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            fail(error, "500", "خطای سرور: " + e);
        }
        if (call.newSession != null) {
            exchange.getResponseHeaders().set("Session", call.newSession);
        }
        // The reply goes out as one JSON string holding the JSON text, which the client reads as a
        // String and then parses.
        byte[] body = new JsonPrimitive(reply.toString()).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized boolean hasSession(String session) {
        return session != null && sessions.contains(session);
    }

    private static void fail(JsonObject error, String code, String message) {
        error.addProperty("code", code);
        error.addProperty("level", "error");
        error.addProperty("message", message);
    }

    interface Service {
        /** Returns the result object, holding "Table", "Table1" and so on. */
        JsonObject handle(Call call) throws ServiceError;
    }

    static final class ServiceError extends Exception {
        final String code;

        ServiceError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Call {
        private final JsonObject params = new JsonObject();
        private final JsonObject data;
        private final String session;
        private String service;
        private String newSession;

        private Call(JsonObject data, String session) {
            this.data = data;
            this.session = session;
        }

        /** The value as text, integral numbers without ".0"; null when absent or null. */
        String param(String name) {
            JsonElement value = params.get(name);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            if (!value.isJsonPrimitive()) {
                return value.toString();
            }
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                BigDecimal number = primitive.getAsBigDecimal();
                if (number.stripTrailingZeros().scale() <= 0) {
                    return number.toBigInteger().toString();
                }
            }
            return primitive.getAsString();
        }

        boolean has(String name) {
            return params.has(name);
        }

        JsonObject data() {
            return data;
        }

        String session() {
            return session;
        }

        String service() {
            return service;
        }

        /** Sends this session id in the reply's Session header. */
        void setSession(String session) {
            newSession = session;
        }
    }
}
