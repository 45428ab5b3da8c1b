/*
 * Checks the livelihood payments service. It waits for the year spinner and the list to get their
 * adapters, checks the year count and the rows of the default year, then picks the year at
 * position 3, which has no payments, and expects the empty text to show with the list GONE.
 */
package ir.alvivia.livelihood;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.AppTestBase;
import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MaeeshatTest extends AppTestBase {

    @Test
    public void eachYearShowsItsPaymentsAndAYearWithNoneShowsTheEmptyText() {
        MainActivity main = openMain();
        openService(main, R.string.livelihood_app_name, R.string.label_livelihood_maeeshat);
        Spinner years = main.findViewById(R.id.year_spinner);
        RecyclerView list = main.findViewById(R.id.list);
        // Both adapters are filled after the service answers, so the test waits for both before
        // counting.
        waitUntil(() -> years.getAdapter() != null && list.getAdapter() != null);
        assertEquals(4, years.getAdapter().getCount());
        // The default year has two payments, against four entries in the year spinner.
        assertEquals(2, list.getAdapter().getItemCount());

        years.setSelection(3, false);
        View empty = main.findViewById(R.id.empty_text_view);
        waitUntil(() -> shown(empty));
        // The empty year hides the list with GONE, not INVISIBLE.
        assertEquals(View.GONE, list.getVisibility());
    }
}
