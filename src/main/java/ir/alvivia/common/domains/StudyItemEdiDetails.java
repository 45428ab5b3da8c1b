/*
 * Gathers several lists from one JSON reply: "Table" holds StudyDetail rows, and "Table1" to
 * "Table3" hold the Choice lists for degree, country and province. Before returning, the choice
 * getters prepend a fixed first Choice with id 0, while the state list is built locally with three
 * fixed entries. Each getter returns the held list itself, so the inserted items stay in place
 * across calls.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyItemEdiDetails implements Serializable {

    @SerializedName("Table")
    private List<StudyDetail> List;
    @SerializedName("Table1")
    private List<Choice> degreeList;
    @SerializedName("Table2")
    private List<Choice> countryList;
    @SerializedName("Table3")
    private List<Choice> provinceList;

    private List<Choice> stateList = new ArrayList<>();

    public List<StudyDetail> getList() {
        return List;
    }

    public List<Choice> getDegreeList() {
        addFirstItem(degreeList);
        return degreeList;
    }

    public List<Choice> getCountryList() {
        addFirstItem(countryList);
        return countryList;
    }

    public List<Choice> getProvinceList() {
        addFirstItem(provinceList);
        return provinceList;
    }

    public List<Choice> getStateList() {
        // Filling only when the list is empty stops repeated calls from adding the three entries
        // again. The ids are -1, 0 and 1, so here id 0 is a real option and -1 marks the first
        // entry.
        if (stateList.size() == 0) {
            stateList.add(new Choice("انتخاب کنید", -1));
            stateList.add(new Choice("فارغ التحصیل", 0));
            stateList.add(new Choice("در حال تحصیل", 1));
        }
        return stateList;
    }

    /**
     * Inserts the fixed Choice with id 0 at index 0 unless the list is null, empty, or already
     * starts with id 0. That last check makes repeated getter calls idempotent, but it also means
     * a server list whose first row has id 0 gets no extra item. Example: ids [3,5] become
     * [0,3,5], and a second call leaves them unchanged.
     */
    private void addFirstItem(List<Choice> list) {
        if (list != null && list.size() > 0 && list.get(0).getId() != 0) {
            list.add(0, new Choice("انتخاب کنید", 0));
        }
    }

    public static class Choice implements Serializable {
        @SerializedName("Id")
        private long id;
        @SerializedName("Title")
        private String title;

        /**
         * The int id widens to the long field; the locally built entries use this constructor.
         */
        public Choice(String title, int id) {
            this.title = title;
            this.id = id;
        }

        @Override
        public String toString() {
            return title;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class StudyDetail implements Serializable {
        @SerializedName("Id")
        private Long id;
        @SerializedName("KindTahsil")
        private Long kindTahsil;
        @SerializedName("Codm")
        private Long codM;
        @SerializedName("Degree")
        private Long degree;
        @SerializedName("DataStart")
        private String start;
        @SerializedName("EndDate")
        private String end;
        @SerializedName("Reshte")
        private String field;
        @SerializedName("Country")
        private Long country;
        @SerializedName("Ostan")
        private Long province;
        @SerializedName("SchoolName")
        private String schoolName;
        @SerializedName("Moadel")
        private Integer grade;

        public Long getId() {
            return id;
        }

        public Long getKindTahsil() {
            return kindTahsil;
        }

        public Long getCodM() {
            return codM;
        }

        public Long getDegree() {
            return degree;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public String getField() {
            return field;
        }

        public Long getCountry() {
            return country;
        }

        public Long getProvince() {
            return province;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public Integer getGrade() {
            return grade;
        }

        @Override
        public String toString() {
            return schoolName;
        }
    }
}
