/*
 * Maps the "Table" rows of a reply onto PayUrl objects, each holding a URL string and an integer
 * status, both passed through as sent; a missing status reads as 0 because the field is a
 * primitive int.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayUrlList {

    @SerializedName("Table")
    private List<PayUrl> payUrlList;

    public List<PayUrl> getPayUrls() {
        return payUrlList;
    }

    public static class PayUrl {
        @SerializedName("URL")
        private String url;
        @SerializedName("Status")
        private int status;

        public String getUrl() {
            return url;
        }

        public int getStatus() {
            return status;
        }
    }

}
