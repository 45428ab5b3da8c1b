/*
 * Fetches the user's personal record, shows it in an editable form, checks the form and passes the
 * edited record to the next screen. onCreateView finds the views and then either restores the
 * record from saved state or posts this Runnable to the root view. run() calls the GetPersonalInfo
 * service, and fillFields writes the first returned record into the views and into info. info is
 * the shared state: fillFields replaces it, saveInfoData copies the trimmed view texts into it
 * (creating it if absent), and onSaveInstanceState serializes it so that recreation skips the
 * fetch. attemptUpdate checks every field and, only if all pass, saves and opens
 * PersonalInfoDocFragment with the record.
 */
package ir.alvivia.file.personal_info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.PersonalInfoList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.file.R;
import ir.alvivia.file.RegularFileFragment;

import java.util.Locale;

public class PersonalInfoPresentFragment extends RegularFileFragment implements Runnable {

  /**
   * Bundle key under which onSaveInstanceState stores info and onCreateView looks for it.
   */
  static final String INFO_KEY = "personal-info-key";
  /**
   * These entries are both the dropdown suggestions and the only values isBCSeriesLetterValid
   * accepts, by exact string match.
   */
  private static final String[] LETTERS = {"الف", "ب", "پ", "ت", "ث", "ج", "چ", "ح", "خ", "د",
                                           "ذ", "ر", "ز", "ژ", "س", "ش", "ص", "ض", "ط", "ظ",
                                           "ع", "غ", "ف", "ق", "ک", "گ", "ل", "م", "ن", "و",
                                           "ه", "ی"};
  /**
   * Shared badge instance; its title and icon also head the progress dialog shown in run().
   */
  public static final Badge BADGE = new Badge();

  private View mRoot;

