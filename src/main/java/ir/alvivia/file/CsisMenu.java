/*
 * Defines a menu group whose icon is the file launcher mipmap and whose title is the file app
 * name, filled in its constructor with the shared BADGE of eleven fragments.
 */
package ir.alvivia.file;

import ir.alvivia.common.menu_basic.AbstractGroup;
import ir.alvivia.file.academic_history.AcademicStudiesListFragment;
import ir.alvivia.file.personal_info.PersonalInfoDocFragment;
import ir.alvivia.file.personal_info.PersonalInfoPresentFragment;
import ir.alvivia.file.related_person.RelatedPersonFragment;

/**
 * definitions of groups
 */
public final class CsisMenu extends AbstractGroup
{
    @Override
    public int getIcon()
    {
        return R.mipmap.ic_file_launcher;
    }

    @Override
    public int getTitle()
    {
        return R.string.file_app_name;
    }

    /**
     * Adds each fragment's shared BADGE through addItem, one call per entry, in the order written.
     */
    public CsisMenu()
    {
        addItem(PhotoFragment.BADGE);
        addItem(PhoneFragment.BADGE);
        addItem(PersonalInfoPresentFragment.BADGE);
        addItem(PersonalInfoDocFragment.BADGE);
        addItem(RelatedPersonFragment.BADGE);
        addItem(FriendsFragment.BADGE);
        addItem(DocumentInfoFragment.BADGE);
        addItem(AcademicStudiesListFragment.BADGE);
        addItem(TeacherFragment.BADGE);
        addItem(ChangeAddressFragment.BADGE);
        addItem(JobAndFinantialAbilityFragment.BADGE);
    }
}
