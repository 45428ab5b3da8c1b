/*
 * Parses a two-table JSON reply: "Table" becomes the requested loans and "Table1" the guarantor
 * details, both mapped by Gson through @SerializedName keys. The loan rows pair codes with their
 * titles (status, loan type, use type) and add amounts and counts. After parsing, only the status
 * code and the status title can be changed.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestedLoans implements Serializable {

    @SerializedName("Table")
    private List<RequestedLoan> requested;
    @SerializedName("Table1")
    private List<GuarantorInfoDetails> guarantor;

    /**
     * Returns the parsed list itself, or null when the reply had no "Table" key; unlike
     * getGuarantor, there is no empty fallback.
     */
    public List<RequestedLoan> getRequested() {
        return requested;
    }

    public List<GuarantorInfoDetails> getGuarantor() {
        // A reply without "Table1" leaves the field null, so a fresh empty list is returned for
        // callers to iterate; adding to that list stores nothing in this object.
        if (guarantor == null) {
            return new ArrayList<>();
        }
        return guarantor;
    }

    /**
     * The JSON key casing varies (loanTypeCode vs LoanUseTypeCode), so each key must match the
     * server exactly or Gson leaves the field at its default value.
     */
    public static class RequestedLoan implements Serializable {
        @SerializedName("RequestID")
        private long requestID;
        @SerializedName("RequestStatus")
        private long requestStatus;
        @SerializedName("RequestStatusTitle")
        private String requestStatusTitle;
        @SerializedName("RequestDateTime")
        private String requestDateTime;
        @SerializedName("loanTypeCode")
        private long loanTypeCode;
        @SerializedName("loanType")
        private String loanType;
        @SerializedName("LoanUseTypeCode")
        private long loanUseTypeCode;
        @SerializedName("LoanUseType")
        private String loanUseType;
        @SerializedName("Zemanatcount")
        private long zemanatcount;
        @SerializedName("ZamenJustCheck")
        private boolean zamenJustCheck;
        /**
         * The key MemberShipCode is stored under the field markazCode and is read through
         * getMarkazCode.
         */
        @SerializedName("MemberShipCode")
        private long markazCode;
        @SerializedName("Id")
        private long id;
        @SerializedName("Amount")
        private long amount;
        /**
         * NumGhest lands in ghestCount, and NumZamen in neededZamenCount below.
         */
        @SerializedName("NumGhest")
        private long ghestCount;
        @SerializedName("NumZamen")
        private long neededZamenCount;
        @SerializedName("MotaghaziJustCheck")
        private boolean motaghaziJustCheck;
        @SerializedName("loanCheckStatus")
        private long loanCheckStatus;
        @SerializedName("EllatRadDarkhast")
        private String ellatRadDarkhast;

        public long getRequestID() {
            return requestID;
        }

        public long getRequestStatus() {
            return requestStatus;
        }

        public String getRequestStatusTitle() {
            return requestStatusTitle;
        }

        public String getRequestDateTime() {
            return requestDateTime;
        }

        public long getLoanTypeCode() {
            return loanTypeCode;
        }

        public String getLoanType() {
            return loanType;
        }

        public long getLoanUseTypeCode() {
            return loanUseTypeCode;
        }

        public String getLoanUseType() {
            return loanUseType;
        }

        public long getZemanatcount() {
            return zemanatcount;
        }

        public boolean isZamenJustCheck() {
            return zamenJustCheck;
        }

        /**
         * Updates the status code locally; setRequestStatusTitle at the end of the class changes
         * the title separately, and neither setter updates the other.
         */
        public void setRequestStatus(long requestStatus) {
            this.requestStatus = requestStatus;
        }

        public long getMarkazCode() {
            return markazCode;
        }

        public long getId() {
            return id;
        }

        public long getAmount() {
            return amount;
        }

        public long getGhestCount() {
            return ghestCount;
        }

        public long getNeededZamenCount() {
            return neededZamenCount;
        }

        public boolean isMotaghaziJustCheck() {
            return motaghaziJustCheck;
        }

        public long getLoanCheckStatus() {
            return loanCheckStatus;
        }

        public String getEllatRadDarkhast() {
            return ellatRadDarkhast;
        }

        /**
         * A list of these renders by its loanType title, which is null if that key was absent.
         */
        @Override
        public String toString() {
            return loanType;
        }

        public void setRequestStatusTitle(String requestStatusTitle) {
            this.requestStatusTitle = requestStatusTitle;
        }
    }
}
