package ir.alvivia.customer_service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ir.alvivia.common.basic.CsisRemoteCall;
import stubs.service.ReplacementService;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh replacement service, with the app's remote call made anew.
 */
public abstract class AppTestBase {

    protected ReplacementService service;

    @Before
    public void startService() throws Exception {
        service = ReplacementService.start();
        System.setProperty("csis.service.url", service.url());
        Field caller = CsisRemoteCall.class.getDeclaredField("caller");
        caller.setAccessible(true);
        caller.set(null, null);
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * Stores a session the service knows, as a member who logged in before would have.
     */
    protected void storeSession() {
        RuntimeEnvironment.getApplication().getSharedPreferences("service_preferences", Context.MODE_PRIVATE)
                .edit().putString("session_id", service.openSession()).commit();
    }

    /**
     * Runs the main looper, and so the calls' results, until the condition holds.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits for the next activity the app starts and returns its intent.
     */
    protected static Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Starts the app with a stored session and follows it to the main screen, closing the
     * version-change dialog of a first start.
     */
    protected MainActivity openMain() {
        storeSession();
        Robolectric.buildActivity(IntroActivity.class).setup();
        MainActivity main = start(MainActivity.class, nextStartedActivity());
        clickDialog(R.id.dialog_left_btn);
        return main;
    }

    /**
     * Clicks a button of the dialog shown last.
     */
    protected static void clickDialog(int button) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the group, then its service, on the main screen's menu, as the member does.
     */
    protected static void openService(MainActivity main, int group, int service) {
        tapMenuItem(main.findViewById(R.id.main_list), main.getString(group));
        tapMenuItem(main.findViewById(R.id.list), main.getString(service));
    }

    private static void tapMenuItem(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && title.equals(((TextView) holder.itemView.findViewById(R.id.badge_title)).getText().toString())) {
                holder.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Waits until the text shows anywhere in the activity, as a snackbar's does.
     */
    protected static void waitForText(Activity activity, String text) {
        waitUntil(() -> holds(activity.getWindow().getDecorView(), text));
    }

    /** All the texts shown in the view and its children, one after another. */
    protected static String text(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE)
                    all.append(text(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (holds(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
