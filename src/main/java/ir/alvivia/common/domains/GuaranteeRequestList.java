/*
 * Holds the guarantee requests that Gson reads from the "Table" array of a JSON response. Each
 * element becomes a Guarantee, and each @SerializedName maps a JSON key onto a private field. No
 * setters exist, so values come only from deserialization, and callers read them through
 * getResults and the getters.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GuaranteeRequestList implements Serializable {


    /**
     * The JSON key is "Table", not "results". This stays null if the response has no such key.
     */
    @SerializedName("Table")
    private List<Guarantee> results;

    public List<Guarantee> getResults() {
        return results;
    }

    /**
     * One guarantee request row. The Long fields stay null when their key is missing, while the
     * int fields fall back to 0.
     */
    public static class Guarantee implements Serializable {

        @SerializedName("RequestID")
        private Long RequestID;

        @SerializedName("RequestDate")
        private String RequestDate;

        @SerializedName("zemanatState")
        private int zemanatState;

        @SerializedName("ZemanatStatetxt")
        private String ZemanatStatetxt;

        @SerializedName("loanUseTypetxt")
        private String loanUseTypetxt;

        @SerializedName("loanTypetxt")
        private String loanTypetxt;

        @SerializedName("amount")
        private Long amount;

        @SerializedName("MoteghaziName")
        private String moteghaziName;

        @SerializedName("Moteghazicodmel")
        private Long Moteghazicodmel;

        @SerializedName("Moteghazifather")
        private String Moteghazifather;


        @SerializedName("zemanatId")
        private int zemanatId;


        @SerializedName("zamenName")
        private String zamenName;

        @SerializedName("zamencodmel")
        private Long zamencodmel;

        @SerializedName("zamenfather")
        private String zamenfather;


        /**
         * Uses the moteghaziName value as display text, so adapters that call toString show that
         * name. It returns null when the key was absent.
         */
        @Override
        public String toString() {
            return moteghaziName;
        }

        public int getZemanatId() {
            return zemanatId;
        }

        public Long getRequestID() {
            return RequestID;
        }

        public String getRequestDate() {
            return RequestDate;
        }

        public int getZemanatState() {
            return zemanatState;
        }

        public String getZemanatStatetxt() {
            return ZemanatStatetxt;
        }

        public Long getAmount() {
            return amount;
        }

        public String getLoanTypetxt() {
            return loanTypetxt;
        }

        public String getLoanUseTypetxt() {
            return loanUseTypetxt;
        }

        public String getMoteghaziName() {
            return moteghaziName;
        }

        public String getMoteghazifather() {
            return Moteghazifather;
        }

        public Long getMoteghazicodmel() {
            return Moteghazicodmel;
        }

        public String getZamenName() {
            return zamenName;
        }

        public String getZamenfather() {
            return zamenfather;
        }

        public Long getZamencodmel() {
            return zamencodmel;
        }

        /**
         * Turns zamencodmel into text and puts "0" in front only when the value is negative. For
         * example, 123 gives "123", and -123 gives "-" + "123" with "0" in front, which is
         * "0-123". It requires zamencodmel to be non-null, because toString is called on it first.
         */
        public String getZamencodmelText() {
            String s = zamencodmel.toString();
            return zamencodmel < 0 ? "0".concat(s) : s;
        }


    }
}
