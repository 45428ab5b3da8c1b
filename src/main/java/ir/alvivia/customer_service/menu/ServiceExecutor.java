/*
 * Runs a chosen menu item based on the annotations on its class. DefineAction takes precedence: a
 * new instance of its IAction runs against the activity. Otherwise, DefineFragment's class is
 * instantiated and shown, an item that is itself a Fragment is shown as is, and anything else
 * raises IncompatibleClassException. The activity type must be both an Activity and an
 * IServiceActivity, which supplies showService.
 */
package ir.alvivia.customer_service.menu;

import android.app.Activity;
import android.support.v4.app.Fragment;

import ir.alvivia.common.menu_basic.DefineAction;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IAction;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.menu_basic.IncompatibleClassException;

public final class ServiceExecutor<ServiceActivity extends Activity & IServiceActivity> {
    ServiceActivity activity;

    public ServiceExecutor(ServiceActivity activity) {
        this.activity = activity;
    }

    /**
     * newInstance needs an accessible no-argument constructor on the annotated class. Its failures
     * propagate to the caller, which is MenuListFragment's listener.
     */
    public void execute(IBadge badge) throws IncompatibleClassException, IllegalAccessException, InstantiationException {
        DefineAction action = badge.getClass().getAnnotation(DefineAction.class);
        if (action == null) {
            DefineFragment fragmentDefine = badge.getClass().getAnnotation(DefineFragment.class);
            if (fragmentDefine != null) {
                Fragment fragment = fragmentDefine.value().newInstance();
                activity.showService(fragment);
            } else if (Fragment.class.isAssignableFrom(badge.getClass())) {
                activity.showService((Fragment) badge);
            } else {
                throw new IncompatibleClassException();
            }
        } else if (action.value() != null) {
            IAction badgeAction = action.value().newInstance();
            badgeAction.run(activity);
        }
    }


}
