/*
 * Lets the user pay an insurance amount online. onCreateView wires the pay button and the keyboard
 * action to attemptPay, and posts fetchDatas, which loads the balance and pre-fills the amount
 * box. attemptPay checks the amount, asks for a payment URL and opens it in a browse activity for
 * result. When that activity returns with PAY_REQUEST_CODE, onActivityResult leaves the service.
 * Views are looked up through findViewById on mRoot, so they exist only after onCreateView has
 * inflated it.
 */
package ir.alvivia.insurance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.domains.InsuranceSummariesList;
import ir.alvivia.common.domains.PayUrlList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;

public class SevenPercentPayFragment extends CsisFragment {
    /**
     * Request code that onActivityResult matches to recognise the return from the payment page.
     */
    private static final int PAY_REQUEST_CODE = 401;
    public static final Badge BADGE = new Badge();
    private View mRoot;
    private EditText mAmountEdit;
    private TextView mAmountText;
    private TextView mPayFAB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_pay_seven_percent, container, false);

        mAmountText = (TextView) findViewById(R.id.insurance_copy_amount_text);

        mPayFAB = (TextView) findViewById(R.id.action_pay_fab);
        mPayFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSoftKeyboard();
                attemptPay();
            }
        });

        mAmountEdit = (EditText) findViewById(R.id.insurance_amount_box);
        mAmountEdit.requestFocus();
        mAmountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The custom action id, or IME_NULL such as the enter key, closes the keyboard and
                // tries to pay; returning true consumes the event, and any other action gets the
                // default handling.
                if (id == R.id.insurance_pay_next || id == EditorInfo.IME_NULL) {
                    closeSoftKeyboard();
                    attemptPay();
                    return true;
                }
                return false;
            }
        });

        // Posted so that the request starts after onCreateView has returned and the views are in
        // place.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                fetchDatas();
            }
        });

        return mRoot;
    }

    private void fetchDatas() {
        RequestBuilder builder = new RequestBuilder(RequestType.GetInsuranceSummaries);
        getRemoteCall().callWebService(builder,
                new CsisPersistCallListenerProxy(new CsisCallAdaptor<InsuranceSummariesList>(getActivity(), mRoot) {
                    @Override
                    public void onBeforeStart() {
                        // Keeps the balance text hidden until a result arrives; on error it stays
                        // hidden and only a toast with the code appears.
                        mAmountText.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onComplete(InsuranceSummariesList result) {
                        // Only the first summary is read. A non-negative leftover picks the first
                        // label word and a negative one the second, with the magnitude shown.
                        // Example: leftover -5000 shows 5000 with the second word and pre-fills 0;
                        // leftover 20000 shows 20000 and pre-fills 20000.
                        long balance = result.getList().get(0).getLeftOver();
                        mAmountText.setText(String.format(getString(R.string.label_seven_percent_amount),
                                (balance >= 0 ? "بستانکاری" : "بدهکاری"), Math.abs(balance)));
                        mAmountEdit.setText(String.valueOf(balance < 0 ? 0 : balance));
                        mAmountText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(ResponseError responseError) {
                        super.onError(responseError);
                        Toast.makeText(SevenPercentPayFragment.this.getActivity(), "Error " + responseError.getCode(), Toast.LENGTH_LONG).show();
                    }
                }));
    }

    private void attemptPay() {
        // Reset errors.
        mAmountEdit.setError(null);

        // Store values at the time of the payment attempt.
        String amount = mAmountEdit.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // An empty box and an invalid amount both put an error on the box and move focus there,
        // and no request is sent.
        if (TextUtils.isEmpty(amount)) {
            mAmountEdit.setError(getString(R.string.error_field_required));
            focusView = mAmountEdit;
            cancel = true;
        } else if (!isAmountValid(amount)) {
            mAmountEdit.setError(getString(R.string.error_invalid_amount));
            focusView = mAmountEdit;
            cancel = true;
        }

        if (cancel) {
            // Asks the parent to give focus to the field that failed.
            focusView.getParent().requestChildFocus(focusView, focusView);
        } else {
            // Parsed as long, though isAmountValid has already limited the text to an int above
            // 10000.
            long amountToPay = Long.parseLong(mAmountEdit.getText().toString());
            RequestBuilder builder = new RequestBuilder(RequestType.GetPayUrl)
                    .addParam("PaymentType", 3)
                    .addParam("Amount", amountToPay)
                    .addParam("PaymentKey", 0);
            getRemoteCall().callWebService(builder, new CsisCallAdaptor<PayUrlList>(getActivity(), mRoot) {
                @Override
                public void onComplete(PayUrlList result) {
                    super.onComplete(result);
                    PayUrlList.PayUrl payUrl = result.getPayUrls().get(0);
                    // A payment URL with status 2001 opens nothing; any other status launches the
                    // browse action with the URL and a title extra.
                    if (payUrl.getStatus() != 2001) {
                        Intent launchPayFragment = new Intent("ir.alvivia.action.web_browse", Uri.parse(payUrl.getUrl()));
                        launchPayFragment.putExtra("title", getString(R.string.label_insurance_pay));
                        startActivityForResult(launchPayFragment, PAY_REQUEST_CODE);
                    }
                }

                @Override
                public void onError(ResponseError responseError) {
                    super.onError(responseError);
                }

                @Override
                public void onFailed(Exception e) {
                    super.onFailed(e);
                }
            });
        }
    }

    /**
     * Valid only when the text parses as an int greater than 10000. "10000" fails and "10001"
     * passes; non-numeric text, or a value beyond int range, fails through the caught
     * NumberFormatException.
     */
    private boolean isAmountValid(String amount) {
        int value = 0;
        try {
            value = Integer.parseInt(amount);
            if (value > 10000)
                return true;
        } catch (NumberFormatException ignored) {
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Exits the service for any result code, including a cancelled payment page.
        if (requestCode == PAY_REQUEST_CODE) {
            ((IServiceActivity) getActivity()).exitService();
        }
    }

    private View findViewById(int id) {
        return mRoot.findViewById(id);
    }

    /**
     * The badge carries the fragment class in its DefineFragment annotation and supplies the title
     * and icon resources; the private constructor leaves BADGE as the only instance.
     */
    @DefineFragment(SevenPercentPayFragment.class)
    static class Badge implements IBadge {
        private Badge() {
        }

        @Override
        public int getTitle() {
            return R.string.label_insurance_pay;
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_insurance_pay;
        }

    }
}
