/*
 * Drives the login screen against the replacement service. askForCode fills in the national code
 * and mobile number and waits for the code form. sentCode reads the code back from the service's
 * SMS log. The tests cover a correct code opening the main screen, a missing mobile number
 * stopping before any SMS is sent, and a wrong code being refused.
 */
package ir.alvivia.customer_service;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ir.alvivia.common.basic.CsisActivity;
import ir.alvivia.common.domains.ProfileList;
import ir.alvivia.customer_service.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    private LoginActivity askForCode() {
        LoginActivity login = start(LoginActivity.class, new Intent(CsisActivity.ACTION_LOGIN));
        type(login, R.id.national_code, "1270345672");
        type(login, R.id.mobile, "09121234567");
        click(login, R.id.send_code_button);
        waitUntil(() -> shown(login.findViewById(R.id.code_form)));
        return login;
    }

    private String sentCode() {
        List<String> sms = service.smsLog();
        // The last SMS belongs to this login, and its text after the first ": " is the code.
        String last = sms.get(sms.size() - 1);
        assertTrue(last.startsWith("SMS to 09121234567: "));
        return last.substring(last.indexOf(": ") + 2);
    }

    @Test
    public void theCodeSentByTheServiceOpensTheMainScreen() {
        LoginActivity login = askForCode();
        type(login, R.id.confirm_code, sentCode());
        click(login, R.id.login_button);
        Intent main = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The profile handed to the main screen carries the member code that the service holds for
        // this national code.
        assertEquals("1045873", String.valueOf(((ProfileList.Profile) main.getSerializableExtra(MainActivity.PROFILE_KEY)).getCode()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void anEmptyFieldIsFlaggedAndNothingIsSent() {
        LoginActivity login = start(LoginActivity.class, new Intent(CsisActivity.ACTION_LOGIN));
        type(login, R.id.national_code, "1270345672");
        click(login, R.id.send_code_button);
        assertEquals(login.getString(R.string.error_field_required), ((TextView) login.findViewById(R.id.mobile)).getError().toString());
        // An empty SMS log shows the request never reached the service.
        assertTrue(service.smsLog().isEmpty());
    }

    @Test
    public void aWrongCodeIsRefused() {
        LoginActivity login = askForCode();
        // Picks a code that is certain to differ from the one sent.
        String wrong = sentCode().equals("11111") ? "22222" : "11111";
        type(login, R.id.confirm_code, wrong);
        click(login, R.id.login_button);
        TextView code = login.findViewById(R.id.confirm_code);
        waitUntil(() -> code.getError() != null);
        assertEquals(login.getString(R.string.error_wrong_code), code.getError().toString());
        // No started activity confirms that the login stayed on this screen.
        assertNull(org.robolectric.Shadows.shadowOf(login.getApplication()).getNextStartedActivity());
    }
}
