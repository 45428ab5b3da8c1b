/*
 * Shows whether the user's document is still valid. The view is built from a general page with the
 * document layout nested inside it. Once the view is returned, a posted task calls fetchStatus. If
 * a session exists, fetchStatus requests personal info; the first record's expiry date is shown
 * and compared in fillStateFields against the server's current date. The state label then reads
 * expired, active, or active with a note that less than two months remain, each in its own colour.
 * Badge supplies the icon and title that register this screen as a menu entry.
 */
package ir.alvivia.file;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.basic.CsisRemoteCall;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.domains.PersonalInfoList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;

public class DocumentInfoFragment extends CsisFragment {

    /**
     * The menu entry for this screen; Badge has a private constructor and is created here.
     */
    public static final Badge BADGE = new Badge();
    private TextView mBranch;
    private TextView mAgency;
    private TextView mState;
    private TextView mExpireDateText;
    private TextView mReference;
    private View mForm;
    private ProgressBar mProgressBar;
    private View mRoot;

    public DocumentInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.general_page, container, false);
        // The document fields live inside content_layout of the general page; the findViewById
        // helper searches from mRoot, so it reaches views of both layouts.
        inflater.inflate(R.layout.fragment_document,(ViewGroup) mRoot.findViewById(R.id.content_layout));
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mForm = findViewById(R.id.general_form);
        mBranch = (TextView)findViewById(R.id.document_branch);
        mAgency = (TextView)findViewById(R.id.document_agency);
        mState  = (TextView)findViewById(R.id.document_state);
        mExpireDateText = (TextView)findViewById(R.id.document_expire_date);
        mReference = (TextView)findViewById(R.id.document_reference);
        // Posting defers the web request until after onCreateView has returned the view, so all
        // the fields above are already assigned when the callbacks touch them.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                fetchStatus();
            }
        });
        return mRoot;
    }

    private void fetchStatus() {

        CsisRemoteCall remoteCall = (CsisRemoteCall) getRemoteCall();
        // Without a session nothing is requested, and the page keeps the visibility its layout
        // gives it.
        if(remoteCall.hasSession()) {

            RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetPersonalInfo);

            remoteCall.callWebService(requestBuilder, new CsisPersistCallListenerProxy(
                    new CsisCallAdaptor<PersonalInfoList>(getActivity(),mRoot) {
                @Override
                public void onBeforeStart() {
                    super.onBeforeStart();

                    // Hides the form while loading; each outcome below hides the progress bar
                    // again.
                    mForm.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete(PersonalInfoList result) {
                    super.onComplete(result);

                    if (result != null) {
                        // Uses only the first entry of each list: the server's current date and
                        // the person's info record.
                        PersonalInfoList.CurrentDate currentDate = result.getDateList().get(0);
                        PersonalInfoList.PersonalInfo personalInfo = result.getList().get(0);
                        mExpireDateText.setText(personalInfo.getDocValidationDate());
                        // The displayed expiry text and the server date are compared to pick the
                        // state label and colour.
                        fillStateFields(personalInfo.getDocValidationDate(), currentDate.getDate());
                        mForm.setVisibility(View.VISIBLE);
                    } else {
                        // With no data, the snackbar's OK leaves the whole service; the hosting
                        // activity must implement IServiceActivity for that cast.
                        new CustomSnackBar(getActivity(), mRoot, R.string.error_no_data)
                                .setAction(R.string.action_ok, new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        ((IServiceActivity)getActivity()).exitService();
                                    }
                                }).show();
                    }
                    // The progress bar is hidden on both branches; the form stays hidden when
                    // there was no data.
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(ResponseError error) {
                    super.onError(error);

                    // On a server error or a failed call, the form is shown again with whatever
                    // text it already had.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mForm.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailed(Exception ex) {
                    super.onFailed(ex);

                    mProgressBar.setVisibility(View.INVISIBLE);
                    mForm.setVisibility(View.VISIBLE);
                }
            }));
        }
    }

    private void fillStateFields(String expireDate, Integer currentDate) {
        // The expiry date is read as year/month/day digits with slashes stripped, for example
        // "1402/05/20" becomes 14020520. The current date must already be an integer in the same
        // yyyymmdd form. Text with other characters makes parseInt throw NumberFormatException.
        Integer docValidationDate = Integer.parseInt(expireDate.replace("/", ""));

        // Splits yyyymmdd arithmetically: 14020520 / 10000 = 1402, (14020520 % 10000) / 100 = 5,
        // 14020520 % 100 = 20.
        int docValidationYear = docValidationDate / 10000;
        int docValidationMonth = (docValidationDate % 10000) / 100;
        int docValidationDay = docValidationDate % 100;
        int currentYear = currentDate / 10000;
        int currentMonth = (currentDate % 10000) / 100;
        int currentDay = currentDate % 100;

        int currentMonthPlus;
        int currentYearPlus;
        // Adds two months with a year rollover: month 11 becomes month 1 of the next year, month
        // 12 becomes month 2.
        if (currentMonth + 2 > 12) {
            currentMonthPlus = currentMonth + 2 - 12;
            currentYearPlus = currentYear + 1;
        } else {
            currentMonthPlus = currentMonth + 2;
            currentYearPlus = currentYear;
        }

        // Comparing fixed-width yyyymmdd integers orders them by date; an expiry equal to today
        // still counts as active.
        if (docValidationDate < currentDate) {
            mState.setText("غیر فعال");
            mState.setTextColor(Color.parseColor("#e24469"));

        } else {
            mState.setText("فعال");
            // warn when the document expires within the next two months
            if (!(currentYearPlus > docValidationYear ||
                    (currentYearPlus == docValidationYear && currentMonthPlus > docValidationMonth) ||
                    (currentYearPlus == docValidationYear && currentMonthPlus == docValidationMonth) && currentDay > docValidationDay)) {
                mState.setTextColor(Color.parseColor("#109950"));
            } else {
                // Reached when today plus two months is past the expiry. Example: today 14020310
                // gives 1402/05/10. An expiry of 14020505 is in the same year and month with day
                // 10 > 5, so this warning applies. An expiry of 14020520 has 10 > 20 false, so it
                // stays on the plain active colour.
                mState.setTextColor(Color.parseColor("#ffc63e"));
                mState.append(" (کمتر از دوماه مانده به پایان اعتبار)");
            }
        }

    }

    /**
     * Looks views up from mRoot, so it is usable only after onCreateView has inflated it.
     */
    private View findViewById(int resourceId) {
        return mRoot.findViewById(resourceId);
    }

    /**
     * Links this badge to DocumentInfoFragment for the menu, with its icon and title resources.
     */
    @DefineFragment(DocumentInfoFragment.class)
    static class Badge implements IBadge {
        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_file_document;
        }

        @Override
        public int getTitle() {
            return R.string.label_doc_info;
        }
    }
}
