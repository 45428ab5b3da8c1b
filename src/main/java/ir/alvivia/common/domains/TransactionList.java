/*
 * Parses "Table" rows into Transaction entries that keep every value as a String, including the
 * two amounts and the balance, so callers must handle any number parsing or arithmetic.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TransactionList implements Serializable {

    @SerializedName("Table")
    private List<Transaction> list;

    public List<Transaction> getList() {
        return list;
    }

    public static class Transaction implements Serializable {

        /**
         * The date and the time arrive as separate strings.
         */
        @SerializedName("DateTran")
        private String date;
        @SerializedName("TimeTran")
        private String time;
        @SerializedName("payaneaType")
        private String pointType;
        /**
         * MabBed feeds debit and MabBes feeds credit, while Mande is stored as balance.
         */
        @SerializedName("MabBed")
        private String debit;
        @SerializedName("MabBes")
        private String credit;
        @SerializedName("Mande")
        private String balance;
        @SerializedName("sharh")
        private String description;
        /**
         * The "rasidno" key is exposed through getId.
         */
        @SerializedName("rasidno")
        private String id;


        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getPointType() {
            return pointType;
        }

        public String getDebit() {
            return debit;
        }

        public String getCredit() {
            return credit;
        }

        public String getBalance() {
            return balance;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }
    }
}
