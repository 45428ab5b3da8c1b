/*
 * Models a JSON reply whose "Table" array Gson turns into Request entries, each holding an id, a
 * date, and a type title and a status title. Both classes are Serializable, so the whole object
 * graph can go through Java serialization. Only the status title has a setter, so callers can
 * relabel a request after it is parsed.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RequestList implements Serializable {

    @SerializedName("Table")
    private List<Request> list;

    public List<Request> getList() {
        return list;
    }

    public static class Request implements Serializable {

        @SerializedName("RequestID")
        private int id;
        @SerializedName("RequestDate")
        private String date;
        @SerializedName("RequestTypeTitle")
        private String requestTypeTitle;
        @SerializedName("RequestStatusTitle")
        private String requestStatusTitle;

        public int getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public String getType() {
            return requestTypeTitle;
        }

        public String getStatus() {
            return requestStatusTitle;
        }

        public void setRequestStatusTitle(String requestStatusTitle) {
            this.requestStatusTitle = requestStatusTitle;
        }
    }
}
