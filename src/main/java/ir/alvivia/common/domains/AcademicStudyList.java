/*
 * Gson maps the "Table" key to a list of academic study records, and the getters reformat some of
 * the fields for display. Each Study reads its fields from fixed server keys. getField, getOstan
 * and getStudyLocation replace missing values with fixed placeholders instead of returning null,
 * and getStudyLocation builds on getOstan.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AcademicStudyList implements Serializable {

    @SerializedName("Table")
    private List<Study> list;

    public List<Study> getList() {
        return list;
    }

    public static class Study implements Serializable {

        @SerializedName("KindTahsil")
        private String state;

        @SerializedName("reshte")
        private String field;

        @SerializedName("country")
        private String country;

        @SerializedName("Ostan")
        private String Province;

        @SerializedName("degree")
        private String degree;

        @SerializedName("schoolname")
        private String schoolName;

        @SerializedName("id")
        private Long id;

        @SerializedName("hasTemp")
        private String hasTemp;

        @SerializedName("tempId")
        private String tempId;

        @Override
        public String toString() {
            return degree;
        }

        public Long getId() {
            return id;
        }

        public String getState() {
            return state;
        }

        public String getField() {
            // A null or empty field becomes "-", so a display slot is never blank.
            return (field == null || (field.isEmpty())) ? "-" : field;
        }

        public String getCountry() {
            return country;
        }

        public String getOstan() {
            // Puts a dash in front of the province so it can be added after the country. A null or
            // empty province gives "", so no stray dash appears.
            return (Province == null || (Province.isEmpty())) ? "" : ("-" + Province);
        }

        public String getDegree() {
            return degree;
        }

        public String getProvince() {
            return Province;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getHasTemp() {
            return hasTemp;
        }

        public String getTempId() {
            return tempId;
        }

        public String getStudyLocation() {
            // For example, country "A" with province "B" gives "A-B", and the same country with no
            // province gives just "A".
            return country + getOstan();
        }
    }
}
