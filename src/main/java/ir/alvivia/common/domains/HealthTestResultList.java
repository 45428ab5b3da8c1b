/*
 * Maps health test results from the "Table" array of a response into Result objects that can only
 * be read. The outer list is null when the key is missing.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HealthTestResultList implements Serializable {

    @SerializedName("Table")
    private List<Result> list;

    public List<Result> getList() {
        return list;
    }

    public static class Result implements Serializable {

        @SerializedName("FullName")
        private String fullName;

        @SerializedName("CompetitionTitle")
        private String title;

        @SerializedName("DateSabt")
        private String date;

        /**
         * WinState and LotteryState are kept as strings, so any meaning in their values is up to
         * the caller.
         */
        @SerializedName("WinState")
        private String state;

        /**
         * The field name starts with a capital letter, but Gson matches on the serialized name
         * "LotteryState", so the field name does not matter.
         */
        @SerializedName("LotteryState")
        private String Lottery;

        public String getTitle() {
            return title;
        }

        public String getState() {
            return state;
        }

        public String getLottery() {
            return Lottery;
        }

        public String getDate() {
            return date;
        }

        public String getFullName() {
            return fullName;
        }
    }
}
