/*
 * Maps the "Table" rows of a payment reply onto read-only Pay objects through Gson key
 * annotations; each row gives a payment's id, amount, two authority numbers, name, bank, state
 * title and dates.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayList {

    @SerializedName("Table")
    private List<Pay> list;

    public List<Pay> getList() {
        return list;
    }

    public static class Pay {
        @SerializedName("OnlinePaymentID")
        private long id;
        @SerializedName("Amount")
        private long amount;
        /**
         * Read from "Authority2", a different key from "Authority" below; both are primitive
         * longs, so an absent key leaves 0.
         */
        @SerializedName("Authority2")
        private long trackingId;
        @SerializedName("Authority")
        private long authority;
        /**
         * Dates stay as the strings the reply sends; nothing here parses them.
         */
        @SerializedName("PaymentDatePersian")
        private String dateInPersian;
        @SerializedName("Name")
        private String title;
        @SerializedName("BankName")
        private String bank;
        @SerializedName("PaymentDate")
        private String date;
        @SerializedName("stateTitle")
        private String state;

        public long getId() {
            return id;
        }

        public long getAmount() {
            return amount;
        }

        public long getTrackingId() {
            return trackingId;
        }

        public long getAuthority() {
            return authority;
        }

        public String getState() {
            return state;
        }

        public String getDateInPersian() {
            return dateInPersian;
        }

        public String getTitle() {
            return title;
        }

        public String getBank() {
            return bank;
        }
    }
}
