/*
 * Registers the fund handlers in four groups, all working on arrays under the call data's "fund"
 * key and replying through table, tables and rows. submitLoanRequest stores a request with status
 * 12. restate then moves it among 12, 13 and 14 as guarantors are added or deleted, comparing
 * their count with NumZamen and their zemanatState with 1. submitLoan sets status 2 only when
 * every one of those checks passes. open treats any status but 7 as open, so a type with an open
 * request can't be requested again. Bails hang on a guarantor by zemanatId, and their sum may not
 * exceed the request's Amount. The card, transaction, loan and installment lists are paged by
 * PageNumber, counted from 1, and RowPage.
 */
package stubs.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

import stubs.service.ReplacementService.Call;

import static stubs.service.ReplacementService.rows;
import static stubs.service.ReplacementService.table;
import static stubs.service.ReplacementService.tables;
import static stubs.service.ReplacementService.where;

/**
 * Stand-in for the foundation's fund services: the member's cards and their transactions, loans
 * and installments, loan requests with their guarantors and bails, and the guarantees other members
 * ask of this member, all from the member's records; what is requested, cancelled, added, deleted,
 * accepted or rejected changes what the lists answer next.
 */
final class FundServices {

    /** Request statuses: cancelled by the member, finally submitted, and the guarantor stages. */
    private static final long CANCELLED = 7, SUBMITTED = 2, NEEDS_GUARANTOR = 12, GUARANTOR_PENDING = 13, READY = 14;

    private FundServices() {
    }

