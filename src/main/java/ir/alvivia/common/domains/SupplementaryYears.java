/*
 * Parses "Table" rows into Agreement entries, each with a title that toString shows, three
 * amounts, start and end values, and a state, all mapped by Gson from the keys given per field.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SupplementaryYears implements Serializable {

    @SerializedName("Table")
    private List<Agreement> list;

    public List<Agreement> getList() {
        return list;
    }

    public static class Agreement implements Serializable {
        @SerializedName("id")
        private long id;
        @SerializedName("Onvan")
        private String title;
        @SerializedName("mabDarman")
        private Long darmanAmount;
        @SerializedName("mabDarmanSayer")
        private Long darmanOthersAmount;
        @SerializedName("mabOmr")
        private Long omrAmount;
        @SerializedName("SDate")
        private Long start;
        @SerializedName("EDate")
        private Long end;
        @SerializedName("state")
        private Long state;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Long getDarmanAmount() {
            return darmanAmount;
        }

        public Long getDarmanOthersAmount() {
            return darmanOthersAmount;
        }

        public Long getOmrAmount() {
            return omrAmount;
        }

        public Long getStart() {
            return start;
        }

        public Long getEnd() {
            return end;
        }

        public Long getState() {
            return state;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
