/*
 * Checks the insurance-and-job screen: ticking the insured box brings up a dialog that is
 * confirmed, and the insurance kind spinner must then hold a real item before the record can be
 * sent.
 */
package ir.alvivia.file;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JobTest extends FileTestBase {

    @Test
    public void anInsuredMemberNamesTheInsurance() {
        MainActivity main = open(R.string.label_insurance_job);
        click(main, R.id.have_insurance_check);
        clickDialog(R.id.dialog_left_btn);
        Spinner kind = main.findViewById(R.id.insurance_type_spinner);
        // The placeholder item counts as no choice, so sending puts an error on the spinner's
        // selected view even though the office and address are filled.
        select(kind, "انتخاب کنید");
        type(main, R.id.insurance_office_name_txt, "شعبه ۱۲ تامین اجتماعی");
        type(main, R.id.insurance_address_txt, "تهران، خیابان آزادی");
        click(main, R.id.action_insurance_job_btn);
        assertNotNull(error(kind.getSelectedView()));

        select(kind, "تامین اجتماعی");
        click(main, R.id.action_insurance_job_btn);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
    }
}
