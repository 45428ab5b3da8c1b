/*
 * Insurance status rows from the "Table" array. Each row maps the keys "F01", "F02" and "F021"
 * onto an id, a status and a detail.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InsuranceStatusList {


    @SerializedName("Table")
    private List<Status> list;

    public List<Status> getList() {
        return list;
    }

    public static class Status {

        /**
         * A primitive long, so a missing "F01" reads as 0. The two text fields stay null instead.
         */
        @SerializedName("F01")
        private long id;

        @SerializedName("F02")
        private String status;

        @SerializedName("F021")
        private String detail;

        public long getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getDetail() {
            return detail;
        }
    }
}
