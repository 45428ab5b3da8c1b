/*
 * Shows one question with its options as radio buttons and records each choice in static maps
 * shared by every page and read by the question activity. newInstance records which question id
 * sits at each pager position, and option clicks record the chosen option per question. calculate
 * checks every position for an answer, and clear resets both maps for a new launch.
 */
package ir.alvivia.insurance.health_test_question;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.HealthQuestionList;
import ir.alvivia.insurance.R;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class HealthTestQuestionPageFragment extends Fragment {
    private static final String COMPETITION_QUESTION = "competition_question";
    /**
     * Maps question id to chosen option id; a new choice replaces the old one. Being static, it is
     * shared by all pages, and clear empties it for each new launch of the screen.
     */
    private static final Map<Long, Long> ANSWER_MAP = new HashMap<>();
    /**
     * Pager position to question id, kept in ascending order of position so calculate can walk
     * from lastKey to firstKey; rebuilding a page puts the same pair again.
     */
    private static final SortedMap<Integer, Long> FRAGMENT_MAP = new TreeMap<>(new Comparator<Integer>() {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o1 - o2;
        }
    });

    private View mRoot;
    private HealthQuestionList.Question question;

    public static Fragment newInstance(int position, HealthQuestionList.Question question) {
        HealthTestQuestionPageFragment fragment = new HealthTestQuestionPageFragment();
        Bundle args = new Bundle();
        args.putSerializable(COMPETITION_QUESTION, question);
        fragment.setArguments(args);
        FRAGMENT_MAP.put(position, question.getId());
        return fragment;
    }

    /**
     * Walks from the highest position down, so with the activity's reversed pages the first
     * question in list order is checked first. With three pages and only position 2 answered, it
     * throws with index 1.
     */
    public static Map<Long, Long> calculate() throws NotCompletedException {
        for (int i = FRAGMENT_MAP.lastKey(); i >= FRAGMENT_MAP.firstKey(); --i) {
            Long questionId = FRAGMENT_MAP.get(i);
            if (!ANSWER_MAP.containsKey(questionId)) {
                throw new NotCompletedException(i);
            }
        }
        // A copy, so later clicks do not change the map handed back. It holds every answer stored
        // since the screen was opened.
        return new HashMap<>(ANSWER_MAP);
    }

    /**
     * Forgets the answers and pages of an earlier launch of the screen.
     */
    public static void clear() {
        ANSWER_MAP.clear();
        FRAGMENT_MAP.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The question comes from the arguments, so a page the system recreates gets it back.
            question = (HealthQuestionList.Question) getArguments().getSerializable(COMPETITION_QUESTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.test_question_page, container, false);
        setText((TextView) mRoot.findViewById(R.id.competition_question), question.getNumber(), question.getTitle());
        RadioGroup radioGroup = (RadioGroup) mRoot.findViewById(R.id.competition_options);
        // The group carries the question id, so each option's click handler can read it from its
        // parent.
        radioGroup.setTag(question.getId());

        for (Iterator<HealthQuestionList.Option> iterator = question.getOptionIterator(); iterator.hasNext(); ) {
            HealthQuestionList.Option option = iterator.next();
            // Inflated without a parent, then added to the group below.
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.competition_option_row, null);

            radioButton.setText(option.toString());
            radioButton.setTag(option.getId());
            radioGroup.addView(radioButton);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton button = (RadioButton) v;
                    // The question id comes from the parent group's tag and the option id from the
                    // button's tag.
                    Long questionId = (Long) ((RadioGroup) button.getParent()).getTag();
                    Long answerId = (Long) button.getTag();
                    ANSWER_MAP.put(questionId, answerId);
                }
            });
        }
        return mRoot;
    }

    /**
     * Prefixes the title with the question number in a coloured font tag; a null title or one of
     * two characters or fewer shows a fixed placeholder instead.
     */
    private static void setText(TextView titleView, int number, String text) {
        titleView.setText(Html.fromHtml("<font color=#6f7a80>" + number + " -</font> " +
                ((text == null || text.length() <= 2) ? "ندارد" : text)));
    }

    /**
     * Carries the pager position of the first unanswered question found, which the activity uses
     * to jump back to it.
     */
    public static class NotCompletedException extends Exception {
        private int index;

        public NotCompletedException(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
