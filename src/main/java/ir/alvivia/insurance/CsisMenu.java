/*
 * Builds the insurance menu group by passing the badges of eight insurance screens to addItem, in
 * the order the calls appear. getTitle and getIcon return the group's string and mipmap resource
 * ids.
 */
package ir.alvivia.insurance;

import ir.alvivia.common.menu_basic.AbstractGroup;
import ir.alvivia.insurance.damage_payment.DamagesPaymentListFragment;
import ir.alvivia.insurance.health_test.HealthTestListFragment;
import ir.alvivia.insurance.health_test_result.HealthTestResultListFragment;
import ir.alvivia.insurance.payment_report.PaymentListFragment;
import ir.alvivia.insurance.payment_seven_percent_report.PaymentSevenPercentListFragment;
import ir.alvivia.insurance.supplementary_state.SupplementaryInsuranceFragment;

public final class CsisMenu extends AbstractGroup {

    /**
     * The badges from SevenPercentPayFragment and StateReportFragment are static fields with
     * private constructors, so every menu built here shares those objects.
     */
    public CsisMenu() {
        addItem(PaymentListFragment.BADGE);
        addItem(StateReportFragment.BADGE);
        addItem(SevenPercentPayFragment.BADGE);
        addItem(PaymentSevenPercentListFragment.BADGE);
        addItem(SupplementaryInsuranceFragment.BADGE);
        addItem(DamagesPaymentListFragment.BADGE);
        addItem(HealthTestListFragment.BADGE);
        addItem(HealthTestResultListFragment.BADGE);
    }

    @Override
    public int getTitle() {
        return R.string.insurance_app_name;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_insurance_launcher;
    }

}
