/*
 * Holds a release list parsed by Gson from a JSON object whose "Table" array becomes list; each
 * Release takes its fields from keys of the same name, since none of them carries @SerializedName.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ReleaseList {

    @SerializedName("Table")
    private List<Release> list;

    public List<Release> getList() {
        return list;
    }

    public static class Release {

        private int version;
        private String date;
        private String uri;
        private String fileName;

        public int getVersion() {
            return version;
        }

        public String getDate() {
            return date;
        }

        public String getUri() {
            return uri;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
