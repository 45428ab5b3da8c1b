/*
 * Reads the "FYear" values from the "Table" array into Year objects, which print as their number.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MaeeshatYearsList implements Serializable {

    @SerializedName("Table")
    private List<Year> list;

    public List<Year> getList() {
        return list;
    }

    public static class Year implements Serializable {

        @SerializedName("FYear")
        private long year;

        public long getYear() {
            return year;
        }

        /**
         * For example, a year of 5 prints as "5", and a missing "FYear" prints as "0", the long
         * default.
         */
        @Override
        public String toString() {
            return String.valueOf(year);
        }
    }
}
