/*
 * Walks the app's launch sequence the way the launcher does: the launcher intent is resolved to an
 * activity, that activity is started, and the test waits up to five seconds for it to start
 * another, repeating until one starts nothing. The last activity's visible texts are printed
 * depth-first, and its whole window is drawn into a bitmap saved as target/start.png. Native
 * graphics mode makes that drawing produce real pixels.
 */
package ir.alvivia.customer_service;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, against the replacement service: follows each activity the
 * app starts until one waits for the member, then prints its texts and saves target/start.png.
 * Run by the README's start command, not among the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        // setPackage limits resolution to this app's own launcher activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            // The resolved class name is loaded by reflection because start takes a Class;
            // asSubclass throws at once if the name is not an activity.
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            System.out.println("started: " + screen.getSimpleName());
            activity = start(screen, intent);
            // A one-element array holds the result because a lambda cannot assign a local
            // variable; the five-second deadline lets waitUntil return with null when nothing else
            // starts, which ends the loop.
            Intent[] next = new Intent[1];
            long end = System.currentTimeMillis() + 5000;
            waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    || System.currentTimeMillis() > end);
            intent = next[0];
        }
        // activity is set here, because intent is non-null on entry and the loop body runs at
        // least once.
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/start.png");
    }

    /**
     * Skips hidden views together with their children; edit fields print as "[hint: text]" even
     * when empty, and other text views print only when they hold text.
     */
    private static void print(View view) {
        if (!view.isShown())
            return;
        if (view instanceof EditText)
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
