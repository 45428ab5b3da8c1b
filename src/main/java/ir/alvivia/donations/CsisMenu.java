/*
 * Builds the donations menu group by registering the BADGE of 18 donation fragments, and gives the
 * group its own launcher icon and app-name title.
 */
package ir.alvivia.donations;

import ir.alvivia.common.menu_basic.AbstractGroup;

public final class CsisMenu extends AbstractGroup {

    /**
     * Badges are added one addItem call per screen, in the order listed; each is the static
     * instance its fragment also uses for its own title and icon.
     */
    public CsisMenu() {
        addItem(EnfaghFragment.BADGE);

        addItem(MohseninFragment.BADGE);
        addItem(JahiziehFragment.BADGE);
        addItem(SafarNoorFragment.BADGE);

        addItem(GhorbaniFragment.BADGE);
        addItem(ZakaatFragment.BADGE);
        addItem(FloodFragment.BADGE);
        addItem(ScholarshipFragment.BADGE);
        addItem(HemayatFragment.BADGE);
        addItem(KarimanehFragment.BADGE);
        addItem(ZiafatNoorFragment.BADGE);

        addItem(EarthquakeFragment.BADGE);

        addItem(HebeFragment.BADGE);
        addItem(NazrFragment.BADGE);
        addItem(VaghfFragment.BADGE);

        addItem(MazaalemFragment.BADGE);
        addItem(VasiyatFragment.BADGE);
        addItem(AghigheFragment.BADGE);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_donations_launcher;
    }

    @Override
    public int getTitle() {
        return R.string.donations_app_name;
    }
}
