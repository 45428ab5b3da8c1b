/*
 * Registers handlers by service name on the given ReplacementService, each reading and changing
 * the JSON objects under the call data's "file" and "profile" keys and replying through table,
 * tables and rows. Every setter replies through answer, one row of RequestID and State. done takes
 * its id by raising the file's lastRequestId by one. setStudy takes that id the same way and also
 * stores it on the study as tempId. The phone handlers share one pending object made per register
 * call. ConfirmCode 0 stores the number with a six-digit code from 100000 to 999999. A later call
 * must bring the same number and code back before the profile's Mobile changes, and the code is
 * then removed from pending.
 */
package stubs.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;

import stubs.service.ReplacementService.Call;

import static stubs.service.ReplacementService.rows;
import static stubs.service.ReplacementService.table;
import static stubs.service.ReplacementService.tables;
import static stubs.service.ReplacementService.where;

/**
 * Stand-in for the foundation's file services: the member's photo, phone binding (the code it
 * would text is logged as an SMS), personal record and documents, related persons, friends,
 * academic history, teaching record, address and job state, kept in the "file" records and the
 * profile. A setter stores what it receives and answers state 1 with a new request id, or state 0
 * when it refuses.
 */
final class FileServices {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The value the app sends for a field left out. */
    private static final String EMPTY = "(empty)";
    private static final String[] DOCUMENTS = {"page1", "page2", "page3", "card1", "card2", "accountNo"};
    /** Stored keys of a related person and the parameters that set them. */
    private static final String[][] PERSON_TEXTS = {{"name", "FirstName"}, {"family", "SurName"}, {"father", "FatherName"},
            {"nam_mostaar", "NikeName"}, {"tarikh_t", "BirthDate"}, {"ttv_miladi", "GrBirthDate"}, {"familyLatin", "EnSurName"},
            {"codmelli", "NCode"}, {"Commentsh", "Comment"}, {"TNoHesab", "SIBA"}, {"elat_baz", "StateComment"},
            {"date_ezdevaj", "MariageDate"}, {"date_talagh", "DivorceDate"}, {"DateFot1", "DeathDate"}};
    private static final String[][] PERSON_NUMBERS = {{"sex", "Sex"}, {"Mell", "Nationality"}, {"tabe", "Citizenship"},
            {"Serial", "BCSerial"}, {"HamsarNo", "Mother"}, {"TahsilatHozavi", "HEducation"}, {"TEghamatType", "Inhabitancy"},
            {"TEghamatDate", "InhabitDate"}, {"TMobile", "MobileNo"}, {"vaz_parvande", "State"}, {"TMazhab", "Religion"},
            {"TMazhabtype", "ReligionType"}, {"TVazt", "MaritalState"}, {"live", "IsLive"}, {"cod_kh", "Relation"}};
    private static final String[] ADDRESS = {"Province", "City", "Portion", "Rural", "Town", "School", "Dorp", "Village",
            "District", "Avenue", "Street", "Alley", "Lane", "Complex", "Block", "Number", "Unit", "Cell", "Floor", "ZipCode",
            "TelCode", "Tel", "HouseStatusCode"};
    private static final String[] TAUGHT = {"Province", "City", "School", "Center", "Year", "Level", "Lesson", "SessionPerWeek"};
    private static final String[] JOB = {"Question1", "Question2", "NameEmployee", "AddressEmployee", "Question3", "Question4",
            "KindInsurance", "NameInsurancePlace", "AddressInsurancePlace", "Question5"};

    private FileServices() {
    }

