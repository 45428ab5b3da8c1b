/*
 * Runtime-retained type annotation naming an IAction class, so the action class tied to a type can
 * be read through reflection.
 */
package ir.alvivia.common.menu_basic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DefineAction {
    Class<? extends IAction> value();
}
