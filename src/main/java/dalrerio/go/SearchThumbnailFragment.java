/*
 * Shows search results as a grid of user thumbnails fetched page by page from the server. The
 * static list MainActivity.searchThumbnailItemInfos is both the adapter's data and the store that
 * the response callbacks fill. The REGIST_CD preference decides the request: when it is 1, a
 * provisional search sends only location and offset, and otherwise a full search sends many stored
 * search settings. Both requests run asynchronously; on a non-failed reply the callback clears the
 * list if mListClear is set and hands the rows to makeList, which appends them and refreshes the
 * grid. mOffset, mDataNoMore and mLoading track paging, and the scroll listener reads them to
 * decide when the next-page button appears.
 */
package dalrerio.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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

public class SearchThumbnailFragment extends Fragment {

    public static final String TAG = SearchThumbnailFragment.class.getSimpleName();

    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.thumbnailGrid) GridView thumbnailGrid;
    @BindView(R.id.btnTabMap) TextView btnTabMap;
    @BindView(R.id.btnNextSearch) TextView btnNextSearch;

    private LayoutInflater mInflater;
    private Context mAppricationContext;
    protected ThumbnailAdapter mThumbnailAdapter;
    public ApiService apiService;
    /**
     * Page index sent with each request. The next-page button raises it by one, a reload sends 0
     * in its place, and a cleared or empty result resets it to 0.
     */
    private int mOffset = 0;
    /**
     * Set once an empty page arrives, and cleared when a new search clears the list. While it is
     * set the scroll listener keeps the next-page button hidden.
     */
    private boolean mDataNoMore = false;
    /**
     * Point value returned by the settings screen. It is sent only while mUsePoint is true and the
     * value is above zero; otherwise search sends 0.
     */
    private int mSearchPoint = 0;
    private boolean mUsePoint = false;
    /**
     * True from the moment a request is issued until makeList finishes processing the rows. It
     * hides the next-page button while a page is loading.
     */
    private boolean mLoading = false;
    /**
     * Set by reload, pull-to-refresh and a settings result. It makes the next request ask for
     * offset 0 and the response replace the list instead of adding to it.
     */
    private boolean mListClear = false;
    /**
     * Index chosen in the single-choice registration dialog, read when OK is pressed.
     */
    private int mTempSelect = 0;
    /**
     * Id of the user last tapped in provisional mode; sendBlock blocks this id.
     */
    private int mUserId;
    private Unbinder mUnbinder;

    /**
     * In provisional mode (REGIST_CD 1), every tab opens the registration dialog instead of
     * acting. Map and list replace the container fragment and are added to the back stack, so Back
     * returns to this grid.
     */
    @OnClick({R.id.btnTabList, R.id.btnTabMap, R.id.btnTabSearch}) public void clickTab(View view) {
        if (Utilities.getPreferenceInt(mAppricationContext, "PREFS", "REGIST_CD") == 1) {
            ((MainActivity) getActivity()).showRegistDialog();
        } else {
            FragmentTransaction transaction;
            Fragment newFragment;
            switch (view.getId()) {
                case R.id.btnTabMap:
                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    newFragment = new SearchMapFragment();
                    transaction.replace(R.id.container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    break;
                case R.id.btnTabList:
                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    newFragment = new SearchListFragment();
                    transaction.replace(R.id.container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    break;
                // Request code 3 must match the check in onActivityResult, which starts a new
                // search with the point chosen there.
                case R.id.btnTabSearch:
                    Intent intent = new Intent(getActivity(), SearchSettingActivity.class);
                    intent.putExtra("order", true);
                    startActivityForResult(intent, 3);
                    break;
            }
        }
    }

    /**
     * The button is hidden before the request so it cannot trigger the same page twice. mOffset is
     * raised first, so for example offset 0 becomes 1 and the second page is requested.
     */
    @OnClick(R.id.btnNextSearch) public void clickBtnNextSearch() {
        btnNextSearch.setVisibility(View.GONE);
        mOffset++;
        if (Utilities.getPreferenceInt(mAppricationContext, "PREFS", "REGIST_CD") == 1) {
            provisionalSearch();
        } else {
            search();
        }
    }

    /**
     * The grid position indexes the shared list directly, the same list the adapter draws, so the
     * tapped cell and the looked-up user id always match. In provisional mode the id is stored for
     * a possible block instead of opening the profile.
     */
    @OnItemClick(R.id.thumbnailGrid) public void clickThumbnail(int position) {
        if (Utilities.getPreferenceInt(mAppricationContext, "PREFS", "REGIST_CD") == 1) {
            mUserId = MainActivity.searchThumbnailItemInfos.get(position).userId;
            showRegistDialog();
        } else {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = new ProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("userId", MainActivity.searchThumbnailItemInfos.get(position).userId);
            bundle.putString("from", "SearchThumbnail");
            fragment.setArguments(bundle);
            transaction.replace(R.id.container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @OnClick(R.id.btnSetting) public void clickBtnSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnReload) public void clickBtnReload() {
        // Marks the next response to replace the list rather than append; mOffset is not reset
        // here: the request asks for the first page, and the response resets it.
        mListClear = true;
        if (Utilities.getPreferenceInt(mAppricationContext, "PREFS", "REGIST_CD") == 1) {
            provisionalSearch();
        } else {
            search();
        }
    }

    /**
     * Builds the grid on the shared list and fetches the first page only when that list is empty.
     * Coming back from the back stack with results already held therefore shows them without a new
     * request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.search_thumbnail_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        btnTabMap.setVisibility(View.VISIBLE);
        mAppricationContext = getActivity().getApplicationContext();
        apiService = ((AppController) getActivity().getApplication()).getApiService();

        mInflater = inflater;
        // The adapter wraps the static list rather than a copy, so every add or clear elsewhere is
        // visible to it after notifyDataSetChanged.
        mThumbnailAdapter = new ThumbnailAdapter(getActivity(),
                R.layout.search_thumbnail_item,
                MainActivity.searchThumbnailItemInfos);
        thumbnailGrid.setAdapter(mThumbnailAdapter);
        thumbnailGrid.setOnScrollListener(thumbnailScrollListener);

        mAppricationContext = getActivity().getApplicationContext();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Swiping stays disabled until a response or failure callback enables it again,
                // which blocks a second pull while this request is running.
                swipeRefreshLayout.setEnabled(false);
                mListClear = true;
                if (Utilities.getPreferenceInt(mAppricationContext, "PREFS", "REGIST_CD") == 1) {
                    provisionalSearch();
                } else {
                    search();
                }
            }
        });

        if (MainActivity.searchThumbnailItemInfos.size() == 0) {

            if (Utilities.getPreferenceInt(mAppricationContext, "PREFS", "REGIST_CD") == 1) {
                provisionalSearch();
            } else {
                search();
            }
        }
        return rootView;
    }

    /**
     * Handles only an OK result for request code 3. It reads the point from the returned extras
     * and runs a full search that replaces the current list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                Bundle bundle = data.getExtras();
                mSearchPoint = bundle.getInt("searchPoint");
                mUsePoint = true;
                mListClear = true;
                search();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        ((MainActivity) getActivity()).changeNavBackground(R.id.btnNavSearch);
        // REGIST_RELOAD set to 1 forces a fresh full search. The flag is reset first so the reload
        // happens only once, and the list is emptied and the adapter notified before the request
        // so the old grid disappears at once.
        if (Utilities.getPreferenceInt(mAppricationContext, "PREFS", "REGIST_RELOAD") == 1) {

            Logger.d(TAG, "onResume Reload");
            Utilities.setPreference(mAppricationContext, "PREFS", "REGIST_RELOAD", 0);
            MainActivity.searchThumbnailItemInfos.clear();
            mThumbnailAdapter.notifyDataSetChanged();
            mOffset = 0;
            mDataNoMore = false;
            search();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Adapter over the shared result list. getCount reads that list's size directly and getItem
     * reads the same list passed to the superclass, so both always agree.
     */
    class ThumbnailAdapter extends ArrayAdapter<SearchThumbnailItemInfo> {
        ThumbnailAdapter(Context context, int textViewResourceId, List<SearchThumbnailItemInfo> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount() {
            return MainActivity.searchThumbnailItemInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled cell and its holder from the view tag when one is given; otherwise
         * it inflates a new cell and stores its holder as the tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ThumbnailAdapter.ViewHolder holder;
            if (convertView != null) {
                holder = (ThumbnailAdapter.ViewHolder) convertView.getTag();

            } else {
                convertView = mInflater.inflate(R.layout.search_thumbnail_item, parent, false);
                holder = new ThumbnailAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            }

            final ProgressBar progressBar = holder.progressBar;
            SearchThumbnailItemInfo item = getItem(position);
            if (item != null) {
                // An empty URL shows a placeholder chosen by sexCd: 1 selects the female image and
                // any other value the male one. Provisional rows never set sexCd, so they keep 0
                // and get the male image.
                if (item.imageURL.length() == 0) {
                    if (item.sexCd == 1) {
                        holder.noImage.setImageResource(R.drawable.no_image_female);
                    } else {
                        holder.noImage.setImageResource(R.drawable.no_image_male);
                    }
                    progressBar.setVisibility(View.GONE);
                    holder.noImage.setVisibility(View.VISIBLE);
                    holder.thumbnailItem.setVisibility(View.GONE);
                } else {
                    holder.noImage.setVisibility(View.GONE);
                    holder.thumbnailItem.setVisibility(View.VISIBLE);
                    // Picasso loads the image asynchronously into the cell. The progress bar is
                    // hidden only when it reports success.
                    Picasso.with(getActivity())
                            .load(item.imageURL)
                            .into(holder.thumbnailItem, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                }
                            });
                }
                // The frame label is shown only for items whose exchange flag was "1" in the
                // response.
                if (item.exchangeFlag) {
                    holder.frame.setVisibility(View.VISIBLE);
                } else {
                    holder.frame.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Holds the four child views of one cell so getView does not look them up again for each
         * reuse.
         */
        public class ViewHolder {
            @BindView(R.id.thumbnailItem) ImageView thumbnailItem;
            @BindView(R.id.noImage) ImageView noImage;
            @BindView(R.id.progressBar) ProgressBar progressBar;
            @BindView(R.id.frame) TextView frame;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

        }
    }

    /**
     * Shows the next-page button only when the last grid item is visible, no request is running
     * and more data may exist. For example, 40 items with the first visible at 31 and 9 visible
     * gives 31 + 9 = 40, so the button appears. An empty grid gives 0 = 0 + 0, so it also shows
     * there unless loading or out of data.
     */
    public AbsListView.OnScrollListener thumbnailScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (!mLoading && totalItemCount == firstVisibleItem + visibleItemCount && !mDataNoMore) {
                btnNextSearch.setVisibility(View.VISIBLE);
            } else {
                btnNextSearch.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Appends parsed rows to the shared MainActivity.searchThumbnailItemInfos list; the adapter
     * reads that same list, so it is notified after the loop. regCd tells which search the rows
     * answer: the login data may change REGIST_CD while a search is on its way.
     */
    private void makeList(ArrayList<ArrayList<String>> multipleArray, Boolean regCd) {

        // maxret is the number of rows in this page, one per result.
        int maxret = multipleArray.size();
        Logger.d("size", String.valueOf(maxret));


        // An empty page ends paging: mDataNoMore stays true until a new search clears the list,
        // which keeps the next-page button hidden, and the offset is reset.
        if (maxret == 0) {
            mOffset = 0;
            mDataNoMore = true;
        }

        // Rows with no columns are skipped. Integer.valueOf throws NumberFormatException if an id
        // or sex column is not numeric.
        for (int i = 0; i < maxret; i++) {
            ArrayList<String> search = multipleArray.get(i);
            SearchThumbnailItemInfo item = new SearchThumbnailItemInfo();
            if (search.size() > 0) {
                // provisional rows: imageURL, exchangeFlag, userId; full rows: userId, sexCd, imageURL, exchangeFlag
                if (regCd) {
                    item.imageURL = search.get(0);
                    if (search.get(1).equals("1")) {
                        item.exchangeFlag = true;
                    }
                    item.userId = Integer.valueOf(search.get(2));
                } else {
                    item.userId = Integer.valueOf(search.get(0));
                    item.sexCd = Integer.valueOf(search.get(1));
                    item.imageURL = search.get(2);
                    if (search.get(3).equals("1")) {
                        item.exchangeFlag = true;
                    }
                }
                MainActivity.searchThumbnailItemInfos.add(item);
            }
        }

        // The progress dialog is hidden and mLoading is reset here, after the list has been filled
        // and the adapter notified.
        Utilities.hideProgressDialog();
        mThumbnailAdapter.notifyDataSetChanged();
        mLoading = false;
    }

    /**
     * Provisional-mode search that sends only the one-time key, a fixed 1, the stored latitude and
     * longitude, and the offset, which is 0 when the list is about to be replaced.
     */
    private void provisionalSearch() {
        mLoading = true;
        Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
        retrofit2.Call<String> call = apiService.provisionalSearch(
                Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"),
                1,
                Utilities.getPreferenceString(mAppricationContext, "PREFS", "LATITUDE"),
                Utilities.getPreferenceString(mAppricationContext, "PREFS", "LONGITUDE"),
                mListClear ? 0 : mOffset);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                // If the fragment's view was destroyed while the call ran, the bound views are
                // gone, so the callback only hides the progress dialog and stops.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }

                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> multipleArray = Utilities.getMultipleArray(response.body());
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);

                    // A first row whose first column is "FAILED" is a server-side error; its
                    // second column holds the message shown to the user.
                    if (multipleArray.size() > 0 && multipleArray.get(0).get(0).equals("FAILED")) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, multipleArray.get(0).get(1), R.string.dialogOk);
                    } else {
                        // The list is cleared here when the response arrives, not when the request
                        // is sent, so the old results stay visible until new ones replace them.
                        if (mListClear) {
                            MainActivity.searchThumbnailItemInfos.clear();
                            mOffset = 0;
                            mDataNoMore = false;
                        }
                        makeList(multipleArray, true);
                    }
                    // The replace flag is reset after any successful HTTP response, including a
                    // FAILED reply, so a later page request appends again.
                    mListClear = false;
                } else {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Full search built from the stored search preferences. It shares its flow with
     * provisionalSearch, except that it parses full rows and handles the extra point error.
     */
    private void search() {

        mLoading = true;
        Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));

        int searchPoint = 0;
        // The point is sent only while mUsePoint is set and the value is positive; otherwise 0 is
        // sent.
        if (mUsePoint) {
            if (mSearchPoint > 0) {
                searchPoint = mSearchPoint;
            }
        }

        int searchSex = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_SEX");
        int searchAge1 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_AGE1_U");
        int searchAge2 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_AGE2_U");
        // For example, a stored SEARCH_AREA of 5 is sent as "4", a stored SEARCH_AGE1_U of 25 is
        // sent as "25", and a 0 in any setting is sent as null.
        int searchArea = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_AREA");
        int searchHeight1 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_HEIGHT1_U");
        int searchHeight2 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_HEIGHT2_U");
        int searchParam1 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM1");
        int searchParam2 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM2");
        int searchParam3 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM3");
        int searchParam4 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM4");
        int searchParam5 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM5");
        int searchAttachment = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_ATTACHMENT");
        // An empty search word is sent as null, like the unset numeric settings.
        String searchWord = Utilities.getPreferenceString(mAppricationContext, "PREFS", "SEARCH_WORD");

        // select-type settings are stored one above the value the server expects; 0 means unset
        retrofit2.Call<String> call = apiService.thumbnailSearch(
                Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"),
                searchPoint,
                Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_ORDER"),
                (searchSex > 0) ? String.valueOf(searchSex - 1) : null,
                (searchAge1 > 0) ? String.valueOf(searchAge1) : null,
                (searchAge2 > 0) ? String.valueOf(searchAge2) : null,
                (searchArea > 0) ? String.valueOf(searchArea - 1) : null,
                (searchHeight1 > 0) ? String.valueOf(searchHeight1) : null,
                (searchHeight2 > 0) ? String.valueOf(searchHeight2) : null,
                (searchParam1 > 0) ? String.valueOf(searchParam1 - 1) : null,
                (searchParam2 > 0) ? String.valueOf(searchParam2 - 1) : null,
                (searchParam3 > 0) ? String.valueOf(searchParam3 - 1) : null,
                (searchParam4 > 0) ? String.valueOf(searchParam4 - 1) : null,
                (searchParam5 > 0) ? String.valueOf(searchParam5 - 1) : null,
                (searchAttachment > 0) ? String.valueOf(searchAttachment - 1) : null,
                (searchWord.length() > 0) ? searchWord : null,
                Utilities.getPreferenceString(mAppricationContext, "PREFS", "LATITUDE"),
                Utilities.getPreferenceString(mAppricationContext, "PREFS", "LONGITUDE"),
                mListClear ? 0 : mOffset);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }

                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> multipleArray = Utilities.getMultipleArray(response.body());
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);

                    // A failure whose column 2 is "GERROR" gets the point error dialog; a failure
                    // with fewer than three columns goes to the generic FAILED branch.
                    if (multipleArray.size() > 0 && multipleArray.get(0).get(0).equals("FAILED") && multipleArray.get(0).size() > 2 && multipleArray.get(0).get(2).equals("GERROR")) {
                        Utilities.hideProgressDialog();
                        ((MainActivity) getActivity()).showPointErrorDialog(false);

                    } else if (multipleArray.size() > 0 && multipleArray.get(0).get(0).equals("FAILED")) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, multipleArray.get(0).get(1), R.string.dialogOk);
                    } else {
                        // mUsePoint is cleared only on a non-failed reply. After a FAILED reply it
                        // stays set, so the next search sends the point again.
                        mUsePoint = false;
                        if (mListClear) {
                            MainActivity.searchThumbnailItemInfos.clear();
                            mOffset = 0;
                            mDataNoMore = false;
                        }
                        makeList(multipleArray, false);
                    }
                    mListClear = false;
                } else {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Offers two choices to a provisional user, with the selection reset to the first option each
     * time. Option 0 opens the settings screen in regist mode. Option 1 asks for confirmation and
     * then blocks the user whose thumbnail was tapped.
     */
    private void showRegistDialog() {

        mTempSelect = 0;
        new AlertDialog.Builder(getActivity()).
                setCancelable(false).
                setTitle(R.string.dialogMessage41).
                setSingleChoiceItems(R.array.provisionalReportItems, mTempSelect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTempSelect = which;
                    }
                }).
                setPositiveButton(getString(R.string.dialogOk),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Any other index does nothing, the same as pressing Cancel.
                                switch (mTempSelect) {
                                    case 0:
                                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                                        intent.putExtra("mode", "regist");
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        new AlertDialog.Builder(getActivity()).
                                                setMessage(getString(R.string.dialogMessage42)).
                                                setCancelable(false).
                                                setPositiveButton(getString(R.string.dialogYes),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                sendBlock();
                                                            }
                                                        }).
                                                setNegativeButton(getString(R.string.dialogNo), null).
                                                show();

                                        break;
                                }
                            }
                        }).
                setNegativeButton(getString(R.string.dialogCancel), null).
                show();
    }

    /**
     * One grid cell's data, filled by makeList from a response row. imageURL is set for every
     * parsed row, which getView's length check relies on, and exchangeFlag stays false unless the
     * column reads "1".
     */
    class SearchThumbnailItemInfo {
        String imageURL;
        int userId;
        int sexCd;
        boolean exchangeFlag = false;
    }

    /**
     * Sends a block request for mUserId, which clickThumbnail set before the dialog that leads
     * here was shown.
     */
    private void sendBlock() {

        Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
        retrofit2.Call<String> call = apiService.userBlock(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mUserId);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }

                if (response.isSuccessful()) {

                    ArrayList<String> singleArray = Utilities.getSingleArray(response.body());

                    // An empty parsed reply goes straight to the generic error dialog.
                    if (singleArray.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else {
                        // "SUCCESS" in the first column shows a confirmation dialog whose OK asks
                        // MainActivity to reload, with "SearchThumbnail" passed as the origin.
                        if (singleArray.get(0).equals("SUCCESS")) {

                            Utilities.hideProgressDialog();
                            new AlertDialog.Builder(getActivity()).
                                    setMessage(R.string.dialogMessage43).
                                    setCancelable(false).
                                    setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            MainActivity.reload("SearchThumbnail");
                                        }
                                    }).
                                    show();

                        } else if (singleArray.get(0).equals("FAILED")) {
                            // On "FAILED", the message in the second column is shown in an alert.
                            Utilities.hideProgressDialog();
                            Utilities.showAlertDialog(getActivity(), R.string.dialogError, singleArray.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    }

                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                // As in the search callbacks, a destroyed view means only the progress dialog is
                // hidden before returning.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }
}
