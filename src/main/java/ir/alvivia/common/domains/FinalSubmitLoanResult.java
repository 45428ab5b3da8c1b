/*
 * Maps a Table list of result rows, each with a Message text, an integer state and an optional
 * IsConfirmFinal flag.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FinalSubmitLoanResult implements Serializable {

    @SerializedName("Table")
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    public static class Result implements Serializable {
        @SerializedName("Message")
        private String Message;

        @SerializedName("state")
        private int state;

        @SerializedName("IsConfirmFinal")
        private Boolean confirmFinal;

        @Override
        public String toString() {
            return Message;
        }

        public int getState() {
            return state;
        }

        public String getMessage() {
            return Message;
        }

        public Boolean isConfirm() {
            // True only when state is 1 and IsConfirmFinal is present and true. For example, state
            // 1 with the key missing gives false, and state 2 gives false whatever the flag says.
            // It never returns null, even though the return type is boxed.
            return state == 1 && confirmFinal != null && confirmFinal;
        }
    }
}
