/*
 * Loan rows from the "Table" array of a JSON response. Each Loan maps its keys onto fields through
 * @SerializedName, and the object can only be read through getters.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoanList implements Serializable {

    public List<Loan> getList() {
        return list;
    }

    @SerializedName("Table")
    private List<Loan> list;

    public static class Loan implements Serializable {

        /**
         * A primitive long from "VamNo", so it reads 0 when the key is absent.
         */
        @SerializedName("VamNo")
        private long id;

        @SerializedName("VamTitle")
        private String title;

        /**
         * The total and balance are kept as the server's text, so any sums must parse them first.
         */
        @SerializedName("MabVam")
        private String total;

        @SerializedName("MandehVam")
        private String balance;

        /**
         * A count stored as an int, with a default of 0 when "NumAghsatTakhiri" is absent.
         */
        @SerializedName("NumAghsatTakhiri")
        private int overdue;

        @SerializedName("StateVam")
        private String state;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal() {
            return total;
        }

        public String getBalance() {
            return balance;
        }

        public int getOverdue() {
            return overdue;
        }

        public String getState() {
            return state;
        }
    }
}
