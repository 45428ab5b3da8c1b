/*
 * Shows the user's related persons after three chained service calls: relationship constants, then
 * the personal record with the current date, then the related person list. Each call starts only
 * from the previous call's onComplete with a non-null reply, so relationList and userInfo are set
 * before setValidRelationList reads them. The last step fills the list, which ends with an add
 * row, and computes validRelationList, the relationship kinds still open to add. Row taps reach
 * mListener, which either opens RelatedPersonDetailFragment or shows a snackbar.
 */
package ir.alvivia.file.related_person;

import android.os.Bundle;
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
import ir.alvivia.common.domains.PersonalInfoList;
import ir.alvivia.common.domains.RelatedPersonDetailConstantList;
import ir.alvivia.common.domains.RelatedPersonList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.file.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class RelatedPersonFragment extends CsisFragment {

  public static final Badge BADGE = new Badge();


  private RecyclerView recyclerView;
  /**
   * Every relationship constant from the first call; setValidRelationList slices it.
   */
  private List<RelatedPersonDetailConstantList.Item> relationList;
  /**
   * Stays null until the person list arrives; it is passed to the detail screen as the choices for
   * a new entry.
   */
  private List<RelatedPersonDetailConstantList.Item> validRelationList;
  private PersonalInfoList.PersonalInfo userInfo;
  /**
   * First entry of the date list from the personal info reply; its date is passed to the detail
   * screen.
   */
  PersonalInfoList.CurrentDate currentDate;
  private ProgressBar progressBar;
  private RelatedPersonRecyclerViewAdapter adapter;
  /**
   * A null item means the add row. The add row with no relation left shows one snackbar, and an
   * existing person whose code is outside isValidForEdit's range shows another. Otherwise the
   * detail screen opens with id -1 for a new entry or with the person's id.
   */
  private RelatedPersonRecyclerViewAdapter.OnListFragmentInteractionListener mListener = new RelatedPersonRecyclerViewAdapter.OnListFragmentInteractionListener() {
    @Override
    public void onListFragmentInteraction(RelatedPersonList.RelatedPerson item) {
      if (item == null && validRelationList.isEmpty()) {
        new CustomSnackBar(getActivity(), getView(), R.string.error_request_add_related_person).show();
      } else if (item != null && !isValidForEdit(item.getRelationCode())) {
        new CustomSnackBar(getActivity(), getView(), R.string.error_mobile_edit_info_error).show();
      } else {
        Long id = item == null ? -1L : item.getRelatedPersonId();
        ((IServiceActivity) getActivity())
          .show(RelatedPersonDetailFragment
            .newInstance(id, validRelationList, currentDate.getDate(), userInfo), RelatedPersonDetailFragment.FRAGMENT_TAG);
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.general_list, container, false);
    recyclerView = (RecyclerView) view.findViewById(R.id.list);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    // Posting defers the first request until the progress bar is attached.
    progressBar.post(new Runnable() {
      @Override
      public void run() {

        RequestBuilder<RelatedPersonDetailConstantList> requestBuilder = new RequestBuilder<>(RequestType.GetRelatedPersonConstants);
        getRemoteCall().callWebService(requestBuilder, new CsisCallAdaptor<RelatedPersonDetailConstantList>(getActivity(), recyclerView) {
          @Override
          public void onComplete(RelatedPersonDetailConstantList response) {
            super.onComplete(response);
            if(response != null) {
              relationList = response.getRelationShips();
              fetchUserInfo();
            }
          }
        });

      }
    });

    return view;
  }

  private void fetchUserInfo() {
    RequestBuilder<PersonalInfoList> personalInfoRequestBuilder = new RequestBuilder<>(RequestType.GetPersonalInfo);
    getRemoteCall().callWebService(personalInfoRequestBuilder, new CsisCallAdaptor<PersonalInfoList>(getActivity(), recyclerView) {
      @Override
      public void onComplete(PersonalInfoList response) {
        super.onComplete(response);
        if (response != null) {
          // Only the first personal record and the first date are used.
          userInfo = response.getList().get(0);
          currentDate = response.getDateList().get(0);

          fetchPersonList();
        }
      }
    });
  }

  private void fetchPersonList() {
    RequestBuilder<RelatedPersonList> requestBuilder = new RequestBuilder<>(RequestType.GetRelatedPersonList);
    getRemoteCall().callWebService(requestBuilder, new CsisPersistCallListenerProxy<RelatedPersonList>(
      new CsisCallAdaptor<RelatedPersonList>(getActivity(), recyclerView) {
        @Override
        public void onComplete(RelatedPersonList response) {
          super.onComplete(response);

          // The list becomes visible before the null check, so the progress bar hides on every
          // completed reply.
          progressBar.setVisibility(View.INVISIBLE);
          recyclerView.setVisibility(View.VISIBLE);
          // A reply without a list leaves the list empty, as the two requests before it do.
          if (response == null)
            return;

          adapter = new RelatedPersonRecyclerViewAdapter(response.getList(), mListener);
          // Both animation wrappers use setFirstOnly(true), so each row animates only the first
          // time it appears.
          ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(adapter);
          scaleAdapter.setFirstOnly(true);
          AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(scaleAdapter);
          alphaAdapter.setFirstOnly(true);
          recyclerView.setAdapter(alphaAdapter);

          setValidRelationList(response.getList());
        }
      }));

  }

  /**
   * Starts from relationList entries at index genderSensitive up to, but not including, index 20,
   * so relationList must hold at least 20 entries. It then removes, for each existing person, the
   * first remaining entry whose id equals that person's relation code. With gender 1 that is 18
   * entries (indices 2 to 19), and a person with code 7 removes the entry with id 7.
   */
  private void setValidRelationList(List<RelatedPersonList.RelatedPerson> relatedPersonList) {

    int genderSensitive = userInfo.getGender() == 1 ? 2 : 6;
    validRelationList = new ArrayList<>();
    validRelationList.addAll(relationList.subList(genderSensitive, 20));

    for (int i = 0; i < relatedPersonList.size(); i++) {
      for (int j = 0; j < validRelationList.size(); j++) {
        if (validRelationList.get(j).getId() == relatedPersonList.get(i).getRelationCode()) {
          validRelationList.remove(j);
          break;
        }
      }
    }
  }

  /**
   * Accepts codes 2 to 19 when gender is 1 and 6 to 19 otherwise. This compares relation codes,
   * while setValidRelationList selects by list index.
   */
  private boolean isValidForEdit(int relationCode) {
    int genderSensitive = userInfo.getGender() == 1 ? 2 : 6;
    return relationCode >= genderSensitive && relationCode <= 19;
  }

  /**
   * Links the badge to this fragment through DefineFragment and supplies its icon and title
   * resources.
   */
  @DefineFragment(RelatedPersonFragment.class)
  public static class Badge implements IBadge {
    @Override
    public int getIcon() {
      return R.mipmap.ic_service_related_person;
    }

    @Override
    public int getTitle() {
      return R.string.label_related_person;
    }
  }
}
