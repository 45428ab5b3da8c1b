/*
 * Shows a two-level menu: a vertical list of the top-level items of a module's menu group, which
 * is loaded by reflection from a module path, and a two-column grid of the children of the chosen
 * group. The listener built in onAttach handles every click. A group replaces the grid's adapter
 * with its children, while any other item goes to ServiceExecutor and becomes the activity title.
 * onCreateView relies on onAttach and onCreate having run, because it uses both the listener and
 * the loaded group. mActivatedPosition carries the chosen top-level entry across view rebuilds.
 */
package ir.alvivia.customer_service.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.menu_basic.AbstractGroup;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IncompatibleClassException;
import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.customer_service.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * A fragment representing a list of Items.
 */
public class MenuListFragment extends CsisFragment {
    /**
     * View-type codes handed to MenuRecyclerViewAdapter: MAIN_ITEM selects the top-level badge
     * layout with highlighting, and COMMON_ITEM selects the service badge layout without it.
     */
    public static final int MAIN_ITEM = 1;
    public static final int COMMON_ITEM = 2;

    /**
     * Appended to the module path to form the class name, so a module path "a.b" loads
     * "a.b.CsisMenu".
     */
    private static final String MENU_CLASS = ".CsisMenu";

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_MODULE_PATH = "module-path";

    RecyclerView root;
    RecyclerView child;
    Typeface tf;

    /**
     * Index of the chosen top-level item. It starts at 0, so the first entry opens by default, and
     * the listener refreshes it from the root adapter before each grid swap.
     */
    private int mActivatedPosition = 0;
    private int mColumnCount = 2;
    private OnListFragmentInteractionListener mListener;
    /**
     * Stays null when there are no arguments or when any of the caught reflection errors occurs.
     */
    private AbstractGroup mGroup;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MenuListFragment() {
    }

    @SuppressWarnings("unused")
    public static MenuListFragment newInstance(int columnCount, String modulePath) {
        MenuListFragment fragment = new MenuListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        // The path is stored as a Serializable, but the stored object is a String, so getString in
        // onCreate reads it back.
        args.putSerializable(ARG_MODULE_PATH, modulePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            String modulePath = getArguments().getString(ARG_MODULE_PATH);

            // Load the module's menu group by reflection
            Class<? extends AbstractGroup> menuClass;
            try {
                // asSubclass throws an unchecked ClassCastException if the loaded class does not
                // extend AbstractGroup, and newInstance needs an accessible no-argument
                // constructor. The catch blocks below only print, leaving mGroup unset.
                menuClass = Class.forName(modulePath + MENU_CLASS).asSubclass(AbstractGroup.class);
                mGroup = menuClass.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_list, container, false);

        // Set the adapter
        Context context = view.getContext();

        tf = Typeface.createFromAsset(getActivity().getAssets(), "iransans_mobile.ttf");

        root = (RecyclerView) view.findViewById(R.id.main_list);
        child = (RecyclerView) view.findViewById(R.id.list);
        // The root list scrolls vertically, and the child grid always uses 2 columns.
        root.setLayoutManager(new LinearLayoutManager(context));
        child.setLayoutManager(new GridLayoutManager(context, 2));

        // Passing mActivatedPosition re-highlights the previous choice after the view is rebuilt.
        // The next statement then fires the listener for that item directly, so the grid is filled
        // before any tap.
        root.setAdapter(new MenuRecyclerViewAdapter(mGroup.getItems(), mListener, MAIN_ITEM, mActivatedPosition));
        //first selective item
        mListener.onListFragmentInteraction(mGroup.getItems().get(mActivatedPosition));
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The instance initializer casts the host to MainActivity, so this fragment only works
        // inside that activity. The listener keeps that activity and one ServiceExecutor until
        // onDetach drops it.
        mListener = new OnListFragmentInteractionListener() {
            MainActivity mainActivity;
            ServiceExecutor<MainActivity> serviceExecutor;

            {
                mainActivity = (MainActivity) getActivity();
                serviceExecutor = new ServiceExecutor<MainActivity>(mainActivity);
            }

            @Override
            public void onListFragmentInteraction(IBadge item) {
                try {
                    if (item instanceof AbstractGroup) {
                        // The index is saved before the grid is replaced so a rebuilt view can
                        // restore it. During the first call from onCreateView, this reads back the
                        // same mActivatedPosition that was just passed in.
                        mActivatedPosition = ((MenuRecyclerViewAdapter) root.getAdapter()).getSelectedItemIndex();
                        // Passing -1 means no grid entry counts as selected, so the first tap on
                        // any grid item passes the adapter's repeat-tap check. Passing this
                        // listener lets a nested group open inside the grid as well.
                        MenuRecyclerViewAdapter menuRecyclerViewAdapter = new MenuRecyclerViewAdapter(((AbstractGroup) item).getItems(), this, COMMON_ITEM, -1);
                        ScaleInAnimationAdapter adapter = new ScaleInAnimationAdapter(menuRecyclerViewAdapter);
                        // With first-only set on both wrappers, the scale and fade run when an
                        // item first appears, not on every scroll back into view.
                        adapter.setFirstOnly(true);
                        AlphaInAnimationAdapter animated = new AlphaInAnimationAdapter(adapter);
                        animated.setFirstOnly(true);
                        child.setAdapter(animated);
                        mainActivity.removeTitle();
                    } else {
                        // Errors from the executor are printed and swallowed, so an unusable item
                        // produces no visible change.
                        serviceExecutor.execute(item);
                        mainActivity.setTitle(item.getTitle(), item.getIcon());
                    }
                } catch (IncompatibleClassException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onAttach builds a fresh listener if the fragment is attached again.
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(IBadge item);
    }

}
