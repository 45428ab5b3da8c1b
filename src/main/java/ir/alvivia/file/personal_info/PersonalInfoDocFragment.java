/*
 * Lets the member pick up to six document pictures, one for each layout row, and posts them with
 * the personal record in one SetPersonalInfo request. A row's click points the shared
 * image-selection state (docView, imageTitle, thumbnail) at that row and stores its index in
 * current. afterChoosePic then saves the chosen picture's Base64 text in the matching pictures
 * slot. When the arguments carry no record, onCreateView posts run, which fetches the record. The
 * send button stays disabled until the record is there, because attemptSend reads every record
 * field from info and sends each unchosen document as EMPTY.
 */
package ir.alvivia.file.personal_info;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.domains.PersonalInfoList;
import ir.alvivia.common.domains.RegularResultList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.file.R;
import ir.alvivia.file.RegularWithImageSelectionFragment;

/**
 * The documents step of the personal info: pictures of the birth certificate, the national card
 * and the account card, sent with the personal record through SetPersonalInfo. From the menu it
 * loads the record itself and sends the documents only.
 */
public class PersonalInfoDocFragment extends RegularWithImageSelectionFragment implements Runnable {

    /**
     * Passed to sendSetter with each request; DefineFragment on its class ties it to this
     * fragment.
     */
    public static final Badge BADGE = new Badge();
    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String STATE_KEY = "state";
    private static final String JUST_DOC_KEY = "just-doc";
    /**
     * Sent for any document not chosen, so every document parameter is present in the request.
     */
    private static final String EMPTY = "(empty)";
    /**
     * The documents' parameter names, in the order of their rows in the layout.
     */
    private static final String[] DOCS = {"page1", "page2", "page3", "card1", "card2", "accountNo"};
    /**
     * DOC_ROWS, DOC_IMAGES and DOC_TITLES run parallel to DOCS: index i in each array names the
     * same document, so all four must keep the same length and order.
     */
    private static final int[] DOC_ROWS = {R.id.doc_page1, R.id.doc_page2, R.id.doc_page3, R.id.doc_card1, R.id.doc_card2, R.id.doc_account};
    private static final int[] DOC_IMAGES = {R.id.doc_page1_image, R.id.doc_page2_image, R.id.doc_page3_image, R.id.doc_card1_image, R.id.doc_card2_image, R.id.doc_account_image};
    private static final int[] DOC_TITLES = {R.id.doc_page1_title, R.id.doc_page2_title, R.id.doc_page3_title, R.id.doc_card1_title, R.id.doc_card2_title, R.id.doc_account_title};

    /**
     * Base64 text of each chosen picture, indexed like DOCS; a slot stays null until a picture is
     * chosen for it.
     */
    private final String[] pictures = new String[DOCS.length];
    /**
     * Index of the row whose picture is being chosen, set by that row's click before onSelectFile.
     */
    private int current;
    /**
     * The record sent with the documents; null until it comes in the arguments or run loads it.
     */
    private PersonalInfoList.PersonalInfo info;
    /**
     * Sent as State: the state the edited record is filed in.
     */
    private int state = 1;
    /**
     * True when only the documents are sent, without changes to the record.
     */
    private boolean justDoc = true;
    private View mRoot;
    private View mSendBtn;

