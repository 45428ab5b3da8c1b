package ir.alvivia.file;

import android.view.View;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.RegularResultList;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;

/**
 * Base of the file module's service fragments: sending a setter and the message for its result,
 * and the host that shows and leaves the services.
 */
public abstract class RegularFileFragment extends CsisFragment {

    /**
     * State 1 is success, shown with the request id when the server gave a positive one; any other
     * state is a failure.
     */
    protected String getAlertMessage(RegularResultList.Result result) {
        if (result.getState() != 1)
            return getString(R.string.fail_message);
        String message = getString(R.string.ok_general);
        if (result.getRequestId() > 0)
            message += "<br/>" + getString(R.string.request_code) + " " + result.getRequestId();
        return message;
    }

    /**
     * Sends a setter under a progress dialog titled by the badge, then shows the result and leaves
     * the service; a refusal shows the error message on the view.
     */
    protected void sendSetter(RequestBuilder<RegularResultList> builder, final IBadge badge, final View view, final int errorMessage) {
        getRemoteCall().callWebService(builder, new CsisCallAdaptor<RegularResultList>(getActivity(), view) {
            private ProgressDialog mDialog;

            @Override
            public void onBeforeStart() {
                mDialog = new ProgressDialog(getActivity());
                mDialog.initCustomView()
                        .setHeaderTitle(badge.getTitle())
                        .setHeaderIcon(badge.getIcon())
                        .show();
            }

            @Override
            public void onComplete(RegularResultList result) {
                mDialog.dismiss();
                new AppMessageDialog(getActivity()).initCustomView(getActivity(), getAlertMessage(result.getList().get(0)))
                        .setHeaderTitle(badge.getTitle())
                        .setLeftButton(R.string.action_ok)
                        .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(BaseDialog dialog) {
                                getServiceActivity().exitService();
                                dialog.dismiss();
                            }
                        }).show();
            }

            @Override
            public void onError(ResponseError error) {
                mDialog.dismiss();
                new CustomSnackBar(getActivity(), view, errorMessage).show();
                super.onError(error);
            }

            @Override
            public void onFailed(Exception e) {
                mDialog.dismiss();
                super.onFailed(e);
            }
        });
    }

    protected IServiceActivity getServiceActivity() {
        return (IServiceActivity) getActivity();
    }
}
