/*
 * Reads two separate arrays from one JSON response: "Table" fills the Bon list and "Table1" fills
 * the BonKasr list. Each list is null when its key is missing. Bon values are read through
 * getters, while BonKasr values are exposed only through toString.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MaeeshatYearDetails implements Serializable {

    @SerializedName("Table")
    private List<Bon> bonList;

    @SerializedName("Table1")
    private List<BonKasr> bonKasrList;

    public List<Bon> getBonList() {
        return bonList;
    }

    public List<BonKasr> getBonKasrList() {
        return bonKasrList;
    }

    /**
     * One row of the "Table" array. Its toString returns title, so lists of Bon show the title as
     * display text.
     */
    public static class Bon implements Serializable{

        @SerializedName("Onvan")
        private String title;

        @SerializedName("sharj")
        private String charge;

        /**
         * The number fields are boxed Longs, so each one stays null when its key is missing.
         */
        @SerializedName("sh_kart")
        private Long cardNo;

        @SerializedName("Money")
        private Long amount;

        @SerializedName("FMonth")
        private String fMonth;

        @SerializedName("FYear")
        private String fYear;

        /**
         * Taken from "DateVariz" as a number, and no conversion to a date happens here.
         */
        @SerializedName("DateVariz")
        private Long stateDate;

        @SerializedName("Codm")
        private String codm;

        @Override
        public String toString() {
            return title;
        }

        public String getCodm() {
            return codm;
        }

        public String getTitle() {
            return title;
        }

        public String getfMonth() {
            return fMonth;
        }

        public String getfYear() {
            return fYear;
        }

        public Long getCardNo() {
            return cardNo;
        }

        public String getCharge() {
            return charge;
        }

        public Long getAmount() {
            return amount;
        }

        public Long getStateDate() {
            return stateDate;
        }
    }

    /**
     * One row of "Table1". All of its fields are private and have no getters, so toString is the
     * only way to read a value.
     */
    public static class BonKasr implements Serializable{

        @SerializedName("month")
        private String month;

        @SerializedName("year")
        private String year;

        @SerializedName("sh_vam")
        private String loanNo;

        @SerializedName("m_haft")
        private String sevenPercent;

        @SerializedName("bimeMokamel")
        private String supplementry;


        @SerializedName("m_sandogh")
        private String mSandogh;


        @SerializedName("v_amaani")
        private String amaaniAmount;

        @SerializedName("v_block")
        private String blockedAmount;

        /**
         * Joins month and year with a single space. For example, month "M" and year "Y" give "M
         * Y", and a missing month gives "null Y" through string concatenation.
         */
        @Override
        public String toString() {
            return  month + " " + year;
        }
    }
}
