package stubs.service;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

import stubs.service.ReplacementService.Call;
import stubs.service.ReplacementService.ServiceError;

/**
 * Stand-in for the foundation's login and profile services: PreLogin sends a one-time code by SMS,
 * spWSLogin checks it and opens a session, get_profile returns the member's profile.
 */
final class GeneralServices {

    private static final SecureRandom RANDOM = new SecureRandom();

    private GeneralServices() {
    }

    static void register(ReplacementService server) {
        LoginCode sent = new LoginCode();
        server.add("web.general.PreLogin", call -> preLogin(server, call, sent));
        server.add("web.general.spWSLogin", call -> login(server, call, sent));
        server.add("web.file.get_profile", call -> ReplacementService.table(ReplacementService.rows(profile(call).deepCopy())));
    }

    private static JsonObject preLogin(ReplacementService server, Call call, LoginCode sent) throws ServiceError {
        checkMember(call);
        long seconds = call.data().getAsJsonObject("login").get("ExpireTime").getAsLong();
        sent.code = String.valueOf(10000 + RANDOM.nextInt(90000));
        sent.expiresAt = System.currentTimeMillis() + seconds * 1000;
        server.sendSms(profile(call).get("Mobile").getAsString(), sent.code);
        JsonObject row = new JsonObject();
        row.addProperty("ExpireTime", seconds);
        return ReplacementService.table(ReplacementService.rows(row));
    }

    private static JsonObject login(ReplacementService server, Call call, LoginCode sent) throws ServiceError {
        checkMember(call);
        if (sent.code == null || System.currentTimeMillis() > sent.expiresAt) {
            throw new ServiceError("3", "کد تأیید منقضی شده است، دوباره درخواست کنید");
        }
        if (!sent.code.equals(call.param("ConfirmCode"))) {
            throw new ServiceError("2", "کد تأیید اشتباه است");
        }
        sent.code = null;
        call.setSession(server.openSession());
        return ReplacementService.table(ReplacementService.rows(profile(call).deepCopy()));
    }

    private static void checkMember(Call call) throws ServiceError {
        JsonObject profile = profile(call);
        if (!sameNumber(profile.get("NationalCode").getAsString(), call.param("codmelli"))
                || !sameNumber(profile.get("Mobile").getAsString(), call.param("MobileNo"))) {
            throw new ServiceError("1", "کد ملی یا شماره همراه اشتباه است");
        }
    }

    /** Compares digits ignoring leading zeros, which a value sent as a number loses. */
    private static boolean sameNumber(String expected, String given) {
        return given != null && expected.replaceFirst("^0+", "").equals(given.trim().replaceFirst("^0+", ""));
    }

    private static JsonObject profile(Call call) {
        return call.data().getAsJsonObject("profile");
    }

    /** The last code sent and when it stops being valid. */
    private static final class LoginCode {
        private String code;
        private long expiresAt;
    }
}
