/*
 * Base fragment that takes the shared remote caller and its host activity in onAttach, shows a
 * help-tour menu item while a Tour is set, and hides the soft keyboard on request. setTour and
 * removeTour switch the options menu on and off. onCreateOptionsMenu adds the tour item only while
 * a tour is set, and selecting that item calls startShow.
 */
package ir.alvivia.common.basic;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ir.alvivia.common.R;
import ir.alvivia.common.communication.IRemoteCall;

public abstract class CsisFragment extends Fragment {

    private IRemoteCall remoteCall;
    private Activity mActivity;
    private Tour tour;

    protected IRemoteCall getRemoteCall() {
        return remoteCall;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses the hosting activity for the shared remote call; getInstance keeps only the
        // application context of the first context it sees.
        mActivity = getActivity();
        remoteCall = CsisRemoteCall.getInstance(mActivity);
    }

    public void setTour(Tour tour) {
        this.tour = tour;
        // Passing null leaves the options-menu setting as it was.
        if (tour != null)
            setHasOptionsMenu(true);
    }

    public void removeTour() {
        this.tour = null;
        setHasOptionsMenu(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (tour != null) {
            inflater.inflate(R.menu.tour, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is present only while a tour is set, since the menu is inflated only then.
        if (item.getItemId() == R.id.menu_help_tour) {
            tour.startShow();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void closeSoftKeyboard() {
        // This relies on onAttach having stored the activity. When no view has focus, there is no
        // window to hide the keyboard from.
        View focusedView = mActivity.getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    public interface Tour {
        void startShow();
    }
}
