/*
 * Maps the "Table" rows of a pre-login reply to entries carrying an expiry time that callers can
 * read and overwrite.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreLoginList {

    @SerializedName("Table")
    private List<PreLogin> preLoginList;

    public List<PreLogin> getLogins() {
        return preLoginList;
    }

    public static class PreLogin {
        /**
         * Gson builds PreLogin through its private no-argument constructor, so this initializer
         * runs and -1 remains when "ExpireTime" is absent.
         */
        @SerializedName("ExpireTime")
        private long expireTime = -1;

        private PreLogin() {
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }
    }
}
