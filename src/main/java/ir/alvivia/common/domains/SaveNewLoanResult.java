/*
 * Reads a save reply whose "Table" rows carry a single unnamed result column; Gson maps the key
 * "Column1" into state.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SaveNewLoanResult implements Serializable {

    @SerializedName("Table")
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    public static class Result implements Serializable {
        @SerializedName("Column1")
        private int state;

        public int getState() {
            return state;
        }
    }
}
