/*
 * Reads a submit reply whose "Table" rows each hold a "stateRec" code and a "Message" text;
 * toString returns that message as is, or null if the key was absent.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VasigheSubmitResult implements Serializable {

    @SerializedName("Table")
    private List<SubmitResult> result;

    public List<SubmitResult> getResult() {
        return result;
    }

    public static class SubmitResult implements Serializable {
        @SerializedName("stateRec")
        private long stateRec;
        @SerializedName("Message")
        private String message;

        public long getStateRec() {
            return stateRec;
        }

        @Override
        public String toString() {
            return message;
        }
    }
}
