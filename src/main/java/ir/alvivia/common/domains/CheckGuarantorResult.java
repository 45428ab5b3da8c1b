/*
 * Gson reads a Table list of NonMember rows, each holding personal, contact, job and document
 * details. The data comes from the coded keys F00 to F18, plus A00 and named keys such as Message,
 * JobType and PostalCode. The getters only return the stored values and compute or check nothing.
 * Each row can also carry a Message text beside its data.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CheckGuarantorResult implements Serializable {
    @SerializedName("Table")
    private List<NonMember> guarantor;

    /**
     * Returns the list stored in the guarantor field. This is the only way to reach it.
     */
    public List<NonMember> getList() {
        return guarantor;
    }

    public static class NonMember implements Serializable {
        @SerializedName("F02")
        private String family;

        @SerializedName("F01")
        private String name;

        /**
         * zamenId comes from F00 and id from the separate key A00. Both are primitives, so either
         * one reads as 0 when its key is missing.
         */
        @SerializedName("F00")
        private long zamenId;

        @SerializedName("A00")
        private long id;

        /**
         * This is a boxed Long, so a missing F16 leaves null. The primitive number fields default
         * to 0 instead.
         */
        @SerializedName("F16")
        private Long codeMelli;

        @SerializedName("F04")
        private String shsh;

        @SerializedName("F09")
        private long shobe;

        @SerializedName("F18")
        private String job;

        /**
         * birthday is kept as a number from F06, while TarikhSodoor and TarikhEtebar are kept as
         * strings.
         */
        @SerializedName("F06")
        private long birthday;

        /**
         * Read from F08. It is false when the key is missing.
         */
        @SerializedName("F08")
        private boolean marriageState;

        @SerializedName("F14")
        private long date;

        @SerializedName("F15")
        private String desc;

        @SerializedName("F17")
        private String mobile;

        @SerializedName("F03")
        private String father;

        @SerializedName("F05")
        private String fromCity;

        @SerializedName("F10")
        private String homePhone;

        @SerializedName("F11")
        private String homeAddress;

        @SerializedName("F12")
        private String jobPhone;

        @SerializedName("F13")
        private String jobAddress;

        @SerializedName("F07")
        private String city;

        @SerializedName("Message")
        private String message;

        @SerializedName("TarikhSodoor")
        private String tarikhSodoor;

        @SerializedName("TarikhEtebar")
        private String tarikhEtebar;

        @SerializedName("SerialKasb")
        private String serialKasb;

        @SerializedName("JobType")
        private int jobType;

        @SerializedName("PostalCode")
        private String postalCode;

        @SerializedName("JobPostalCode")
        private String jobPostalCode;


        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return name;
        }

        public long getId() {
            return id;
        }

        public long getZamenId() {
            return zamenId;
        }

        public String getName() {
            return name;
        }

        public String getFamily() {
            return family;
        }

        public String getFather() {
            return father;
        }

        public String getShsh() {
            return shsh;
        }

        public String getFromCity() {
            return fromCity;
        }

        /**
         * Boxes the primitive birthday, so the result is never null; a missing F06 gives 0.
         */
        public Long getBirthday() {
            return birthday;
        }

        public String getCity() {
            return city;
        }

        public boolean isMarriageState() {
            return marriageState;
        }

        public long getShobe() {
            return shobe;
        }

        public String getHomePhone() {
            return homePhone;
        }

        public String getHomeAddress() {
            return homeAddress;
        }

        public String getJobPhone() {
            return jobPhone;
        }

        public String getJobAddress() {
            return jobAddress;
        }

        public long getDate() {
            return date;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Unlike getBirthday, this can return null, because the field itself is boxed.
         */
        public Long getCodeMelli() {
            return codeMelli;
        }

        public String getMobile() {
            return mobile;
        }

        public String getJob() {
            return job;
        }

        public String getSerialKasb() {
            return serialKasb;
        }

        public String getTarikhSodoor() {
            return tarikhSodoor;
        }

        public String getTarikhEtebar() {
            return tarikhEtebar;
        }

        /**
         * Returns 0 when JobType was not sent.
         */
        public int getJobType() {
            return jobType;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getJobPostalCode() {
            return jobPostalCode;
        }
    }
}
