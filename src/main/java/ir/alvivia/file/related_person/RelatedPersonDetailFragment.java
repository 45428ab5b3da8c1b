/*
 * Shows a form for adding a new related person of the current user or editing an existing one, and
 * sends the result to a web service. newInstance packs the arguments and onCreate unpacks them.
 * onCreateView binds the views and posts the fragment itself, so run() then loads the constants
 * and, when editing, the person record. fillFields and setRelationType fill the form and switch
 * field groups on or off, and onItemSelected reacts to spinner changes. The edit button runs
 * attemptUpdate, which validates the form and submits it. relatedPerson being null marks the add
 * path throughout, and relationInt and marriageState are shared between these steps.
 */
package ir.alvivia.file.related_person;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rey.material.widget.CheckBox;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.PersonalInfoList;
import ir.alvivia.common.domains.RegularResultList;
import ir.alvivia.common.domains.RelatedPersonDetailConstantList;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.common.utility.Font;
import ir.alvivia.common.utility.FormDataValidation;
import ir.alvivia.file.R;
import ir.alvivia.file.RegularFileFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

/**
 * The fragment is also the Runnable posted on its root view, which starts the load request. It is
 * also the selection listener for every spinner filled through fillSpinner, so one onItemSelected
 * handles all of them by comparing view ids.
 */
