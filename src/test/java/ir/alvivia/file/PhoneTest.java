/*
 * Checks binding a new phone number: malformed numbers are refused on the field with no text
 * message logged, then a valid one shows the confirm form, and the code taken from the last logged
 * message binds it.
 */
package ir.alvivia.file;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest extends FileTestBase {

    @Test
    public void theCodeTextedToTheNewNumberBindsIt() {
        MainActivity main = open(R.string.label_phone_no);
        type(main, R.id.phone, "0935123");
        click(main, R.id.phone_request_fab);
        assertEquals(main.getString(R.string.error_invalid_phone), error(main.findViewById(R.id.phone)));
        // The space makes the entry invalid too, even with eleven digits.
        type(main, R.id.phone, "0935 123456");
        click(main, R.id.phone_request_fab);
        assertEquals(main.getString(R.string.error_invalid_phone), error(main.findViewById(R.id.phone)));
        // Neither refused number may have caused a text message.
        assertTrue(service.smsLog().isEmpty());

        type(main, R.id.phone, "09351234567");
        click(main, R.id.phone_request_fab);
        waitUntil(() -> shown(main.findViewById(R.id.phone_confirm_form)));
        List<String> sms = service.smsLog();
        String last = sms.get(sms.size() - 1);
        assertTrue(last.startsWith("SMS to 09351234567: "));
        // The code is everything after the ": " that follows the number in the logged message.
        type(main, R.id.confirm_code, last.substring(last.indexOf(": ") + 2));
        click(main, R.id.phone_request_fab);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
    }
}
