/*
 * Parses a personal record reply: "Table1" holds person rows with names, father's name, birth
 * certificate number, serial and series, several numeric codes, citizenship, gender and an account
 * number, and "Table" holds rows with a current date as an integer. PersonalInfo pairs read access
 * with setters for part of its fields, so a caller can change a parsed record in place. The
 * wrapper and both nested types are Serializable.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PersonalInfoList implements Serializable {

    @SerializedName("Table1")
    private List<PersonalInfo> list;
    @SerializedName("Table")
    private List<CurrentDate> dateList;

    public List<PersonalInfo> getList() {
        return list;
    }

    public List<CurrentDate> getDateList() {
        return dateList;
    }

    /**
     * Fields of boxed types (Long, Integer, Boolean) stay null when their key is absent, while the
     * primitive birthCertificationSerial falls back to 0; the getters hand either back unchanged.
     */
    public static class PersonalInfo implements Serializable {
        @SerializedName("family")
        private String lastName;
        @SerializedName("name")
        private String firstName;
        @SerializedName("father")
        private String fatherName;
        /**
         * The numeric codes from "codm", "codna" and "codsh" are nullable Longs, while nCode from
         * "codmel" is kept as a String.
         */
        @SerializedName("codm")
        private Long csisCode;
        @SerializedName("serial")
        private int birthCertificationSerial;
        @SerializedName("Seri")
        private String birthCertificationSeriesDigit;
        @SerializedName("SeriLetter")
        private String birthCertificationSeriesLetter;
        @SerializedName("codna")
        private Long naCode;
        /**
         * Text paired with the numeric citizenShip code from "tabee"; setCitizenShip changes only
         * the code, not this text.
         */
        @SerializedName("tabee_t")
        private String citizenShipText;
        @SerializedName("tabee")
        private Integer citizenShip;
        /**
         * Both document dates stay as the strings sent; nothing here parses them.
         */
        @SerializedName("ttp")
        private String docCreateDate;
        @SerializedName("tep")
        private String docValidationDate;
        /**
         * Written through setnCode and read through getNCode.
         */
        @SerializedName("codmel")
        private String nCode;
        @SerializedName("shsh")
        private String birthCertificationNo;
        @SerializedName("sader")
        private String birthCertificationFrom;
        /**
         * The account number is kept as a String, exactly as the reply sends it.
         */
        @SerializedName("NoHesab")
        private String hesabNumber;
        @SerializedName("codsh")
        private Long shCode;
        @SerializedName("sex")
        private Integer gender;
        /**
         * Boolean, not boolean: isSadaat returns null when the key is absent, and unboxing that in
         * a condition throws NullPointerException.
         */
        @SerializedName("sadat")
        private Boolean sadaat;
        @SerializedName("vasp")
        private String vaziatParvande;
        @SerializedName("mazhab")
        private Integer religion;
        @SerializedName("vazt")
        private Integer vaziayat;
        @SerializedName("masdod")
        private Boolean masdod;

        public String getDocValidationDate() {
            return docValidationDate;
        }

        public String getNCode() {
            return nCode;
        }

        public Long getShCode() {
            return shCode;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getFatherName() {
            return fatherName;
        }

        public String getBirthCertificationNo() {
            return birthCertificationNo;
        }

        public int getBirthCertificationSerial() {
            return birthCertificationSerial;
        }

        public String getBirthCertificationSeriesDigit() {
            return birthCertificationSeriesDigit;
        }

        public String getBirthCertificationSeriesLetter() {
            return birthCertificationSeriesLetter;
        }

        public String getBirthCertificationFrom() {
            return birthCertificationFrom;
        }

        public Integer getGender() {
            return gender;
        }

        public Boolean isSadaat() {
            return sadaat;
        }

        public Long getCsisCode() {
            return csisCode;
        }

        public Long getNaCode() {
            return naCode;
        }

        public String getCitizenShipText() {
            return citizenShipText;
        }

        public Integer getCitizenShip() {
            return citizenShip;
        }

        public String getHesabNumber() {
            return hesabNumber;
        }

        public Integer getReligion() {
            return religion;
        }

        public void setnCode(String nCode) {
            this.nCode = nCode;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setFatherName(String fatherName) {
            this.fatherName = fatherName;
        }

        public void setBirthCertificationNo(String birthCertificationNo) {
            this.birthCertificationNo = birthCertificationNo;
        }

        public void setBirthCertificationSerial(int birthCertificationSerial) {
            this.birthCertificationSerial = birthCertificationSerial;
        }

        public void setBirthCertificationSeriesDigit(String birthCertificationSeriesDigit) {
            this.birthCertificationSeriesDigit = birthCertificationSeriesDigit;
        }

        public void setBirthCertificationSeriesLetter(String birthCertificationSeriesLetter) {
            this.birthCertificationSeriesLetter = birthCertificationSeriesLetter;
        }

        /**
         * Takes a primitive int that autoboxes into the Integer field, so this setter cannot set
         * the value back to null.
         */
        public void setCitizenShip(int citizenShip) {
            this.citizenShip = citizenShip;
        }

        public void setBirthCertificationFrom(String birthCertificationFrom) {
            this.birthCertificationFrom = birthCertificationFrom;
        }

        public void setHesabNumber(String hesabNumber) {
            this.hesabNumber = hesabNumber;
        }
    }

    /**
     * Wraps the "CurrentDate" value of a "Table" row; as an Integer it is null when the key is
     * missing.
     */
    public static class CurrentDate implements Serializable {

        @SerializedName("CurrentDate")
        private Integer date;

        public Integer getDate() {
            return date;
        }
    }
}
