/*
 * Shows the loan-conditions text with a single button that opens the rules page in the web-browse
 * activity. Once that activity returns, the host activity is told to show UsageListFragment, the
 * next step of the loan request. The static Badge supplies the menu icon and title for this
 * screen.
 */
package ir.alvivia.fund.new_loan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.custom_view.CustomFontTextView;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.fund.R;

public class RequestNewLoanFragment extends CsisFragment {
    /**
     * Identifies the rules page's return in onActivityResult.
     */
    private static final int INFO_REQUEST_CODE =  501;
    public static final IBadge BADGE = new Badge();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mRoot = inflater.inflate(R.layout.general_page_with_button, container, false);
        // spinner_layout is added into the page's content area, and the message view is then
        // looked up as android.R.id.text1 under the root.
        inflater.inflate(R.layout.spinner_layout, (ViewGroup) mRoot.findViewById(R.id.content_layout));

        CustomFontTextView mMessageView = (CustomFontTextView) mRoot.findViewById(android.R.id.text1);
        mMessageView.setText(R.string.vam_sharayet);
        mMessageView.setPadding(60,60,60,60);


        View mGoEditView = mRoot.findViewById(R.id.action_go_edit_btn);
        // The label is set only when the button view is a TextView, but the click listener is
        // attached either way.
        if (mGoEditView instanceof TextView)
            ((TextView) mGoEditView).setText(R.string.loan_condition);


        mGoEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent("ir.alvivia.action.web_browse",
                        Uri.parse("https://portal.example/sandoghLicenseAggrement.html"));
                mIntent.putExtra("title", getString(R.string.label_request_loan_rules));
                startActivityForResult(mIntent, INFO_REQUEST_CODE);

            }
        });

        // Nothing loads on this page, so the shared layout's progress bar is hidden at once.
        ProgressBar mProgressBar = (ProgressBar)mRoot.findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.GONE);


        return mRoot;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, moves on to UsageListFragment. The host activity
        // must implement IServiceActivity, or the cast throws.
        if (requestCode == INFO_REQUEST_CODE)
            ((IServiceActivity) getActivity())
                    .show(UsageListFragment.newInstance(), UsageListFragment.FRAGMENT_TAG);
   }

    /**
     * Registered against this fragment through DefineFragment; it returns only resource ids for
     * the icon and the title.
     */
    @DefineFragment(RequestNewLoanFragment.class)
    public static class Badge implements IBadge {
        @Override
        public int getIcon() {
            return R.mipmap.ic_service_new_loan;
        }
        @Override
        public int getTitle() {
            return R.string.label_request_new_loan;
        }
    }
}
