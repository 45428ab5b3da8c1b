/*
 * Maps a Table list of one-value rows, and each row's Column1 integer is returned as a row count.
 * The count is 0 when the key is missing.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditTicketList {

    @SerializedName("Table")
    private List<Result> list;

    public List<Result> getList() {
        return list;
    }

    public static class Result {
        @SerializedName("Column1")
        private int rowCount;

        public int getRowCount() {
            return rowCount;
        }
    }
}