public class RelatedPersonDetailFragment extends RegularFileFragment implements
        Runnable, AdapterView.OnItemSelectedListener {

    /* *******************************************************  CONSTANTS  ************************************************************** */

    private static final String[] LETTERS = new String[]{"الف", "ب", "پ", "ت", "ث", "ج", "چ", "ح", "خ",
            "د", "ذ", "ر", "ز", "ژ", "س", "ش", "ص", "ض", "ط", "ظ", "ع", "غ", "ف", "ق", "ک", "گ", "ل",
            "م", "ن", "و", "ه", "ی"};

    /**
     * This tag is public for callers and is not read anywhere in this class.
     */
    public static final String FRAGMENT_TAG = "related_item_fragment";

    /**
     * These are the keys for the argument Bundle built in newInstance and for the state written in
     * onSaveInstanceState.
     */
    private static final String RELATED_CONSTANTS = "constants";
    private static final String RELATED_PERSON_ITEM = "related-item";
    private static final String RELATED_USER_ITEM = "user-info-item";
    private static final String TODAY_DATE = "today-date";
    private static final String VALID_RELATION = "valid-relation";

    /**
     * This placeholder text is sent for request parameters that don't apply, such as the birth
     * certificate fields of a non Iranian person or the unused page and card fields.
     */
    private final String EMPTY = "(empty)";
    /**
     * These three strings are both the displayed titles of the marriageState items and the values
     * onItemSelected compares the selected text against. Changing one changes both the label and
     * which date fields are shown.
     */
    private final String SINGLE = "مجرد";
    private final String MARRIED = "متاهل";
    private final String SEPARATED = "طلاق گرفته";
    private final String MALE = "مرد";
    private final String FEMALE = "زن";
    /**
     * These are the values of relationInt set in setRelationType. Only CHILD is compared later, in
     * attemptUpdate.
     */
    private final int OTHERS = 0;
    private final int CHILD = 1;
    private final int SPOUSE = 2;
    private final int MOTHER = 3;
    private final int FATHER = 4;
    /**
     * A getLiveState value other than 1 marks a person as not alive, and the fragment then refuses
     * edits.
     */
    private final int ALIVE_PERSON = 1;
    /**
     * Gender codes map to gender spinner positions as code minus one, so male (1) is position 0
     * and female (2) is position 1. Sex is sent back as position plus one.
     */
    private final int MALE_INT_VALUE = 1;
    /**
     * Citizenship code 2 selects the passport and Miladi date fields instead of the national code
     * and birth certificate fields.
     */
    private final int NOT_IRANIAN = 2;

    /*********************************************************************** UI COMPONENTS ***************************************/

    //Layouts
    private View mRoot;
    /**
     * The form stays hidden until run() receives its data, and the progress bar is shown
     * meanwhile.
     */
    private View mForm;
    private View progressBar;
    private View inhabitancyDateLayout;
    private View genderSpinnerLayout;
    private View motherSpinnerLayout;
    private View marriageDateLayout;
    private View separationDateLayout;
    private View familyNameLayout;
    private View iranianLayout;
    private View notIranianLayout;
    private View religionKindLayout;
    private View deadDateLayout;
    private View fatherLayout;
    /**
     * This layout gets a touch listener that consumes touches reaching it when the loaded person
     * isn't alive.
     */
    private View deactiveLayout;
    //Views
    private TextView infoTitle;
    private TextView birthDayTitle;
    private TextView citizenShipTextView;
    private TextView docStateView;
    private TextView docStateReasonView;
    /**
     * This button submits the form through attemptUpdate.
     */
    private View mGoEditBtn;
    //EditTexts
    private EditText mNationalCode;
    private EditText shenasnameCode;
    private EditText shenasnameComment;
    private EditText shenasnameSerial;
    private EditText shenasnameSeri;
    private EditText mPassportNoView;
    private EditText mFirstNameView;
    private EditText secondNameView;
    private EditText mLastNameView;
    private EditText mParentNameView;
    private EditText mBirthdayView;
    private EditText latinLastNameView;
    private EditText marriageDateView;
    private EditText separationDateView;
    private EditText inhabitancyDateView;
    private EditText deadDateView;
    private EditText cellNumberView;
    private EditText hesabNumberView;
    //Spinners
    private Spinner relationSpinner;
    private Spinner genderSpinner;
    private Spinner motherSpinner;
    private Spinner marriageSpinner;
    private Spinner countrySpinner;
    private Spinner inhabitancySpinner;
    private Spinner hawzeSpinner;
    private Spinner religionKindSpinner;
    private Spinner religionSpinner;
    private Spinner seriesLetterSpinner;
    //CheckBoxes
    private CheckBox sadaatCheckBox;
    private CheckBox livingStateCB;

    /********************************************************************** VARIABLES *************************************************************/

    private Long personId = (long) -1;
    /**
     * This is set by setRelationType. It decides in attemptUpdate whether a mother is picked or a
     * father name is required.
     */
    private int relationInt = 0;
    /**
     * This is present only when adding. Its positions match relationSpinner, which onItemSelected
     * relies on to look up the chosen relation.
     */
    private List<RelatedPersonDetailConstantList.Item> validRelationList;
    /**
     * This is the upper bound for the dates that are validated with dateValidation(..., true).
     */
    private Integer todayDate;
    /**
     * The current user's record. Its gender and citizenship drive which fields are shown and sent,
     * and it supplies BranchCode.
     */
    private PersonalInfoList.PersonalInfo userInfo;
    /**
     * This stays null until run() loads a person. Null is the add path in fillFields,
     * setCitizenShipData, onItemSelected and attemptUpdate.
     */
    private RelatedPersonDetailConstantList.PersonData relatedPerson;
    /**
     * This holds the lookup lists from the load response. fillFields and the selections that
     * follow read from it.
     */
    private RelatedPersonDetailConstantList constantList;
    /**
     * setRelationType rebuilds this list each time it runs, and fillFields searches it by id to
     * select the stored marriage state.
     */
    List<RelatedPersonDetailConstantList.Item> marriageState = new ArrayList<>();

    /*******************************************************************  Fragment LifeCycle **********************************************/


    public static RelatedPersonDetailFragment newInstance(Long personId, List<RelatedPersonDetailConstantList.Item> list,
                                                          Integer todayDate, PersonalInfoList.PersonalInfo info) {
        // Only one of personId or the relation list is stored. A personId of -1 selects the add
        // path, which needs the list of valid relations.
        RelatedPersonDetailFragment fragment = new RelatedPersonDetailFragment();
        Bundle mBundle = new Bundle();
        // personId is a Long that gets unboxed here, so this is a numeric comparison with -1 and
        // not a reference check.
        if (personId != -1) {
            mBundle.putLong(RELATED_PERSON_ITEM, personId);
        } else {
            mBundle.putSerializable(VALID_RELATION, (Serializable) list);
        }
        mBundle.putInt(TODAY_DATE, todayDate);
        mBundle.putSerializable(RELATED_USER_ITEM, info);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle mBundle = getArguments();
            // The arguments are read back under the same keys newInstance used. Any value left
            // absent keeps its field initializer, such as personId staying -1.
            userInfo = (PersonalInfoList.PersonalInfo) mBundle.getSerializable(RELATED_USER_ITEM);
            // 13000101 is the fallback value returned when no date was stored under the key.
            todayDate = mBundle.getInt(TODAY_DATE, 13000101);
            // The relation list exists only for the add path, so it is read only when present.
            if (mBundle.getSerializable(VALID_RELATION) != null) {
                validRelationList = (List<RelatedPersonDetailConstantList.Item>) mBundle.getSerializable(VALID_RELATION);
            }
            if (mBundle.getSerializable(RELATED_PERSON_ITEM) != null) {
                personId = (Long) mBundle.getSerializable(RELATED_PERSON_ITEM);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The shared page layout is inflated first, and the fragment's own form is inflated into
        // its content_layout container.
        mRoot = inflater.inflate(R.layout.general_page_with_button, container, false);
        inflater.inflate(R.layout.fragment_related_detail, (ViewGroup) mRoot.findViewById(R.id.content_layout));

        Font.newInstance(getActivity());
        Typeface typeface = Font.typeface1;

        //Progress
        progressBar = findViewById(R.id.progress_bar);
        // The progress bar is shown and the form hidden until the load request completes in run().
        progressBar.setVisibility(View.VISIBLE);

        //form
        mForm = findViewById(R.id.general_form);
        mForm.setVisibility(View.GONE);
        infoTitle = (TextView) findViewById(R.id.info_title);
        birthDayTitle = (TextView) findViewById(R.id.birthday_title);
        citizenShipTextView = (TextView) findViewById(R.id.citizenship_text);
        docStateView = (TextView) findViewById(R.id.doc_state);
        docStateReasonView = (TextView) findViewById(R.id.doc_state_reason);
        genderSpinnerLayout = findViewById(R.id.gender_spinner_layout);
        familyNameLayout = findViewById(R.id.last_name_layout);
        marriageDateLayout = findViewById(R.id.marriage_date_layout);
        separationDateLayout = findViewById(R.id.separation_date_layout);
        iranianLayout = findViewById(R.id.iranian_info);
        notIranianLayout = findViewById(R.id.none_iranian_info);
        religionKindLayout = findViewById(R.id.religion_kind_spinner_layout);
        deadDateLayout = findViewById(R.id.dead_date_layout);
        inhabitancyDateLayout = findViewById(R.id.inhabitancy_date_layout);
        fatherLayout = findViewById(R.id.father_name_layout);
        motherSpinnerLayout = findViewById(R.id.mother_spinner_layout);
        //Edit Texts
        mNationalCode = (EditText) findViewById(R.id.national_code);
        shenasnameCode = (EditText) findViewById(R.id.sejel_no);
        shenasnameComment = (EditText) findViewById(R.id.sejel_comment);
        shenasnameSerial = (EditText) findViewById(R.id.birth_certification_serial);
        shenasnameSeri = (EditText) findViewById(R.id.birth_certification_series_digit);
        mPassportNoView = (EditText) findViewById(R.id.passport_no);
        mFirstNameView = (EditText) findViewById(R.id.first_name);
        secondNameView = (EditText) findViewById(R.id.second_name);
        mLastNameView = (EditText) findViewById(R.id.last_name);
        mParentNameView = (EditText) findViewById(R.id.parent_name);
        mBirthdayView = (EditText) findViewById(R.id.birthday_date);
        latinLastNameView = (EditText) findViewById(R.id.latin_last_name);
        marriageDateView = (EditText) findViewById(R.id.marriage_date);
        separationDateView = (EditText) findViewById(R.id.separation_date);
        inhabitancyDateView = (EditText) findViewById(R.id.inhabitancy_date);
        deadDateView = (EditText) findViewById(R.id.dead_date);
        cellNumberView = (EditText) findViewById(R.id.cell_number);
        hesabNumberView = (EditText) findViewById(R.id.account_number);
        //Spinners
        relationSpinner = (Spinner) findViewById(R.id.relation_spinner);
        genderSpinner = (Spinner) findViewById(R.id.gender_spinner);
        motherSpinner = (Spinner) findViewById(R.id.mother_spinner);
        marriageSpinner = (Spinner) findViewById(R.id.marriage_state_spinner);
        countrySpinner = (Spinner) findViewById(R.id.nationality_spinner);
        inhabitancySpinner = (Spinner) findViewById(R.id.inhabitancy_spinner);
        religionSpinner = (Spinner) findViewById(R.id.religion_spinner);
        hawzeSpinner = (Spinner) findViewById(R.id.hawze_spinner);
        religionKindSpinner = (Spinner) findViewById(R.id.religion_kind_spinner);
        seriesLetterSpinner = (Spinner) findViewById(R.id.birth_certification_series_letter);
        //CheckBox
        sadaatCheckBox = (CheckBox) findViewById(R.id.sadat_check);
        livingStateCB = (CheckBox) findViewById(R.id.dead_live_state_check);

        sadaatCheckBox.setTypeface(typeface);
        livingStateCB.setTypeface(typeface);

        // Focus starts on the first name, which is the first field that attemptUpdate requires.
        mFirstNameView.requestFocus();

        //Set Gender List for Spinner
        List<String> genderList = new ArrayList<String>();
        // The order here fixes the mapping used elsewhere: position 0 is male and position 1 is
        // female, matching gender code minus one.
        genderList.add("مرد");
        genderList.add("زن");
        fillSpinner(genderSpinner, genderList);

        //Set letters for birth certification
        ArrayAdapter<String> letterAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_layout,
                LETTERS);
        seriesLetterSpinner.setAdapter(letterAdapter);


        ((CheckBox) findViewById(R.id.dead_live_state_check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    deadDateLayout.setVisibility(View.GONE);
                } else {
                    deadDateLayout.setVisibility(View.VISIBLE);
                    deadDateView.setText("");
                }
            }
        });

        deactiveLayout = findViewById(R.id.deactive_layout);
        mGoEditBtn = findViewById(R.id.action_go_edit_btn);
        // A loaded person who isn't alive gets a snackbar instead of validation. Otherwise the
        // form is validated and sent.
        mGoEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKeyboard();
                if (relatedPerson != null && relatedPerson.getLiveState() != ALIVE_PERSON) {
                    new CustomSnackBar(getActivity(), mRoot, R.string.error_dead_edit_info_error).show();
                } else {
                    attemptUpdate();
                }
            }
        });

        // Returning true consumes the touch event, and that happens only when a loaded person's
        // live state isn't 1.
        deactiveLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return relatedPerson != null && relatedPerson.getLiveState() != ALIVE_PERSON;
            }
        });

        // This queues run() on the root view's message queue, so the request starts after
        // onCreateView has returned the view.
        mRoot.post(this);
        return mRoot;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The loaded person, relation list, user info and constants are written under the argument
        // keys.
        outState.putSerializable(RELATED_PERSON_ITEM, relatedPerson);
        outState.putSerializable(VALID_RELATION, (Serializable) validRelationList);
        outState.putSerializable(RELATED_USER_ITEM, userInfo);
        outState.putSerializable(RELATED_CONSTANTS, constantList);
    }

    /**
     * Views are looked up inside mRoot, so this works only after onCreateView has inflated it.
     */
    private View findViewById(int id) {
        return mRoot.findViewById(id);
    }


    /**************************************************************** ALL ABOUT REQUESTS ****************************************************/


    /*
        This method calls the GetRelatedPerson webservice to get the constants and, for an existing person,
        the details of the given personId.
     */
    @Override
    public void run() {
        // For a new person the Id sent is -1. The response still carries the constant lists, and
        // its person list is ignored.
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetRelatedPerson);
        requestBuilder.addParam("Id", personId);
        getRemoteCall().callWebService(requestBuilder, new CsisCallAdaptor<RelatedPersonDetailConstantList>(getActivity(), mRoot) {
            @Override
            public void onComplete(RelatedPersonDetailConstantList object) {
                super.onComplete(object);
                if (object != null) {
                    constantList = object;
                    // Only the first returned person is used, and only when editing. calculateAge
                    // must run before fillFields, because fillFields reads getAge to decide which
                    // fields to hide.
                    if (personId != -1 && object.getPerson().size() > 0) {
                        relatedPerson = object.getPerson().get(0);
                        relatedPerson.calculateAge();
                    }
                    // The form becomes visible only after a non-null response has been applied.
                    // The progress bar is hidden in every outcome, including error and failure.
                    fillFields();
                    mForm.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(ResponseError error) {
                super.onError(error);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(Exception ex) {
                super.onFailed(ex);
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /*
        This method fills the fields. If relatedPerson is null, fields are filled from current user info. If not, the relatedPerson
        object exists and the details of that person are shown, using the Constants for the spinners.
     */
    private void fillFields() {

        // first fill general spinners such as mother, religion, hawze and country....
        fillSpinner(motherSpinner, constantList.getWives());
        // These spinners are filled first so that the person's stored values below can select
        // positions in them. Each fillSpinner call also makes this fragment the selection
        // listener.
        fillSpinner(hawzeSpinner, constantList.getHowzeLevels());
        fillSpinner(countrySpinner, constantList.getCountryList());
        fillSpinner(religionSpinner, constantList.getReligions());
        fillSpinner(religionKindSpinner, constantList.getReligionKinds());
        fillSpinner(inhabitancySpinner, constantList.getInhabitancyType());

        //show Iranian or non Iranian layouts

        setCitizenShipData();

        //fill details for existing relatedPerson
        if (relatedPerson != null) {
            // Existing people get a fixed citizenship label, while new ones use the user's own
            // citizenship text in the else branch.
            citizenShipTextView.setText(relatedPerson.getCitizenShip() == NOT_IRANIAN ? "غیر ایرانی" : "ایرانی");
            // The identity numbers of an existing person can't be changed here. The national code
            // format check in attemptUpdate runs only on the add path.
            mNationalCode.setEnabled(false);
            mPassportNoView.setEnabled(false);
            // This must run before the text fields below are filled. It clears the last name and
            // rebuilds marriageState, and both are needed by the lines that follow.
            setRelationType(relatedPerson.getRelationText(), relatedPerson.getRelationId());
            infoTitle.append(" " + relatedPerson.getRelationText());
            // The relation can't be changed for an existing person. attemptUpdate takes the
            // relation id from relatedPerson instead of the spinner.
            findViewById(R.id.relation_spinner_layout).setVisibility(View.GONE);
            docStateView.setText(relatedPerson.getDocStateText());
            docStateReasonView.setText(relatedPerson.getDocStateReason());
            mFirstNameView.setText(relatedPerson.getName());
            mLastNameView.setText(relatedPerson.getFamily());
            mParentNameView.setText(relatedPerson.getFatherName());
            secondNameView.setText(relatedPerson.getSecondName());
            marriageDateView.setText(relatedPerson.getMarriageDate());
            separationDateView.setText(relatedPerson.getSeparationDate());
            cellNumberView.setText(relatedPerson.getCellNumber());
            hesabNumberView.setText(relatedPerson.getTNoHesab());
            deadDateView.setText(relatedPerson.getDeadDate());
            sadaatCheckBox.setChecked(relatedPerson.getSadaat());
            // The box is checked only for a live state of 1. Any other value leaves it unchecked,
            // which shows the death date field.
            livingStateCB.setChecked(relatedPerson.getLiveState() == ALIVE_PERSON);
            // A gender code of 1 selects position 0 and a code of 2 selects position 1.
            genderSpinner.setSelection(relatedPerson.getGender() - 1);
            if (relatedPerson.getCitizenShip() == NOT_IRANIAN) {
                latinLastNameView.setText(relatedPerson.getLatinFamily());
                mBirthdayView.setText(relatedPerson.getMiladiBirthday());
                mPassportNoView.setText(relatedPerson.getSejelOrPassNo());
                inhabitancyDateView.setText(relatedPerson.getEghamatDate().toString());
                religionSpinner.setSelection((int) relatedPerson.getReligionType());
                religionKindSpinner.setSelection((int) relatedPerson.getReligionType());
                inhabitancySpinner.setSelection(relatedPerson.getEghamatType());

                // The country is matched by id and not by position. For example, a nationality id
                // found at index 3 of the list selects position 3.
                List<RelatedPersonDetailConstantList.Item> list = constantList.getCountryList();

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == relatedPerson.getNationality()) {
                        countrySpinner.setSelection(i);
                        break;
                    }
                }
            } else {
                mBirthdayView.setText(relatedPerson.getBirthdayDate());
                mNationalCode.setText(relatedPerson.getNationalCode());
                shenasnameComment.setText(relatedPerson.getShenasnameComment());
                shenasnameSerial.setText(relatedPerson.getShenasnameSerialText());
                shenasnameCode.setText(relatedPerson.getSejelOrPassNo());
                shenasnameSeri.setText(relatedPerson.getShenasnameSeri());
                // The stored letter is matched ignoring case against LETTERS. If nothing matches,
                // the spinner keeps its current position.
                for (int i = 0; i < LETTERS.length; i++) {
                    if (relatedPerson.getShenasnameSeriLetter().equalsIgnoreCase(LETTERS[i])) {
                        seriesLetterSpinner.setSelection(i);
                        break;
                    }
                }
            }

            // The hawze level is also found by its id in the constant list.
            List<RelatedPersonDetailConstantList.Item> list = constantList.getHowzeLevels();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == relatedPerson.getHawzeLevel()) {
                    hawzeSpinner.setSelection(i);
                    break;
                }
            }

            //hide marriage state if relatedPerson has a known age of 7 years or younger.
            if (relatedPerson.getAge() != -1 && relatedPerson.getAge() <= 7) {
                findViewById(R.id.cell_number_layout).setVisibility(View.GONE);
                findViewById(R.id.hawze_spinner_layout).setVisibility(View.GONE);
                findViewById(R.id.marriage_state_spinner_layout).setVisibility(View.GONE);
                marriageDateLayout.setVisibility(View.GONE);
                separationDateLayout.setVisibility(View.GONE);
            } else {
                // The ids come from setRelationType. For a child the list is single (0), married
                // (1) and separated (-1), so a state of -1 selects position 2. For other relations
                // it selects position 1.
                for (int i = 0; i < marriageState.size(); i++) {
                    if (marriageState.get(i).getId() == relatedPerson.getMarriageState()) {
                        marriageSpinner.setSelection(i);
                        break;
                    }
                }
            }

            // The mother is matched with equals on the Long ids, over the same wives list that
            // fills motherSpinner.
            if (relatedPerson.getMotherId() != null) {
                List<RelatedPersonDetailConstantList.Wife> wives = constantList.getWives();
                Long motherId = relatedPerson.getMotherId();
                for (int i = 0; i < wives.size(); i++) {
                    if (wives.get(i).getId().equals(motherId)) {
                        motherSpinner.setSelection(i);
                        break;
                    }
                }
            }
        } else {
            // On the add path, filling relationSpinner leads to an onItemSelected call for its
            // position, which runs setRelationType for the chosen relation.
            citizenShipTextView.setText(userInfo.getCitizenShipText());
            fillSpinner(relationSpinner, validRelationList);
        }
    }


    /*
        This method shows the fields that fit the citizenship type. If the person is Iranian the Iranian fields are shown,
        otherwise the non Iranian fields.
     */
    private void setCitizenShipData() {
        // The citizenship of the loaded person decides when editing, and the user's citizenship
        // decides when adding.
        if ((relatedPerson != null && relatedPerson.getCitizenShip() == NOT_IRANIAN) ||
                (relatedPerson == null && userInfo.getCitizenShip() == NOT_IRANIAN)) {
            iranianLayout.setVisibility(View.GONE);
            notIranianLayout.setVisibility(View.VISIBLE);
            birthDayTitle.setText(R.string.hint_birthday_date_miladi);
        } else {
            iranianLayout.setVisibility(View.VISIBLE);
            notIranianLayout.setVisibility(View.GONE);
            birthDayTitle.setText(R.string.hint_birthday_date);
        }

    }


    /*
        This method is called when a relation is selected or an existing relatedPerson is shown. It determines different situations according to
        relation and customizes ui to enter data in form.
     */
    private void setRelationType(String text, long relationId) {
        // Everything this method toggles is first reset to a base state, because it can run many
        // times as the user changes the relation. The base marriage list is married (1) and
        // separated (-1).
        marriageState.clear();
        marriageState.add(new RelatedPersonDetailConstantList.Item(MARRIED, 1));
        marriageState.add(new RelatedPersonDetailConstantList.Item(SEPARATED, -1));
        marriageSpinner.setVisibility(View.VISIBLE);
        findViewById(R.id.marriage_state_spinner_layout).setVisibility(View.VISIBLE);
        livingStateCB.setVisibility(View.VISIBLE);
        fatherLayout.setVisibility(View.VISIBLE);
        motherSpinnerLayout.setVisibility(View.GONE);
        // The last name is cleared on every relation change.
        mLastNameView.setText("");
        // A relation counts as a spouse when its title contains the spouse word or its id is
        // between 2 and 5. For example, id 3 is treated as a spouse whatever its title.
        if ((text.contains("همسر") || (relationId >= 2 && relationId <= 5))) {
            // selecting spouse.
            relationInt = SPOUSE;
            genderSpinnerLayout.setVisibility(View.GONE);
            // The hidden gender is the one opposite the user's.
            genderSpinner.setSelection(userInfo.getGender() == MALE_INT_VALUE ? 1 : 0);
            sadaatCheckBox.setVisibility(View.VISIBLE);
            familyNameLayout.setVisibility(View.VISIBLE);
            // When the user isn't male, the spouse's living state, death date and marriage fields
            // are all hidden.
            if (userInfo.getGender() != MALE_INT_VALUE) {
                livingStateCB.setVisibility(View.GONE);
                deadDateLayout.setVisibility(View.GONE);
                findViewById(R.id.marriage_state_spinner_layout).setVisibility(View.GONE);
                marriageDateLayout.setVisibility(View.GONE);
                separationDateLayout.setVisibility(View.GONE);
            }
        } else if (text.contains("فرزند") && relationId < 19) {
            // selecting child
            relationInt = CHILD;
            // Only a child can be single, so SINGLE with id 0 is put first, giving the list
            // single, married, separated.
            marriageState.add(0, new RelatedPersonDetailConstantList.Item(SINGLE, 0));
            genderSpinnerLayout.setVisibility(View.VISIBLE);
            // For a male user the child takes the user's sadaat flag and the family name field is
            // hidden. The mother spinner replaces the father name field, which matches the mother
            // branch in attemptUpdate.
            if (userInfo.getGender() == MALE_INT_VALUE) {
                sadaatCheckBox.setVisibility(View.GONE);
                sadaatCheckBox.setChecked(userInfo.isSadaat());
                familyNameLayout.setVisibility(View.GONE);
                fatherLayout.setVisibility(View.GONE);
                motherSpinnerLayout.setVisibility(View.VISIBLE);
            } else {
                sadaatCheckBox.setVisibility(View.VISIBLE);
                familyNameLayout.setVisibility(View.VISIBLE);
            }
        } else if (text.contains("مادر")) {
            // selecting mother
            relationInt = MOTHER;
            genderSpinnerLayout.setVisibility(View.GONE);
            // A mother is fixed to position 1, female, with the gender spinner hidden.
            genderSpinner.setSelection(1);
            sadaatCheckBox.setVisibility(View.VISIBLE);
            familyNameLayout.setVisibility(View.VISIBLE);
        } else if (text.contains("پدر")) {
            // selecting father
            relationInt = FATHER;
            genderSpinnerLayout.setVisibility(View.GONE);
            // A father is fixed to position 0, male, and takes the user's sadaat flag with that
            // checkbox hidden.
            genderSpinner.setSelection(0);
            sadaatCheckBox.setVisibility(View.GONE);
            sadaatCheckBox.setChecked(userInfo.isSadaat());
            familyNameLayout.setVisibility(View.GONE);
        } else {
            // selecting others.
            relationInt = OTHERS;
            genderSpinnerLayout.setVisibility(View.VISIBLE);
            sadaatCheckBox.setVisibility(View.VISIBLE);
            familyNameLayout.setVisibility(View.VISIBLE);
        }
        // Refilling the marriage spinner also runs its date-field visibility logic in
        // onItemSelected for the new selection.
        fillSpinner(marriageSpinner, marriageState);
    }

    /**
     * The raw List accepts any item type, and ArrayAdapter shows each item through toString.
     * Callers that later cast getSelectedItem() to Item or Wife depend on which list was passed
     * here.
     */
    private void fillSpinner(Spinner spinner, List list) {
        ArrayAdapter<String> Adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_layout,
                list);
        spinner.setAdapter(Adapter);
        spinner.setOnItemSelectedListener(this);
    }

    /*
        In this method you have to check selected Item and changes related layouts. as an instance if marriageSpinner selected item is not married, marriageDate
        and separationDate must be hide.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // parentId is compared with int view ids, which unboxes it, so these are value
        // comparisons.
        Integer parentId = parent.getId();
        String selectedItem = parent.getAdapter().getItem(position).toString();
        if (parentId == relationSpinner.getId()) {
            // The position indexes validRelationList directly, because relationSpinner was filled
            // from that list in fillFields.
            setRelationType(validRelationList.get(position).getTitle(), validRelationList.get(position).getId());
        } else if (parentId == marriageSpinner.getId()) {
            // The choice goes by the item text. SINGLE hides and clears both dates, MARRIED shows
            // only the marriage date, and any other item shows both dates.
            if (selectedItem.equalsIgnoreCase(SINGLE)) {
                marriageDateLayout.setVisibility(View.GONE);
                separationDateLayout.setVisibility(View.GONE);
                marriageDateView.setText("");
                separationDateView.setText("");
            } else {
                marriageDateLayout.setVisibility(View.VISIBLE);
                if (selectedItem.equalsIgnoreCase(MARRIED)) {
                    separationDateLayout.setVisibility(View.GONE);
                    separationDateView.setText("");
                } else {
                    separationDateLayout.setVisibility(View.VISIBLE);
                }

            }
        } else if (parentId == inhabitancySpinner.getId()) {
            RelatedPersonDetailConstantList.Item item = (RelatedPersonDetailConstantList.Item) inhabitancySpinner.getAdapter().getItem(position);
            // Only the item with id 2 shows the inhabitancy date. Any other item hides it and
            // clears its text.
            if (item.getId() == 2) {
                inhabitancyDateLayout.setVisibility(View.VISIBLE);
            } else {
                inhabitancyDateLayout.setVisibility(View.GONE);
                inhabitancyDateView.setText("");
            }
        } else if (parentId == religionSpinner.getId()) {
            RelatedPersonDetailConstantList.Item item = (RelatedPersonDetailConstantList.Item) religionSpinner.getAdapter().getItem(position);
            // Religion id 1 hides the religion kind. Any other religion shows it and resets it to
            // the first kind, unless it is the loaded person's religion, whose kind was set.
            if (item.getId() == 1) {
                religionKindLayout.setVisibility(View.GONE);
            } else {
                religionKindLayout.setVisibility(View.VISIBLE);
                if (relatedPerson == null || position != relatedPerson.getReligionType())
                    religionKindSpinner.setSelection(0);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Every value read from the form goes through this helper, so leading and trailing spaces are
     * never validated or sent.
     */
    private String getTrimText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * The checks don't stop at the first failure. Each failing one sets an error and overwrites
     * focusView, so the last failing field gets focus, and any failure blocks the request.
     */
    private void attemptUpdate() {


        boolean cancel = false;
        View focusView = null;

        // Store values at the time of the update attempt.
        String firstName = getTrimText(mFirstNameView);
        String familyName = getTrimText(mLastNameView);
        // These defaults are sent when they don't apply. The father name stays EMPTY when a male
        // user adds a child, and motherId stays -1 otherwise.
        String fatherName = EMPTY;
        Long motherId = (long) -1;


        // First name is required.
        if (TextUtils.isEmpty(firstName)) {
            mFirstNameView.setError(getString(R.string.error_field_required));
            focusView = mFirstNameView;
            cancel = true;
        }


        //child and in relation with male parent
        if (relationInt == CHILD && userInfo.getGender() == MALE_INT_VALUE) {
            // The selected item must be a Wife, because the mother spinner is filled from
            // getWives(). With no wife recorded, motherId stays -1.
            if (motherSpinner.getSelectedItem() != null)
                motherId = ((RelatedPersonDetailConstantList.Wife) motherSpinner.getSelectedItem()).getId();
        } else {
            // check if father Name is Empty
            fatherName = getTrimText(mParentNameView);
            if (TextUtils.isEmpty(fatherName)) {
                mParentNameView.setError(getString(R.string.error_field_required));
                focusView = mParentNameView;
                cancel = true;
            }
        }

        String birthDate = EMPTY;

        String shenasnameCodeResult;
        String shenasnameSerialResult;
        String shenasnameSerialLetter;
        String shenasnameCommentResult;
        String inhabitancyDate = EMPTY;
        String miladiBirthdate = EMPTY;


        //related person is not Iranian, or a new relation is added by a non Iranian user.
        if ((relatedPerson != null && relatedPerson.getCitizenShip() == NOT_IRANIAN) ||
                (relatedPerson == null && userInfo.getCitizenShip() == NOT_IRANIAN)) {

            //Passport no must not be empty.
            String passportNo = getTrimText(mPassportNoView);
            if (passportNo.isEmpty()) {
                mPassportNoView.setError(getString(R.string.error_field_required));
                focusView = mPassportNoView;
                cancel = true;
            }


            // Birthdate must not be empty and must be a valid past date.
            miladiBirthdate = getTrimText(mBirthdayView);
            if (miladiBirthdate.isEmpty()) {
                mBirthdayView.setError(getString(R.string.error_field_required));
                focusView = mBirthdayView;
                cancel = true;
            } else if (!FormDataValidation.dateValidation(miladiBirthdate, false)) {
                mBirthdayView.setError(getString(R.string.error_incorrect_review_values));
                focusView = mBirthdayView;
                cancel = true;
            } else if (FormDataValidation.compareDates(miladiBirthdate, Calendar.getInstance()) > 0) {
                mBirthdayView.setError(getString(R.string.error_date_out_of_range));
                focusView = mBirthdayView;
                cancel = true;
            }

            //Only the Miladi birth date is sent for a non Iranian person.
            birthDate = EMPTY;

            // check if temporary inhabitancy is selected, inhabitancy date must have value.
            String inhabitancyTitle = ((RelatedPersonDetailConstantList.Item) inhabitancySpinner.getSelectedItem()).getTitle();
            if (inhabitancyTitle.equalsIgnoreCase("موقت")) {

                inhabitancyDate = getTrimText(inhabitancyDateView);

                if (inhabitancyDate.isEmpty()) {
                    inhabitancyDateView.setError(getString(R.string.error_field_required));
                    focusView = inhabitancyDateView;
                    cancel = true;
                }

            } else {
                inhabitancyDate = EMPTY;
            }


            //nationality must be selected.
            if (countrySpinner.getSelectedItemPosition() == 0) {
                focusView = countrySpinner;
                cancel = true;
            }

            //birth certification info is not mandatory for non iranian
            shenasnameCodeResult = EMPTY;
            shenasnameSerialResult = EMPTY;
            shenasnameSerialLetter = EMPTY;
            shenasnameCommentResult = EMPTY;

        }
        //Relation is Iranian or Relation is not of type foreigner.
        else {
            // The family name is required only while its layout is visible, which setRelationType
            // hides for a father or for a child of a male user.
            if ((familyNameLayout.getVisibility() == View.VISIBLE) && TextUtils.isEmpty(familyName)) {
                mLastNameView.setError(getString(R.string.error_field_required));
                focusView = mLastNameView;
                cancel = true;
            }
            String nationalCode = getTrimText(mNationalCode);
            if (nationalCode.isEmpty()) {
                mNationalCode.setError(getString(R.string.error_field_required));
                focusView = mNationalCode;
                cancel = true;
            }

            birthDate = getTrimText(mBirthdayView);

            // birthDate can not be empty and must be a valid past date.
            if (birthDate.isEmpty()) {
                mBirthdayView.setError(getString(R.string.error_field_required));
                focusView = mBirthdayView;
                cancel = true;
            } else if (!FormDataValidation.dateValidation(birthDate, true)) {
                mBirthdayView.setError(getString(R.string.error_incorrect_review_values));
                focusView = mBirthdayView;
                cancel = true;
            } else if (FormDataValidation.compareDates(birthDate, todayDate) > 0) {
                mBirthdayView.setError(getString(R.string.error_date_out_of_range));
                focusView = mBirthdayView;
                cancel = true;
            }


            //non Iranian fields.
            miladiBirthdate = EMPTY;

            inhabitancyDate = EMPTY;

            // get birth certification info from layout. series and serial can not be empty.
            shenasnameSerialLetter = getTrimText(shenasnameSeri) + ((seriesLetterSpinner.getSelectedItem().toString()));

            if (getTrimText(shenasnameSeri).isEmpty()) {
                shenasnameSeri.setError(getString(R.string.error_field_required));
                focusView = shenasnameSeri;
                cancel = true;
            }

            shenasnameSerialResult = getTrimText(shenasnameSerial);
            if (shenasnameSerialResult.isEmpty()) {
                shenasnameSerial.setError(getString(R.string.error_field_required));
                focusView = shenasnameSerial;
                cancel = true;
            }

            shenasnameCodeResult = getTrimText(shenasnameCode);
            shenasnameCommentResult = getTrimText(shenasnameComment);
        }

        // Marriage date must be valid.
        if (!TextUtils.isEmpty(getTrimText(marriageDateView))) {

            if (!FormDataValidation.dateValidation(getTrimText(marriageDateView), true)) {
                marriageDateView.setError(getString(R.string.error_incorrect_review_values));
                focusView = marriageDateView;
                cancel = true;
            } else if (FormDataValidation.compareDates(getTrimText(marriageDateView), todayDate) > 0) {
                marriageDateView.setError(getString(R.string.error_date_out_of_range));
                focusView = marriageDateView;
                cancel = true;
            }
        }

        // Separation date must be valid.
        if (!TextUtils.isEmpty(getTrimText(separationDateView))) {

            if (!FormDataValidation.dateValidation(getTrimText(separationDateView), true)) {
                separationDateView.setError(getString(R.string.error_incorrect_review_values));
                focusView = separationDateView;
                cancel = true;
            } else if (FormDataValidation.compareDates(getTrimText(separationDateView), todayDate) > 0) {
                separationDateView.setError(getString(R.string.error_date_out_of_range));
                focusView = separationDateView;
                cancel = true;
            }
        }

        //Dead date must be valid.
        if (!TextUtils.isEmpty(getTrimText(deadDateView))) {
            if (!FormDataValidation.dateValidation(getTrimText(deadDateView), true)) {
                deadDateView.setError(getString(R.string.error_incorrect_review_values));
                focusView = deadDateView;
                cancel = true;
            } else if (FormDataValidation.compareDates(getTrimText(deadDateView), todayDate) > 0) {
                deadDateView.setError(getString(R.string.error_date_out_of_range));
                focusView = deadDateView;
                cancel = true;
            }
        }


        //cell Number if exist must be valid.
        if (!TextUtils.isEmpty(getTrimText(cellNumberView)) && !FormDataValidation.cellValidation(getTrimText(cellNumberView))) {
            cellNumberView.setError(getString(R.string.error_incorrect_review_values));
            focusView = cellNumberView;
            cancel = true;
        }


        Long relationId = null;

        //New related person
        if (relatedPerson == null) {
            relationId = ((RelatedPersonDetailConstantList.Item) relationSpinner.getSelectedItem()).getId();
            // The national code format is checked only for a new Iranian person, because for an
            // existing person the field is disabled and was filled from the server, and a non
            // Iranian user's relation has a passport instead.
            if (userInfo.getCitizenShip() != NOT_IRANIAN
                    && !FormDataValidation.validationNationalCode(getTrimText(mNationalCode))) {
                mNationalCode.setError(getString(R.string.error_incorrect_review_values));
                focusView = mNationalCode;
                cancel = true;
            }
        } else {//Existing related person
            relationId = relatedPerson.getRelationId();
        }

        // requestChildFocus on the parent asks it to bring the failing field into view, in
        // addition to giving it focus.
        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
                focusView.getParent().requestChildFocus(focusView, focusView);
            }
        } else {
            // Every parameter is always sent. Fields that don't apply carry EMPTY, Sex is the
            // gender position plus one, and State is 1 for a new person, otherwise the loaded
            // document state.
            RequestBuilder builder = new RequestBuilder(RequestType.SetRelatedPerson);

            builder
                    .addParam("Id", personId)
                    .addParam("FirstName", firstName)
                    .addParam("SurName", familyName)
                    .addParam("FatherName", fatherName)
                    .addParam("NikeName", getTrimText(secondNameView))
                    .addParam("Sex", genderSpinner.getSelectedItemPosition() + 1)
                    .addParam("BirthDate", birthDate)
                    .addParam("GrBirthDate", miladiBirthdate)
                    .addParam("IsSadat", sadaatCheckBox.isChecked() ? 1 : 0)
                    .addParam("Relation", relationId)
                    .addParam("Nationality", ((RelatedPersonDetailConstantList.Item) countrySpinner.getSelectedItem()).getId())
                    .addParam("Citizenship", relatedPerson == null ? userInfo.getCitizenShip() : relatedPerson.getCitizenShip())
                    .addParam("EnSurName", getTrimText(latinLastNameView))
                    .addParam("NCode", getTrimText(mNationalCode))
                    .addParam("PassNo", getTrimText(mPassportNoView))
                    .addParam("BCSeries", shenasnameSerialLetter)
                    .addParam("BCSerial", shenasnameSerialResult)
                    .addParam("BCNo", shenasnameCodeResult)
                    .addParam("Comment", shenasnameCommentResult)
                    .addParam("Mother", motherId)
                    .addParam("BCCity", EMPTY)
                    .addParam("BranchCode", userInfo.getShCode())
                    .addParam("HEducation", ((RelatedPersonDetailConstantList.Item) hawzeSpinner.getSelectedItem()).getId())
                    .addParam("Inhabitancy", ((RelatedPersonDetailConstantList.Item) inhabitancySpinner.getSelectedItem()).getId())
                    .addParam("InhabitDate", inhabitancyDate)
                    .addParam("MobileNo", getTrimText(cellNumberView))
                    .addParam("SIBA", getTrimText(hesabNumberView))
                    .addParam("State", relatedPerson == null ? 1 : relatedPerson.getDocState())
                    .addParam("StateComment", relatedPerson == null ? "" : relatedPerson.getDocStateReason())
                    .addParam("Religion", ((RelatedPersonDetailConstantList.Item) religionSpinner.getSelectedItem()).getId())
                    .addParam("ReligionType", ((RelatedPersonDetailConstantList.Item) religionKindSpinner.getSelectedItem()).getId())
                    .addParam("MaritalState", ((RelatedPersonDetailConstantList.Item) marriageSpinner.getSelectedItem()).getId())
                    .addParam("MariageDate", getTrimText(marriageDateView))
                    .addParam("DivorceDate", getTrimText(separationDateView))
                    .addParam("IsLive", livingStateCB.isChecked() ? 1 : 0)
                    .addParam("DeathDate", getTrimText(deadDateView))
                    .addParam("JustDoc", false)
                    .addParam("page1", EMPTY)
                    .addParam("page2", EMPTY)
                    .addParam("page3", EMPTY)
                    .addParam("card1", EMPTY)
                    .addParam("card2", EMPTY)
                    .addParam("accountNo", EMPTY)
                    .addParam("marriage", EMPTY)
                    .addParam("Divorce", EMPTY);

            // A progress dialog is created before the call starts, and each of the three outcomes
            // dismisses it.
            getRemoteCall().callWebService(builder, new CsisCallAdaptor<RegularResultList>(getActivity(), mRoot) {

                private ProgressDialog mDialog;

                @Override
                public void onBeforeStart() {
                    mDialog = new ProgressDialog(getActivity());
                    mDialog.initCustomView()
                            .setHeaderTitle(R.string.label_related_person)
                            .show();
                }

                @Override
                public void onComplete(RegularResultList object) {

                    // Only the first result in the response list is turned into the message shown
                    // to the user.
                    RegularResultList.Result result = object.getList().get(0);

                    mDialog.dismiss();

                    // Display the result message
                    new AppMessageDialog(getActivity())
                            .initCustomView(getActivity(), getAlertMessage(result))
                            .setHeaderTitle(R.string.request_message)
                            .setLeftButton(R.string.action_ok)
                            .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(BaseDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }

                @Override
                public void onError(ResponseError error) {
                    mDialog.dismiss();
                    new CustomSnackBar(getActivity(), mRoot, R.string.error_general)
                            .show();
                    super.onError(error);
                }

                @Override
                public void onFailed(Exception ex) {
                    mDialog.dismiss();
                    // A ResourceAccessException gets no general snackbar here. Every failure is
                    // still passed to the superclass handler.
                    if (!(ex instanceof ResourceAccessException)) {
                        new CustomSnackBar(getActivity(), mRoot, R.string.error_general)
                                .show();
                    }
                    super.onFailed(ex);
                }
            });
        }
    }
}
