/*
 * Checked exception whose fixed message is formatted from the fully qualified names of IBadge and
 * Fragment.
 */
package ir.alvivia.common.menu_basic;

import android.support.v4.app.Fragment;

public class IncompatibleClassException extends Exception {
    public IncompatibleClassException(){
        super(String.format("Your %s Must Extends %s", IBadge.class.getName(), Fragment.class.getName()));
    }
}
