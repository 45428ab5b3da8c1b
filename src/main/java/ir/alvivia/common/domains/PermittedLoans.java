/*
 * Parses two tables from one reply: "Table" lists loan type codes already requested and "Table1"
 * the loan types on offer. getPermitted narrows the offered list in place, dropping type 33 and
 * every type already requested, then prepends a placeholder of type -1, so repeated calls return
 * the same list without growing it.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PermittedLoans implements Serializable {

    @SerializedName("Table")
    private List<RequestedLoan> requested;
    @SerializedName("Table1")
    private List<NewLoan> permitted;

    public List<NewLoan> getPermitted() {
        // A reply without the offered loans' table offers none.
        if (permitted == null)
            permitted = new ArrayList<>();
        // Walking from the end lets remove(i) run without shifting entries still to be visited.
        // Example: offered [10, 33, 12] with requested [12] leaves [10], and the placeholder then
        // gives [-1, 10].
        for (int i = permitted.size() - 1; i >= 0; i--) {
            if (permitted.get(i).getType() != 33) {
                for (int j = 0; requested != null && j < requested.size(); j++) {
                    // Long values are compared with equals rather than ==, so codes outside the
                    // boxed cache still match; break stops the scan because index i is already
                    // gone.
                    if (requested.get(j).getType().equals(permitted.get(i).getType())) {
                        permitted.remove(i);
                        break;
                    }
                }
            } else permitted.remove(i);
        }
        if (permitted != null && permitted.size() > 0 && permitted.get(0).getType() != -1)
            permitted.add(0, new NewLoan("انتخاب کنید", -1));
        return permitted;
    }

    public static class RequestedLoan implements Serializable {
        @SerializedName("loanTypeCode")
        private Long type;

        public Long getType() {
            return type;
        }
    }

    public static class NewLoan implements Serializable {
        @SerializedName("vamTitle")
        private String title;
        @SerializedName("Vamtype")
        private Long type;
        @SerializedName("VamComment")
        private String comment;

        public String getComment() {
            // A missing comment reads as an empty string.
            return comment == null ? "" : comment;
        }

        public NewLoan(String title, long type) {
            this.type = type;
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }

        public Long getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
