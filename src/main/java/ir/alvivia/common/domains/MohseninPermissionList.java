/*
 * Reads the "Table" rows of a permission response into Permission objects that each hold one
 * boolean flag.
 */
package ir.alvivia.common.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MohseninPermissionList {

    @SerializedName("Table")
    private List<Permission> permissionList;

    public List<Permission> getPermissionList() {
        return permissionList;
    }

    public static class Permission {

        private boolean isMohsen;

        public boolean isMohsen() {
            return isMohsen;
        }
    }

}
