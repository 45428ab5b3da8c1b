/*
 * Checks where the splash activity leads: to the login screen when no session is stored, and to
 * the main screen carrying the stored profile when one is.
 */
package ir.alvivia.customer_service;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ir.alvivia.common.domains.ProfileList;
import ir.alvivia.customer_service.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void withoutSessionTheLoginScreenFollowsTheSplash() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        // The looper is advanced 1.5 seconds of fake time so that any delayed navigation the
        // splash posts has run before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredSessionOpensTheMainScreenWithTheProfile() {
        storeSession();
        Robolectric.buildActivity(IntroActivity.class).setup();
        // With a stored session the main screen is expected without advancing the clock, and its
        // intent carries the profile as a serializable extra under PROFILE_KEY.
        Intent main = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ProfileList.Profile profile = (ProfileList.Profile) main.getSerializableExtra(MainActivity.PROFILE_KEY);
        assertEquals("1270345672", profile.getNationalCode());
    }
}
