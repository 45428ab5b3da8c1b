/*
 * Shows the user's insurance status: the number, the state and an optional detail. onCreateView
 * inflates the layout, keeps its views in fields and posts fetchStatus. The request callbacks swap
 * a progress bar with the form. A non-empty result fills the form from its first entry. A null or
 * empty list hides the labels and shows a snackbar whose action leaves the service. Errors and
 * failures only hide the progress bar and reveal the form.
 */
package ir.alvivia.insurance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.domains.InsuranceStatusList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;

public class StateReportFragment extends CsisFragment {
    public static final Badge BADGE = new Badge();
    private View mRoot;
    private ProgressBar mProgressBar;
    private View mForm;
    private View mDetailForm;
    private TextView mNumberText;
    private TextView mStateText;
    private TextView mDetailText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_general_status, null);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mForm = findViewById(R.id.insurance_status_form);

        mNumberText = (TextView) findViewById(R.id.insurance_number);
        mStateText = (TextView) findViewById(R.id.insurance_state);
        mDetailText = (TextView) findViewById(R.id.insurance_status_detail);
        mDetailForm = findViewById(R.id.insurance_status_detail_form);

        // Posted so that the request starts after onCreateView has returned the inflated root.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                fetchStatus();
            }
        });
        return mRoot;
    }

    private void fetchStatus() {
        getRemoteCall().callWebService(new RequestBuilder(RequestType.GetInsuranceStatus),
                new CsisPersistCallListenerProxy(new CsisCallAdaptor<InsuranceStatusList>(getActivity(), mRoot) {
                    @Override
                    public void onBeforeStart() {
                        // The form is hidden and the progress bar shown while the request runs;
                        // the complete, error and failed callbacks below each hide the progress
                        // bar again.
                        super.onBeforeStart();
                        mForm.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete(InsuranceStatusList result) {
                        super.onComplete(result);
                        // A null or empty list goes to the no-data branch; otherwise only the
                        // first status is shown.
                        if(result.getList() != null && result.getList().size() > 0){
                            InsuranceStatusList.Status status = result.getList().get(0);
                            mNumberText.setText(String.valueOf(status.getId()));
                            mStateText.setText(status.getStatus());

                            // TextUtils.isEmpty treats null and "" alike, so in either case the
                            // detail row is hidden while the other fields still show.
                            mDetailForm.setVisibility(TextUtils.isEmpty(status.getDetail()) ? View.GONE : View.VISIBLE);
                            mDetailText.setText(status.getDetail());

                            mForm.setVisibility(View.VISIBLE);
                        }else {
                            // In this branch mForm stays invisible from onBeforeStart, the three
                            // labels are hidden as well, and the snackbar's OK action exits the
                            // service.
                            mRoot.findViewById(R.id.insurance_number_lbl).setVisibility(View.INVISIBLE);
                            mRoot.findViewById(R.id.insurance_state_lbl).setVisibility(View.INVISIBLE);
                            mRoot.findViewById(R.id.insurance_status_detail_lbl).setVisibility(View.INVISIBLE);

                            new CustomSnackBar(StateReportFragment.this.getActivity(), mRoot, R.string.error_no_data).setAction(R.string.action_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The activity may be gone by the time the action is pressed,
                                    // in which case the click does nothing.
                                    if(StateReportFragment.this.getActivity() != null)
                                        ((IServiceActivity) StateReportFragment.this.getActivity()).exitService();
                                }
                            }).show();
                        }

                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(ResponseError responseError) {
                        super.onError(responseError);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        // The form is revealed with whatever its views already hold, since nothing
                        // is filled in on error.
                        mForm.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        super.onFailed(e);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mForm.setVisibility(View.VISIBLE);
                    }
                })
        );
    }

    /**
     * Searches only inside mRoot, so it works only after inflation in onCreateView.
     */
    private View findViewById(int id) {
        return mRoot.findViewById(id);
    }

    /**
     * Same badge pattern as the payment screen: one private-constructed instance, with this
     * fragment class named in DefineFragment.
     */
    @DefineFragment(StateReportFragment.class)
    static class Badge implements IBadge {
        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_insurance_state_report;
        }

        @Override
        public int getTitle() {
            return R.string.label_state_report;
        }
    }

}
