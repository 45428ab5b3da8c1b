/*
 * Checks that the document info screen shows the validity date from the service and marks the
 * document inactive when that date is before today.
 */
package ir.alvivia.file;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DocumentInfoTest extends FileTestBase {

    @Test
    public void aValidityDateBeforeTodayShowsTheDocumentInactive() {
        MainActivity main = open(R.string.label_doc_info);
        TextView expire = main.findViewById(R.id.document_expire_date);
        // The date is filled after the service answers, so the test waits for non-empty text
        // before comparing.
        waitUntil(() -> expire.getText().length() > 0);
        assertEquals("1399/06/18", expire.getText().toString());
        assertEquals("غیر فعال", ((TextView) main.findViewById(R.id.document_state)).getText().toString());
    }
}
