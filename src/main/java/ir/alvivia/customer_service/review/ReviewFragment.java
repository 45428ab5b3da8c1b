/*
 * Shows a review form where the user picks a department from a spinner and types negative and
 * positive review text, then sends all three to the server as a SetReview request. The send button
 * and the editor action on the positive field both lead to attemptSend, which validates the form,
 * builds the request and drives showProgress from the call's callbacks. The inProgress flag is set
 * and cleared only by showProgress, and it blocks a second send while one is running. A successful
 * send ends the service through the host activity.
 */
package ir.alvivia.customer_service.review;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.customer_service.R;

import org.springframework.web.client.ResourceAccessException;

@SuppressWarnings("WeakerAccess")
public class ReviewFragment extends CsisFragment {


    private TextView mNegativeText;
    private TextView mPositiveText;
    private AppCompatSpinner mDepartmentSpinner;

    private View mForm;
    private ProgressBar mProgressView;
    private View mRoot;
    private int shortAnimTime;
    /**
     * True from the request's onBeforeStart until a callback hides the progress again; attemptSend
     * returns at once while it is set.
     */
    private boolean inProgress = false;

    public static ReviewFragment newInstance() {
        return new ReviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_review, container, false);

        // Platform short animation duration, reused for both fades in showProgress.
        shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mForm = mRoot.findViewById(R.id.review_form);
        mProgressView = (ProgressBar) mRoot.findViewById(R.id.review_progress);
        mNegativeText = (TextView) mRoot.findViewById(R.id.review_n_text);
        mPositiveText = (TextView) mRoot.findViewById(R.id.review_p_text);

        mDepartmentSpinner = (AppCompatSpinner) mRoot.findViewById(R.id.review_department_spinner);
        // The spinner is filled from review_title_array. Position 0 is never sent, because
        // attemptSend rejects item id 0, which ArrayAdapter reports for the first entry.
        String[] list = getResources().getStringArray(R.array.review_title_array);
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, list);
        mDepartmentSpinner.setAdapter(listAdapter);

        mRoot.findViewById(R.id.review_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKeyboard();
                attemptSend();
            }
        });
        mPositiveText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL covers the Enter key; review_send is the layout's own IME action id.
                // Any other action returns false so the default handling still runs.
                if (id == R.id.review_send || id == EditorInfo.IME_NULL) {
                    closeSoftKeyboard();
                    attemptSend();
                    return true;
                }
                return false;
            }
        });
        getActivity().setTitle(R.string.nav_review);
        return mRoot;
    }

    private void attemptSend() {
        if (inProgress)
            return;

        View focusView = null;
        boolean cancel = false;

        mNegativeText.setError(null);
        mPositiveText.setError(null);

        // ArrayAdapter uses the position as item id, so 0 means the first entry is still selected;
        // its view gets an empty error so only the error icon shows.
        if (mDepartmentSpinner.getSelectedItemId() == 0) {
            focusView = mDepartmentSpinner;
            ((TextView) mDepartmentSpinner.getSelectedView()).setError("");
            cancel = true;

        } else if (mNegativeText.getText().toString().isEmpty() &&
                mPositiveText.getText().toString().isEmpty()) {
            // Reached only when both texts are empty, so the negative field is flagged and
            // focused. For example, spinner position 2 with both texts empty is rejected; with
            // just one text filled the request goes out and the other is sent as an empty string.
            if (mNegativeText.getText().toString().isEmpty()) {
                focusView = mNegativeText;
                mNegativeText.setError(getString(R.string.error_field_required));
            } else {
                focusView = mPositiveText;
                mPositiveText.setError(getString(R.string.error_field_required));
            }
            cancel = true;
        }


        if (cancel) {
            // Asks the parent to bring the invalid view forward, which scrolls to it when the
            // parent is a ScrollView; every cancel branch sets focusView first.
            focusView.getParent().requestChildFocus(focusView, focusView);
        } else {
            // department carries the selected spinner string itself, not its position.
            RequestBuilder build = new RequestBuilder(RequestType.SetReview)
                    .addParam("department", mDepartmentSpinner.getSelectedItem())
                    .addParam("n_review", mNegativeText.getText().toString())
                    .addParam("p_review", mPositiveText.getText().toString());

            getRemoteCall().callWebService(build, new CsisCallAdaptor<Object>(getActivity(), mRoot) {

                @Override
                public void onBeforeStart() {
                    showProgress(true);
                }

                @Override
                public void onComplete(Object data) {
                    // The hosting activity must implement IServiceActivity, since it is cast and
                    // told to exit the service before the confirmation snackbar appears.
                    showProgress(false);
                    ((IServiceActivity) getActivity()).exitService();
                    new CustomSnackBar(getActivity(), mRoot, R.string.ok_general)
                            .show();


                }


                @Override
                public void onError(ResponseError webError) {
                    showProgress(false);
                    // Server-reported errors get the review-specific message first, then the base
                    // adaptor's handling.
                    new CustomSnackBar(getActivity(), mRoot, R.string.error_incorrect_review_values)
                            .show();
                    super.onError(webError);

                }


                @Override
                public void onFailed(Exception connectionError) {
                    showProgress(false);
                    // Spring's ResourceAccessException marks I/O failures such as an unreachable
                    // host; those skip the general snackbar here, and every failure still reaches
                    // super.onFailed.
                    if (!(connectionError instanceof ResourceAccessException)) {
                        new CustomSnackBar(getActivity(), mRoot, R.string.error_general)
                                .show();
                    }
                    super.onFailed(connectionError);
                }

            });
        }
    }


    /**
     * Swaps the form for the progress bar or back, and records the state in inProgress.
     */
    private void showProgress(final boolean show) {
        inProgress = show;
        // From API 13 both views fade over shortAnimTime, with visibility set before the fade and
        // again when it ends; older versions only switch visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mForm.setVisibility(show ? View.GONE : View.VISIBLE);
            mForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

}
