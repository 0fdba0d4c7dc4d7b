/*
 * Shows the user's favorite users from a list held statically on MainActivity, fetched from the
 * API and drawn through an ArrayAdapter that reuses row views. onCreateView binds the views,
 * highlights the favorites tab and fetches only when that shared list is empty, so coming back to
 * the fragment shows the cached entries. getFavorites parses the reply into rows, and makeList
 * rebuilds the shared list from them. A long press stores the position and asks for confirmation;
 * remove() then deletes that entry on the server and, on success, from the list. Tab and row taps
 * replace the container fragment and push the change onto the back stack.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Response;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {

  public static final String TAG = FavoriteFragment.class.getSimpleName();

  /**
   * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
   */
  private Unbinder mUnbinder;
  /**
   * Stored in onCreateView for the adapter's getView, which needs it to inflate new rows.
   */
  private LayoutInflater mInflater;

  public ApiService apiService;

  /**
   * One list row, built by makeList from cells 0, 1, 3, 4, 5 and 6 of a response row; cell 2 is
   * not read. A sexCd of 1 picks the female placeholder image, and any other value picks the male
   * one.
   */
  class FavoriteListItemInfo {
    int userId;
    String nickName, address, imageURL, selfIntroduction;
    int sexCd;
  }

  protected ListAdapter mListAdapter;

  /**
   * Backed by MainActivity.favoriteListItemInfos, the same list onCreateView passes to super.
   * getCount and getItem therefore read the same list, and ArrayAdapter.remove changes the shared
   * list.
   */
  public class ListAdapter extends ArrayAdapter<FavoriteListItemInfo> {

    public ListAdapter(final Context context, final int layoutResourceId,
        final List<FavoriteListItemInfo> items) {
      super(context, layoutResourceId, items);
    }

    @Override
    public int getCount() {
      // Reads the static list directly, so the count follows makeList's changes once
      // notifyDataSetChanged is called.
      return MainActivity.favoriteListItemInfos.size();
    }

    @Override
    public long getItemId(final int position) {
      // The position doubles as the id, so ids belong to positions and not to users.
      return position;
    }

    @Override
    public View getView(final int position, final View inConvertView, final ViewGroup parent) {
      View convertView = inConvertView;

      ViewHolder holder;

      // A recycled row already carries its ViewHolder in its tag; only new rows are inflated and
      // given a holder.
      if (convertView != null) {
        holder = (ViewHolder) convertView.getTag();
      } else {
        convertView = mInflater.inflate(R.layout.search_list_item, parent, false);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      }

      final ProgressBar progressBar = holder.progressBar;

      final FavoriteListItemInfo info = getItem(position);
      if (info != null) {
        // imageURL must be non-null. When it is empty, a placeholder is shown and the spinner is
        // hidden at once. Otherwise the spinner stays visible until Picasso reports success.
        if (info.imageURL.length() == 0) {
          if (info.sexCd == 1) {
            holder.thumbnail.setImageDrawable(noImageFemale);
          } else {
            holder.thumbnail.setImageDrawable(noImageMale);
          }
          progressBar.setVisibility(View.GONE);
        } else {
          Picasso.with(getActivity()).load(info.imageURL).into(holder.thumbnail, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
              progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
          });
        }

        holder.userName.setText(info.nickName);

        // Address and self-introduction share one TextView on two lines, e.g. "Tokyo" and "Hello"
        // become "Tokyo\nHello".
        String selfInfo = info.address + "\n" + info.selfIntroduction;

        holder.selfIntroduction.setText(selfInfo);
      }

      return convertView;
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor; getView stores the holder as
     * the row's tag.
     */
    public class ViewHolder {
      @BindView(R.id.thumbnail)
      ImageView thumbnail;
      @BindView(R.id.progressBar)
      ProgressBar progressBar;
      @BindView(R.id.userName)
      TextView userName;
      @BindView(R.id.selfIntroduction)
      TextView selfIntroduction;

      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }
  }

  @BindView(R.id.listView)
  ListView listView;
  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;

  @BindColor(R.color.TabSelected)
  int tabSelectedColor;
  @BindColor(R.color.TabNonSelect)
  int tabNonSelectColor;
  @BindDrawable(R.drawable.no_image_male)
  Drawable noImageMale;
  @BindDrawable(R.drawable.no_image_female)
  Drawable noImageFemale;
  @BindDrawable(R.drawable.tab_selected)
  Drawable tabSelected;
  @BindDrawable(R.drawable.tab_nonselect)
  Drawable tabNonSelect;
  @BindView(R.id.btnTabVisit)
  TextView btnTabVisit;
  @BindView(R.id.btnTabFavorite)
  TextView btnTabFavorite;

  /**
   * Set on long press and read later by remove() and by its success callback, which both index the
   * shared list with it.
   */
  private int mDeletePosition = 0;

  /**
   * Used to read the one-time key from the "PREFS" preferences for each API call.
   */
  private Context mAppricationContext;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.history_fragment, container, false);

    // Must come before any use of the bound views, colors and drawables below.
    mUnbinder = ButterKnife.bind(this, view);

    // The cast requires the app's Application class to be AppController.
    apiService = ((AppController) getActivity().getApplication()).getApiService();
    mAppricationContext = getActivity().getApplicationContext();

    mInflater = inflater;

    // Draws the favorites tab as selected and the visit tab as not selected.
    btnTabVisit.setTextColor(tabNonSelectColor);
    btnTabVisit.setBackground(tabNonSelect);
    btnTabFavorite.setTextColor(tabSelectedColor);
    btnTabFavorite.setBackground(tabSelected);

    mListAdapter =
        new ListAdapter(getActivity(), R.layout.search_list_item, MainActivity.favoriteListItemInfos);
    listView.setAdapter(mListAdapter);

    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Swipe is disabled while the request runs; both getFavorites callbacks enable it again.
        swipeRefreshLayout.setEnabled(false);
        getFavorites();
      }
    });

    // Fetches only when the shared list is empty; otherwise the cached entries are shown without a
    // request.
    if (MainActivity.favoriteListItemInfos.size() == 0) {
      getFavorites();
    }

    return view;
  }

  /********** ナビボタンタップ時の処理 **********/
  @OnClick(R.id.btnReload)
  public void clickBtnReload() {
    getFavorites();
  }

  @OnClick(R.id.btnSetting)
  public void clickBtnSetting() {
    startActivity(new Intent(getActivity(), SettingActivity.class));
  }

  /********** 履歴タップ時の処理 **********/
  @OnClick({R.id.btnTabVisit, R.id.btnTabCrossing})
  public void clickTab(View view) {
    FragmentTransaction transaction;
    Fragment fragment;
    // Only the visit and crossing tab ids reach this method; btnTabFavorite has no click binding.
    switch (view.getId()) {
      case R.id.btnTabVisit:
        transaction = getFragmentManager().beginTransaction();
        fragment = new VisitLogFragment();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        break;
      case R.id.btnTabCrossing:
        transaction = getFragmentManager().beginTransaction();
        fragment = new CrossingLogFragment();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        break;
    }
  }

  /********** リストアイテムタップ時の処理 **********/
  @OnItemClick(R.id.listView)
  public void clickList(int position) {
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    Fragment fragment = new ProfileFragment();
    Bundle bundle = new Bundle();
    // The position indexes the shared list directly, which matches the adapter because that list
    // backs it. ProfileFragment receives the user's id and "Favorite" as its origin.
    bundle.putInt("userId", MainActivity.favoriteListItemInfos.get(position).userId);
    bundle.putString("from", "Favorite");
    fragment.setArguments(bundle);
    transaction.replace(R.id.container, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }

  /********** リストアイテム長押時の処理 **********/
  @OnItemLongClick(R.id.listView)
  public boolean longClickList(int position) {
    // Saved because the dialog's Yes callback runs later and reads the position from this field.
    mDeletePosition = position;

    new AlertDialog.Builder(getActivity()).setCancelable(false)
        .setTitle(getString(R.string.dialogMessage18))
        .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            remove();
          }
        }).setNegativeButton(getString(R.string.dialogNo), null).show();
    // Returning true consumes the long press, so an item click does not also fire for it.
    return true;
  }

  /********** オンメソッド **********/
  @Override
  public void onResume() {
    super.onResume();
    ((MainActivity) getActivity()).changeNavBackground(R.id.btnNavHistory);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding nulls the bound views, so the network callbacks test getView() before touching
    // them.
    mUnbinder.unbind();
  }

  /********** API通信 **********/
  private void getFavorites() {
    Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
    apiService.getFavorites(Utilities.getPreferenceString(mAppricationContext, "PREFS",
        "ONETIME_KEY")).enqueue(new Callback<String>() {
      @Override
      public void onResponse(retrofit2.Call<String> call, Response<String> response) {
        // After the view is destroyed, the callback only dismisses the progress dialog.
        if (getView() == null) { Utilities.hideProgressDialog(); return; }
        if (response.isSuccessful()) {
          // The body is parsed into rows of strings. A first row starting with "FAILED" carries
          // the error message in its second cell.
          ArrayList<ArrayList<String>> array = Utilities.getMultipleArray(response.body());
          Logger.d("response size", String.valueOf(array.size()));
          swipeRefreshLayout.setEnabled(true);
          swipeRefreshLayout.setRefreshing(false);

          // The size check guards get(0). An empty reply goes to makeList and leaves the list
          // empty.
          if (array.size() > 0 && array.get(0).get(0).equals("FAILED")) {
            Utilities.hideProgressDialog();
            Utilities.showAlertDialog(getActivity(), R.string.dialogError, array.get(0).get(1), R.string.dialogOk);
          } else {

            makeList(array);

            Utilities.hideProgressDialog();
          }
        } else {
          // An HTTP error status only resets the refresh state and shows the activity's generic
          // error dialog.
          swipeRefreshLayout.setEnabled(true);
          swipeRefreshLayout.setRefreshing(false);
          ((MainActivity) getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(retrofit2.Call<String> call, Throwable throwable) {
        if (getView() == null) { Utilities.hideProgressDialog(); return; }
        Logger.d("onFailure", " Throwable " + throwable.toString());
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        ((MainActivity) getActivity()).showErrorDialog();
      }
    });
  }

  /**
   * Each non-empty row must have at least seven cells, with numbers in cells 0 and 6; otherwise
   * get or Integer.valueOf throws. For example, ["12","Ann","x","Tokyo","Hi","","1"] gives userId
   * 12 and sexCd 1, and since the URL is empty the row shows the female placeholder.
   */
  private void makeList(ArrayList<ArrayList<String>> array) {

    int arraySize = array.size();

    // Clearing first means the shared list holds only the latest response, with no duplicates from
    // earlier loads.
    MainActivity.favoriteListItemInfos.clear();

    for (int i = 0; i < arraySize; i++) {
      ArrayList<String> oneArray = array.get(i);
      if (oneArray.size() > 0) {
        FavoriteListItemInfo item = new FavoriteListItemInfo();
        item.userId = Integer.valueOf(oneArray.get(0));
        item.nickName = oneArray.get(1);
        item.address = oneArray.get(3);
        item.selfIntroduction = oneArray.get(4);
        item.imageURL = oneArray.get(5);
        item.sexCd = Integer.valueOf(oneArray.get(6));
        MainActivity.favoriteListItemInfos.add(item);
      }
    }

    // Without this call, the ListView would not ask the adapter for the new count and rows.
    mListAdapter.notifyDataSetChanged();
  }

  /**
   * Sends the one-time key and the userId at mDeletePosition, so that position must still index
   * the chosen entry when this runs.
   */
  private void remove() {
    Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
    apiService.favoriteRemove(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"),
        MainActivity.favoriteListItemInfos.get(mDeletePosition).userId).enqueue(new Callback<String>() {
      @Override
      public void onResponse(retrofit2.Call<String> call, Response<String> response) {
        if (getView() == null) { Utilities.hideProgressDialog(); return; }
        if (response.isSuccessful()) {
          // Parsed as one row, whose first cell is the status and whose second cell, on "FAILED",
          // is the message.
          ArrayList<String> array = Utilities.getSingleArray(response.body());
          if (array.size() == 0) {
            ((MainActivity) getActivity()).showErrorDialog();
          } else {
            if (array.get(0).equals("SUCCESS")) {
              // ArrayAdapter.remove deletes the item from the list the adapter wraps, which is the
              // shared static list.
              mListAdapter.remove(MainActivity.favoriteListItemInfos.get(mDeletePosition));
              mListAdapter.notifyDataSetChanged();
              Utilities.hideProgressDialog();
              Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage19, R.string.dialogOk);
            } else if (array.get(0).equals("FAILED")) {
              Utilities.hideProgressDialog();
              Utilities.showAlertDialog(getActivity(), R.string.dialogError, array.get(1), R.string.dialogOk);
            } else {
              ((MainActivity) getActivity()).showErrorDialog();
            }
          }
        } else {
          ((MainActivity) getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(retrofit2.Call<String> call, Throwable throwable) {
        if (getView() == null) { Utilities.hideProgressDialog(); return; }
        Logger.d("onFailure", " Throwable " + throwable.toString());
        ((MainActivity) getActivity()).showErrorDialog();
      }
    });
  }
}
