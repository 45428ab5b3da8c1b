package ir.alvivia.insurance;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.AppTestBase;
import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InsuranceTest extends AppTestBase {

    @Test
    public void paymentsReportListsTheMembersPayments() {
        MainActivity main = openMain();
        openService(main, R.string.insurance_app_name, R.string.label_general_report);
        RecyclerView list = loadedList(main);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(rowText(list, 0), rowText(list, 0).contains("1399 فروردین"));
    }

    @Test
    public void statusShowsTheInsuranceNumberAndState() {
        MainActivity main = openMain();
        openService(main, R.string.insurance_app_name, R.string.label_state_report);
        TextView number = main.findViewById(R.id.insurance_number);
        waitUntil(() -> shown(main.findViewById(R.id.insurance_status_form)) && number.length() > 0);
        assertEquals("9812345", number.getText().toString());
        assertEquals("فعال", ((TextView) main.findViewById(R.id.insurance_state)).getText().toString());
        assertTrue(shown(main.findViewById(R.id.insurance_status_detail_form)));
    }

    /** The service's list once its rows have come. */
    static RecyclerView loadedList(View root) {
        RecyclerView list = root.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && shown(list));
        return list;
    }

    static RecyclerView loadedList(MainActivity main) {
        return loadedList(main.findViewById(R.id.content_main));
    }

    /** All the texts of one row. */
    static String rowText(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return text(list.findViewHolderForAdapterPosition(position).itemView);
    }

    static String text(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(text(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }
}
