/*
 * Gson maps a Table list of rows, each with an integer HasError flag and an ErrorMessage text.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfirmGuaranteeResult {

    @SerializedName("Table")
    private List<Row> list;

    public List<Row> getList() {
        return list;
    }

    public static class Row {
        @SerializedName("HasError")
        private int hasError;

        @SerializedName("ErrorMessage")
        private String errorMessage;

        public int getHasError() {
            return hasError;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
