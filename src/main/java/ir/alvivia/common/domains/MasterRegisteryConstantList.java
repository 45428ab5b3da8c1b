/*
 * Reads eight lookup lists from one JSON response, with "Table" through "Table7" each mapped to
 * its own list. Each getter puts a placeholder entry with id 0 and a fixed title at the front of
 * its list, so a chooser shows it first. The getters change the stored list itself, and the id
 * check at the head keeps later calls from adding a second placeholder. Each item class holds a
 * title and an id, reads the JSON keys "title" and "id" by field name, and returns title from
 * toString.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MasterRegisteryConstantList implements Serializable {

    @SerializedName("Table")
    private List<Province> provinceList;

    @SerializedName("Table1")
    private List<City> cityList;

    @SerializedName("Table2")
    private List<Year> yearList;

    @SerializedName("Table3")
    private List<Level> levelList;

    @SerializedName("Table4")
    private List<SessionPerWeek> sessionPerWeekList;

    @SerializedName("Table5")
    private List<Lesson> lessonList;

    @SerializedName("Table6")
    private List<School> schoolList;

    @SerializedName("Table7")
    private List<Center> centerList;

    /**
     * Adds the placeholder only when the list is non-null, non-empty and its head has a non-zero
     * id. For example, ids [5, 7] become [0, 5, 7] on the first call and stay that way on later
     * calls. A null or empty list is returned unchanged, and a list that already begins with id 0
     * gets no placeholder. The list must be modifiable.
     */
    public List<Province> getProvinceList() {
        if (provinceList != null && provinceList.size() > 0 && provinceList.get(0).getId() != 0)
            provinceList.add(0, new Province("انتخاب کنید", 0));
        return provinceList;
    }

    /**
     * Follows the same rule as getProvinceList, applied to the "Table1" list.
     */
    public List<City> getCityList() {
        if (cityList != null && cityList.size() > 0 && cityList.get(0).getId() != 0)
            cityList.add(0, new City("انتخاب کنید", 0));
        return cityList;
    }

    /**
     * Follows the same rule as getProvinceList, applied to the "Table2" list.
     */
    public List<Year> getYearList() {
        if (yearList != null && yearList.size() > 0 && yearList.get(0).getId() != 0)
            yearList.add(0, new Year("انتخاب کنید", 0));
        return yearList;
    }

    /**
     * Follows the same rule as getProvinceList, applied to the "Table3" list.
     */
    public List<Level> getLevelList() {
        if (levelList != null && levelList.size() > 0 && levelList.get(0).getId() != 0)
            levelList.add(0, new Level("انتخاب کنید", 0));
        return levelList;
    }

    /**
     * Follows the same rule as getProvinceList, applied to the "Table4" list.
     */
    public List<SessionPerWeek> getSessionPerWeekList() {
        if (sessionPerWeekList != null && sessionPerWeekList.size() > 0 && sessionPerWeekList.get(0).getId() != 0)
            sessionPerWeekList.add(0, new SessionPerWeek("انتخاب کنید", 0));
        return sessionPerWeekList;
    }

    /**
     * Follows the same rule as getProvinceList, applied to the "Table5" list.
     */
    public List<Lesson> getLessonList() {
        if (lessonList != null && lessonList.size() > 0 && lessonList.get(0).getId() != 0)
            lessonList.add(0, new Lesson("انتخاب کنید", 0));
        return lessonList;
    }

    /**
     * Follows the same rule as getProvinceList, applied to the "Table6" list.
     */
    public List<School> getSchoolList() {
        if (schoolList != null && schoolList.size() > 0 && schoolList.get(0).getId() != 0)
            schoolList.add(0, new School("انتخاب کنید", 0));
        return schoolList;
    }

    /**
     * Follows the same rule as getProvinceList, applied to the "Table7" list.
     */
    public List<Center> getCenterList() {
        if (centerList != null && centerList.size() > 0 && centerList.get(0).getId() != 0)
            centerList.add(0, new Center("انتخاب کنید", 0));
        return centerList;
    }

    /**
     * One entry of the "Table" list. The constructor is used only to build the placeholder, while
     * Gson fills real rows by field name.
     */
    public static class Province {
        String title;
        long id;

        public Province(String title, long id) {
            this.title = title;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * One entry of the "Table1" list, which also carries a parent id.
     */
    public static class City {
        String title;
        long id;
        /**
         * Read from the JSON key "parent_id". The placeholder built by the constructor keeps the
         * default of 0.
         */
        @SerializedName("parent_id")
        long parentId;

        public City(String title, long id) {
            this.title = title;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public long getId() {
            return id;
        }

        public long getParentId() {
            return parentId;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * One entry of the "Table2" list. This nested Year is separate from any other Year class in
     * the package.
     */
    public static class Year {
        String title;
        long id;

        public Year(String title, long id) {
            this.title = title;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * One entry of the "Table3" list, with a title and an id.
     */
    public static class Level {
        String title;
        long id;

        public Level(String title, long id) {
            this.title = title;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * One entry of the "Table4" list, with a title and an id.
     */
    public static class SessionPerWeek {
        String title;
        long id;

        public SessionPerWeek(String title, long id) {
            this.title = title;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * One entry of the "Table5" list, with a title and an id.
     */
    public static class Lesson {
        String title;
        long id;

        public Lesson(String title, long id) {
            this.title = title;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * One entry of the "Table6" list. Like City, it also carries a parent id.
     */
    public static class School {
        String title;
        long id;

        /**
         * Read from the JSON key "parent_id". The placeholder built by the constructor keeps the
         * default of 0.
         */
        @SerializedName("parent_id")
        long parentId;

        public School(String title, long id) {
            this.title = title;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public long getId() {
            return id;
        }

        public long getParentId() {
            return parentId;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * One entry of the "Table7" list, with a title and an id.
     */
    public static class Center {
        String title;
        long id;

        public Center(String title, long id) {
            this.title = title;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
