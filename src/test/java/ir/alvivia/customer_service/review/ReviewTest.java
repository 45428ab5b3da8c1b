/*
 * Submits the review form three times. With no department chosen, the spinner's selected view
 * carries an error; with a department but no text, the review_n_text field shows the
 * required-field error; after text is typed into review_p_text, the test waits until the content
 * area holds a MenuListFragment. After each refusal the form must still be shown.
 */
package ir.alvivia.customer_service.review;

import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.AppTestBase;
import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.customer_service.R;
import ir.alvivia.customer_service.menu.MenuListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends AppTestBase {

    @Test
    public void aReviewNeedsADepartmentAndAText() {
        MainActivity main = openMain();
        click(main, R.id.nav_review);
        shadowOf(Looper.getMainLooper()).idle();
        AppCompatSpinner department = main.findViewById(R.id.review_department_spinner);
        click(main, R.id.review_send_button);
        // Spinners have no error of their own, so the error sits on the selected row's TextView.
        assertNotNull(((TextView) department.getSelectedView()).getError());
        assertTrue(shown(main.findViewById(R.id.review_form)));

        // Choosing position 2 with false skips the animation, and the idle runs the selection
        // listener before the next send.
        department.setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.review_send_button);
        assertEquals(main.getString(R.string.error_field_required), ((TextView) main.findViewById(R.id.review_n_text)).getError().toString());
        assertTrue(shown(main.findViewById(R.id.review_form)));

        type(main, R.id.review_p_text, "پاسخ گویی تلفنی صندوق سریع و دقیق بود");
        click(main, R.id.review_send_button);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof MenuListFragment);
    }
}
