/*
 * Reads only the second table, "Table1", of a reply, and each row yields a requestId; Gson skips a
 * "Table" array because no field maps to it.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubmitTicketList {

    @SerializedName("Table1")
    private List<Result> list;

    public List<Result> getList() {
        return list;
    }

    public static class Result {
        @SerializedName("requestId")
        private int requestId;

        public int getRequestId() {
            return requestId;
        }
    }
}
