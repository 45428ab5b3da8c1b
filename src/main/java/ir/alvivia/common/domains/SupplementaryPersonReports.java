/*
 * Parses "Table" rows into Report entries, each holding a document title, a payment amount, two
 * dates kept as Long numbers, and a person's names and relationship. The name getters never return
 * null, and toString joins them into one display line.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SupplementaryPersonReports implements Serializable {

    @SerializedName("Table")
    private List<Report> list;

    public List<Report> getList() {
        return list;
    }

    public static class Report implements Serializable {
        @SerializedName("id")
        private Long id;
        @SerializedName("SanadOnvan")
        private String docTitle;
        @SerializedName("PayMab")
        private Long payAmount;
        @SerializedName("PayDate")
        private Long payDate;
        @SerializedName("SanadDate")
        private Long docDate;
        @SerializedName("FirstName")
        private String firstName;
        @SerializedName("SurName")
        private String surName;
        @SerializedName("Nesbat")
        private String relationship;

        public Long getId() {
            return id;
        }

        public String getDocTitle() {
            return docTitle;
        }

        public Long getPayAmount() {
            return payAmount;
        }

        public Long getPayDate() {
            return payDate;
        }

        public Long getDocDate() {
            return docDate;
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
            // Wraps the relationship in parentheses and returns an empty string when it is absent.
            // Example: first name "A", surname "B" and relationship "R" give "A B (R)"; with no
            // relationship, toString gives "A B " with a trailing space.
            if (relationship == null) {
                return "";
            }
            return "(" + relationship + ")";
        }

        @Override
        public String toString() {
            return getFirstName() + " " + getSurName() + " " + getRelationship();
        }
    }
}
