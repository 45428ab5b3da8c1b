/*
 * A list of health tests from the "Table" array of a JSON response. Each Test maps the listed keys
 * onto private fields through @SerializedName and exposes them only through getters. The list is
 * null if the response lacks "Table".
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HealthTestList implements Serializable {

    public List<Test> getList() {
        return list;
    }

    @SerializedName("Table")
    private List<Test> list;

    /**
     * One test row. The id is a primitive long and reads 0 when "Id" is missing, while every text
     * field stays null.
     */
    public static class Test implements Serializable {

        @SerializedName("Id")
        private long id;

        @SerializedName("CompetitionTitle")
        private String title;

        @SerializedName("GroupName")
        private String group;

        @SerializedName("SubjectName")
        private String subject;

        /**
         * The start and end values are kept as the raw text sent by the server, and nothing parses
         * them.
         */
        @SerializedName("StartDate")
        private String start;

        @SerializedName("EndDate")
        private String end;

        @SerializedName("FileName")
        private String fileName;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getGroup() {
            return group;
        }

        public String getSubject() {
            return subject;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public String getFileName() {
            return fileName;
        }
    }

}
