/*
 * Contract for an item that exposes a title and an icon as integers.
 */
package ir.alvivia.common.menu_basic;

public interface IBadge {

    int getTitle();
    int getIcon();

}
