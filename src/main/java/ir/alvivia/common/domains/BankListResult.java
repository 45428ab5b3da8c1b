/*
 * Maps the Table list of banks, each read from key F02 as its title and key F03 as its int id.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BankListResult implements Serializable {
    @SerializedName("Table")
    private List<Bank> results;

    public List<Bank> getResults() {
        return results;
    }

    public static class Bank implements Serializable {
        @SerializedName("F02")
        private String title;

        @SerializedName("F03")
        private int id;

        @Override
        public String toString() {
            return title;
        }

        public int getId() {
            return id;
        }
    }
}
