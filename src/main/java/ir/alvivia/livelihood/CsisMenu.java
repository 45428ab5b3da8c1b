/*
 * Builds the livelihood menu group, which holds one item, the maeeshat list badge, and takes its
 * icon and title from the livelihood resources.
 */
package ir.alvivia.livelihood;

import ir.alvivia.common.menu_basic.AbstractGroup;
import ir.alvivia.livelihood.maeeshat.MaeeshatListFragment;

/**
 * Menu group for the livelihood services.
 */
public final class CsisMenu extends AbstractGroup {

    public CsisMenu() {
        addItem(MaeeshatListFragment.BADGE);
    }


    @Override
    public int getIcon() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int getTitle() {
        return R.string.livelihood_app_name;
    }


}
