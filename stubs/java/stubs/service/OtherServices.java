package stubs.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.service.ReplacementService.Call;
import stubs.service.ReplacementService.Service;
import stubs.service.ReplacementService.ServiceError;

/**
 * Stand-in for the foundation's other services, the member's tickets: the ticket types, submit,
 * the ticket list, edit and vote, and the general cancelRequest for a ticket's request id (other
 * request ids go on to the cancelRequest registered before this one).
 */
final class OtherServices {

    private static final String[] VOTES = {"خیلی ضعیف", "ضعیف", "متوسط", "خوب", "عالی"};

    private OtherServices() {
    }

    static void register(ReplacementService server) {
        server.add("web.other.getSubmitTicketConstants", call -> ReplacementService.table(other(call).getAsJsonArray("types")));
        server.add("web.other.getTicketList", call -> ReplacementService.table(other(call).getAsJsonArray("tickets")));
        server.add("web.other.submitTicket", OtherServices::submit);
        server.add("web.other.editTicket", OtherServices::edit);
        server.add("web.other.submitTicketVote", OtherServices::vote);
        Service requests = server.service("web.general.cancelRequest");
        server.add("web.general.cancelRequest", call -> cancel(call, requests));
    }

    private static JsonObject submit(Call call) throws ServiceError {
        JsonArray tickets = other(call).getAsJsonArray("tickets");
        long id = 0;
        long requestId = 0;
        for (JsonElement row : tickets) {
            id = Math.max(id, row.getAsJsonObject().get("id").getAsLong());
            requestId = Math.max(requestId, row.getAsJsonObject().get("RequestId").getAsLong());
        }
        JsonObject ticket = new JsonObject();
        ticket.addProperty("id", id + 1);
        ticket.addProperty("project", typeTitle(call, call.param("type")));
        ticket.addProperty("tozih", call.param("comment"));
        ticket.addProperty("tozih2", "");
        ticket.addProperty("RequestId", requestId + 1);
        ticket.addProperty("RequestDate", PersianCalendar.text(PersianCalendar.today()));
        ticket.addProperty("RequestStatus", 1);
        ticket.addProperty("RequestStatusTitle", "در انتظار بررسی");
        ticket.addProperty("Answer", 0);
        ticket.addProperty("vote", "");
        JsonArray newest = ReplacementService.rows(ticket);
        newest.addAll(tickets);
        other(call).add("tickets", newest);
        JsonObject result = new JsonObject();
        result.addProperty("requestId", requestId + 1);
        return ReplacementService.tables(ReplacementService.rows(ticket.deepCopy()), ReplacementService.rows(result));
    }

    /** Changes an open ticket; Column1 counts the rows changed. */
    private static JsonObject edit(Call call) throws ServiceError {
        JsonObject ticket = ticket(call, "id", call.param("Id"));
        boolean open = ticket != null && ticket.get("RequestStatus").getAsInt() == 1;
        if (open) {
            ticket.addProperty("project", typeTitle(call, call.param("codprog")));
            ticket.addProperty("tozih", call.param("tozih"));
        }
        return changed(open);
    }

    /** Stores the vote (1 to 5) of an answered ticket that has none yet. */
    private static JsonObject vote(Call call) {
        JsonObject ticket = ticket(call, "id", call.param("Id"));
        int answer = Integer.parseInt(call.param("Answer"));
        boolean votable = ticket != null && ticket.get("RequestStatus").getAsInt() == 11
                && ticket.get("Answer").getAsInt() == 0 && answer >= 1 && answer <= VOTES.length;
        if (votable) {
            ticket.addProperty("Answer", answer);
            ticket.addProperty("vote", VOTES[answer - 1]);
            ticket.addProperty("VoteDescription", call.param("Description"));
        }
        return changed(votable);
    }

    /** Marks an open ticket cancelled and answers its request in the requests list's form. */
    private static JsonObject cancel(Call call, Service requests) throws ServiceError {
        JsonObject ticket = ticket(call, "RequestId", call.param("requestId"));
        if (ticket == null) {
            if (requests == null) {
                throw new ServiceError("1", "درخواست یافت نشد");
            }
            return requests.handle(call);
        }
        if (ticket.get("RequestStatus").getAsInt() != 1) {
            throw new ServiceError("1", "این درخواست قابل لغو نیست");
        }
        ticket.addProperty("RequestStatus", 6);
        ticket.addProperty("RequestStatusTitle", "لغو درخواست توسط خود کاربر");
        JsonObject row = new JsonObject();
        row.add("RequestID", ticket.get("RequestId"));
        row.add("RequestDate", ticket.get("RequestDate"));
        row.add("RequestTypeTitle", ticket.get("project"));
        row.add("RequestStatusTitle", ticket.get("RequestStatusTitle"));
        return ReplacementService.table(ReplacementService.rows(row));
    }

    private static JsonObject changed(boolean done) {
        JsonObject row = new JsonObject();
        row.addProperty("Column1", done ? 1 : 0);
        return ReplacementService.table(ReplacementService.rows(row));
    }

    private static JsonObject ticket(Call call, String field, String value) {
        JsonArray found = ReplacementService.where(other(call).getAsJsonArray("tickets"), field, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static String typeTitle(Call call, String id) throws ServiceError {
        JsonArray found = ReplacementService.where(other(call).getAsJsonArray("types"), "id", id);
        if (found.size() == 0) {
            throw new ServiceError("1", "نوع درخواست معتبر نیست");
        }
        return found.get(0).getAsJsonObject().get("title").getAsString();
    }

    private static JsonObject other(Call call) {
        return call.data().getAsJsonObject("other");
    }
}
