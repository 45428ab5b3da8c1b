/*
 * Gson maps the keys Table through Table5 to six lists of titled, numbered items, each with its
 * own nested type. Each list getter puts an entry with id 0 at the head of its list before
 * returning it. It changes the stored list itself, so every caller gets the same modified list.
 * Five of the six item types also read a parent_id.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddressRegistryConstantList implements Serializable {
    @SerializedName("Table")
    private List<Province> provinceList;
    @SerializedName("Table1")
    private List<City> cityList;
    @SerializedName("Table2")
    private List<Portion> portionList;
    @SerializedName("Table3")
    private List<Rural> ruralList;
    @SerializedName("Table4")
    private List<Town> townList;
    @SerializedName("Table5")
    private List<School> schoolList;

    public List<Province> getProvinceList() {
        // The first entry's id works as the marker. A non-zero id means the sentinel is not there
        // yet, so one is inserted, and after that the head id is 0 and later calls return the list
        // untouched. For example, [item id 8] becomes [sentinel id 0, item id 8] on the first call
        // and stays two entries long. A null or empty list comes back as is, and a list whose
        // first server row already has id 0 never gets a sentinel.
        if (provinceList != null && provinceList.size() > 0 && provinceList.get(0).getId() != 0) {
            provinceList.add(0, new Province("انتخاب کنید", 0));
        }
        return provinceList;
    }

    public List<City> getCityList() {
        // The check is the same as for provinces. The sentinel city comes from the two-argument
        // constructor, so its parentId stays 0.
        if (cityList != null && cityList.size() > 0 && cityList.get(0).getId() != 0) {
            cityList.add(0, new City("انتخاب کنید", 0));
        }
        return cityList;
    }

    public List<Portion> getPortionList() {
        if (portionList != null && portionList.size() > 0 && portionList.get(0).getId() != 0) {
            portionList.add(0, new Portion("انتخاب کنید", 0));
        }
        return portionList;
    }

    public List<Rural> getRuralList() {
        if (ruralList != null && ruralList.size() > 0 && ruralList.get(0).getId() != 0) {
            ruralList.add(0, new Rural("انتخاب کنید", 0));
        }
        return ruralList;
    }

    public List<Town> getTownList() {
        if (townList != null && townList.size() > 0 && townList.get(0).getId() != 0) {
            townList.add(0, new Town("انتخاب کنید", 0));
        }
        return townList;
    }

    public List<School> getSchoolList() {
        // Schools follow the same rule: at most one id-0 entry is added at index 0, and only when
        // the list has rows.
        if (schoolList != null && schoolList.size() > 0 && schoolList.get(0).getId() != 0) {
            schoolList.add(0, new School("انتخاب کنید", 0));
        }
        return schoolList;
    }

    /**
     * title and id have no annotation, so Gson reads them from keys of the same names under its
     * default naming. The constructor is used here only to build the sentinel.
     */
    public static class Province {
        public Province(String title, long id) {
            this.title = title;
            this.id = id;
        }

        long id;
        String title;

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

    public static class City {
        public City(String title, long id) {
            this.title = title;
            this.id = id;
        }

        /**
         * Read from the parent_id key. It is 0 when the key is absent, and in every sentinel.
         */
        @SerializedName("parent_id")
        long parentId;
        long id;
        String title;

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

    public static class Portion {
        public Portion(String title, long id) {
            this.title = title;
            this.id = id;
        }

        @SerializedName("parent_id")
        long parentId;
        long id;
        String title;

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

    public static class Rural {
        public Rural(String title, long id) {
            this.title = title;
            this.id = id;
        }

        @SerializedName("parent_id")
        long parentId;
        long id;
        String title;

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

    public static class Town {
        public Town(String title, long id) {
            this.title = title;
            this.id = id;
        }

        @SerializedName("parent_id")
        long parentId;
        long id;
        String title;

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

    public static class School {
        public School(String title, long id) {
            this.title = title;
            this.id = id;
        }

        @SerializedName("parent_id")
        long parentId;
        long id;
        String title;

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
}
