package ir.alvivia.customer_service.requests;

import android.content.Context;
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
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.domains.RequestList;
import ir.alvivia.customer_service.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

// A fragment representing a list of Items.
public class RequestListFragment extends CsisFragment {
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private RequestRecyclerViewAdapter adapter;


    // Mandatory empty constructor for the fragment manager to instantiate the
    // fragment (e.g. upon screen orientation changes).
    public RequestListFragment() {
    }

    public static RequestListFragment newInstance(int columnCount) {
        RequestListFragment fragment = new RequestListFragment();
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
        View view = inflater.inflate(R.layout.fragment_request_list, container, false);
        // Set the adapter
        Context context = view.getContext();
        final RecyclerView recyclerView = view.findViewById(R.id.list);
        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        adapter = new RequestRecyclerViewAdapter(getRemoteCall(), this);
        ScaleInAnimationAdapter scale = new ScaleInAnimationAdapter(adapter);
        scale.setFirstOnly(true);
        AlphaInAnimationAdapter alpha = new AlphaInAnimationAdapter(scale);
        alpha.setFirstOnly(true);
        recyclerView.setAdapter(alpha);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }


       progressBar.post(new Runnable() {
           @Override
           public void run() {
               RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetRequestList);
               getRemoteCall().callWebService(requestBuilder, new CsisPersistCallListenerProxy(new CsisCallAdaptor<RequestList>(getActivity(), recyclerView) {
                   @Override
                   public void onComplete(RequestList result) {
                       super.onComplete(result);
                       progressBar.setVisibility(View.INVISIBLE);
                       recyclerView.setVisibility(View.VISIBLE);
                       adapter.add(result.getList());
                   }
               }));
           }
       });
            getActivity().setTitle(R.string.nav_requests);
        return view;
    }
}
