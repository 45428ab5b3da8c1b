/*
 * Carries two lookup tables that Gson fills from the JSON keys "Table" and "Table1": year entries
 * and level entries, each a title with a numeric id. Both getters put a placeholder entry with id
 * 0 at the front of a non-empty list, changing the stored list in place. toString returns the
 * title, so an entry shows by name wherever it is turned into text.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OutstandingRegistryConstantList implements Serializable {

    @SerializedName("Table")
    private List<YearPrivilege> yearList;
    @SerializedName("Table1")
    private List<Level> levelList;

    public List<YearPrivilege> getYearList() {
        // The head-id test makes the insert happen once: ids [5, 7] become [0, 5, 7] on the first
        // call, and later calls find 0 at index 0 and add nothing. A null or empty list comes back
        // unchanged, and so does a list whose first row already has id 0.
        if (yearList != null && yearList.size() > 0)
            if (yearList.get(0).getId() != 0)
                yearList.add(0, new YearPrivilege("انتخاب کنید", 0));
        return yearList;
    }

    public List<Level> getLevelList() {
        // Same in-place placeholder rule as getYearList.
        if (levelList != null && levelList.size() > 0)
            if (levelList.get(0).getId() != 0)
                levelList.add(0, new Level("انتخاب کنید", 0));
        return levelList;
    }


    public static class YearPrivilege {
        String title;
        long id;

        public YearPrivilege(String title, long id) {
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
}
