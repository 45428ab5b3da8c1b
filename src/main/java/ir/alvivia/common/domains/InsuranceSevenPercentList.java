/*
 * Yearly summary rows read from the "Table" array. Each row holds a sum, a branch, a count and a
 * year, with the numbers kept as boxed types.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InsuranceSevenPercentList {

    public List<Payment> getList() {
        return list;
    }

    @SerializedName("Table")
    private List<Payment> list;

    public static class Payment implements Serializable{

        @SerializedName("sum")
        private Long emount;

        @SerializedName("branch")
        private String shobe;

        @SerializedName("count")
        private Integer count;

        @SerializedName("year")
        private Integer year;

        /**
         * Unboxes the Integer field into an int. A row without "count", or with a null "count",
         * leaves the field null, and this call then throws NullPointerException.
         */
        public int getCount() {
            return count;
        }

        /**
         * Unboxes the Integer field the same way getCount does, so "year" must be present.
         */
        public int getYear() {
            return year;
        }

        public Long getEmount() {
            return emount;
        }

        public String getShobe() {
            return shobe;
        }
    }
}
