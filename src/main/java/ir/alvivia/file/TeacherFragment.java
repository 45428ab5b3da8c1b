/*
 * Shows a progress bar and, from the posted run, loads the registry constants into eight spinners.
 * The form is revealed whether that call succeeds or not. Province and city selections refilter
 * the city and school spinners from the kept lists, and a province change also empties the schools
 * until a city is chosen. The button checks that every spinner is past its prompt row, then sends
 * each chosen id through sendSetter, which shows the outcome and leaves the service.
 */
package ir.alvivia.file;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.domains.MasterRegisteryConstantList;
import ir.alvivia.common.domains.RegularResultList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;

import java.util.ArrayList;
import java.util.List;

/**
 * The teaching record: where (province, city, school, center), when and what the member teaches,
 * chosen from the registry's constants and sent with SetTaught. Cities follow the province and
 * schools the city, by parent id.
 */
public class TeacherFragment extends RegularFileFragment implements AdapterView.OnItemSelectedListener, Runnable {

    /**
     * The badge passed to sendSetter, whose title and icon head the progress and result dialogs.
     */
    public static final Badge BADGE = new Badge();

    private View mRoot;
    private View mForm;
    private ProgressBar mProgressBar;
    private Spinner provinceSpinner, citySpinner, schoolSpinner, centerSpinner, yearSpinner, levelSpinner, lessonSpinner, sessionSpinner;
    /**
     * Both lists start empty and are replaced by the constants response. The filters in
     * onItemSelected read them.
     */
    private List<MasterRegisteryConstantList.City> cities = new ArrayList<>();
    private List<MasterRegisteryConstantList.School> schools = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.general_page_with_button, container, false);
        // The teacher form is inflated into the shared page's content_layout. The button, the form
        // container and the progress bar come from general_page_with_button.
        inflater.inflate(R.layout.fragment_teacher, (ViewGroup) mRoot.findViewById(R.id.content_layout));
        mForm = mRoot.findViewById(R.id.general_form);
        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.progress_bar);
        provinceSpinner = (Spinner) mRoot.findViewById(R.id.teacher_province_spinner);
        citySpinner = (Spinner) mRoot.findViewById(R.id.teacher_city_spinner);
        schoolSpinner = (Spinner) mRoot.findViewById(R.id.teacher_school_spinner);
        centerSpinner = (Spinner) mRoot.findViewById(R.id.teacher_center_spinner);
        yearSpinner = (Spinner) mRoot.findViewById(R.id.teacher_year_spinner);
        levelSpinner = (Spinner) mRoot.findViewById(R.id.teacher_level_spinner);
        lessonSpinner = (Spinner) mRoot.findViewById(R.id.teacher_lesson_spinner);
        sessionSpinner = (Spinner) mRoot.findViewById(R.id.teacher_session_spinner);
        // Only province and city listen. The other spinners are only read when the form is sent.
        provinceSpinner.setOnItemSelectedListener(this);
        citySpinner.setOnItemSelectedListener(this);
        mRoot.findViewById(R.id.action_go_edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKeyboard();
                attemptRegister();
            }
        });
        // Stays hidden until the constants call ends, so no spinner is shown before it has been
        // filled.
        mForm.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        // Posting run starts the constants call after this view has been returned.
        mRoot.post(this);
        return mRoot;
    }

    @Override
    public void run() {
        RequestBuilder<MasterRegisteryConstantList> builder = new RequestBuilder<>(RequestType.GetMasterRegistryConstants);
        getRemoteCall().callWebService(builder, new CsisCallAdaptor<MasterRegisteryConstantList>(getActivity(), mRoot) {
            @Override
            public void onComplete(MasterRegisteryConstantList result) {
                super.onComplete(result);
                // A null result leaves every spinner without an adapter, but the form is still
                // shown.
                if (result != null) {
                    // Cities and schools are stored before the province adapter is set, because
                    // province and city selections filter from these lists.
                    cities = result.getCityList();
                    schools = result.getSchoolList();
                    fillSpinner(provinceSpinner, result.getProvinceList());
                    fillSpinner(centerSpinner, result.getCenterList());
                    fillSpinner(yearSpinner, result.getYearList());
                    fillSpinner(levelSpinner, result.getLevelList());
                    fillSpinner(lessonSpinner, result.getLessonList());
                    fillSpinner(sessionSpinner, result.getSessionPerWeekList());
                }
                showForm();
            }

            @Override
            public void onError(ResponseError error) {
                super.onError(error);
                // Errors and failures also reveal the form, with its spinners unfilled, so the
                // page does not stay on the progress bar.
                showForm();
            }

            @Override
            public void onFailed(Exception e) {
                super.onFailed(e);
                showForm();
            }
        });
    }

    private void showForm() {
        mProgressBar.setVisibility(View.GONE);
        mForm.setVisibility(View.VISIBLE);
    }

    private void fillSpinner(Spinner spinner, List list) {
        // A null list becomes an empty adapter, so a missing table shows as an empty spinner.
        spinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_layout, list == null ? new ArrayList() : list));
    }

    /**
     * A province keeps the cities under it, a city the schools under it; the row with id 0 (the
     * prompt) stays in each.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        long parentId;
        if (parent == provinceSpinner) {
            // For example, province id 3 keeps city 0 and the cities whose parent id is 3.
            // Choosing the prompt (id 0) keeps only city 0, because the parentId != 0 test fails.
            parentId = ((MasterRegisteryConstantList.Province) parent.getSelectedItem()).getId();
            List<MasterRegisteryConstantList.City> list = new ArrayList<>();
            for (MasterRegisteryConstantList.City city : cities)
                if (city.getId() == 0 || (parentId != 0 && city.getParentId() == parentId))
                    list.add(city);
            fillSpinner(citySpinner, list);
            // The previous city's schools are cleared here. They are refilled when the city
            // spinner next reports a selection.
            fillSpinner(schoolSpinner, new ArrayList());
        } else if (parent == citySpinner) {
            parentId = ((MasterRegisteryConstantList.City) parent.getSelectedItem()).getId();
            List<MasterRegisteryConstantList.School> list = new ArrayList<>();
            for (MasterRegisteryConstantList.School school : schools)
                if (school.getId() == 0 || (parentId != 0 && school.getParentId() == parentId))
                    list.add(school);
            fillSpinner(schoolSpinner, list);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Every spinner needs a choice other than its first row, the prompt.
     */
    private void attemptRegister() {
        View focusView = null;
        // The loop overwrites focusView, so it ends on the first unfilled spinner in the order
        // province, city, school, center, year, level, lesson, session.
        Spinner[] spinners = {sessionSpinner, lessonSpinner, levelSpinner, yearSpinner, centerSpinner, schoolSpinner, citySpinner, provinceSpinner};
        for (Spinner spinner : spinners) {
            // Position 0 is the prompt and -1 means the spinner is empty, so both fail. For
            // example, the empty school list left after a province change fails here.
            if (spinner.getSelectedItemPosition() <= 0) {
                // A non-null empty error still shows the error icon on the row. The cast assumes
                // the spinner_layout row is a TextView.
                if (spinner.getSelectedView() != null)
                    ((TextView) spinner.getSelectedView()).setError("");
                focusView = spinner;
            }
        }
        if (focusView != null) {
            focusView.requestFocus();
            // Asking the parent for child focus lets a scrolling container bring the spinner into
            // view.
            focusView.getParent().requestChildFocus(focusView, focusView);
            return;
        }
        // Each cast matches the list type put into that spinner. All spinners are past their
        // prompt, so every id sent is a real choice.
        RequestBuilder<RegularResultList> builder = new RequestBuilder<RegularResultList>(RequestType.SetTaught)
                .addParam("Province", ((MasterRegisteryConstantList.Province) provinceSpinner.getSelectedItem()).getId())
                .addParam("City", ((MasterRegisteryConstantList.City) citySpinner.getSelectedItem()).getId())
                .addParam("School", ((MasterRegisteryConstantList.School) schoolSpinner.getSelectedItem()).getId())
                .addParam("Center", ((MasterRegisteryConstantList.Center) centerSpinner.getSelectedItem()).getId())
                .addParam("Year", ((MasterRegisteryConstantList.Year) yearSpinner.getSelectedItem()).getId())
                .addParam("Level", ((MasterRegisteryConstantList.Level) levelSpinner.getSelectedItem()).getId())
                .addParam("Lesson", ((MasterRegisteryConstantList.Lesson) lessonSpinner.getSelectedItem()).getId())
                .addParam("SessionPerWeek", ((MasterRegisteryConstantList.SessionPerWeek) sessionSpinner.getSelectedItem()).getId());
        // sendSetter shows progress under BADGE and then the result dialog. A refusal shows
        // error_request_teacher as a snackbar on mRoot.
        sendSetter(builder, BADGE, mRoot, R.string.error_request_teacher);
    }

    /**
     * Links this badge's icon and title to TeacherFragment through DefineFragment.
     */
    @DefineFragment(TeacherFragment.class)
    public static class Badge implements IBadge {
        @Override
        public int getIcon() {
            return R.mipmap.ic_service_teacher;
        }

        @Override
        public int getTitle() {
            return R.string.label_teacher;
        }
    }
}
