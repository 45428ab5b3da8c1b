/*
 * Maps a Table list of guarantees. Each has an amount, a numeric register date, a description and
 * a text label read from vasighetxt.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GuaranteeRequestBailsList implements Serializable {
    @SerializedName("Table")
    private List<Guarantee> results;

    public List<Guarantee> getResults() {
        return results;
    }

    public static class Guarantee implements Serializable {
        @SerializedName("Amount")
        private Long amount;
        @SerializedName("RegisterDate")
        private Long registerDate;

        @SerializedName("Description")
        private String description;

        @SerializedName("vasighetxt")
        private String vasighetxt;

        @Override
        public String toString() {
            return vasighetxt;
        }

        public Long getAmount() {
            return amount;
        }

        public Long getRegisterDate() {
            return registerDate;
        }

        public String getDescription() {
            // A null description becomes "", so callers can show it without a null check. Amount
            // and register date stay boxed and can still be null.
            return description == null ? "" : description;
        }
    }
}
