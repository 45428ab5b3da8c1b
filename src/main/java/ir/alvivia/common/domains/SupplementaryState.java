/*
 * Lists named states from "Table", each a numeric "Value" and a "Name" that toString shows.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SupplementaryState implements Serializable {

    @SerializedName("Table")
    private List<State> list;

    public List<State> getList() {
        return list;
    }

    public static class State implements Serializable {

        @SerializedName("Value")
        private long value;
        @SerializedName("Name")
        private String name;


        public long getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Any positive value counts as active, while 0 and negatives do not; for example, 2 is
         * active and -1 is not.
         */
        public boolean isActive() {
            return value > 0;
        }
    }
}
