package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TempPhotoList {

    @SerializedName("Table")
    private List<Result> list;

    public List<Result> getList() {
        return list;
    }

    /**
     * The picture is kept as the String received. No conversion happens here.
     */
    public static class Result {
        @SerializedName("Picture")
        private String picture;

        public String getPicture() {
            return picture;
        }
    }
}
