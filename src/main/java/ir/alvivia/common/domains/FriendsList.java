/*
 * Maps a Table list of people with names, contact details, a relation text and three numeric
 * codes. Every numeric field is a boxed Long, so a missing key stays null. Plain getters return
 * the values, and two of them unbox to primitives.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FriendsList implements Serializable {

    @SerializedName("Table")
    private List<FriendPerson> list;

    public List<FriendPerson> getList() {
        return list;
    }

    public static class FriendPerson implements Serializable {

        @SerializedName("Id")
        private Long id;

        @SerializedName("Name")
        private String firstName;

        @SerializedName("Family")
        private String family;

        @SerializedName("Mobile")
        private Long cell;

        @SerializedName("Tel")
        private String phone;

        @SerializedName("Address")
        private String address;

        @SerializedName("Nesbat")
        private String relation;

        @SerializedName("Rahbari")
        private Long rahbariCode;

        @SerializedName("fCodm")
        private Long shahriyeCode;

        @SerializedName("Codm")
        private Long centerCode;

        /**
         * Unboxes the stored Long, so a row must have been read with an Id. A null id would throw
         * NullPointerException here.
         */
        public long getId() {
            return id;
        }

        /**
         * This unboxes too, so it needs the Codm key to have been present.
         */
        public long getCenterCode() {
            return centerCode;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getFamily() {
            return family;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Returns the boxed value, so it gives null when Mobile is missing. getRahbariCode and
         * getShahriyeCode behave the same way.
         */
        public Long getCell() {
            return cell;
        }

        public String getAddress() {
            return address;
        }

        public String getRelation() {
            return relation;
        }

        public Long getRahbariCode() {
            return rahbariCode;
        }

        public Long getShahriyeCode() {
            return shahriyeCode;
        }
    }
}
