/*
 * Parses "Table" rows into RegisteredVasighe entries, and callers can also build entries locally
 * through a constructor. toString shows the vasighetxt text, and getDescription returns a dash
 * when no description came back.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VasigheList implements Serializable {

    @SerializedName("Table")
    private List<RegisteredVasighe> registered;

    public List<RegisteredVasighe> getRegistered() {
        return registered;
    }

    public static class RegisteredVasighe implements Serializable {
        @SerializedName("ZemanatDetailesId")
        private long zemanatDetailesId;
        @SerializedName("Vasighe")
        private long vasigheType;
        @SerializedName("Amount")
        private Long vasigheAmount;
        @SerializedName("RegisterDate")
        private Long registerDate;
        @SerializedName("Description")
        private String description;
        @SerializedName("vasighetxt")
        private String vasighetxt;

        /**
         * Builds an entry that was not read from the server: registerDate is set to 0L,
         * zemanatDetailesId to 1, and description stays null, so getDescription gives "-". The int
         * type widens to the long field.
         */
        public RegisteredVasighe(Long vasigheAmount, String vasighetxt, int vasigheType) {
            this.vasigheType = vasigheType;
            this.vasigheAmount = vasigheAmount;
            this.registerDate = 0L;
            this.vasighetxt = vasighetxt;
            this.zemanatDetailesId = 1;
        }

        public long getZemanatDetailesId() {
            return zemanatDetailesId;
        }

        public long getVasigheType() {
            return vasigheType;
        }

        public Long getVasigheAmount() {
            return vasigheAmount;
        }

        public Long getRegisterDate() {
            return registerDate;
        }

        public String getDescription() {
            if (description == null) {
                return "-";
            }
            return description;
        }

        @Override
        public String toString() {
            return vasighetxt;
        }
    }
}
