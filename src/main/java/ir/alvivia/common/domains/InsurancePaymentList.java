/*
 * Payment rows from the "Table" array of a JSON response. Each row maps two amounts, a row index,
 * a year and a month label onto fields through @SerializedName.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InsurancePaymentList implements Serializable {

    public List<Payment> getList() {
        return list;
    }

    @SerializedName("Table")
    private List<Payment> list;

    public static class Payment implements Serializable {

        /**
         * The field and getter names differ from the JSON keys: "mab19" feeds nineteenPercent, and
         * "Mablagh" feeds sevenPercent.
         */
        @SerializedName("mab19")
        private long nineteenPercent;

        @SerializedName("Mablagh")
        private long sevenPercent;
        /**
         * Primitives, so "F00" and "F01" default to 0 when absent. "TB02F02" is kept as text.
         */
        @SerializedName("F00")
        private int row;

        @SerializedName("F01")
        private int year;

        @SerializedName("TB02F02")
        private String month;

        public int getRow() {
            return row;
        }

        public int getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public long getSevenPercent() {
            return sevenPercent;
        }

        public long getNineteenPercent() {
            return nineteenPercent;
        }
    }
}
