package ir.alvivia.fund;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ir.alvivia.customer_service.AppTestBase;
import ir.alvivia.customer_service.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Finds the fund screens' rows, texts and dialogs.
 */
abstract class FundTestBase extends AppTestBase {

    /** The screen shown in the main activity's content, once it is there. */
    static View screen(MainActivity main, Class<? extends Fragment> type) {
        waitUntil(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_main)));
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main).getView();
    }

    /** The screen's list, once it holds the given number of rows. */
    static RecyclerView list(View screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next activity the screen starts for a result, passing over plain starts. */
    static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null && next[0].requestCode != -1);
        return next[0];
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no progress dialog is showing any more. */
    static void settle() {
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog.isShowing() && dialog.findViewById(R.id.dialog_progress_txt) != null)
                    return false;
            return true;
        });
    }

    /**
     * Waits for the calls to end with a message dialog and returns its text, closing every dialog
     * left showing with its button.
     */
    static String answer() {
        waitUntil(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.dialog_left_btn).getVisibility() == View.VISIBLE;
        });
        settle();
        Dialog last = ShadowDialog.getLatestDialog();
        String message = text(last.findViewById(R.id.dialog_custom_view));
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                click(dialog.findViewById(R.id.dialog_left_btn));
        return message;
    }
}
