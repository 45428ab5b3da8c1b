/*
 * A form for adding or editing one academic study record, with its option lists and current values
 * loaded from a web service and the edited record sent back to it. newInstance stores the optional
 * record and today's date as arguments, and onCreate reads them back. onCreateView builds the
 * views and wires the listeners, then posts the fragment itself so that run loads the details and
 * fillFields fills the spinners and text fields. Spinner listeners enable, disable or clear the
 * dependent inputs. attemptUpdate checks every input against those enabled states and, only when
 * all pass, sends a SetClassicEducation request. A null studyItem means a new record, sent with Id
 * -1.
 */
package ir.alvivia.file.academic_history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.AcademicStudyList;
import ir.alvivia.common.domains.RegularResultList;
import ir.alvivia.common.domains.StudyItemEdiDetails;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.common.utility.FormDataValidation;
import ir.alvivia.file.R;
import ir.alvivia.file.RegularWithImageSelectionFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

/**
 * Implements Runnable only so that onCreateView can post the fragment to its root view, which
 * starts the detail request in run.
 */
public class StudyDetailFragment extends RegularWithImageSelectionFragment implements Runnable {

    public static final String FRAGMENT_TAG = "study_item_fragment";
    private static final String STUDY_ITEM = "study-item";
    private static final String TODAY_DATE = "today-date";
    /**
     * Id of the country choice that enables the province spinner. The value -1 is also sent as the
     * province id for any other country, and as the Id of a new record.
     */
    private final int IRAN_ID = -1;
    /**
     * Degree spinner positions 0 to 3 clear and disable the field input and need neither an image
     * nor a grade; higher positions need all three.
     */
    private final int DIPLOMA_INDEX = 3;
    /**
     * Study state spinner position that disables the end date and enables the start date, and lets
     * an advanced degree be sent without a grade.
     */
    private final int STUDYING = 2;
    private Spinner studyStateSpinner, provinceSpinner, countrySpinner, degreeSpinner;
    private EditText mField, mSchoolName, mStartDate, mEndDate, mGrade;
    private View mRoot;
    private View mGoEditBtn;
    /**
     * Upper bound for both dates through FormDataValidation.compareDates; onCreate falls back to
     * 13000101 when the argument is missing.
     */
    private Integer todayDate;
    /**
     * Null for a new record; otherwise it supplies the Id, the school name, the field and the
     * titles matched in fillFields.
     */
    private AcademicStudyList.Study studyItem;

    /**
     * Province choices are kept here and not in the spinner, because the spinner holds them only
     * while the IRAN_ID country is selected; the list stays empty until fillFields replaces it.
     */
    private List<StudyItemEdiDetails.Choice> provinceList = new ArrayList<>();

    public StudyDetailFragment() {
    }

