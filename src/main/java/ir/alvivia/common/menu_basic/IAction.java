/*
 * Single-method callback that does its work given the current Activity.
 */
package ir.alvivia.common.menu_basic;

import android.app.Activity;

public interface IAction {
    void run(Activity context);
}
