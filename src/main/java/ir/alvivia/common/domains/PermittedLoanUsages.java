/*
 * Parses the "Table" rows of a reply into loan usage options, each a type code and a title, and
 * serves them behind a placeholder first entry of type -1.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PermittedLoanUsages implements Serializable {
    @SerializedName("Table")
    private List<Usage> usages;

    public List<Usage> getUsages() {
        // The -1 test keeps the insert to one: types [3, 4] become [-1, 3, 4] and stay so on later
        // calls, because the list is changed in place; null or empty lists are returned as they
        // are.
        if (usages != null && usages.size() > 0)
            if (usages.get(0).getType() != -1)
                usages.add(0, new Usage("انتخاب کنید", -1));
        return usages;
    }

    public static class Usage implements Serializable {
        @SerializedName("UsedType")
        private Long type;
        @SerializedName("UsedTitle")
        private String title;

        public Usage(String title, long type) {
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
