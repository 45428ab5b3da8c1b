/*
 * Parses "Table" rows into Ticket entries whose field names differ from the JSON keys: "project"
 * becomes type, "tozih" becomes comment, "tozih2" becomes response and "Answer" becomes vote.
 * Status and vote each come as a number plus a separate title.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TicketList implements Serializable {

    @SerializedName("Table")
    private List<Ticket> list;

    public List<Ticket> getList() {
        return list;
    }

    public static class Ticket implements Serializable {
        /**
         * This field has no annotation, so Gson fills id from a key named "id"; it is separate
         * from requestId.
         */
        private long id;
        @SerializedName("project")
        private String type;
        @SerializedName("tozih")
        private String comment;
        @SerializedName("tozih2")
        private String response;
        @SerializedName("RequestId")
        private int requestId;
        @SerializedName("RequestDate")
        private String date;
        @SerializedName("RequestStatus")
        private int status;
        @SerializedName("RequestStatusTitle")
        private String statusTitle;
        /**
         * This is a primitive int, so a missing "Answer" key gives 0; getVote boxes it into an
         * Integer that is therefore never null.
         */
        @SerializedName("Answer")
        private int vote;
        @SerializedName("vote")
        private String voteTitle;

        public long getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getComment() {
            return comment;
        }

        public String getResponse() {
            return response;
        }

        public int getRequestId() {
            return requestId;
        }

        public String getDate() {
            return date;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusTitle() {
            return statusTitle;
        }

        public Integer getVote() {
            return vote;
        }

        public String getVoteTitle() {
            return voteTitle;
        }
    }
}