    /**
     * A non-null item must be Serializable or the cast throws, and todayDate must not be null
     * because putInt unboxes it.
     */
    public static StudyDetailFragment newInstance(Object item, Integer todayDate) {
        StudyDetailFragment fragment = new StudyDetailFragment();
        Bundle args = new Bundle();
        if (item != null)
            args.putSerializable(STUDY_ITEM, (Serializable) item);
        args.putInt(TODAY_DATE, todayDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            todayDate = args.getInt(TODAY_DATE, 13000101);
            if (args.getSerializable(STUDY_ITEM) != null) {
                studyItem = (AcademicStudyList.Study) getArguments().getSerializable(STUDY_ITEM);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The form is inflated into content_layout of a generic page that has an action button,
        // and mRoot must be set first because the private findViewById searches only mRoot.
        mRoot = inflater.inflate(R.layout.general_page_with_button, container, false);
        ViewGroup contentView = (ViewGroup) mRoot.findViewById(R.id.content_layout);
        inflater.inflate(R.layout.fragment_academic_detail, contentView);
        // docView and imageTitle are fields inherited from the base fragment, which uses them to
        // show the chosen document image.
        docView = (ImageView) findViewById(R.id.document_image);
        imageTitle = (TextView) findViewById(R.id.image_title);
        studyStateSpinner = (Spinner) findViewById(R.id.study_state_spinner);
        provinceSpinner = (Spinner) findViewById(R.id.province_spinner);
        countrySpinner = (Spinner) findViewById(R.id.country_spinner);
        degreeSpinner = (Spinner) findViewById(R.id.degree_spinner);
        mSchoolName = (EditText) findViewById(R.id.school_name);
        mStartDate = (EditText) findViewById(R.id.start_date);
        mEndDate = (EditText) findViewById(R.id.end_date);
        mField = (EditText) findViewById(R.id.field);
        mGrade = (EditText) findViewById(R.id.grade);
        mGoEditBtn = findViewById(R.id.action_go_edit_btn);
        mGoEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKeyboard();
                attemptUpdate();
            }
        });
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StudyItemEdiDetails.Choice item = (StudyItemEdiDetails.Choice) parent.getAdapter().getItem(position);
                // Only the Iran entry enables the province spinner, filling it with the stored
                // list unless it holds that already, with an edited record's province selected.
                // Any other country empties and disables it, so no province can stay selected.
                if (item.getId() == IRAN_ID) {
                    provinceSpinner.setEnabled(true);
                    // An adapter that already holds provinces is kept, so a repeated selection of
                    // the same country does not reset the chosen province.
                    if (provinceSpinner.getAdapter().getCount() == 0)
                        fillSpinner(provinceSpinner, provinceList);
                } else {
                    provinceSpinner.setEnabled(false);
                    fillSpinner(provinceSpinner, new ArrayList<StudyItemEdiDetails.Choice>());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {// do nothing!

            }
        });
        degreeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the field text means nothing is sent for a degree at or below
                // DIPLOMA_INDEX, and attemptUpdate checks the field only while it is enabled.
                if (position <= DIPLOMA_INDEX) {
                    mField.setText("");
                    mField.setEnabled(false);
                } else if (!mField.isEnabled())
                    mField.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing!
            }
        });

        studyStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one of the two dates stays enabled and the other is cleared, so
                // attemptUpdate validates only one date and the other is sent as an empty string.
                if (position == STUDYING) {
                    mEndDate.setText("");
                    mEndDate.setEnabled(false);
                    mStartDate.setEnabled(true);
                } else {
                    mEndDate.setEnabled(true);
                    mStartDate.setEnabled(false);
                    mStartDate.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing!
            }
        });
        ((View) docView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectFile();
            }
        });
        // The post queues run on the view's message queue, so the detail request starts only after
        // onCreateView has returned and every view field is assigned.
        mRoot.post(this);
        return mRoot;
    }

    /**
     * Every check runs even after an earlier one fails, so all faulty inputs are marked in one
     * pass; cancel only collects the outcome and the request is sent only if it stays false.
     */
    private void attemptUpdate() {
        boolean cancel = false;
        // Position 0 of each option list is taken as "nothing chosen". setError with an empty
        // string marks the spinner's label with the error icon but shows no text.
        if (studyStateSpinner.getSelectedItemPosition() == 0) {
            cancel = true;
            TextView label = (TextView) studyStateSpinner.getSelectedView();
            label.setError("");
        }

        // ArrayAdapter returns the position as the item id, so an id of 0 is the first entry, the
        // same test as position 0. A spinner still without its list gives an id below 0.
        if (degreeSpinner.getSelectedItemId() == 0) {
            cancel = true;
            TextView label = (TextView) degreeSpinner.getSelectedView();
            label.setError("");
        }

        // The test is below or equal to 0, so a country spinner with no list (id -1) also fails;
        // in that case there is no selected view, hence the null check on the label.
        if (countrySpinner.getSelectedItemId() <= 0) {
            cancel = true;
            TextView label = (TextView) countrySpinner.getSelectedView();
            if (label != null)
                label.setError("");
        } else {
            // A province is demanded only for the IRAN_ID country; for any other country the
            // province spinner is empty and is not checked.
            if (((StudyItemEdiDetails.Choice) countrySpinner.getSelectedItem()).getId() == IRAN_ID
                    && provinceSpinner.getSelectedItemId() == 0) {
                cancel = true;
                TextView label = (TextView) provinceSpinner.getSelectedView();
                label.setError("");
            }
        }

        if (mField.isEnabled() && mField.getText().toString().trim().isEmpty()) {
            cancel = true;
            mField.setError(getString(R.string.error_field_required));
        }

        if (mSchoolName.getText().toString().trim().isEmpty()) {
            cancel = true;
            mSchoolName.setError(getString(R.string.error_field_required));
        }

        // The start date is checked only while enabled, and only against the first failing rule:
        // empty, then bad format, then later than todayDate. The range check runs only after the
        // format check passes.
        if (mStartDate.isEnabled()) {
            String start = mStartDate.getText().toString().trim();
            if (start.isEmpty()) {
                cancel = true;
                mStartDate.setError(getString(R.string.error_field_required));
            } else {
                if (!FormDataValidation.dateValidation(start, true)) {
                    cancel = true;
                    mStartDate.setError(getString(R.string.error_incorrect_review_values));
                } else if (FormDataValidation.compareDates(start, todayDate) > 0) {
                    cancel = true;
                    mStartDate.setError(getString(R.string.error_date_out_of_range));
                }
            }
        }

        // Same three steps as the start date, checked only while the end date is enabled, which is
        // every state other than STUDYING.
        if (mEndDate.isEnabled()) {
            String end = mEndDate.getText().toString().trim();
            if (end.isEmpty()) {
                cancel = true;
                mEndDate.setError(getString(R.string.error_field_required));
            } else {
                if (!FormDataValidation.dateValidation(end, true)) {
                    cancel = true;
                    mEndDate.setError(getString(R.string.error_incorrect_review_values));
                } else if (FormDataValidation.compareDates(end, todayDate) > 0) {
                    cancel = true;
                    mEndDate.setError(getString(R.string.error_date_out_of_range));
                }
            }
        }
        // An empty grade is allowed here and leaves grade null. For example, "18.5" parses and
        // passes, "20.5" fails the limit of 20.0, and "abc" throws NumberFormatException, which is
        // caught and marked the same way.
        Double grade = null;
        try {
            String gradeString = mGrade.getText().toString().trim();
            if (gradeString.isEmpty()) {
                // do nothing!
            } else {
                grade = Double.parseDouble(mGrade.getText().toString().trim());
                if (grade > 20.0) {
                    cancel = true;
                    mGrade.setError(getString(R.string.error_invalid_grade));
                }
            }
        } catch (NumberFormatException e) {
            cancel = true;
            mGrade.setError(getString(R.string.error_invalid_grade));
        }

        // Above DIPLOMA_INDEX a document image is required and, unless the state is STUDYING, a
        // grade as well. At or below it any earlier image error is cleared.
        if (degreeSpinner.getSelectedItemPosition() > DIPLOMA_INDEX) {
            if (thumbnail == null) {
                cancel = true;
                imageTitle.setError(getString(R.string.error_field_required));
            }
            if (studyStateSpinner.getSelectedItemPosition() == STUDYING) {
                // do nothing
            } else if (grade == null) {
                cancel = true;
                mGrade.setError(getString(R.string.error_field_required));
            }
        } else {
            imageTitle.setError(null);
        }
        if (!cancel) {
            // A new record sends Id -1; an edited one sends its own id.
            Long studyId = studyItem == null ? -1L :
                    studyItem.getId();
            Long countryId = ((StudyItemEdiDetails.Choice) countrySpinner.getSelectedItem()).getId();
            // The Long country id is unboxed to compare with IRAN_ID. Provinces are read only for
            // that country, and any other country sends -1.
            Long provinceId = countryId == IRAN_ID ?
                    ((StudyItemEdiDetails.Choice) provinceSpinner.getSelectedItem()).getId() : -1L;
            // The grade is sent as the trimmed text and not the parsed Double. A disabled date is
            // sent as an empty string, and picture carries the base fragment's Base64 image.
            RequestBuilder requestBuilder = new RequestBuilder(RequestType.SetClassicEducation)
                    .addParam("Id", studyId)
                    .addParam("KindTahsil", ((StudyItemEdiDetails.Choice) studyStateSpinner.getSelectedItem()).getId())
                    .addParam("degree", ((StudyItemEdiDetails.Choice) degreeSpinner.getSelectedItem()).getId())
                    .addParam("country", countryId)
                    .addParam("ostan", provinceId)
                    .addParam("reshte", mField.getText().toString().trim())
                    .addParam("moadel", mGrade.getText().toString().trim())
                    .addParam("DataStart", mStartDate.getText().toString().trim())
                    .addParam("enddate", mEndDate.getText().toString().trim())
                    .addParam("SchoolName", mSchoolName.getText().toString().trim())
                    .addParam("picture", getBase64StringImage());
            // A progress dialog covers the request. Success replaces it with a message dialog; an
            // error response or a failure replaces it with a snackbar, except that a
            // ResourceAccessException gets no snackbar here; both then pass on to the adaptor's
            // own handling.
            getRemoteCall().callWebService(requestBuilder,
                    new CsisCallAdaptor<RegularResultList>(getActivity(), mRoot) {
                        private ProgressDialog mDialog;

                        @Override
                        public void onBeforeStart() {
                            mDialog = new ProgressDialog(getActivity());
                            mDialog.initCustomView()
                                    .setHeaderTitle(R.string.label_academic_study)
                                    .show();
                        }

                        @Override
                        public void onComplete(RegularResultList result) {
                            // Only the first result entry is shown, so an empty result list throws
                            // here before the progress dialog is dismissed.
                            RegularResultList.Result msg = result.getList().get(0);
                            mDialog.dismiss();
                            new AppMessageDialog(getActivity()).initCustomView(getActivity(), getAlertMessage(msg))
                                    .setHeaderTitle(R.string.request_message)
                                    .setLeftButton(R.string.action_ok)
                                    .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(BaseDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }

                        @Override
                        public void onError(ResponseError error) {
                            mDialog.dismiss();
                            new CustomSnackBar(getActivity(), mRoot,
                                    R.string.error_request_classic)
                                    .show();
                            super.onError(error);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            mDialog.dismiss();
                            if (!(e instanceof ResourceAccessException)) {
                                new CustomSnackBar(getActivity(), mRoot, R.string.error_general)
                                        .show();
                            }
                            super.onFailed(e);
                        }
                    });
        }

    }

    /**
     * Searches only the inflated root, so it returns views only after onCreateView has assigned
     * mRoot.
     */
    private View findViewById(int id) {
        return mRoot.findViewById(id);
    }


    /**
     * Runs from the post in onCreateView. It asks for the option lists and, when an id other than
     * -1 is sent, that record's stored values. Unlike the update callbacks, each step here calls
     * the adaptor's own method first.
     */
    @Override
    public void run() {
        Long id = studyItem == null ? -1L : studyItem.getId();
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetClassicEducationDetails)
                .addParam("Id", id);
        getRemoteCall().callWebService(requestBuilder,
                new CsisCallAdaptor<StudyItemEdiDetails>(getActivity(), mRoot) {
                    private ProgressDialog mDialog;

                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        mDialog = new ProgressDialog(getActivity());
                        mDialog.initCustomView()
                                .setHeaderTitle(R.string.label_academic_study)
                                .show();
                    }

                    @Override
                    public void onComplete(StudyItemEdiDetails result) {
                        super.onComplete(result);
                        mDialog.dismiss();
                        // A null result leaves every spinner without a list, so the spinner checks
                        // in attemptUpdate then fail.
                        if (result != null) {
                            fillFields(result);
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        super.onError(error);
                        mDialog.dismiss();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        super.onFailed(e);
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * Each call installs a new adapter, which drops the spinner's previous items and selection.
     * ArrayAdapter shows each Choice through its toString.
     */
    private void fillSpinner(Spinner spinner, List<StudyItemEdiDetails.Choice> list) {
        ArrayAdapter<StudyItemEdiDetails.Choice> adapter = new ArrayAdapter<>
                (getActivity(), R.layout.spinner_layout, list);
        spinner.setAdapter(adapter);
    }

    /**
     * The spinners are filled first so that the selection loops below have lists to search. Each
     * loop stops at its first match, so duplicate titles resolve to the earliest one, and no match
     * leaves position 0.
     */
    private void fillFields(StudyItemEdiDetails details) {
        List<StudyItemEdiDetails.Choice> stateList = details.getStateList();
        fillSpinner(studyStateSpinner, stateList);

        List<StudyItemEdiDetails.Choice> countryList = details.getCountryList();
        fillSpinner(countrySpinner, countryList);

        List<StudyItemEdiDetails.Choice> degreeList = details.getDegreeList();
        fillSpinner(degreeSpinner, degreeList);

        // The province spinner starts empty, so the country listener's count check fills it with
        // provinceList on the first selection of the IRAN_ID country.
        fillSpinner(provinceSpinner, new ArrayList<StudyItemEdiDetails.Choice>());
        provinceList = details.getProvinceList();

        if (studyItem != null) {
            // For an edited record the reply must hold at least one detail entry with a non-null
            // grade, or get(0) or toString throws.
            StudyItemEdiDetails.StudyDetail detail = details.getList().get(0);
            mSchoolName.setText(studyItem.getSchoolName());
            mField.setText(studyItem.getField());

            mStartDate.setText(detail.getStart());
            mEndDate.setText(detail.getEnd());
            mGrade.setText(detail.getGrade().toString());

            // The study state is matched by id, while country, province and degree below are
            // matched by title, ignoring case.
            for (int i = 0; i < stateList.size(); i++) { // select the study state.
                if (detail.getKindTahsil().equals(stateList.get(i).getId())) {
                    studyStateSpinner.setSelection(i);
                    break;
                }
            }

            for (int i = 0; i < countryList.size(); i++) { // select the country.
                if (studyItem.getCountry().equalsIgnoreCase(countryList.get(i).getTitle())) {
                    countrySpinner.setSelection(i);
                    break;
                }
            }

            // Fills and selects the province only while the spinner is enabled, and matches
            // studyItem's province title against provinceList, ignoring case.
            if (provinceSpinner.isEnabled()) {
                fillSpinner(provinceSpinner, provinceList);
                for (int i = 0; i < provinceList.size(); i++) { // select the province.
                    if (provinceList.get(i).getTitle().equalsIgnoreCase(studyItem.getProvince())) {
                        provinceSpinner.setSelection(i);
                        break;
                    }
                }
            }

            for (int i = 0; i < degreeList.size(); i++) { // select the degree.
                if (studyItem.getDegree().equalsIgnoreCase(degreeList.get(i).getTitle())) {
                    degreeSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            // A new record starts with provinces disabled until the country listener enables them
            // for the IRAN_ID country.
            provinceSpinner.setEnabled(false);
        }
    }
}
