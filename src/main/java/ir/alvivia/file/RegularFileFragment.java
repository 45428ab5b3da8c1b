package ir.alvivia.file;

import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.domains.RegularResultList;
import ir.alvivia.common.menu_basic.IServiceActivity;

/**
 * Base of the file module's service fragments: the message for a setter's result, and the host
 * that shows and leaves the services.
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

    protected IServiceActivity getServiceActivity() {
        return (IServiceActivity) getActivity();
    }
}
