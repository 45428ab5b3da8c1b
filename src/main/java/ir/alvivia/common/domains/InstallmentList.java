/*
 * A list of installments read from the "Table" array of a JSON response. Each Installment maps
 * keys such as "NoGhest" and "MabGhest" onto English-named fields through @SerializedName, and
 * exposes them through getters.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InstallmentList implements Serializable {

    public List<Installment> getList() {
        return list;
    }

    @SerializedName("Table")
    private List<Installment> list;

    public static class Installment implements Serializable {

        /**
         * A primitive int, so a row without "NoGhest" reads as 0.
         */
        @SerializedName("NoGhest")
        private int number;

        /**
         * The amount and every date field are kept as text from the server, so no number or date
         * parsing happens here.
         */
        @SerializedName("MabGhest")
        private String amount;

        @SerializedName("TarikhGhest")
        private String date;

        @SerializedName("TarikhDaryaft")
        private String payDate;

        @SerializedName("DaryaftType")
        private String payType;

        /**
         * "SanadNo" is exposed as payId and left as text.
         */
        @SerializedName("SanadNo")
        private String payId;

        public int getNumber() {
            return number;
        }

        public String getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public String getPayDate() {
            return payDate;
        }

        public String getPayType() {
            return payType;
        }

        public String getPayId() {
            return payId;
        }
    }
}
