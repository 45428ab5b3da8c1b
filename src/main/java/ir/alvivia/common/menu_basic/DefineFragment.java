/*
 * Runtime-retained type annotation naming a support-library Fragment subclass, which can be read
 * through reflection on the annotated type.
 */
package ir.alvivia.common.menu_basic;

import android.support.v4.app.Fragment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DefineFragment {
    Class<? extends Fragment> value();
}
