/*
 * Detail rows read from the "Table" array. Only the inner Payment implements Serializable, while
 * this wrapper does not.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InsuranceSevenPercentDetailsList {

    public List<Payment> getList() {
        return list;
    }

    @SerializedName("Table")
    private List<Payment> list;

    public static class Payment implements Serializable{

        @SerializedName("source")
        private String type;

        @SerializedName("DATE")
        private String date;

        /**
         * Boxed Long from "amount", so the field stays null when the key is missing. Callers must
         * handle null before unboxing it.
         */
        @SerializedName("amount")
        private Long emount;

        /**
         * The value of "branch" is stored as text under the name shobe.
         */
        @SerializedName("branch")
        private String shobe;

        public String getType() {
            return type;
        }

        public String getDate() {
            return date;
        }

        public Long getEmount() {
            return emount;
        }

        public String getShobe() {
            return shobe;
        }
    }
}