    /**
     * The values go into the fragment's arguments Bundle, which the framework keeps when it
     * recreates the fragment; info may be null, and then the view loads the record itself.
     */
    public static PersonalInfoDocFragment newInstance(PersonalInfoList.PersonalInfo info, int state, boolean justDoc) {
        PersonalInfoDocFragment fragment = new PersonalInfoDocFragment();
        Bundle args = new Bundle();
        args.putSerializable(PersonalInfoPresentFragment.INFO_KEY, info);
        args.putInt(STATE_KEY, state);
        args.putBoolean(JUST_DOC_KEY, justDoc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key keeps the field's default, so state stays 1 and justDoc stays true.
        if (getArguments() != null) {
            info = (PersonalInfoList.PersonalInfo) getArguments().getSerializable(PersonalInfoPresentFragment.INFO_KEY);
            state = getArguments().getInt(STATE_KEY, state);
            justDoc = getArguments().getBoolean(JUST_DOC_KEY, justDoc);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared page with a button is inflated first, and the documents layout is placed
        // inside its content_layout.
        mRoot = inflater.inflate(R.layout.general_page_with_button, container, false);
        inflater.inflate(R.layout.fragment_info_doc, (ViewGroup) mRoot.findViewById(R.id.content_layout));
        for (int i = 0; i < DOCS.length; i++) {
            // The index is copied into a final local so each listener keeps its own row rather
            // than the loop's last value.
            final int index = i;
            mRoot.findViewById(DOC_ROWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    current = index;
                    docView = (ImageView) mRoot.findViewById(DOC_IMAGES[index]);
                    imageTitle = (TextView) mRoot.findViewById(DOC_TITLES[index]);
                    // Clearing thumbnail lets afterChoosePic tell whether this choice produced a
                    // picture, instead of seeing the thumbnail of a row chosen earlier.
                    thumbnail = null;
                    onSelectFile();
                }
            });
        }
        mSendBtn = mRoot.findViewById(R.id.action_go_edit_btn);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSend();
            }
        });
        // Without a record the documents wait until it is loaded.
        mSendBtn.setEnabled(info != null);
        // Posting defers the load to a later pass of the main thread, after this method has
        // returned the root view.
        if (info == null)
            mRoot.post(this);
        return mRoot;
    }

    @Override
    protected void afterChoosePic(Bitmap bitmap) {
        super.afterChoosePic(bitmap);
        // Only a choice that set thumbnail is stored; otherwise the slot keeps whatever it held
        // before.
        if (thumbnail != null)
            pictures[current] = getBase64StringImage();
    }

    /**
     * Loads the record that the documents are sent with.
     */
    @Override
    public void run() {
        RequestBuilder<PersonalInfoList> requestBuilder = new RequestBuilder<>(RequestType.GetPersonalInfo);
        getRemoteCall().callWebService(requestBuilder, new CsisCallAdaptor<PersonalInfoList>(getActivity(), mRoot) {
            @Override
            public void onComplete(PersonalInfoList response) {
                super.onComplete(response);
                // An empty or failed response leaves info null and the button disabled; only the
                // first record in the list is used.
                if (response != null && response.getList() != null && response.getList().size() > 0) {
                    info = response.getList().get(0);
                    mSendBtn.setEnabled(true);
                }
            }
        });
    }

    private void attemptSend() {
        // chosen becomes true if any slot holds a picture; for example, a picture in card1 alone
        // is enough.
        boolean chosen = false;
        for (String picture : pictures)
            chosen |= picture != null;
        // Sending the documents alone needs at least one of them.
        if (justDoc && !chosen) {
            new CustomSnackBar(getActivity(), mRoot, R.string.error_no_document).show();
            return;
        }
        // Every record field is sent as loaded, with BCSeries built from the series digit and
        // letter joined by +.
        RequestBuilder<RegularResultList> builder = new RequestBuilder<RegularResultList>(RequestType.SetPersonalInfo)
                .addParam("NCode", info.getNCode())
                .addParam("FirstName", info.getFirstName())
                .addParam("SurName", info.getLastName())
                .addParam("FatherName", info.getFatherName())
                .addParam("BCNo", info.getBirthCertificationNo())
                .addParam("BCSerial", info.getBirthCertificationSerial())
                .addParam("BCSeries", info.getBirthCertificationSeriesDigit() + info.getBirthCertificationSeriesLetter())
                .addParam("Citizenship", info.getCitizenShip())
                .addParam("SIBA", info.getHesabNumber())
                .addParam("State", state)
                .addParam("JustDoc", justDoc);
        // All six document names are always sent, and an unchosen one carries EMPTY, so with
        // justDoc false the record alone can be sent without pictures.
        for (int i = 0; i < DOCS.length; i++)
            builder.addParam(DOCS[i], pictures[i] == null ? EMPTY : pictures[i]);
        sendSetter(builder, BADGE, mRoot, R.string.error_general);
    }

    /**
     * getIcon and getTitle supply the icon and label resources for this fragment's badge.
     */
    @DefineFragment(PersonalInfoDocFragment.class)
    public static class Badge implements IBadge {
        @Override
        public int getIcon() {
            return R.mipmap.ic_service_personal_doc;
        }

        @Override
        public int getTitle() {
            return R.string.label_personal_doc;
        }
    }
}
