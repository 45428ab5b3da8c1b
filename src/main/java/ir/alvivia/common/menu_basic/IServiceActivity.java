/*
 * Contract for a host that shows fragments, optionally under a tag, returns to a tagged one, and
 * exits.
 */
package ir.alvivia.common.menu_basic;

import android.support.v4.app.Fragment;

public interface IServiceActivity {

    void show(Fragment fragment, String tag);
    void showService(Fragment fragment);
    void backTo(String tag);
    void exitService();

}
