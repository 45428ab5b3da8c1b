/*
 * Gson model of a response whose "Table" array holds member rows, each read as a numeric id and a
 * display name.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HealthTestMemberList implements Serializable {

    @SerializedName("Table")
    private List<Member> list;

    public List<Member> getList() {
        return list;
    }

    /**
     * One "Table" row; the member spinner shows it through toString.
     */
    public static class Member implements Serializable {
        @SerializedName("Id")
        private long id;
        @SerializedName("Name")
        private String name;

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            // Returns null when the row had no "Name".
            return name;
        }
    }
}
