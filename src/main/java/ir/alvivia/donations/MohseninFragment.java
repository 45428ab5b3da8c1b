/*
 * Mohsenin donation form that hides the province selector, shows a footer hint, and, once run is
 * called, asks the server whether the user may use this service. A progress dialog shows while the
 * request runs and is closed on each outcome. If the first permission returned is not granted, a
 * message dialog appears whose OK button exits the service. Errors and failures only show a short
 * toast and leave the form open.
 */
package ir.alvivia.donations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.MohseninPermissionList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;

public class MohseninFragment extends DonationBaseFragment {

    public static final Badge BADGE = new Badge();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        provinceSpinnerLayout.setVisibility(View.GONE);
        tabaraatType = 19;

        inflater.inflate(R.layout.hint_mohsenin, mFooter, true);

        return mRoot;
    }

    /**
     * Runs the base start-up first and starts the permission check once super.run returns.
     */
    @Override
    public void run() {
        super.run();
        checkAtStart();
    }

    //check that user has this permission
    private void checkAtStart() {

        // No parameters are added; the request type alone selects the permission query.
        RequestBuilder builder =new  RequestBuilder(RequestType.GetMohseninPermission);

        getRemoteCall().callWebService(builder,new CsisCallAdaptor<MohseninPermissionList>(getActivity(),mRoot){
            // Held by this adaptor instance, so each call has its own progress dialog.
            public ProgressDialog mDialog;
            @Override
            public void onBeforeStart() {
                 mDialog=new ProgressDialog(getActivity());
                 mDialog.initCustomView()
                        .setHeaderTitle(getTitle())
                        .setHeaderIcon(getIcon())
                        .show();
            }

            @Override
            public void onComplete(MohseninPermissionList content) {
                // Only the first permission entry is read, so the returned list must be non-empty.
                MohseninPermissionList.Permission permission=content.getPermissionList().get(0);
                if(!permission.isMohsen()){

                    // This message dialog stays open after the progress dialog is dismissed. Its
                    // OK button asks the hosting activity, cast to IServiceActivity, to exit the
                    // service, then dismisses the dialog.
                    new AppMessageDialog(getActivity())
                            .initCustomView(getActivity(),getString(R.string.hint_text_of_mohsenin)).
                                    setLeftButton(R.string.action_ok)
                            .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(BaseDialog dialog) {
                                    ((IServiceActivity)getActivity()).exitService();
                                    dialog.dismiss();
                                }

                            }).show();
                }
                // Dismissed whether or not the permission was granted.
                mDialog.dismiss();

            }

            @Override
            public void onError(ResponseError message) {
                // Server errors and local failures show the same toast, and the form stays usable.
                Toast.makeText(getActivity(),R.string.error_peyment,Toast.LENGTH_SHORT).show();

                mDialog.dismiss();
            }

            @Override
            public void onFailed(Exception e) {
                Toast.makeText(getActivity(),R.string.error_peyment,Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }
        });

    }

    @Override
    protected int getTitle() {
        return BADGE.getTitle();
    }

    @Override
    protected int getIcon() {
        return BADGE.getIcon();
    }


    /**
     * Registers this badge for MohseninFragment; BADGE is the only instance created here.
     */
    @DefineFragment(value = MohseninFragment.class)
    static class Badge implements IBadge {

        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_mohsenin;
        }

        @Override
        public int getTitle() {
            return R.string.label_mohsenin_pay;
        }
    }
}
