/*
 * Shows search results as a list of user rows and lets the user refresh, reload, change the
 * search, switch to the map or thumbnail screen, or open a profile. search() reads stored search
 * conditions, sends them through ApiService and, on a good response, hands the parsed rows to
 * makeList. makeList appends entries to MainActivity.searchListItemInfos and notifies the adapter.
 * That static list is shared state: the adapter reads it directly, and it is emptied only when
 * mListClear is set. mSearchPoint and mUsePoint carry a value returned from the search settings
 * screen into the next request.
 */
package dalrerio.go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Response;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends Fragment {

    public static final String TAG = SearchListFragment.class.getSimpleName();
    public ApiService apiService;
    protected ListAdapter mListAdapter;
    private Context mAppricationContext;
    /**
     * Kept for the adapter, which inflates its rows with this inflater.
     */
    private LayoutInflater mInflater;
    /**
     * Value returned by the search settings screen; it is sent only while mUsePoint is true and it
     * is above zero.
     */
    private int mSearchPoint = 0;
    /**
     * Set by onActivityResult and cleared after a list response, so the point goes with one
     * successful search.
     */
    private boolean mUsePoint = false;
    /**
     * When true, the next good list response empties the shared list before appending; refresh,
     * reload and a new search setting set it, and any 2xx response resets it.
     */
    private boolean mListClear = false;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.searchList)
    ListView searchList;
    @BindView(R.id.btnTabMap)
    TextView btnTabMap;
    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.search_list_fragment, container, false);
        // Binding must come before any use of the bound fields, such as btnTabMap on the next
        // line.
        mUnbinder = ButterKnife.bind(this, root);
        btnTabMap.setVisibility(View.VISIBLE);

        apiService = ((AppController) getActivity().getApplication()).getApiService();
        mAppricationContext = getActivity().getApplicationContext();
        mInflater = inflater;

        // The adapter wraps the static list, so results kept from an earlier visit show at once.
        mListAdapter = new ListAdapter(getActivity(), R.layout.search_list_item, MainActivity.searchListItemInfos);
        searchList.setAdapter(mListAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swiping is disabled while the request runs so a second pull cannot start another
                // search; the callbacks enable it again.
                swipeRefreshLayout.setEnabled(false);
                mListClear = true;
                search();
            }
        });

        // Searches only when the shared list is empty; coming back to this screen reuses the kept
        // results.
        if(MainActivity.searchListItemInfos.size() == 0) search();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound widgets to null, which is why the request callbacks check
        // getView() first.
        mUnbinder.unbind();
    }

    /**
     * Highlights the search entry in MainActivity's navigation each time this screen comes to the
     * front.
     */
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).changeNavBackground(R.id.btnNavSearch);
    }

    /**
     * Shows a progress dialog, builds the request from stored preferences and enqueues it. The
     * result arrives later in the callback, which decides whether to show an error or to clear and
     * append rows.
     */
    private void search() {

        Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));

        // Example: with mUsePoint true and mSearchPoint 50 the request sends 50; if mUsePoint is
        // false or mSearchPoint is 0 it sends 0.
        int searchPoint = 0;
        if (mUsePoint) {
            if (mSearchPoint > 0) {
                searchPoint = mSearchPoint;
            }
        }

        // 検索条件を取得
        int sex = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_SEX");
        int age1_u = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_AGE1_U");
        int age2_u = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_AGE2_U");
        int area = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_AREA");
        int height1_u = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_HEIGHT1_U");
        int height2_u = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_HEIGHT2_U");
        int param1 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM1");
        int param2 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM2");
        int param3 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM3");
        int param4 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM4");
        int param5 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM5");
        int attach_file_flg = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_ATTACHMENT");
        String self_word = Utilities.getPreferenceString(mAppricationContext, "PREFS", "SEARCH_WORD");

        // A stored 0 means no condition and sends null. Sex, area, param1 to param5 and the
        // attachment flag are stored one above the sent value, so area 4 sends "3". Age and height
        // bounds are sent as stored, an empty search word sends null, and the last two arguments
        // are always null.
        retrofit2.Call<String> call = apiService.search(
                Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"),
                searchPoint,
                Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_ORDER"),
                sex > 0 ? String.valueOf(sex - 1) : null,
                age1_u > 0 ? String.valueOf(age1_u) : null,
                age2_u > 0 ? String.valueOf(age2_u) : null,
                area > 0 ? String.valueOf(area - 1) : null,
                height1_u > 0 ? String.valueOf(height1_u) : null,
                height2_u > 0 ? String.valueOf(height2_u) : null,
                param1 > 0 ? String.valueOf(param1 - 1) : null,
                param2 > 0 ? String.valueOf(param2 - 1) : null,
                param3 > 0 ? String.valueOf(param3 - 1) : null,
                param4 > 0 ? String.valueOf(param4 - 1) : null,
                param5 > 0 ? String.valueOf(param5 - 1) : null,
                attach_file_flg > 0 ? String.valueOf(attach_file_flg - 1) : null,
                self_word.length() > 0 ? self_word : null,
                Utilities.getPreferenceString(mAppricationContext, "PREFS", "LATITUDE"),
                Utilities.getPreferenceString(mAppricationContext, "PREFS", "LONGITUDE"),
                null,
                null
        );

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                // Once the view is destroyed, the bound widgets are null, so only the dialog is
                // dismissed.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {

                    // Each row is a list of string fields; the first row may be a status row,
                    // checked below.
                    ArrayList<ArrayList<String>> rows = Utilities.getMultipleArray(response.body());

                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);

                    // The first row is read as a status row: field 0 "FAILED" with field 2
                    // "GERROR" opens the point error dialog, other "FAILED" rows show field 1 as
                    // the message. Each check needs at least one row; a FAILED row needs field 1.
                    if (rows.size() > 0 && rows.get(0).get(0).equals("FAILED") && rows.get(0).size() > 2 && rows.get(0).get(2).equals("GERROR")) {
                        ((MainActivity) getActivity()).showPointErrorDialog(false);

                    } else if (rows.size() > 0 && rows.get(0).get(0).equals("FAILED")) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, rows.get(0).get(1), R.string.dialogOk);

                    } else {

                        // Dropping the flag stops the point from being sent again on the next
                        // refresh.
                        mUsePoint = false;
                        // Clearing only here, after a good response, keeps the old list on screen
                        // when a request fails.
                        if (mListClear) MainActivity.searchListItemInfos.clear();

                        makeList(rows);
                        Utilities.hideProgressDialog();
                    }

                    // Also reached after a FAILED row, so a failed refresh leaves no pending clear
                    // and the next search appends.
                    mListClear = false;
                } else {
                    // A non-2xx response ends refreshing and shows MainActivity's generic error
                    // dialog.
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    ((MainActivity) getActivity()).showErrorDialog();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                // Same guard as in onResponse: with no view, touching the swipe layout would hit a
                // null field.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });


    }

    /**
     * Every non-empty row needs at least ten fields in this order: user id, nickname, sex code,
     * image URL, self introduction, age, latitude, longitude, distance and a location flag. Fields
     * 0 and 2 must parse as integers and fields 6 to 8 as doubles. Rows are only appended, never
     * replacing entries; any clearing happens before this call.
     */
    private void makeList(ArrayList<ArrayList<String>> rows) {

        int rowCount = rows.size();
        Logger.d("size", String.valueOf(rowCount));

        for (int i = 0; i < rowCount; i++) {

            ArrayList<String> stringArray = rows.get(i);
            // Empty rows are skipped.
            if (stringArray.size() > 0) {

                SearchListItemInfo sInfo = new SearchListItemInfo();

                sInfo.userId = Integer.valueOf(stringArray.get(0));
                sInfo.nickName = stringArray.get(1);
                sInfo.sexCd = Integer.valueOf(stringArray.get(2));
                sInfo.imageURL = stringArray.get(3);
                sInfo.selfIntroduction = stringArray.get(4);
                sInfo.age = stringArray.get(5);
                sInfo.latitude = Double.valueOf(stringArray.get(6));
                sInfo.longitude = Double.valueOf(stringArray.get(7));
                sInfo.distance = Double.valueOf(stringArray.get(8));
                // Only the exact string "1" sets openLocation; any other value keeps the default
                // false.
                if(stringArray.get(9).equals("1")) sInfo.openLocation = true;

                MainActivity.searchListItemInfos.add(sInfo);
            }
        }

        // Notified once after all rows are added, not per row.
        mListAdapter.notifyDataSetChanged();

    }

    @OnClick(R.id.btnReload)
    public void clickBtnReload() {
        // Reload replaces the current list instead of appending to it.
        mListClear = true;
        search();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @OnItemClick(R.id.searchList)
    public void clickSearchList(int position) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment nextFragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        // The position indexes the shared list directly, which matches the rows because the
        // adapter counts the same list.
        bundle.putInt("userId", MainActivity.searchListItemInfos.get(position).userId);
        bundle.putString("from", "SearchList");
        nextFragment.setArguments(bundle);
        transaction.replace(R.id.container, nextFragment);
        // Back returns to this list; the shared list is then not empty, so onCreateView does not
        // search again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @OnClick({R.id.btnTabSearch, R.id.btnTabMap, R.id.btnTabThumbnail})
    public void clickTab(View view) {

        switch (view.getId()) {

            case R.id.btnTabSearch:
                Intent intent = new Intent(getActivity(), SearchSettingActivity.class);
                intent.putExtra("order", true);
                // Request code 3 is the one onActivityResult checks for the returned search point.
                startActivityForResult(intent, 3);
                break;

            // The map tab button is the only tab made visible in onCreateView.
            case R.id.btnTabMap:
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment nextFragment = new SearchMapFragment();
                transaction.replace(R.id.container, nextFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case R.id.btnTabThumbnail:
                FragmentTransaction thumbnailTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment thumbnailFragment = new SearchThumbnailFragment();
                thumbnailTransaction.replace(R.id.container, thumbnailFragment);
                thumbnailTransaction.addToBackStack(null);
                thumbnailTransaction.commit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result with request code 3 starts a new search; any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                // Bundle.getInt gives 0 when "searchPoint" is absent, and a point of 0 is not sent
                // by search().
                mSearchPoint = intent.getExtras().getInt("searchPoint");
                mUsePoint = true;
                mListClear = true;
                search();
            }
        }
    }

    /**
     * One parsed result row, filled by makeList in field order and shown by the adapter.
     */
    static class SearchListItemInfo {
        int userId;
        String nickName;
        int sexCd;
        String imageURL;
        String selfIntroduction;
        String age;
        double latitude;
        double longitude;
        double distance;
        boolean openLocation = false;
    }

    /**
     * Rows come from the static list given to the superclass; getCount reads that same list's
     * size, so getItem and the count stay in step.
     */
    public class ListAdapter extends ArrayAdapter<SearchListItemInfo> {

        public ListAdapter(Context context, int id, List<SearchListItemInfo> list) {
            super(context, id, list);
        }

        @Override
        public int getCount() {
            return MainActivity.searchListItemInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            View view;

            // A recycled row keeps its ViewHolder in the view tag, so widget lookups run only for
            // newly inflated rows.
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.search_list_item, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }

            // Held in a final local so the image callback can hide this row's progress bar.
            final ProgressBar progressBar = viewHolder.progressBar;

            SearchListItemInfo searchListItemInfo = getItem(position);
            if (searchListItemInfo != null) {

                // An empty URL shows a placeholder chosen by sexCd: 1 gives the female image, any
                // other value the male one.
                if(searchListItemInfo.imageURL.length() == 0){
                    if (searchListItemInfo.sexCd == 1) {
                        viewHolder.thumbnail.setImageResource(R.drawable.no_image_female);
                    } else {
                        viewHolder.thumbnail.setImageResource(R.drawable.no_image_male);
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    //画像をダウンロードして設定
                    Picasso.with(getActivity())
                            .load(searchListItemInfo.imageURL)
                            .into(viewHolder.thumbnail, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    // The progress bar is hidden only once the image has loaded.
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {

                                }
                            });
                }

                // Examples: nickname "A" with age "24" gives "A 24" followed by R.string.textAge;
                // nickname only gives "A"; age only gives "24" with the age suffix; both empty
                // leave the text blank.
                String userName = "";
                if (searchListItemInfo.nickName.length() > 0 && searchListItemInfo.age.length() > 0) {
                    userName = searchListItemInfo.nickName + " " + searchListItemInfo.age + getString(R.string.textAge);
                } else if (searchListItemInfo.nickName.length() > 0) {
                    userName = searchListItemInfo.nickName;
                } else if (searchListItemInfo.age.length() > 0) {
                    userName = searchListItemInfo.age + getString(R.string.textAge);
                }
                viewHolder.userName.setText(userName);
                viewHolder.selfIntroduction.setText(searchListItemInfo.selfIntroduction);

                String distance = "";
                // Values below 1 are multiplied by 1000 and truncated: 0.456 shows "456" with
                // R.string.textM. Otherwise the value is truncated: 12.7 shows "12" with
                // R.string.textKM.
                if (searchListItemInfo.distance < 1) {
                    distance = String.valueOf((int) (searchListItemInfo.distance * 1000)) + getString(R.string.textM);
                } else{
                    distance = String.valueOf((int)searchListItemInfo.distance) + getString(R.string.textKM);
                }
                viewHolder.distance.setText(distance);

            }

            return view;
        }

        /**
         * Holds one row's widgets so a recycled row reuses them without looking them up again.
         */
        public class ViewHolder {
            @BindView(R.id.thumbnail)
            ImageView thumbnail;
            @BindView(R.id.progressBar)
            ProgressBar progressBar;
            @BindView(R.id.userName)
            TextView userName;
            @BindView(R.id.distance)
            TextView distance;
            @BindView(R.id.selfIntroduction)
            TextView selfIntroduction;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
