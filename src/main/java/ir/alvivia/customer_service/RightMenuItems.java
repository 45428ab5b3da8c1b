/*
 * Defines the drawer header rows in display order, each pairing a title string, an icon drawable
 * and a view id. The view id both locates the row inside the header and is the id MainActivity
 * dispatches on; the declaration order sets the alternating row backgrounds.
 */
package ir.alvivia.customer_service;

public enum RightMenuItems {

    All(R.string.nav_services, R.drawable.ic_menu_services, R.id.nav_all_services),
    Request(R.string.nav_requests, R.drawable.ic_menu_requests, R.id.nav_requests),
    Message(R.string.nav_messages, R.drawable.ic_menu_messages, R.id.nav_messages),
    Review(R.string.nav_review, R.drawable.ic_menu_review, R.id.nav_review),
    Setting(R.string.nav_settings, R.drawable.ic_menu_settings, R.id.nav_settings),
    Help(R.string.nav_help, R.drawable.ic_menu_help, R.id.nav_help);

    int title;
    int icon;
    int viewId;

    RightMenuItems(int title, int icon, int viewId) {
        this.title = title;
        this.icon = icon;
        this.viewId = viewId;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getViewId() {
        return viewId;
    }

    /**
     * Changes the title on the shared constant, so every later caller of getTitle sees the new
     * value.
     */
    public void setTitle(int title) {
        this.title = title;
    }
}