  private EditText mNCodeView;
  private EditText mFNameView;
  private EditText mLNameView;
  private EditText mPNameView;
  private EditText mAccountNumber;
  private EditText mBCNoView;
  private EditText mBCSerialView;
  private EditText mBCSeriesDigitView;
  private AutoCompleteTextView mBCSeriesLetterView;
  private EditText mBCFromView;
  private View mGoEditBtn;
  /**
   * Stays null until a fetch, a restore or saveInfoData sets it; this is the object handed to the
   * next screen.
   */
  private PersonalInfoList.PersonalInfo info;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    mRoot = inflater.inflate(R.layout.fragment_info, container, false);
    mNCodeView = (EditText) findViewById(R.id.national_code);
    // A click only shows a toast, and saveInfoData never copies this field back, so the national
    // code keeps the fetched value.
    mNCodeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Toast.makeText(getActivity(), R.string.toast_national_code_not_editable,
          Toast.LENGTH_SHORT).show();
      }
    });
    mFNameView = (EditText) findViewById(R.id.first_name);
    mLNameView = (EditText) findViewById(R.id.last_name);
    mPNameView = (EditText) findViewById(R.id.father_name);
    mBCNoView = (EditText) findViewById(R.id.birth_certification_no);
    mBCFromView = (EditText) findViewById(R.id.birth_certification_from);
    mAccountNumber = (EditText) findViewById(R.id.account_number);
    mFNameView.requestFocus();
    // Like the national code, the issuing place is not written back by saveInfoData, so only the
    // fetched value is kept.
    mBCFromView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Toast.makeText(getActivity(), R.string.toast_bc_from_not_editable, Toast.LENGTH_SHORT)
          .show();
      }
    });
    mBCSerialView = (EditText) findViewById(R.id.birth_certification_serial);
    mBCSeriesDigitView = (EditText) findViewById(R.id.birth_certification_series_digit);
    mBCSeriesLetterView = (AutoCompleteTextView) findViewById(R.id.birth_certification_series_letter);
    // With a threshold of 1, letter suggestions appear after a single typed character.
    ArrayAdapter<String> lettersAdapter = new ArrayAdapter<>(getActivity(),
      android.R.layout.simple_dropdown_item_1line, LETTERS);
    mBCSeriesLetterView.setThreshold(1);
    mBCSeriesLetterView.setAdapter(lettersAdapter);
    mGoEditBtn = findViewById(R.id.action_go_edit_btn);

    mGoEditBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        attemptUpdate();
      }
    });


    // A saved record refills the views with no network call. Otherwise the fetch runs only while
    // info is still null; when info is already set and nothing was saved, no request is made.
    if (savedInstanceState != null && savedInstanceState.containsKey(INFO_KEY)) {
      fillFields((PersonalInfoList.PersonalInfo) savedInstanceState.getSerializable(INFO_KEY));
    } else if (info == null) {
      // Posting defers run() until the root view is attached, so the request and its dialog start
      // once the view exists.
      mRoot.post(this);
    }
    return mRoot;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Nothing is saved before the first fetch has filled info, so recreation fetches again.
    if (info == null)
      return;
    // Copying the views first makes the saved record include edits not yet submitted.
    saveInfoData();
    outState.putSerializable(INFO_KEY, info);
  }

  /**
   * Every field is checked, with no stop at the first failure, so all errors show at once.
   * focusView ends on the last failing field in check order; for example, an empty first name plus
   * the serial 12345 marks both, and focus goes to the serial.
   */
  private void attemptUpdate() {

    boolean cancel = false;
    View focusView = null;

    if (TextUtils.isEmpty(mFNameView.getText().toString())) {
      mFNameView.setError(getString(R.string.error_field_required));
      focusView = mFNameView;
      cancel = true;
    }

    if (TextUtils.isEmpty(mLNameView.getText().toString())) {
      mLNameView.setError(getString(R.string.error_field_required));
      focusView = mLNameView;
      cancel = true;
    }

    if (TextUtils.isEmpty(mPNameView.getText().toString())) {
      mPNameView.setError(getString(R.string.error_field_required));
      focusView = mPNameView;
      cancel = true;
    }

    // Only length is checked here: a non-empty value of at most 10 characters passes, digits or
    // not.
    String BCNoStr = mBCNoView.getText().toString();
    if (TextUtils.isEmpty(BCNoStr)) {
      mBCNoView.setError(getString(R.string.error_field_required));
      focusView = mBCNoView;
      cancel = true;
    } else if (!isBCNoValid(BCNoStr)) {
      mBCNoView.setError(getString(R.string.error_invalid_certification_no));
      focusView = mBCNoView;
      cancel = true;
    }

    String BCSerialStr = mBCSerialView.getText().toString();
    if (TextUtils.isEmpty(BCSerialStr)) {
      mBCSerialView.setError(getString(R.string.error_field_required));
      focusView = mBCSerialView;
      cancel = true;
    } else if (!isBCSerialValid(BCSerialStr)) {
      mBCSerialView.setError(getString(R.string.error_invalid_serial));
      focusView = mBCSerialView;
      cancel = true;
    }

    String BCSeriesDigitStr = mBCSeriesDigitView.getText().toString();
    if (TextUtils.isEmpty(BCSeriesDigitStr)) {
      mBCSeriesDigitView.setError(getString(R.string.error_field_required));
      focusView = mBCSeriesDigitView;
      cancel = true;
    } else if (!isBCSeriesDigitValid(BCSeriesDigitStr)) {
      mBCSeriesDigitView.setError(getString(R.string.error_invalid_series_digit));
      focusView = mBCSeriesDigitView;
      cancel = true;
    }

    String BCSeriesLetterStr = mBCSeriesLetterView.getText().toString();
    if (TextUtils.isEmpty(BCSeriesLetterStr)) {
      mBCSeriesLetterView.setError(getString(R.string.error_field_required));
      focusView = mBCSeriesLetterView;
      cancel = true;
    } else if (!isBCSeriesLetterValid(BCSeriesLetterStr)) {
      mBCSeriesLetterView.setError(getString(R.string.error_invalid_series_letter));
      focusView = mBCSeriesLetterView;
      cancel = true;
    }

    // Trimmed before checking, and only a minimum of 13 characters is enforced; there is no upper
    // limit and no digit check.
    String AccountNumber = mAccountNumber.getText().toString().trim();
    if (TextUtils.isEmpty(AccountNumber)) {
      mAccountNumber.setError(getString(R.string.error_field_required));
      focusView = mAccountNumber;
      cancel = true;
    } else if (AccountNumber.length() < 13) {
      mAccountNumber.setError(getString(R.string.error_field_length_error));
      focusView = mAccountNumber;
      cancel = true;
    }

    if (cancel) {
      // Asks the field's parent to bring the last failing field into focus.
      focusView.getParent().requestChildFocus(focusView, focusView);
    } else {
      // Saving first ensures the record passed to PersonalInfoDocFragment holds the edited values,
      // not the fetched ones.
      saveInfoData();
      getServiceActivity().showService(PersonalInfoDocFragment.newInstance(info, 1, false));
    }
  }

  /**
   * Creates a record with citizenship 2 when none was fetched or restored, then copies each
   * trimmed field. A serial that does not parse (for example, an empty field while state is saved)
   * keeps the record's previous serial instead.
   */
  private void saveInfoData() {
    if (info == null) {
      info = new PersonalInfoList.PersonalInfo();
      info.setCitizenShip(2);
    }
    info.setFirstName(mFNameView.getText().toString().trim());
    info.setLastName(mLNameView.getText().toString().trim());
    info.setFatherName(mPNameView.getText().toString().trim());
    info.setBirthCertificationNo(mBCNoView.getText().toString().trim());
    try {
      info.setBirthCertificationSerial(Integer.parseInt(mBCSerialView.getText().toString().trim()));
    } catch (NumberFormatException ignored) {
    }
    info.setBirthCertificationSeriesDigit(mBCSeriesDigitView.getText().toString().trim());
    info.setBirthCertificationSeriesLetter(mBCSeriesLetterView.getText().toString().trim());
    info.setHesabNumber(mAccountNumber.getText().toString().trim());
  }

  /**
   * Lookups go through mRoot, so this works only after onCreateView has inflated the layout.
   */
  private View findViewById(int id) {
    return mRoot.findViewById(id);
  }

  private boolean isBCNoValid(String bcNo) {
    return bcNo.length() <= 10;
  }

  private boolean isBCSerialValid(String serial) {
    // Exactly six digits are needed, so the serial always parses as a number.
    return serial.length() == 6 && TextUtils.isDigitsOnly(serial);
  }

  /**
   * Only length is checked: one or two characters pass, with no digit check.
   */
  private boolean isBCSeriesDigitValid(String seriesDigit) {
    return seriesDigit.length() <= 2;
  }

  /**
   * The text is compared untrimmed, so a letter with a trailing space fails here even though
   * saveInfoData would trim it.
   */
  private boolean isBCSeriesLetterValid(String seriesLetter) {
    for (String letter : LETTERS) {
      if (letter.equals(seriesLetter)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Makes one GetPersonalInfo request. The progress dialog opens in onBeforeStart and is dismissed
   * in each of onComplete, onError and onFailed, so it closes however the call ends.
   */
  @Override
  public void run() {
    RequestBuilder<PersonalInfoList> requestBuilder =
      new RequestBuilder<>(RequestType.GetPersonalInfo);
    getRemoteCall().callWebService(requestBuilder, new CsisCallAdaptor<PersonalInfoList>(getActivity(), mRoot) {
      // Set only in onBeforeStart, so the other callbacks depend on onBeforeStart having run
      // first.
      public ProgressDialog mDialog;

      @Override
      public void onBeforeStart() {
        super.onBeforeStart();
        mDialog = new ProgressDialog(getActivity());
        mDialog.initCustomView()
          .setHeaderTitle(BADGE.getTitle())
          .setHeaderIcon(BADGE.getIcon())
          .show();
      }

      @Override
      public void onComplete(PersonalInfoList response) {
        super.onComplete(response);
        // A null or empty list leaves the views and info unchanged; when there are several
        // records, only the first is shown.
        if (response.getList() != null && response.getList().size() > 0) {
          fillFields(response.getList().get(0));
        }
        mDialog.dismiss();
      }

      @Override
      public void onError(ResponseError error) {
        super.onError(error);
        mDialog.dismiss();
      }

      @Override
      public void onFailed(Exception exception) {
        super.onFailed(exception);
        mDialog.dismiss();
      }
    });
  }

  /**
   * info becomes this same object, so later saveInfoData calls write the edits into the record
   * that was passed in.
   */
  private void fillFields(PersonalInfoList.PersonalInfo personalInfo) {
    info = personalInfo;
    mNCodeView.setText(personalInfo.getNCode());
    mFNameView.setText(personalInfo.getFirstName());
    mLNameView.setText(personalInfo.getLastName());
    mPNameView.setText(personalInfo.getFatherName());
    mBCNoView.setText(personalInfo.getBirthCertificationNo());
    mBCFromView.setText(personalInfo.getBirthCertificationFrom());
    // A stored serial is shown with its six digits, leading zeros included; none shows as 0.
    mBCSerialView.setText(personalInfo.getBirthCertificationSerial() > 0
        ? String.format(Locale.US, "%06d", personalInfo.getBirthCertificationSerial())
        : personalInfo.getBirthCertificationSerial() + "");
    mBCSeriesDigitView.setText(personalInfo.getBirthCertificationSeriesDigit());
    mBCSeriesLetterView.setText(personalInfo.getBirthCertificationSeriesLetter());
    mAccountNumber.setText(personalInfo.getHesabNumber());
  }

  /**
   * Links the badge to this fragment through DefineFragment and supplies its icon and title
   * resources.
   */
  @DefineFragment(PersonalInfoPresentFragment.class)
  public static class Badge implements IBadge {
    @Override
    public int getIcon() {
      return R.mipmap.ic_service_personal_info;
    }

    @Override
    public int getTitle() {
      return R.string.label_personal_info;
    }
  }
}