    static void register(ReplacementService server) {
        // The phone number waiting for its code, and the code sent to it.
        JsonObject pending = new JsonObject();
        server.add("web.file.get_temp_photo", call -> table(file(call).has("photo") ? rows(photo(call)) : rows()));
        server.add("web.file.Sp_TbTempPic_Ins", FileServices::setPhoto);
        server.add("web.file.set_phone", call -> setPhone(server, call, pending));
        server.add("web.file.spGetMember", call -> tables(rows(currentDate()), rows(personalInfo(call))));
        server.add("web.file.spEditMember", FileServices::setPersonalInfo);
        server.add("web.file.getRelatedPersonConstants", call -> related(call, null));
        server.add("web.file.getRelatedPerson", call -> related(call, call.param("Id")));
        server.add("web.file.get_related_persons", FileServices::relatedPersons);
        server.add("web.file.setRelatedPerson", FileServices::setRelatedPerson);
        server.add("web.file.getFriends", call -> table(list(call, "friends")));
        server.add("web.file.setFriends", FileServices::setFriends);
        server.add("web.file.getClassicEducation", FileServices::studies);
        server.add("web.file.getClassicEducationDetails", FileServices::studyDetails);
        server.add("web.file.setClassicEducation", FileServices::setStudy);
        server.add("web.file.getMasterRegistryConstants", call -> tables(list(call, "provinces"), list(call, "cities"),
                list(call, "years"), list(call, "levels"), list(call, "sessions"), list(call, "lessons"), list(call, "schools"),
                list(call, "centers")));
        server.add("web.file.setTaught", call -> {
            if (!under(call, "cities", "City", "Province") || !under(call, "schools", "School", "City"))
                return answer(0, 0);
            list(call, "taught").add(copy(call, TAUGHT));
            return done(call);
        });
        server.add("web.file.getAddressRegistryConstants", call -> tables(list(call, "provinces"), list(call, "cities"),
                list(call, "portions"), list(call, "rurals"), list(call, "towns"), list(call, "schools")));
        server.add("web.file.setAddress", call -> {
            if (!under(call, "cities", "City", "Province") || !under(call, "portions", "Portion", "City"))
                return answer(0, 0);
            file(call).add("address", copy(call, ADDRESS));
            return done(call);
        });
        server.add("web.file.setJobAndFinantialAbilityState", call -> {
            file(call).add("job", copy(call, JOB));
            return done(call);
        });
    }

    private static JsonObject photo(Call call) {
        JsonObject row = new JsonObject();
        row.add("Picture", file(call).get("photo"));
        return row;
    }

    private static JsonObject setPhoto(Call call) {
        String picture = call.param("Picture");
        if (picture == null || picture.trim().isEmpty())
            return answer(0, 0);
        file(call).addProperty("photo", picture);
        return done(call);
    }

    /**
     * ConfirmCode 0 asks for a code, texted to the number; the number with its code binds it to the
     * member as the mobile.
     */
    private static JsonObject setPhone(ReplacementService server, Call call, JsonObject pending) {
        // The number comes as a number, without its leading zero.
        String mobile = "0" + call.param("MobileNo");
        String code = call.param("ConfirmCode");
        if ("0".equals(code)) {
            if (!mobile.matches("09\\d{9}"))
                return answer(0, 0);
            String sent = String.valueOf(100000 + RANDOM.nextInt(900000));
            pending.addProperty("mobile", mobile);
            pending.addProperty("code", sent);
            server.sendSms(mobile, sent);
            return answer(0, 1);
        }
        if (!mobile.equals(text(pending, "mobile")) || !text(pending, "code").equals(code))
            return answer(0, 0);
        pending.remove("code");
        profile(call).addProperty("Mobile", mobile);
        return done(call);
    }

    private static JsonObject currentDate() {
        JsonObject row = new JsonObject();
        row.addProperty("CurrentDate", PersianCalendar.today());
        return row;
    }

    /**
     * The personal record: names, codes and the document's validity from the profile, the rest from
     * the file.
     */
    private static JsonObject personalInfo(Call call) {
        JsonObject info = file(call).getAsJsonObject("personal").deepCopy();
        JsonObject profile = profile(call);
        info.add("name", profile.get("Name"));
        info.add("family", profile.get("Family"));
        info.add("codmel", profile.get("NationalCode"));
        info.add("codm", profile.get("MembershipCode"));
        info.add("tep", profile.get("ValidDate"));
        return info;
    }

    private static JsonObject setPersonalInfo(Call call) {
        JsonObject profile = profile(call);
        if (!profile.get("NationalCode").getAsString().equals(call.param("NCode")))
            return answer(0, 0);
        if (!"true".equals(call.param("JustDoc"))) {
            JsonObject personal = file(call).getAsJsonObject("personal");
            profile.addProperty("Name", call.param("FirstName"));
            profile.addProperty("Family", call.param("SurName"));
            personal.addProperty("father", call.param("FatherName"));
            personal.addProperty("shsh", call.param("BCNo"));
            number(personal, "serial", call.param("BCSerial"));
            series(personal, call.param("BCSeries"));
            personal.addProperty("NoHesab", call.param("SIBA"));
        }
        if (!file(call).has("documents"))
            file(call).add("documents", new JsonObject());
        for (String document : DOCUMENTS) {
            if (!EMPTY.equals(call.param(document)))
                file(call).getAsJsonObject("documents").addProperty(document, call.param(document));
        }
        return done(call);
    }

    /** The series as sent, its digits then its letter. */
    private static void series(JsonObject record, String series) {
        if (series == null || EMPTY.equals(series))
            return;
        record.addProperty("Seri", series.replaceAll("\\D.*", ""));
        record.addProperty("SeriLetter", series.replaceAll("^\\d*", ""));
    }

