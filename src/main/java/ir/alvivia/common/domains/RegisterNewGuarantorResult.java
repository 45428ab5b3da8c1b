/*
 * Reads the "Table" rows of a guarantor registration reply, each carrying only a long id that is 0
 * if the key is absent.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegisterNewGuarantorResult {
    @SerializedName("Table")
    private List<result> list;

    public List<result> getList() {
        return list;
    }

    public static class result {
        @SerializedName("ID")
        private long id;

        public long getId() {
            return id;
        }
    }
}
