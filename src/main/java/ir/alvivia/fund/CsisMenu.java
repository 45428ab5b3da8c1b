package ir.alvivia.fund;

import ir.alvivia.common.menu_basic.AbstractGroup;
import ir.alvivia.fund.card.CardListFragment;
import ir.alvivia.fund.loan.LoanListFragment;

/**
 * Menu group holding the card list and loan list entries, shown with the fund launcher icon and
 * title.
 */
public final class CsisMenu extends AbstractGroup {

    public CsisMenu() {
        addItem(CardListFragment.BADGE);
        addItem(LoanListFragment.BADGE);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_fund_launcher;
    }

    @Override
    public int getTitle() {
        return R.string.fund_app_name;
    }
}