    /**
     * The related persons' constants (Table to Table9) and, when the id is one of them, the person
     * (Table10).
     */
    private static JsonObject related(Call call, String id) {
        JsonArray persons = list(call, "relatedPersons");
        JsonArray wives = new JsonArray();
        for (JsonElement person : persons) {
            long relation = person.getAsJsonObject().get("cod_kh").getAsLong();
            if (relation >= 2 && relation <= 5)
                wives.add(personRow(person.getAsJsonObject()));
        }
        return tables(list(call, "countries"), list(call, "howzeLevels"), new JsonArray(), list(call, "religions"),
                list(call, "religionKinds"), list(call, "inhabitancy"), new JsonArray(), list(call, "relations"), new JsonArray(),
                wives, id == null ? new JsonArray() : where(persons, "Id", id));
    }

    private static JsonObject relatedPersons(Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement person : list(call, "relatedPersons"))
            rows.add(personRow(person.getAsJsonObject()));
        return table(rows);
    }

    private static JsonObject personRow(JsonObject person) {
        JsonObject row = new JsonObject();
        row.add("Id", person.get("Id"));
        row.addProperty("FullName", (text(person, "name") + " " + text(person, "family")).trim());
        row.add("Relation", person.get("nesbat"));
        row.add("Stute", person.get("vazpt"));
        if (text(person, "codmelli").matches("\\d+"))
            row.addProperty("NationalCode", Long.parseLong(text(person, "codmelli")));
        row.add("RelationCode", person.get("cod_kh"));
        row.add("IsOpen", person.get("IsOpen"));
        return row;
    }

    /**
     * Id -1 adds a person, refused when the member already has someone of that relation; another id
     * edits that person. Either way the record waits for review.
     */
    private static JsonObject setRelatedPerson(Call call) {
        JsonArray persons = list(call, "relatedPersons");
        JsonObject person;
        if ("-1".equals(call.param("Id"))) {
            if (where(persons, "cod_kh", call.param("Relation")).size() > 0)
                return answer(0, 0);
            person = new JsonObject();
            person.addProperty("Id", nextId(persons, "Id"));
            person.addProperty("IsOpen", 1);
            persons.add(person);
        } else {
            JsonArray found = where(persons, "Id", call.param("Id"));
            if (found.size() == 0)
                return answer(0, 0);
            person = found.get(0).getAsJsonObject();
        }
        for (String[] field : PERSON_TEXTS)
            person.addProperty(field[0], EMPTY.equals(call.param(field[1])) ? "" : call.param(field[1]));
        for (String[] field : PERSON_NUMBERS)
            number(person, field[0], call.param(field[1]));
        person.addProperty("TSadat", "1".equals(call.param("IsSadat")));
        person.addProperty("shsh", EMPTY.equals(call.param("BCNo")) ? call.param("PassNo") : call.param("BCNo"));
        series(person, call.param("BCSeries"));
        person.add("nesbat", where(list(call, "relations"), "Id", call.param("Relation")).get(0).getAsJsonObject().get("Title"));
        person.addProperty("vazpt", "در انتظار بررسی");
        String birth = text(person, "tarikh_t");
        LocalDate gregorian = birth.isEmpty() ? LocalDate.parse(text(person, "ttv_miladi").replace('/', '-')) : PersianCalendar.gregorian(birth);
        person.addProperty("tarikh_t_m", gregorian + "T00:00:00");
        return done(call);
    }

    /** Up to two friends, numbered 1 and 2 in the parameters; one without a name is left out. */
    private static JsonObject setFriends(Call call) {
        JsonArray friends = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            String name = call.param("FirstName" + i);
            if (name == null || name.isEmpty())
                continue;
            JsonObject friend = new JsonObject();
            friend.addProperty("Id", i);
            friend.addProperty("Name", name);
            friend.addProperty("Family", call.param("SurName" + i));
            number(friend, "Mobile", call.param("MobileNo" + i));
            friend.addProperty("Tel", call.param("PhoneNo" + i));
            friend.addProperty("Address", call.param("Address" + i));
            friend.addProperty("Nesbat", call.param("Relation" + i));
            number(friend, "Rahbari", call.param("ShCode" + i));
            number(friend, "fCodm", call.param("FCodm" + i));
            friends.add(friend);
        }
        if (friends.size() == 0)
            return answer(0, 0);
        file(call).add("friends", friends);
        return done(call);
    }

    /** The studies with their titles: state, country, province and degree. */
    private static JsonObject studies(Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : list(call, "education")) {
            JsonObject study = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("id", study.get("Id"));
            row.addProperty("KindTahsil", study.get("KindTahsil").getAsInt() == 1 ? "در حال تحصیل" : "فارغ التحصیل");
            row.add("reshte", study.get("Reshte"));
            row.addProperty("country", title(list(call, "countries"), "Id", study.get("Country")));
            row.addProperty("Ostan", title(list(call, "provinces"), "id", study.get("Ostan")));
            row.addProperty("degree", title(list(call, "degrees"), "Id", study.get("Degree")));
            row.add("schoolname", study.get("SchoolName"));
            row.add("hasTemp", study.get("hasTemp"));
            row.add("tempId", study.get("tempId"));
            rows.add(row);
        }
        return table(rows);
    }

    private static String title(JsonArray list, String key, JsonElement id) {
        JsonArray found = where(list, key, id == null ? null : id.getAsString());
        if (found.size() == 0)
            return "";
        JsonObject row = found.get(0).getAsJsonObject();
        return row.has("Title") ? row.get("Title").getAsString() : row.get("title").getAsString();
    }

    private static JsonObject studyDetails(Call call) {
        JsonArray provinces = new JsonArray();
        for (JsonElement element : list(call, "provinces")) {
            JsonObject province = new JsonObject();
            province.add("Id", element.getAsJsonObject().get("id"));
            province.add("Title", element.getAsJsonObject().get("title"));
            provinces.add(province);
        }
        return tables(where(list(call, "education"), "Id", call.param("Id")), list(call, "degrees"), list(call, "countries"), provinces);
    }

    /** Id -1 adds a study, another id edits it; either way the change waits for review. */
    private static JsonObject setStudy(Call call) {
        JsonArray education = list(call, "education");
        JsonObject study;
        if ("-1".equals(call.param("Id"))) {
            study = new JsonObject();
            study.addProperty("Id", nextId(education, "Id"));
            education.add(study);
        } else {
            JsonArray found = where(education, "Id", call.param("Id"));
            if (found.size() == 0)
                return answer(0, 0);
            study = found.get(0).getAsJsonObject();
        }
        number(study, "KindTahsil", call.param("KindTahsil"));
        number(study, "Degree", call.param("degree"));
        number(study, "Country", call.param("country"));
        number(study, "Ostan", call.param("ostan"));
        study.addProperty("Reshte", call.param("reshte"));
        study.addProperty("DataStart", call.param("DataStart"));
        study.addProperty("EndDate", call.param("enddate"));
        study.addProperty("SchoolName", call.param("SchoolName"));
        study.addProperty("Picture", call.param("picture"));
        String grade = call.param("moadel");
        study.addProperty("Moadel", grade == null || grade.isEmpty() ? 0 : (int) Double.parseDouble(grade));
        long request = nextRequest(call);
        study.addProperty("hasTemp", "در انتظار تایید");
        study.addProperty("tempId", String.valueOf(request));
        return answer(request, 1);
    }

    /** Whether the row that the child parameter names lies under the one the parent parameter names. */
    private static boolean under(Call call, String list, String child, String parent) {
        JsonArray found = where(list(call, list), "id", call.param(child));
        return found.size() == 1 && found.get(0).getAsJsonObject().get("parent_id").getAsString().equals(call.param(parent));
    }

    private static JsonObject copy(Call call, String[] names) {
        JsonObject record = new JsonObject();
        for (String name : names)
            record.addProperty(name, call.param(name));
        return record;
    }

    /** Stores the number, or drops the key when the value is left out. */
    private static void number(JsonObject record, String key, String value) {
        if (value == null || value.isEmpty() || EMPTY.equals(value))
            record.remove(key);
        else
            record.addProperty(key, new BigDecimal(value));
    }

    private static String text(JsonObject record, String key) {
        return record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsString() : "";
    }

    private static long nextId(JsonArray rows, String key) {
        long max = 0;
        for (JsonElement row : rows)
            max = Math.max(max, row.getAsJsonObject().get(key).getAsLong());
        return max + 1;
    }

    private static long nextRequest(Call call) {
        long id = file(call).get("lastRequestId").getAsLong() + 1;
        file(call).addProperty("lastRequestId", id);
        return id;
    }

    private static JsonObject done(Call call) {
        return answer(nextRequest(call), 1);
    }

    private static JsonObject answer(long requestId, int state) {
        JsonObject row = new JsonObject();
        row.addProperty("RequestID", requestId);
        row.addProperty("State", state);
        return table(rows(row));
    }

    private static JsonArray list(Call call, String name) {
        return file(call).getAsJsonArray(name);
    }

    private static JsonObject file(Call call) {
        return call.data().getAsJsonObject("file");
    }

    private static JsonObject profile(Call call) {
        return call.data().getAsJsonObject("profile");
    }
}
