/*
 * Maps the "Table" rows of a reply to pairs of a request id and an integer state, both primitives
 * that read as 0 when their keys are missing.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegularResultList {

    @SerializedName("Table")
    private List<Result> list;

    public List<Result> getList() {
        return list;
    }

    public static class Result {
        @SerializedName("RequestID")
        private long requestId;
        @SerializedName("State")
        private int state;

        public long getRequestId() {
            return requestId;
        }

        public int getState() {
            return state;
        }
    }

}
