/*
 * Parses "Table" rows into Person entries, each with two ids, a summed amount, names, a
 * relationship, and begin and end values stored as Long. Names and relationship fall back to empty
 * strings, so toString can join them without printing null.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SupplementaryPersons implements Serializable {

    @SerializedName("Table")
    private List<Person> list;

    public List<Person> getList() {
        return list;
    }

    public static class Person implements Serializable {
        @SerializedName("idGarardad")
        private Long idGarardad;
        @SerializedName("SinaId")
        private Long sinaId;
        @SerializedName("SumMablagh")
        private Long sumMablagh;
        @SerializedName("FirstName")
        private String firstName;
        @SerializedName("SurName")
        private String surName;
        @SerializedName("Nesbat")
        private String relationship;
        @SerializedName("BeginDate")
        private Long start;
        @SerializedName("EndDate")
        private Long end;

        public Long getIdGarardad() {
            return idGarardad;
        }

        public Long getSinaId() {
            return sinaId;
        }

        public Long getSumMablagh() {
            return sumMablagh;
        }

        public String getFirstName() {
            if (firstName == null) {
                return "";
            }
            return firstName;
        }

        public String getSurName() {
            if (surName == null) {
                return "";
            }
            return surName;
        }

        public String getRelationship() {
            if (relationship == null) {
                return "";
            }
            // A present relationship is put in parentheses, and toString places it after the first
            // name and surname with single spaces. For example, "A", "B" and "R" give "A B (R)",
            // and a null first name gives " B (R)".
            return "(" + relationship + ")";
        }

        public Long getStart() {
            return start;
        }

        public Long getEnd() {
            return end;
        }

        @Override
        public String toString() {
            return getFirstName() + " " + getSurName() + " " + getRelationship();
        }
    }
}
