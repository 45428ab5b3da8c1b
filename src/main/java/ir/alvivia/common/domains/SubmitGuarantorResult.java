/*
 * Maps a submit reply whose "Table" rows each carry an "Id", stored as requestId, and a numeric
 * "state".
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubmitGuarantorResult {

    @SerializedName("Table")
    private List<Result> list;

    public List<Result> getList() {
        return list;
    }

    public static class Result {
        @SerializedName("Id")
        private long requestId;
        @SerializedName("state")
        private int state;

        public long getRequestId() {
            return requestId;
        }

        public int getState() {
            return state;
        }
    }
}
