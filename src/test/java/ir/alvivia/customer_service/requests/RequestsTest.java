/*
 * Checks request cancelling in the requests list. Of the service's three requests, only the first
 * shows a cancel button. Clicking it must change its status text to the cancelled form and remove
 * the button, and reopening the list, which loads it again from the service, must show the same
 * state.
 */
package ir.alvivia.customer_service.requests;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.AppTestBase;
import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.customer_service.R;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends AppTestBase {

    private static RecyclerView open(MainActivity main) {
        click(main, R.id.nav_requests);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.list);
        // The list loads asynchronously, so the test polls until all three requests are present.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean cancelled(View row) {
        // A status counts as cancelled when its text contains this Persian word.
        return ((TextView) row.findViewById(R.id.request_status)).getText().toString().contains("لغو");
    }

    @Test
    public void onlyARequestUnderReviewCanBeCancelledAndTheServiceKeepsTheCancel() {
        MainActivity main = openMain();
        RecyclerView list = open(main);
        assertNull(row(list, 1).findViewById(R.id.cancel_but));
        assertNull(row(list, 2).findViewById(R.id.cancel_but));

        row(list, 0).findViewById(R.id.cancel_but).performClick();
        waitUntil(() -> cancelled(row(list, 0)));
        assertNull(row(list, 0).findViewById(R.id.cancel_but));

        // Reopening the list reloads it from the service, which proves the cancel was stored there
        // and not only in the adapter.
        View again = row(open(main), 0);
        assertTrue(cancelled(again));
        assertNull(again.findViewById(R.id.cancel_but));
    }
}