    static void register(ReplacementService server) {
        server.add("web.fund.getCardList", call -> table(page(call, where(fund(call, "cards"), "IdTaKaffol", call.param("IdTaKaffol")))));
        server.add("web.fund.getCardTransactionList", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement row : where(fund(call, "transactions"), "KartNo", call.param("KartNo"))) {
                long date = Long.parseLong(text(row, "DateTran").replace("/", ""));
                if (date >= number(call, "BeginDate") && date <= number(call, "EndDate"))
                    found.add(row);
            }
            return table(page(call, found));
        });
        server.add("web.fund.getLoanList", call -> table(page(call, where(fund(call, "loans"), "IdTaKaffol", call.param("IdTaKaffol")))));
        server.add("web.fund.getLoanInstallmentList", call -> table(page(call, where(fund(call, "installments"), "VamNo", call.param("VamNo")))));
        registerNewLoan(server);
        registerRequests(server);
        registerGuarantors(server);
        registerGuarantees(server);
    }

    private static void registerNewLoan(ReplacementService server) {
        // Table: the loan types of the member's open requests; Table1: every loan type.
        server.add("web.fund.getPermitedLoanTypeList", call -> {
            JsonArray requested = new JsonArray();
            for (JsonElement request : fund(call, "requests"))
                if (open(request))
                    requested.add(row("loanTypeCode", get(request, "loanTypeCode")));
            return tables(requested, fund(call, "loanTypes"));
        });
        server.add("web.fund.checkLendPhasis1", call -> {
            String refusal = refusal(call, call.param("loanType"));
            return result(refusal == null ? 1 : 0, refusal);
        });
        server.add("web.fund.getLoanUsageTypeList", call -> {
            JsonObject type = find(fund(call, "loanTypes"), "Vamtype", call.param("vamType"));
            return table(type == null ? new JsonArray() : type.getAsJsonArray("usages"));
        });
        server.add("web.fund.checkLendPhasis2", call -> {
            String refusal = refusal(call, call.param("loanType"));
            if (refusal == null && usage(call, call.param("loanType"), call.param("usageType")) == null)
                refusal = "این نوع مصرف برای این وام پذیرفته نیست.";
            return result(refusal == null ? 1 : 0, refusal);
        });
        // Column1: 1 saved, -1 an open request of this type exists, -2 not allowed, 0 bad usage.
        server.add("web.fund.submitLoanRequest", call -> {
            String typeCode = call.param("LoanType");
            JsonObject type = find(fund(call, "loanTypes"), "Vamtype", typeCode);
            JsonObject usage = usage(call, typeCode, call.param("LoanUseTypeCode"));
            int state = 1;
            if (openRequest(call, typeCode))
                state = -1;
            else if (type == null || refusal(call, typeCode) != null)
                state = -2;
            else if (usage == null)
                state = 0;
            if (state == 1) {
                JsonArray requests = fund(call, "requests");
                JsonObject request = row("RequestID", nextId(requests, "RequestID"), "RequestStatus", NEEDS_GUARANTOR,
                        "RequestDateTime", PersianCalendar.text(PersianCalendar.today()),
                        "loanTypeCode", get(type, "Vamtype"), "loanType", get(type, "vamTitle"),
                        "LoanUseTypeCode", get(usage, "UsedType"), "LoanUseType", get(usage, "UsedTitle"),
                        "Amount", get(type, "Amount"), "NumGhest", get(type, "NumGhest"), "NumZamen", get(type, "NumZamen"),
                        "ZamenJustCheck", get(type, "ZamenJustCheck"), "Description", call.param("Description"));
                requests.add(request);
                restate(call, request);
            }
            return table(rows(row("Column1", state)));
        });
    }

    private static void registerRequests(ReplacementService server) {
        server.add("web.fund.getLoanRequestList", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement request : fund(call, "requests"))
                list.add(withCount(call, request.getAsJsonObject()));
            return table(list);
        });
        server.add("web.fund.cancelLoanRequest", call -> {
            JsonObject request = find(fund(call, "requests"), "RequestID", call.param("RequestID"));
            long status = request == null ? CANCELLED : request.get("RequestStatus").getAsLong();
            if (status != 1 && status != NEEDS_GUARANTOR && status != GUARANTOR_PENDING && status != READY)
                return result(0, "این درخواست لغو شدنی نیست.");
            request.addProperty("RequestStatus", Long.parseLong(call.param("Status")));
            request.addProperty("RequestStatusTitle", "لغو درخواست توسط خود کاربر");
            return result(1, null);
        });
        // Table: the request; Table1: its guarantors.
        server.add("web.fund.continueLoanRequest", call -> {
            JsonObject request = find(fund(call, "requests"), "RequestID", call.param("RequestID"));
            return tables(request == null ? new JsonArray() : rows(withCount(call, request)),
                    where(fund(call, "guarantors"), "RequestID", call.param("RequestID")));
        });
        server.add("web.fund.submitLoan", call -> {
            JsonObject request = find(fund(call, "requests"), "RequestID", call.param("RequestId"));
            String refusal = null;
            if (request == null || !open(request) || request.get("RequestStatus").getAsLong() == SUBMITTED) {
                refusal = "این درخواست ثبت نهایی شدنی نیست.";
            } else {
                JsonArray guarantors = guarantors(call, request);
                if (guarantors.size() < request.get("NumZamen").getAsLong())
                    refusal = "ضامن های این وام هنوز کامل نشده است.";
                for (JsonElement guarantor : guarantors)
                    if (refusal == null && guarantor.getAsJsonObject().get("zemanatState").getAsLong() != 1)
                        refusal = "ضامن " + text(guarantor, "zamenName") + " هنوز ضمانت را تایید نکرده است.";
            }
            if (refusal != null)
                return table(rows(row("state", 0, "Message", refusal, "IsConfirmFinal", false)));
            setStatus(request, SUBMITTED, "ثبت نهایی شده");
            return table(rows(row("state", 1, "Message", "درخواست وام شما ثبت نهایی شد.", "IsConfirmFinal", true)));
        });
    }

    private static void registerGuarantors(ReplacementService server) {
        server.add("web.fund.getLoanMemberGuarantorDetail", call -> {
            String code = call.param("codg");
            JsonObject member = find(fund(call, "members"), "MembershipCode", code);
            String message = "";
            if (code.equals(call.data().getAsJsonObject("profile").get("MembershipCode").getAsString()))
                message = "شما نمی توانید ضامن وام خود باشید.";
            else if (member == null)
                message = "عضوی با این کد یافت نشد.";
            return table(rows(member == null || !message.isEmpty() ? row("Message", message)
                    : row("Message", "", "F00", get(member, "MembershipCode"), "F01", get(member, "Name"), "F02", get(member, "Family"))));
        });
        server.add("web.fund.getLoanNonMemberGuarantorDetail", call -> table(where(fund(call, "nonMembers"), "F16", call.param("codmelli"))));
        server.add("web.fund.RegisterLoanNonMemberGuarantor", call -> {
            JsonArray people = fund(call, "nonMembers");
            JsonObject person = find(people, "F16", call.param("codmelli"));
            if (person == null) {
                person = row("F00", nextId(people, "F00"), "F01", call.param("Name"), "F02", call.param("Family"),
                        "F03", call.param("Father"), "F04", call.param("ShSh"), "F05", call.param("BCity"),
                        "F06", Long.parseLong(call.param("BDate")), "F08", Boolean.parseBoolean(call.param("Marrid")),
                        "F10", call.param("TelHome"), "F11", call.param("AddHome"), "F12", call.param("TelWork"),
                        "F13", call.param("AddWork"), "F16", Long.parseLong(call.param("codmelli")), "F17", call.param("Mobile"),
                        "JobType", Integer.parseInt(call.param("JobType")), "PostalCode", call.param("PostalCode"),
                        "JobPostalCode", call.param("JobPostalCode"));
                people.add(person);
            }
            return table(rows(row("ID", get(person, "F00"))));
        });
        // state: 1 added, -1 already a guarantor of this request, -2 no request taking guarantors.
        server.add("web.fund.submitLoanGuarantor", call -> {
            JsonObject request = find(fund(call, "requests"), "RequestID", call.param("RequestID"));
            boolean member = "0".equals(call.param("ZamenType"));
            JsonObject person = member ? find(fund(call, "members"), "MembershipCode", call.param("ZamenId"))
                    : find(fund(call, "nonMembers"), "F00", call.param("ZamenId"));
            if (request == null || !takesGuarantors(request) || person == null)
                return table(rows(row("state", -2)));
            for (JsonElement guarantor : guarantors(call, request))
                if (text(guarantor, "ZamenId").equals(call.param("ZamenId")) && text(guarantor, "ZamenType").equals(call.param("ZamenType")))
                    return table(rows(row("state", -1)));
            JsonArray guarantors = fund(call, "guarantors");
            long id = nextId(guarantors, "zemanatId");
            guarantors.add(row("zemanatId", id, "RequestID", get(request, "RequestID"), "ZamenType", member ? 0 : 1,
                    "ZamenId", Long.parseLong(call.param("ZamenId")), "zamenCod", member ? get(person, "MembershipCode") : get(person, "F16"),
                    "zamenName", member ? text(person, "Name") + " " + text(person, "Family") : text(person, "F01") + " " + text(person, "F02"),
                    "ZamenTypetxt", member ? "طلبه" : "غیر طلبه", "zemanatState", 0, "ZemanatStatetxt", "در انتظار تایید ضامن",
                    "RegisterDate", PersianCalendar.today()));
            restate(call, request);
            return table(rows(row("Id", id, "state", 1)));
        });
        server.add("web.fund.deleteLoanGuarantor", call -> {
            JsonObject guarantor = find(fund(call, "guarantors"), "zemanatId", call.param("ZemanatId"));
            if (guarantor == null)
                return result(-1, "ضامن یافت نشد.");
            if (guarantor.get("zemanatState").getAsLong() == 1)
                return result(0, null);
            remove(fund(call, "guarantors"), guarantor);
            for (JsonElement bail : where(fund(call, "bails"), "zemanatId", call.param("ZemanatId")))
                remove(fund(call, "bails"), bail);
            restate(call, find(fund(call, "requests"), "RequestID", text(guarantor, "RequestID")));
            return result(1, null);
        });
        server.add("web.fund.getBankList", call -> table(fund(call, "banks")));
        server.add("web.fund.getBailDetails", call -> {
            JsonArray bails = where(fund(call, "bails"), "zemanatId", call.param("ZemanatID"));
            return table("0".equals(call.param("ZemanatDetailesId")) ? bails : where(bails, "ZemanatDetailesId", call.param("ZemanatDetailesId")));
        });
        server.add("web.fund.submitBail", call -> {
            JsonObject guarantor = find(fund(call, "guarantors"), "zemanatId", call.param("ZemanatId"));
            JsonObject request = find(fund(call, "requests"), "RequestID", call.param("RequestId"));
            long amount = number(call, "Amount");
            int type = (int) number(call, "Vasighe");
            if (guarantor == null || request == null || !text(guarantor, "RequestID").equals(text(request, "RequestID")))
                return submitted(0, "ضمانت یافت نشد.");
            if (request.get("ZamenJustCheck").getAsBoolean() && type != 1)
                return submitted(0, "برای این وام تنها چک پذیرفته می شود.");
            long sum = 0;
            for (JsonElement bail : where(fund(call, "bails"), "zemanatId", call.param("ZemanatId")))
                sum += bail.getAsJsonObject().get("Amount").getAsLong();
            if (amount <= 0 || sum + amount > request.get("Amount").getAsLong())
                return submitted(-1, "مبلغ وثیقه ها از مبلغ وام بیشتر می شود.");
            String serial = call.param("Serial"), of = call.param("SazmanOrHesab");
            String description = type == 1 ? "چک " + serial + " حساب " + of + " بانک " + text(find(fund(call, "banks"), "F03", call.param("Bank")), "F02") + " شعبه " + call.param("ShobehBank")
                    : type == 2 ? "سفته سری " + of + " شماره " + serial : "کسر از حقوق " + of + " نامه " + serial;
            JsonArray bails = fund(call, "bails");
            bails.add(row("ZemanatDetailesId", nextId(bails, "ZemanatDetailesId"), "zemanatId", get(guarantor, "zemanatId"),
                    "Vasighe", type, "vasighetxt", type == 1 ? "چک" : type == 2 ? "سفته" : "کسر از حقوق", "Amount", amount,
                    "RegisterDate", PersianCalendar.today(),
                    "Description", description + ("2".equals(call.param("VasigheProvider")) ? " (وثیقه متقاضی)" : "")));
            return submitted(1, "وثیقه با موفقیت ثبت شد.");
        });
        server.add("web.fund.deleteBail", call -> {
            JsonObject bail = find(where(fund(call, "bails"), "zemanatId", call.param("ZemanatId")), "ZemanatDetailesId", call.param("VasighId"));
            if (bail == null)
                return result(-1, "وثیقه یافت نشد.");
            JsonObject guarantor = find(fund(call, "guarantors"), "zemanatId", call.param("ZemanatId"));
            if (guarantor != null && guarantor.get("zemanatState").getAsLong() == 1)
                return result(0, null);
            remove(fund(call, "bails"), bail);
            return result(1, null);
        });
    }

    private static void registerGuarantees(ReplacementService server) {
        server.add("web.fund.getGuaranteeList", call -> table(fund(call, "guaranteeRequests")));
        server.add("web.fund.getBailList", call -> table(where(fund(call, "bails"), "zemanatId", call.param("ZemanatID"))));
        // state: 1 the applicant has a visit date, -1 none yet, -2 no such request.
        server.add("web.fund.setTimeForLoan", call -> {
            JsonObject guarantee = find(fund(call, "guaranteeRequests"), "RequestID", call.param("RequestID"));
            return result(guarantee == null ? -2 : guarantee.has("VisitDate") ? 1 : -1, null);
        });
        server.add("web.fund.acceptGuarantee", call -> decide(call, 1, "تایید شده"));
        server.add("web.fund.cancelGuarantee", call -> decide(call, 2, "رد شده"));
    }

    /** Records the member's answer to a guarantee still waiting for it. */
    private static JsonObject decide(Call call, int state, String title) {
        JsonObject guarantee = find(fund(call, "guaranteeRequests"), "zemanatId", call.param("ZemanatId"));
        // A guarantee the service no longer holds gets no row.
        if (guarantee == null)
            return table(new JsonArray());
        String error = call.has("RequestID") && !text(guarantee, "RequestID").equals(call.param("RequestID")) ? "ضمانت با این درخواست نمی خواند."
                : guarantee.get("zemanatState").getAsLong() != 0 ? "این ضمانت پیش تر بررسی شده است." : null;
        if (error == null) {
            guarantee.addProperty("zemanatState", state);
            guarantee.addProperty("ZemanatStatetxt", title);
        }
        return table(rows(row("HasError", error == null ? 0 : 1, "ErrorMessage", error)));
    }

    /** Why the member may not take this loan type, or null when they may. */
    private static String refusal(Call call, String typeCode) {
        JsonObject type = find(fund(call, "loanTypes"), "Vamtype", typeCode);
        if (type == null)
            return "این وام یافت نشد.";
        if (openRequest(call, typeCode))
            return "برای این وام درخواست باز دارید.";
        long years = type.get("MinYears").getAsLong();
        if (fund(call).get("membershipYears").getAsLong() < years)
            return "برای این وام دست کم " + years + " سال سابقه عضویت لازم است.";
        return null;
    }

    private static JsonObject usage(Call call, String typeCode, String usageCode) {
        JsonObject type = find(fund(call, "loanTypes"), "Vamtype", typeCode);
        return type == null ? null : find(type.getAsJsonArray("usages"), "UsedType", usageCode);
    }

    private static boolean openRequest(Call call, String typeCode) {
        for (JsonElement request : where(fund(call, "requests"), "loanTypeCode", typeCode))
            if (open(request))
                return true;
        return false;
    }

    private static boolean open(JsonElement request) {
        return request.getAsJsonObject().get("RequestStatus").getAsLong() != CANCELLED;
    }

    private static boolean takesGuarantors(JsonObject request) {
        long status = request.get("RequestStatus").getAsLong();
        return status == NEEDS_GUARANTOR || status == GUARANTOR_PENDING || status == READY;
    }

    private static JsonArray guarantors(Call call, JsonObject request) {
        return where(fund(call, "guarantors"), "RequestID", text(request, "RequestID"));
    }

    /** A request row with its count of guarantors, as the list and the detail screen read it. */
    private static JsonObject withCount(Call call, JsonObject request) {
        JsonObject copy = request.deepCopy();
        copy.addProperty("Zemanatcount", guarantors(call, request).size());
        return copy;
    }

    /** Moves a request through the guarantor stages after its guarantors changed. */
    private static void restate(Call call, JsonObject request) {
        if (request == null || !takesGuarantors(request))
            return;
        JsonArray guarantors = guarantors(call, request);
        boolean accepted = true;
        for (JsonElement guarantor : guarantors)
            accepted &= guarantor.getAsJsonObject().get("zemanatState").getAsLong() == 1;
        if (guarantors.size() < request.get("NumZamen").getAsLong())
            setStatus(request, NEEDS_GUARANTOR, "در انتظار معرفی ضامن");
        else if (accepted)
            setStatus(request, READY, "در انتظار ثبت نهایی");
        else
            setStatus(request, GUARANTOR_PENDING, "در انتظار تایید ضامن");
    }

    private static void setStatus(JsonObject request, long status, String title) {
        request.addProperty("RequestStatus", status);
        request.addProperty("RequestStatusTitle", title);
    }

    /** The rows of the page PageNumber (from 1) of RowPage rows. */
    private static JsonArray page(Call call, JsonArray rows) {
        long size = number(call, "RowPage"), first = (number(call, "PageNumber") - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = 0; i < rows.size(); i++)
            if (i >= first && i < first + size)
                page.add(rows.get(i));
        return page;
    }

    private static JsonObject fund(Call call) {
        return call.data().getAsJsonObject("fund");
    }

    private static JsonArray fund(Call call, String name) {
        return fund(call).getAsJsonArray(name);
    }

    private static long number(Call call, String name) {
        return Long.parseLong(call.param(name));
    }

    private static JsonObject find(JsonArray rows, String field, String value) {
        JsonArray found = where(rows, field, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static void remove(JsonArray rows, JsonElement row) {
        for (Iterator<JsonElement> it = rows.iterator(); it.hasNext(); )
            if (it.next() == row)
                it.remove();
    }

    private static long nextId(JsonArray rows, String field) {
        long max = 0;
        for (JsonElement row : rows)
            max = Math.max(max, row.getAsJsonObject().get(field).getAsLong());
        return max + 1;
    }

    private static JsonElement get(JsonElement row, String field) {
        return row.getAsJsonObject().get(field);
    }

    private static String text(JsonElement row, String field) {
        return row.getAsJsonObject().get(field).getAsString();
    }

    /** A row from name, value pairs; values are JSON elements, numbers, booleans or text. */
    private static JsonObject row(Object... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            String name = (String) pairs[i];
            if (value instanceof JsonElement)
                row.add(name, (JsonElement) value);
            else if (value instanceof Number)
                row.addProperty(name, (Number) value);
            else if (value instanceof Boolean)
                row.addProperty(name, (Boolean) value);
            else
                row.addProperty(name, (String) value);
        }
        return row;
    }

    /** The state and message row that the check, cancel and delete services answer. */
    private static JsonObject result(int state, String message) {
        return table(rows(row("state", state, "message", message == null ? "" : message)));
    }

    private static JsonObject submitted(int state, String message) {
        return table(rows(row("stateRec", state, "Message", message)));
    }
}
