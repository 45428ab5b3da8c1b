package ir.alvivia.fund;

import ir.alvivia.common.menu_basic.AbstractGroup;
import ir.alvivia.fund.card.CardListFragment;
import ir.alvivia.fund.guarantee_request.GuaranteeCheckingFragment;
import ir.alvivia.fund.loan.LoanListFragment;
import ir.alvivia.fund.new_loan.RequestNewLoanFragment;
import ir.alvivia.fund.requested_loan.RequestedLoanFragment;

/**
 * Menu group holding the card, loan, loan request and guarantee entries, shown with the fund
 * launcher icon and title.
 */
public final class CsisMenu extends AbstractGroup {

    public CsisMenu() {
        addItem(CardListFragment.BADGE);
        addItem(LoanListFragment.BADGE);
        addItem(RequestNewLoanFragment.BADGE);
        addItem(RequestedLoanFragment.BADGE);
        addItem(GuaranteeCheckingFragment.BADGE);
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
