/*
 * Wraps the "Table" array of guarantor rows and never hands callers a null list.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuarantorInfoList implements Serializable {


    @SerializedName("Table")
    private List<GuarantorInfoDetails> guarantor;

    /**
     * When the key was absent, a fresh empty list is made on each call and is not stored, so items
     * added to it are lost.
     */
    public List<GuarantorInfoDetails> getGuarantor() {
        return guarantor == null ? new ArrayList<>() : guarantor;
    }
}
