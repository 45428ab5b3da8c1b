/*
 * Lists messages fetched from the server, with a progress bar shown until the reply arrives. The
 * reply fills the adapter and resets the stored unread count to the number of messages with a
 * negative observation date. Tapping a message opens MessageActivity for a result. When it returns
 * RESULT_OK, the server's copy of that message updates its observation date in the adapter.
 */
package ir.alvivia.customer_service.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.domains.MessageList;
import ir.alvivia.customer_service.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * A fragment representing a list of Items.
 */
public class MessageListFragment extends CsisFragment {

    /**
     * Request code that onActivityResult matches against for MessageActivity.
     */
    private static final int SHOW_MESSAGE = 1;
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * 1 or less gives a vertical list; larger values give a grid with that many columns.
     */
    private int mColumnCount = 1;

    /**
     * Kept as a field because onActivityResult updates entries through it; the RecyclerView itself
     * holds the animation wrappers.
     */
    private MessageRecyclerViewAdapter adapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MessageListFragment() {
    }

    @SuppressWarnings("unused")
    public static MessageListFragment newInstance(int columnCount) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);


        adapter = new MessageRecyclerViewAdapter(new OnListFragmentInteractionListener() {
            @Override
            public void onListFragmentInteraction(MessageList.Message item) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                intent.putExtra(MessageActivity.MESSAGE_KEY, item);
                startActivityForResult(intent, SHOW_MESSAGE);
            }
        });
        // Both wrappers are set to first-only, so items animate on first appearance but not when
        // they scroll back into view.
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
        scaleInAnimationAdapter.setFirstOnly(true);
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scaleInAnimationAdapter);
        alphaInAnimationAdapter.setFirstOnly(true);
        recyclerView.setAdapter(alphaInAnimationAdapter);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }


        // Posting runs the request after onCreateView returns, on the main thread.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                RequestBuilder getInformMessages = new RequestBuilder(RequestType.GetMessageList);
                getRemoteCall().callWebService(getInformMessages, new CsisCallAdaptor<MessageList>(getActivity(), recyclerView) {
                    @Override
                    public void onComplete(MessageList callBackObject) {
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.addAndNotify(callBackObject.getList());
                        // The count replaces any stored value rather than adjusting it. For
                        // example, observation dates -1, -1 and a positive value store 2; a date
                        // of 0 is not counted here.
                        if (callBackObject.getList() != null) {
                            int unReadMessage = 0;
                            for (MessageList.Message message : callBackObject.getList()) {
                                if (message.getObservationDate() < 0)
                                    unReadMessage++;
                            }
                            MessagePersistUntiles.setUnreadMessagesCount(MessageListFragment.this.getActivity(), unReadMessage);

                        }

                    }
                });
            }
        });
        getActivity().setTitle(R.string.nav_messages);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHOW_MESSAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // MessageActivity only sets RESULT_OK together with an intent holding the message,
                // so data carries the server's copy here.
                MessageList.Message message = (MessageList.Message) data.getSerializableExtra(MessageActivity.MESSAGE_KEY);
                adapter.setODate(message, message.getObservationDate());
            }
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(MessageList.Message item);
    }
}
