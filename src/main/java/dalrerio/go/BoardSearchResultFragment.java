/*
 * Shows board search results as a pull-to-refresh list and opens a profile when a row is tapped.
 * onCreateView binds the views and reads the search point from the arguments. Only when the result
 * list is empty does it call search, which reads the filter settings from preferences, sends one
 * request and hands the parsed rows to makeList. makeList turns each row of strings into a
 * BoardListItemInfo in the shared list that ListAdapter draws from. The network callbacks check
 * that the view still exists before touching any bound field, because onDestroyView clears those
 * fields.
 */
package dalrerio.go;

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

public class BoardSearchResultFragment extends Fragment {

    public static final String TAG = BoardSearchResultFragment.class.getSimpleName();
    private LayoutInflater mInflater;
    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.result) TextView result;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Held by the fragment rather than the view, so the rows survive view re-creation. The adapter
     * is built over this same list, so adding to it and then calling notifyDataSetChanged is what
     * updates the screen.
     */
    private ArrayList<BoardListItemInfo> boardListItemInfos = new ArrayList<>();
    private ListAdapter mListAdapter;
    private Unbinder mUnbinder;
    /**
     * Application context, used only for the preference reads in search.
     */
    private Context mAppricationContext;
    /**
     * Read from the "searchPoint" argument (default 0) and sent unchanged with every search
     * request.
     */
    private int mSearchPoint;
    public ApiService apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.board_search_result_fragment, container, false);
        // Must run before any use of listView, result or swipeRefreshLayout. The returned Unbinder
        // is kept for onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        mAppricationContext =  getActivity().getApplicationContext();
        mInflater = inflater;
        // Requires an arguments bundle to be set on the fragment, since getArguments returns null
        // when none was given.
        mSearchPoint = getArguments().getInt("searchPoint", 0);
        mListAdapter = new ListAdapter(getActivity(), R.layout.board_list_item, boardListItemInfos);
        listView.setAdapter(mListAdapter);
        // A pull disables further pulls and empties the list so stale rows vanish at once, then
        // searches again. The response and failure paths re-enable the layout, except when the
        // view is already gone.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setEnabled(false);
                boardListItemInfos.clear();
                mListAdapter.notifyDataSetChanged();
                search();
            }
        });
        // Returning from the back stack re-creates the view but keeps the list. A non-empty list
        // is then shown with its count and no new request is made. An empty list, including on
        // first display, triggers a search.
        if (boardListItemInfos.size() == 0) {
            search();
        } else {
            result.setText(getString(R.string.textBoardResult, boardListItemInfos.size()));
        }
        return view;
    }

    @OnItemClick(R.id.listView)
    public void clickListView(int position) {
        // position indexes boardListItemInfos directly, which matches the rows because the adapter
        // counts and reads that same list.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment newFragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", boardListItemInfos.get(position).userId);
        bundle.putInt("boardId", boardListItemInfos.get(position).boardId);
        bundle.putString("from", "BoardSearchResult");
        newFragment.setArguments(bundle);
        // Replacing the container and adding to the back stack lets the back key return here,
        // where the kept list is shown again without a new search.
        ft.replace(R.id.container, newFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Both the back button and the search button pop the back stack, returning to the previous
     * fragment.
     */
    @OnClick({R.id.btnBack, R.id.btnSearchBoard})
    public void clickBtnBack() {
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Appends one item per non-empty row and refreshes the adapter once at the end. It never
     * clears the list, so callers that want fresh results clear it first, as onRefresh does. The
     * count shown is response.size(), which also counts empty rows.
     */
    private void makeList(ArrayList<ArrayList<String>> response) {
        int length = response.size();
        Logger.d("size", String.valueOf(length));
        result.setText(getString(R.string.textBoardResult, length));
        // Cells are read by position: 0 board id, 1 user name, 2 sex code, 4 address, 5 image URL,
        // 6 raw time, 7 category, 8 view count, 9 title, 10 user id. For example, a row whose
        // cells 0, 8 and 10 are "12", "5" and "34" yields boardId 12, viewCount 5 and userId 34.
        // Each numeric cell must parse as an int, or Integer.valueOf throws NumberFormatException.
        for (int i = 0; i < length; i++) {
            ArrayList<String> data = response.get(i);
            if (data.size() > 0) {
                BoardListItemInfo boardListItemInfo = new BoardListItemInfo();
                boardListItemInfo.boardId = Integer.valueOf(data.get(0));
                boardListItemInfo.userName = data.get(1);
                boardListItemInfo.sexCd = Integer.valueOf(data.get(2));
                boardListItemInfo.address = data.get(4);
                boardListItemInfo.imageURL = data.get(5);
                boardListItemInfo.boardTime = Utilities.getDisplayTime(data.get(6), getActivity());
                boardListItemInfo.categoryName = data.get(7);
                boardListItemInfo.viewCount = Integer.valueOf(data.get(8));
                boardListItemInfo.boardTitle = data.get(9);
                boardListItemInfo.userId = Integer.valueOf(data.get(10));
                boardListItemInfos.add(boardListItemInfo);
            }
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the progress dialog, then reads each filter from the "PREFS" preferences and maps it
     * to a request argument. A stored 0 means no filter and becomes null.
     */
    private void search() {
        Utilities.showProgressDialog(getActivity(),  getString(R.string.loadingMessage));
        int mcBoardSex = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_SEX");
        int mcBoardAge1 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_AGE1");
        int mcBoardAge2 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_AGE2");
        int mcBoardArea = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_AREA");
        int mcBoardCategoryId = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_CATEGORY_ID");
        int mcBoardHeight1 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_HEIGHT1");
        int mcBoardHeight2 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_HEIGHT2");
        int mcParam1 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_PARAM1");
        int mcParam2 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_PARAM2");
        int mcParam3 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_PARAM3");
        int mcParam4 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_PARAM4");
        int mcParam5 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_PARAM5");
        int mcAttachment = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_ATTACHMENT");
        String mcWord = Utilities.getPreferenceString(mAppricationContext, "PREFS", "BOARD_WORD");
        int mcChance = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_CHANCE");

        String oneTimeKey = Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY");
        // Every argument starts as null, so an unset filter is passed as null.
        String boardSex = null, boardAge1 = null, boardAge2 = null, boardArea = null, boardCategoryId = null, boardHeight1 = null,
                boardHeight2 = null, boardParam1 = null, boardParam2 = null, boardParam3 = null, boardParam4 = null, boardParam5 = null,
                boardAttachment = null, boardWord = null, boardChance = null;
        // Sex, area, the five params and attachment are sent as the stored value minus one, so a
        // stored 3 becomes "2". Ages, heights, category and chance are sent as stored.
        if (mcBoardSex > 0) boardSex = String.valueOf(mcBoardSex - 1);
        if (mcBoardAge1 > 0) boardAge1 = String.valueOf(mcBoardAge1);
        if (mcBoardAge2 > 0) boardAge2 = String.valueOf(mcBoardAge2);
        if (mcBoardArea > 0) boardArea = String.valueOf(mcBoardArea - 1);
        if (mcBoardCategoryId > 0) boardCategoryId = String.valueOf(mcBoardCategoryId);
        if (mcBoardHeight1 > 0) boardHeight1 = String.valueOf(mcBoardHeight1);
        if (mcBoardHeight2 > 0) boardHeight2 = String.valueOf(mcBoardHeight2);
        if (mcParam1 > 0) boardParam1 = String.valueOf(mcParam1 - 1);
        if (mcParam2 > 0) boardParam2 = String.valueOf(mcParam2 - 1);
        if (mcParam3 > 0) boardParam3 = String.valueOf(mcParam3 - 1);
        if (mcParam4 > 0) boardParam4 = String.valueOf(mcParam4 - 1);
        if (mcParam5 > 0) boardParam5 = String.valueOf(mcParam5 - 1);
        if (mcAttachment > 0) boardAttachment = String.valueOf(mcAttachment - 1);
        // An empty word becomes null; any other text is sent as is.
        if (mcWord.length() > 0) boardWord = mcWord;
        if (mcChance > 0) boardChance = String.valueOf(mcChance);

        // The one-time key from preferences and the search point go first, followed by the filter
        // arguments.
        retrofit2.Call<String> call = apiService.searchBoard(oneTimeKey, mSearchPoint, boardSex, boardAge1, boardAge2, boardArea, boardCategoryId,
            boardHeight1, boardHeight2, boardParam1, boardParam2, boardParam3, boardParam4, boardParam5, boardAttachment, boardWord, boardChance);
        // enqueue runs the request asynchronously, so either callback may arrive after the view
        // has been destroyed.
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable throwable) {
                // With the view gone, the bound fields are already null, so the callback only
                // hides the dialog and returns.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + throwable.toString());
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {
                    String body = response.body();
                    // The body is parsed into rows of string cells. On a failure, the first row
                    // carries the status.
                    ArrayList<ArrayList<String>> multipleArray = Utilities.getMultipleArray(body);
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    // A first row starting with "FAILED" whose third cell is "GERROR" gets the
                    // point error dialog. Any other "FAILED" row shows its second cell as the
                    // error message. Anything else is treated as result rows.
                    if (multipleArray.size() > 0 && multipleArray.get(0).get(0).equals("FAILED") && multipleArray.get(0).size() > 2 && multipleArray.get(0).get(2).equals("GERROR")) {
                        ((MainActivity) getActivity()).showPointErrorDialog(false);
                    } else if (multipleArray.size() > 0 && multipleArray.get(0).get(0).equals("FAILED")) {
                        Utilities.hideProgressDialog();
                        String errorMessage = multipleArray.get(0).get(1);
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, errorMessage, R.string.dialogOk);
                    } else {
                        makeList(multipleArray);
                        Utilities.hideProgressDialog();
                    }
                } else {
                    // A non-successful HTTP status is handled like a transport failure: refresh is
                    // re-enabled, the spinner stops and the generic error dialog is shown.
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null. Requests still in flight rely on the getView()
        // check in their callbacks, not on these fields.
        mUnbinder.unbind();
    }

    /**
     * Plain holder for one result row, filled only in makeList and read in ListAdapter.getView.
     */
    class BoardListItemInfo {
        int boardId;
        int userId;
        String imageURL;
        String userName;
        int sexCd;
        String boardTime;
        String categoryName;
        String boardTitle;
        String address;
        int viewCount;
    }

    /**
     * getCount reads the fragment's list directly, while getItem reads the list given to the super
     * constructor. Both are the same object, so they stay in step.
     */
    public class ListAdapter extends ArrayAdapter<BoardListItemInfo> {

        public ListAdapter(Context context, int resource, List<BoardListItemInfo> objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            return boardListItemInfos.size();
        }

        @Override
        public long getItemId(int position) {
            // Returns the position as the id, so ids follow list order and change when the list is
            // refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows carry their holder in the tag, so view lookups happen only when a row
            // is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.board_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // Captured as final so the Picasso callback can hide it once the image arrives.
            final ProgressBar progressBar = holder.progressBar;
            BoardListItemInfo boardListItemInfo = getItem(position);
            if (boardListItemInfo != null) {
                // With no image URL, the placeholder is chosen by sex code (1 gives the female
                // image, any other value the male image) and the spinner is hidden at once.
                if (boardListItemInfo.imageURL.length() == 0) {
                    if (boardListItemInfo.sexCd == 1) {
                        holder.thumbnail.setImageResource(R.drawable.no_image_female);
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.no_image_male);
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Loads the URL into the thumbnail. The spinner is hidden only when the load
                    // succeeds.
                    Picasso.with(getActivity())
                        .load(boardListItemInfo.imageURL)
                        .into(holder.thumbnail, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                            }
                        });
                }
                holder.userName.setText(boardListItemInfo.userName);
                holder.boardTime.setText(boardListItemInfo.boardTime);
                holder.address.setText(boardListItemInfo.address);

                holder.category.setText(boardListItemInfo.categoryName);
                // The count is turned into a String because setText with an int would be read as a
                // string resource id.
                holder.viewCount.setText(String.valueOf(boardListItemInfo.viewCount));
                holder.boardTitle.setText(boardListItemInfo.boardTitle);
            }

            return convertView;
        }

        /**
         * One holder per inflated row, stored in the row's tag. ButterKnife.bind fills its fields
         * from the row view.
         */
        public class ViewHolder {
            @BindView(R.id.thumbnail) ImageView thumbnail;
            @BindView(R.id.progressBar) ProgressBar progressBar;
            @BindView(R.id.userName) TextView userName;
            @BindView(R.id.boardTime) TextView boardTime;
            @BindView(R.id.address) TextView address;
            @BindView(R.id.category) TextView category;
            @BindView(R.id.viewCount) TextView viewCount;
            @BindView(R.id.boardTitle) TextView boardTitle;

            public ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

}
