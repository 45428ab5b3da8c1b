/*
 * Wraps a server reply whose "Table" array holds Result rows, each a numeric state plus a message,
 * both parsed by Gson.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RequestResult implements Serializable {

    @SerializedName("Table")
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    public static class Result implements Serializable {
        @SerializedName("state")
        private int state;

        public int getState() {
            return state;
        }

        @SerializedName("message")
        private String message;

        public String getMessage() {
            // A missing "message" key leaves the field null, so callers get an empty string here;
            // toString below returns the raw field, which can still be null.
            if (message == null) {
                return "";
            }
            return message;
        }

        @Override
        public String toString() {
            return message;
        }
    }
}
