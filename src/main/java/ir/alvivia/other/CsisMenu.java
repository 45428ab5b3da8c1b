/*
 * Defines a menu group that registers the submit-ticket badge and then the ticket-history badge as
 * its items, and reports its title and launcher icon as resource ids.
 */
package ir.alvivia.other;

import ir.alvivia.common.menu_basic.AbstractGroup;
import ir.alvivia.other.ticket.HistoryFragment;
import ir.alvivia.other.ticket.SubmitFragment;

public final class CsisMenu extends AbstractGroup {

    public CsisMenu() {
        addItem(SubmitFragment.BADGE);
        addItem(HistoryFragment.BADGE);
    }

    @Override
    public int getTitle() {
        return R.string.other_app_name;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_other_launcher;
    }
}
