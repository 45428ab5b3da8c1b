/*
 * Forms the top-level menu group, taking its title and icon from this app's resources, and fills
 * it in the constructor with six child items, one built from the CsisMenu class of each of six
 * other packages, in the order listed.
 */
package ir.alvivia.customer_service;

import ir.alvivia.common.menu_basic.AbstractGroup;

public final class CsisMenu extends AbstractGroup {

    @Override
    public int getTitle() {
        return R.string.title_activity_intro;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_launcher;
    }

    public CsisMenu() {
        addItem(new ir.alvivia.file.CsisMenu());
        addItem(new ir.alvivia.fund.CsisMenu());
        addItem(new ir.alvivia.insurance.CsisMenu());
        addItem(new ir.alvivia.donations.CsisMenu());
        addItem(new ir.alvivia.livelihood.CsisMenu());
        addItem(new ir.alvivia.other.CsisMenu());
    }

}
