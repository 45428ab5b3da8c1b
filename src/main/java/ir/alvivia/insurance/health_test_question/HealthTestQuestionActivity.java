/*
 * Shows the questions of one health test as pages, lets the user answer them, sends the answers
 * and finishes with RESULT_OK. onCreate reads the test id and subject from the intent and posts
 * run, which fetches the questions and builds the pager. The pages are in reverse: the first
 * question sits on the highest position, where the pager starts. The button reads next until
 * position 0, where it becomes send. Answers live in static maps of
 * HealthTestQuestionPageFragment, which onClick reads through calculate before sendAnswers posts
 * them.
 */
package ir.alvivia.insurance.health_test_question;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import ir.alvivia.common.basic.CsisActivity;
import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.custom_view.CustomFontTextView;
import ir.alvivia.common.domains.HealthQuestionList;
import ir.alvivia.common.domains.RequestResult;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.insurance.R;

import java.util.List;
import java.util.Map;

public class HealthTestQuestionActivity extends CsisActivity implements Runnable, View.OnClickListener {
    /**
     * Intent keys that the list fragment fills with the test's subject and id.
     */
    public static final String COMPETITION_SUBJECT = "competition_subject";
    public static final String COMPETITION_QUESTION_ID = "competition_question_id";

    /**
     * Button tags compared with equals in onClick; onPageSelected picks one per page.
     */
    private static final Integer ACTION_NEXT = 1;
    private static final Integer ACTION_SEND = 2;

    private ProgressBar mProgressBar;
    private ViewPager mViewPager;
    private long competitionId;
    private CustomFontTextView mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_question_test);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without the extra, the id stays 0 and is still sent in the requests.
        competitionId = getIntent().getLongExtra(COMPETITION_QUESTION_ID, 0L);
        // A test opened anew starts without the answers and pages of an earlier one.
        if (savedInstanceState == null)
            HealthTestQuestionPageFragment.clear();
        setTitle(getIntent().getStringExtra(COMPETITION_SUBJECT));

        mProgressBar = findViewById(R.id.progress_bar);
        mViewPager = findViewById(R.id.pager);
        mButton = findViewById(R.id.action_next);

        // run fetches the questions on a later pass of the main thread, after the layout is set.
        mProgressBar.post(this);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only onPageSelected sets the tag: position 0 means send, and any other position means
        // next. Before the questions come there is no tag and a tap does nothing.
        if (ACTION_SEND.equals(v.getTag())) {
            try {
                // Throws when a page's question has no answer; otherwise gives every stored answer
                // keyed by question id.
                Map<Long, Long> answers = HealthTestQuestionPageFragment.calculate();
                StringBuilder requestParam = new StringBuilder();
                for (Long questionId : answers.keySet()) {
                    Long answerId = answers.get(questionId);
                    // Each pair is written as question id, bar, answer id, hash: answers 5 to 12
                    // and 7 to 30 build "5|12#7|30#", in the map's own iteration order.
                    requestParam.append(questionId).append("|").append(answerId).append("#");
                }
                sendAnswers(requestParam.toString());
            } catch (HealthTestQuestionPageFragment.NotCompletedException notCompletedException) {
                new CustomSnackBar(this, mViewPager, R.string.error_not_completed)
                        .setAction(R.string.action_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The index is the pager position of the unanswered question, so
                                // the action jumps to that page.
                                mViewPager.setCurrentItem(notCompletedException.getIndex());
                            }
                        }).show();
            }
        } else if (ACTION_NEXT.equals(v.getTag())) {
            // Lower positions hold later questions, so next moves one position down.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Sends the test's answers, shows the service's answer and closes the screen with RESULT_OK.
     */
    private void sendAnswers(String answers) {
        // The answers go as one string together with the same test id used to fetch the questions.
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.SetHealthAnswers)
                .addParam("CompetitionId", competitionId)
                .addParam("Answers", answers);
        getRemoteCall().callWebService(requestBuilder, new CsisCallAdaptor<RequestResult>(this, mProgressBar) {
            @Override
            public void onComplete(RequestResult result) {
                super.onComplete(result);
                // Shows the message of the first entry in the result list.
                Toast.makeText(HealthTestQuestionActivity.this, result.getResults().get(0).getMessage(), Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void run() {
        // Fetches the test's questions. A non-empty list builds the reversed pager and shows it.
        // An empty or null one shows a snackbar whose action finishes with RESULT_CANCELED.
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetHealthQuestionList)
                .addParam("CompetitionId", competitionId);
        getRemoteCall().callWebService(requestBuilder,
                new CsisPersistCallListenerProxy(new CsisCallAdaptor<HealthQuestionList>(this, mProgressBar) {
                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        mProgressBar.setVisibility(View.VISIBLE);
                        mViewPager.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onComplete(HealthQuestionList result) {
                        super.onComplete(result);
                        List<HealthQuestionList.Question> list = result.getList();
                        if (list != null && list.size() > 0) {

                            // Highest position, for three questions 2; as the offscreen limit it
                            // makes the pager create and keep every page, so each one registers
                            // its position in the page fragment's map.
                            final int pageLimit = list.size() - 1;
                            mViewPager.setPageTransformer(false, ZoomOutPageTransformer.INSTANCE);
                            mViewPager.setOffscreenPageLimit(pageLimit);
                            ViewPager.OnPageChangeListener pageChange = new ViewPager.SimpleOnPageChangeListener() {
                                @Override
                                public void onPageSelected(int position) {
                                    // Position 0 holds the last question, so only there does the
                                    // button offer send.
                                    mButton.setText(position == 0 ? R.string.action_send : R.string.action_next);
                                    mButton.setTag(position == 0 ? ACTION_SEND : ACTION_NEXT);
                                }
                            };
                            mViewPager.addOnPageChangeListener(pageChange);
                            mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                                @Override
                                public Fragment getItem(int position) {
                                    // Reversed mapping: with three questions, position 2 shows the
                                    // first, position 1 the second and position 0 the third.
                                    return HealthTestQuestionPageFragment.newInstance(position, list.get(pageLimit - position));
                                }

                                @Override
                                public int getCount() {
                                    return list.size();
                                }
                            });
                            // Start on the page holding the first question.
                            mViewPager.setCurrentItem(pageLimit);
                            // With one question that page is current already and no change is reported.
                            pageChange.onPageSelected(pageLimit);
                        } else {
                            new CustomSnackBar(HealthTestQuestionActivity.this, mProgressBar, R.string.error_no_data)
                                    .setAction(R.string.action_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setResult(RESULT_CANCELED);
                                            finish();
                                        }
                                    }).show();
                        }
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mViewPager.setVisibility(View.VISIBLE);
                    }

                    // Besides the superclass handling, error and failure only hide the progress
                    // bar.
                    @Override
                    public void onError(ResponseError responseError) {
                        super.onError(responseError);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        super.onFailed(e);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                })
        );
    }

    /**
     * Shrinks and fades pages as they slide. At position 0.1 the scale is 0.9 and the alpha 0.5 +
     * (0.05 / 0.15) × 0.5 ≈ 0.67. From 0.15 onward both stay at their minimum, and pages beyond
     * one width are hidden.
     */
    private static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public static final ViewPager.PageTransformer INSTANCE = new ZoomOutPageTransformer();

        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            // More than a page width to the left: hidden.
            if (position < -1) {
                page.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // These are the margins freed by scaling, and the translation pulls a shrunk page
                // back toward the centre by the horizontal margin less half the vertical one; at
                // scale 0.9, horzMargin is a twentieth of the width.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    page.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    page.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                page.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(0);
            }
        }
    }
}
