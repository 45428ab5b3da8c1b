/*
 * Maps the "Table" rows of a profile reply onto read-only Profile objects: membership code, name
 * and family, national code, mobile and telephone numbers, an image string, a validity date and a
 * profile state, all passed through as sent.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProfileList implements Serializable {

    @SerializedName("Table")
    private List<Profile> profileList;

    public List<Profile> getProfiles() {
        return profileList;
    }

    public static class Profile implements Serializable {
        /**
         * A primitive int, so a row without "MembershipCode" yields 0; every other field is a
         * String and stays null when absent.
         */
        @SerializedName("MembershipCode")
        private int code;
        @SerializedName("Name")
        private String name;
        @SerializedName("Family")
        private String family;
        /**
         * National code and phone numbers are Strings, which keeps any leading zeros the reply
         * sends.
         */
        @SerializedName("NationalCode")
        private String nationalCode;
        @SerializedName("Mobile")
        private String mobileNo;
        @SerializedName("Image")
        private String image;
        @SerializedName("ValidDate")
        private String validationDate;
        @SerializedName("ProfileState")
        private String profileState;
        @SerializedName("Telephone")
        private String phoneNo;

        public String getName() {
            return name;
        }

        public String getFamily() {
            return family;
        }

        public String getNationalCode() {
            return nationalCode;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getImage() {
            return image;
        }

        public String getValidationDate() {
            return validationDate;
        }

        public String getProfileState() {
            return profileState;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public int getCode() {
            return code;
        }
    }
}
