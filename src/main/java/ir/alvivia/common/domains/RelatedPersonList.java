/*
 * Maps the "Table" rows of a related-persons reply onto read-only RelatedPerson objects: an id,
 * full name, relation text and code, a status, a national code and an open flag.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RelatedPersonList implements Serializable {

    @SerializedName("Table")
    private List<RelatedPerson> list;

    public List<RelatedPerson> getList() {
        return list;
    }

    public static class RelatedPerson implements Serializable {
        /**
         * The boxed Long id and national code stay null when absent, while relationCode and isOpen
         * fall back to 0.
         */
        @SerializedName("Id")
        private Long relatedPersonId;
        @SerializedName("FullName")
        private String fullName;
        @SerializedName("Relation")
        private String relation;
        /**
         * Bound to the key "Stute", spelled as the reply sends it.
         */
        @SerializedName("Stute")
        private String status;
        @SerializedName("NationalCode")
        private Long nationalCode;
        @SerializedName("RelationCode")
        private int relationCode;
        /**
         * An int, not a boolean: isOpen() returns the raw number as parsed.
         */
        @SerializedName("IsOpen")
        private int isOpen;

        public String getFullName() {
            return fullName;
        }

        public Long getNationalCode() {
            return nationalCode;
        }

        public String getStatus() {
            return status;
        }

        public String getRelation() {
            return relation;
        }

        public Long getRelatedPersonId() {
            return relatedPersonId;
        }

        public int getRelationCode() {
            return relationCode;
        }

        public int isOpen() {
            return isOpen;
        }
    }
}
