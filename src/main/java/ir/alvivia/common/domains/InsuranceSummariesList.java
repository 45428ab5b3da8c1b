/*
 * Reads summary rows from the "Table" array. Each row carries only the "sumLeft" amount.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InsuranceSummariesList {

    public List<Summaries> getList() {
        return list;
    }

    @SerializedName("Table")
    private List<Summaries> list;

    public static class Summaries {

        /**
         * A primitive long taken from "sumLeft". It is 0 when the key is absent or when the server
         * sends 0.
         */
        @SerializedName("sumLeft")
        private long leftOver;


        public long getLeftOver() {
            return leftOver;
        }

    }
}
