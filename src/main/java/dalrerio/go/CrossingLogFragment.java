/*
 * Shows the crossing log (すれちがい履歴) as a list of users. The rows live in the static
 * MainActivity.crossingListItemInfos, which outlives this fragment: onCreateView fetches only when
 * that list is empty, and the reload button and swipe-to-refresh fetch again. getCrosingLogs sends
 * the stored one-time key through Retrofit, splits the reply with Utilities.getMultipleArray, and
 * either shows the server's error or hands the rows to makeList, which rebuilds the shared list
 * and notifies the adapter. Tapping a row opens ProfileFragment for that user, and the tab buttons
 * swap in other fragments. Views are unbound in onDestroyView, so the network callbacks check
 * getView() before touching them.
 */
package dalrerio.go;

import android.content.Context;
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
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Response;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

//すれちがい履歴
public class CrossingLogFragment extends Fragment {
	/**
	 * Saved in onCreateView and used by the adapter to inflate rows, so getView must not run
	 * before onCreateView.
	 */
	private LayoutInflater mInflater;
	/**
	 * Built over the shared static list; makeList calls notifyDataSetChanged on it after refilling
	 * that list.
	 */
	protected ListAdapter mListAdapter;
	public ApiService apiService;
	@BindView(R.id.listView) ListView listView;
	@BindView(R.id.swipeRefreshLayout)SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.btnTabVisit) TextView btnTabVisit;
	@BindView(R.id.btnTabCrossing)TextView btnTabCrossing;
	@BindColor(R.color.TabSelected) int tabSelectedColor;
	@BindColor(R.color.TabNonSelect) int tabNonSelectColor;
	/**
	 * Placeholder thumbnails used when a row has no image URL, chosen by sexCd.
	 */
	@BindDrawable(R.drawable.no_image_male) Drawable noImageMale;
	@BindDrawable(R.drawable.no_image_female) Drawable noImageFemale;
	@BindDrawable(R.drawable.tab_selected) Drawable tabSelected;
	@BindDrawable(R.drawable.tab_nonselect) Drawable tabNonSelect;


	/**
	 * Used to read the one-time key from the "PREFS" preferences for each request.
	 */
	private Context mAppricationContext;
	public static final String TAG = CrossingLogFragment.class.getSimpleName();
	private Unbinder mUnbinder;

	/**
	 * One list row, filled by makeList from the columns of one response row.
	 */
	class CrosingListItemInfo {
		int userId;
		String address;//住所
		String imageURL;
		String crossingTimeText;//すれ違い時に表示するテキスト
		String selfIntroduction;//自己紹介
		String nickName;//ユーザー名
		/**
		 * A value of 1 selects the female placeholder; any other value selects the male one.
		 */
		int sexCd;
	}

	public class ListAdapter extends ArrayAdapter<CrosingListItemInfo> {

		public ListAdapter(Context context, int resource, List<CrosingListItemInfo> objects) {
			super(context, resource, objects);
		}

		/**
		 * Counts the static list directly. It is the same object passed to the constructor, so the
		 * count matches what getItem reads.
		 */
		public int getCount() {
			return MainActivity.crossingListItemInfos.size();
		}

		public long getItemId( int position ) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so views are not looked up
			// again. A new row is inflated and tagged.
			if ( convertView != null ){
				holder = (ViewHolder)convertView.getTag();
			}else{
				convertView = mInflater.inflate(R.layout.search_list_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			// Captured as final so the Picasso callback can hide this row's spinner when loading
			// finishes.
			final ProgressBar progressBar = holder.progressBar;
			CrosingListItemInfo data = getItem( position );
			if ( data != null ) {
				// An empty URL shows the placeholder and hides the spinner at once, since no load
				// will follow.
				if (data.imageURL.length() == 0) {
					if (data.sexCd == 1) {holder.thumbnail.setImageDrawable(noImageFemale);} else {holder.thumbnail.setImageDrawable(noImageMale);};
					progressBar.setVisibility(View.GONE);
				}else {
					// 画像を非同期でリスト上に表示
					Picasso.with(getActivity())
							.load(data.imageURL)
							.into(holder.thumbnail, new com.squareup.picasso.Callback() {
								@Override
								public void onSuccess() {
									progressBar.setVisibility(View.GONE);
								}
								// A failed load leaves the row's progress bar and thumbnail as
								// they are.
								@Override
								public void onError() {
								}
							});
				}
				holder.userName.setText( data.nickName );
				holder.distance.setText(data.crossingTimeText);
				// Address and self-introduction share one text view on two lines. For example,
				// "Osaka" and "Hello" show as "Osaka\nHello". A null field appears as the text
				// "null".
				String selfInfo = data.address + "\n" + data.selfIntroduction;
				holder.selfIntroduction.setText(selfInfo);

			}
			return convertView;
		}

		public class ViewHolder{
			@BindView(R.id.thumbnail) ImageView thumbnail;
			@BindView(R.id.progressBar) ProgressBar progressBar;
			@BindView(R.id.userName) TextView userName;
			@BindView(R.id.distance) TextView distance;
			@BindView(R.id.selfIntroduction) TextView selfIntroduction;
			public ViewHolder( View view ){
				ButterKnife.bind( this, view );
			}
		}
	}

	/**
	 * Shows a progress dialog, then enqueues the request so the callbacks run later. The dialog is
	 * hidden on the server-error path and after makeList.
	 */
	private void getCrosingLogs(){
		Utilities.showProgressDialog(getActivity(),getString(R.string.loadingMessage));
		//すれちがい履歴取得
		String onetimeKey = Utilities.getPreferenceString(mAppricationContext,"PREFS","ONETIME_KEY");
		retrofit2.Call<String> call = apiService.getCrossingLogs(onetimeKey);
		call.enqueue( new Callback<String>() {
			@Override
			public void onResponse( retrofit2.Call<String> call, Response<String> response ) {
				// The response can arrive after onDestroyView has unbound the views. In that case
				// only the dialog is closed and nothing else is touched.
				if (getView() == null) { Utilities.hideProgressDialog(); return; }
				if (response.isSuccessful()) {
					ArrayList<ArrayList<String>> results = Utilities.getMultipleArray(response.body());
					// Re-enables the swipe gesture that onRefresh disabled for the duration of the
					// load, and stops its spinner.
					swipeRefreshLayout.setEnabled(true);
					swipeRefreshLayout.setRefreshing(false);
					Logger.d("response size",String.valueOf(results.size()));
					// The server reports errors as a first row whose first column is "FAILED" and
					// whose second column is the message. For example, [["FAILED","msg"]] shows
					// "msg" in an alert. An empty result goes to makeList and empties the list.
					if(results.size() > 0 && results.get(0).get(0).equals("FAILED")) {
						Utilities.hideProgressDialog();
						Utilities.showAlertDialog(getActivity(), R.string.dialogError, results.get(0).get(1), R.string.dialogOk);
					}else{
						makeList(results);
						Utilities.hideProgressDialog();
					}
				} else {
					swipeRefreshLayout.setEnabled(true);
					swipeRefreshLayout.setRefreshing(false);
					((MainActivity)getActivity()).showErrorDialog();
				}
			}
			@Override
			public void onFailure( retrofit2.Call<String> call, Throwable throwable ) {
				if (getView() == null) { Utilities.hideProgressDialog(); return; }
				Logger.d("onFailure"," Throwable "+throwable.toString());
				swipeRefreshLayout.setEnabled(true);
				swipeRefreshLayout.setRefreshing(false);
				((MainActivity)getActivity()).showErrorDialog();
			}
		});
	}

	/**
	 * Clears the shared list and maps each row by column: 0 user id, 1 nickname, 3 address, 4
	 * self-introduction, 5 time shown through Utilities.getDisplayTime, 6 image URL, 7 sexCd.
	 * Column 2 is not read. A row with fewer than eight columns throws IndexOutOfBoundsException.
	 * A non-numeric id or sexCd throws NumberFormatException.
	 */
	private void makeList(ArrayList<ArrayList<String>> results){
		int length = results.size();
		MainActivity.crossingListItemInfos.clear();
		Logger.d("size",String.valueOf(length));
		for (int i = 0;i < length;i++){
			ArrayList<String> resultData = results.get(i);
			// Empty rows are skipped rather than producing blank entries.
			if(resultData.size() >0) {
				CrosingListItemInfo crosingListItemInfo = new CrosingListItemInfo();
				crosingListItemInfo.userId = Integer.valueOf(resultData.get(0));
				crosingListItemInfo.nickName = resultData.get(1);
				crosingListItemInfo.address = resultData.get(3);
				crosingListItemInfo.selfIntroduction = resultData.get(4);
				crosingListItemInfo.crossingTimeText = Utilities.getDisplayTime(resultData.get(5), getActivity());
				crosingListItemInfo.imageURL = resultData.get(6);
				crosingListItemInfo.sexCd = Integer.valueOf(resultData.get(7));
				MainActivity.crossingListItemInfos.add(crosingListItemInfo);
			}
		}
		// Without this the ListView keeps drawing the old rows even though the shared list
		// changed.
		mListAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.btnReload)
	public void clickBtnReload(){
		getCrosingLogs();
	}

	@OnClick(R.id.btnSetting)
	public void clickBtnSetting(){
		startActivity(new Intent(getActivity(),SettingActivity.class));
	}

	/**
	 * Handles the visit and favorite tabs only. The crossing tab, which onCreateView styles as
	 * selected, has no handler.
	 */
	@OnClick(value = {R.id.btnTabVisit,R.id.btnTabFavorite})
	public void clickTab(View v){
		FragmentTransaction transaction;
		switch (v.getId()){
			//Favorite選択
			case R.id.btnTabFavorite:
				// Replaces the container and adds the change to the back stack, so Back returns to
				// this log.
				transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.container, new FavoriteFragment() );
				transaction.addToBackStack(null);
				transaction.commit();
				break;

			//Visit選択
			case R.id.btnTabVisit:
				transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.container, new VisitLogFragment() );
				transaction.addToBackStack(null);
				transaction.commit();
				break;
		}
	}

	/**
	 * The position indexes the shared static list. The profile receives that row's userId and
	 * "CrossingLog" as its origin.
	 */
	@OnItemClick(R.id.listView) public void clickList(int position){
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment newFragment = new ProfileFragment();
		Bundle args= new Bundle();
		args.putInt("userId",MainActivity.crossingListItemInfos.get(position).userId);
		args.putString("from","CrossingLog");
		newFragment.setArguments(args);
		transaction.replace(R.id.container, newFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
 	public void onResume(){
		// Highlights the history navigation button each time this fragment becomes visible again,
		// including after Back.
		super.onResume();
		((MainActivity)getActivity()).changeNavBackground(R.id.btnNavHistory);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
		View view = inflater.inflate( R.layout.history_fragment, container, false);
		// Must run before the lines below, because the tab buttons, listView and
		// swipeRefreshLayout are null until binding.
		mUnbinder = ButterKnife.bind( this, view );

	    apiService = ((AppController)getActivity().getApplication()).getApiService();
		mAppricationContext = getActivity().getApplicationContext();
	    mInflater = inflater;

	    //Visitボタン設定
		btnTabVisit.setTextColor(tabNonSelectColor);
		// Styles visit as unselected and crossing as selected, marking this fragment's tab.
		btnTabVisit.setBackground(tabNonSelect);

	    //Crossingボタン設定
		btnTabCrossing.setTextColor(tabSelectedColor);
		btnTabCrossing.setBackground(tabSelected);

	    // ListViewのアダプタ設定
		mListAdapter = new ListAdapter(getActivity(), R.layout.search_list_item, MainActivity.crossingListItemInfos);
		listView.setAdapter( mListAdapter );

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// Disables further pulls while the request runs. Both response callbacks re-enable
				// it.
				swipeRefreshLayout.setEnabled(false);
				getCrosingLogs();
			}
		});

		// Rows from an earlier visit are shown without a request. For example, coming back from a
		// profile via Back shows the cached list.
		if (MainActivity.crossingListItemInfos.size() == 0){
			getCrosingLogs();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the bound views and listeners. The bound fields are null after this until
		// onCreateView binds again.
		mUnbinder.unbind();
	}
}
