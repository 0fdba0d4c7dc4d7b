/*
 * Shows the visit-log rows as a pull-to-refresh list inside MainActivity. onCreateView wraps the
 * static MainActivity.visitListItemInfos in a ListAdapter and fetches from the server only when
 * that list is empty. First load, the reload button and a swipe all go through getVisitLogs, whose
 * callback passes the parsed reply to makeList; makeList refills the shared list and notifies the
 * adapter. Tapping a row opens ProfileFragment for that user, and the crossing and favorite tabs
 * replace this fragment in R.id.container on the back stack. Because the rows live in
 * MainActivity, they outlive this fragment's view.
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

//足あと(訪問者)履歴
public class VisitLogFragment extends Fragment {
	/**
	 * Set in onCreateView and used by the adapter to inflate rows, so no row can be built before
	 * onCreateView has run.
	 */
	private LayoutInflater mInflater;
	protected ListAdapter mListAdapter;
	public ApiService apiService;
	@BindView(R.id.listView) ListView listView;
	@BindView(R.id.swipeRefreshLayout)SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.btnTabVisit) TextView btnTabVisit;
	@BindColor(R.color.TabSelected) int tabSelectedColor;
	@BindDrawable(R.drawable.no_image_male) Drawable noImageMale;
	@BindDrawable(R.drawable.no_image_female) Drawable noImageFemale;
	@BindDrawable(R.drawable.tab_selected) Drawable tabSelected;


	/**
	 * Set in onCreateView and read in getVisitLogs for the ONETIME_KEY preference.
	 */
	private Context mAppricationContext;
	public static final String TAG = VisitLogFragment.class.getSimpleName();
	/**
	 * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the
	 * bound views.
	 */
	private Unbinder mUnbinder;

	/**
	 * One row of the visit log, filled by makeList from one server record. Static so that
	 * MainActivity can hold the rows in visitListItemInfos.
	 */
	static class VisitListItemInfo {
		int userId;
		String address;//住所
		String imageURL;
		String visitTimeText;//訪問時に表示するテキスト
		String selfIntroduction;//自己紹介
		String nickName;//ユーザー名
		int sexCd;
	}

	/**
	 * The list reads MainActivity.visitListItemInfos rather than a private copy, so the rows
	 * survive the fragment view being rebuilt and makeList refreshes them in place.
	 */
	public class ListAdapter extends ArrayAdapter<VisitListItemInfo> {

		public ListAdapter(Context context, int resource, List<VisitListItemInfo> objects) {
			super(context, resource, objects);
		}

		/**
		 * Counts the static list directly. ArrayAdapter holds the same list object passed in
		 * onCreateView, so getItem indexes agree with this count.
		 */
		public int getCount() {
			return MainActivity.visitListItemInfos.size();
		}

		/**
		 * The id is only the position, so it changes whenever makeList refills the list.
		 */
		public long getItemId( int position ) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled row carries its holder in its tag. A new row is inflated once and tagged,
			// so later reuse skips the view lookups.
			if ( convertView != null ){
				holder = (ViewHolder)convertView.getTag();
			}else{
				convertView = mInflater.inflate(R.layout.search_list_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			// Captured as final so that the Picasso callback hides the bar of this row.
			final ProgressBar progressBar = holder.progressBar;
			VisitListItemInfo data = getItem( position );
			if ( data != null ) {
				// An empty imageURL shows a placeholder picked by sexCd: 1 gets the female image,
				// any other value the male one.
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
								@Override
								public void onError() {
								}
							});
				}
				holder.userName.setText( data.nickName );
				holder.distance.setText(data.visitTimeText);
				// Address goes on the first line and self-introduction on the second, in one text
				// view.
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
	 * Fetches the visit log with the stored one-time key and rebuilds the list. Every path
	 * re-enables swipe refresh, which onRefresh disables while a request runs.
	 */
	private void getVisitLogs(){
		Utilities.showProgressDialog(getActivity(),getString(R.string.loadingMessage));
		//足あと履歴取得
		String onetimeKey = Utilities.getPreferenceString(mAppricationContext,"PREFS","ONETIME_KEY");
		// The one-time key from PREFS is the only request argument; a key never stored is sent as
		// "".
		retrofit2.Call<String> call = apiService.getVisitLogs(onetimeKey);
		// enqueue runs the request off the main thread, and Retrofit on Android delivers the
		// callbacks on the main thread, so the callbacks can touch views.
		call.enqueue( new Callback<String>() {
			@Override
			public void onResponse( retrofit2.Call<String> call, Response<String> response ) {
				// The view may have been destroyed while the request ran, and its bound fields are
				// then null after unbind, so only the dialog is closed.
				if (getView() == null) { Utilities.hideProgressDialog(); return; }
				if (response.isSuccessful()) {
					ArrayList<ArrayList<String>> results = Utilities.getMultipleArray(response.body());
					swipeRefreshLayout.setEnabled(true);
					swipeRefreshLayout.setRefreshing(false);
					Logger.d("response size",String.valueOf(results.size()));
					// A first row starting with FAILED is an error reply whose second column is
					// the alert message, and the list is left as it was.
					if(results.size() > 0 && results.get(0).get(0).equals("FAILED")) {
						Utilities.hideProgressDialog();
						Utilities.showAlertDialog(getActivity(), R.string.dialogError, results.get(0).get(1), R.string.dialogOk);
					}else{
						// Any other reply replaces the list; an empty reply gives an empty results
						// list, which makeList turns into an empty log.
						makeList(results);
						Utilities.hideProgressDialog();
					}
				} else {
					// For a non-2xx reply, refresh is re-enabled and MainActivity shows its error
					// dialog.
					swipeRefreshLayout.setEnabled(true);
					swipeRefreshLayout.setRefreshing(false);
					((MainActivity)getActivity()).showErrorDialog();
				}
			}
			@Override
			public void onFailure( retrofit2.Call<String> call, Throwable throwable ) {
				if (getView() == null) { Utilities.hideProgressDialog(); return; }
				Logger.d("onFailure"," Throwable "+throwable.toString());
				// A network or conversion failure is handled like an unsuccessful reply.
				swipeRefreshLayout.setEnabled(true);
				swipeRefreshLayout.setRefreshing(false);
				((MainActivity)getActivity()).showErrorDialog();
			}
		});
	}

	/**
	 * Clears the shared list, then turns each non-empty record into a row. Records use the crossing
	 * log's columns: 0 userId, 1 nickName, 2 age (not shown), 3 address, 4 selfIntroduction,
	 * 5 visit datetime, 6 imageURL, 7 sexCd.
	 */
	private void makeList(ArrayList<ArrayList<String>> results){
		int length = results.size();
		// Cleared before parsing, so the list holds exactly this reply's rows; it is also the
		// adapter's backing list.
		MainActivity.visitListItemInfos.clear();
		Logger.d("size",String.valueOf(length));
		for (int i = 0;i < length;i++){
			ArrayList<String> resultData = results.get(i);
			// Empty rows, which getMultipleArray gives for entries that are not arrays, are
			// skipped.
			if(resultData.size() >0) {
				VisitListItemInfo visitListItemInfo = new VisitListItemInfo();
				// A kept row needs at least eight columns, with numeric text in columns 0 and 7;
				// otherwise get or Integer.valueOf throws.
				visitListItemInfo.userId = Integer.valueOf(resultData.get(0));
				visitListItemInfo.nickName = resultData.get(1);
				visitListItemInfo.address = resultData.get(3);
				visitListItemInfo.selfIntroduction = resultData.get(4);
				// For example, a visit 90 minutes ago gives 90 minutes, then 1 hour, and shows as
				// "1 hour ago".
				visitListItemInfo.visitTimeText = Utilities.getDisplayTime(resultData.get(5), getActivity());
				visitListItemInfo.imageURL = resultData.get(6);
				visitListItemInfo.sexCd = Integer.valueOf(resultData.get(7));
				MainActivity.visitListItemInfos.add(visitListItemInfo);
			}
		}
		// Makes the ListView re-read getCount and rebuild its visible rows from the refilled list.
		mListAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.btnReload)
	public void clickBtnReload(){
		getVisitLogs();
	}

	@OnClick(R.id.btnSetting)
	public void clickBtnSetting(){
		startActivity(new Intent(getActivity(),SettingActivity.class));
	}

	@OnClick(value = {R.id.btnTabCrossing,R.id.btnTabFavorite})
	public void clickTab(View v){
		FragmentTransaction transaction;
		switch (v.getId()){
			//Crossing選択
			case R.id.btnTabCrossing:
				// The replaced fragment is put on the back stack so that Back returns here. This
				// view is destroyed, but the rows stay in MainActivity and are not refetched.
				transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.container, new CrossingLogFragment() );
				transaction.addToBackStack(null);
				transaction.commit();
				break;

			//Favorite選択
			case R.id.btnTabFavorite:
				transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.container, new FavoriteFragment() );
				transaction.addToBackStack(null);
				transaction.commit();
				break;
		}
	}

	/**
	 * "from" = "VisitLog" is the key MainActivity.reload rebuilds this log with after a block on
	 * the profile.
	 */
	@OnItemClick(R.id.listView) public void clickList(int position){
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment newFragment = new ProfileFragment();
		Bundle args= new Bundle();
		// position indexes the shared list, which matches the adapter's rows because getCount
		// reads the same list.
		args.putInt("userId",MainActivity.visitListItemInfos.get(position).userId);
		args.putString("from","VisitLog");
		newFragment.setArguments(args);
		transaction.replace(R.id.container, newFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onResume(){
		// Marks the history navigation button as current each time this fragment resumes.
		super.onResume();
		((MainActivity)getActivity()).changeNavBackground(R.id.btnNavHistory);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
		View view = inflater.inflate( R.layout.history_fragment, container, false);
		mUnbinder = ButterKnife.bind( this, view );

		apiService = ((AppController)getActivity().getApplication()).getApiService();
		mAppricationContext = getActivity().getApplicationContext();
		mInflater = inflater;

		//Visitボタン設定 (the other tabs keep the layout's non-selected style)
		btnTabVisit.setTextColor(tabSelectedColor);
		// Only the visit tab is restyled here.
		btnTabVisit.setBackground(tabSelected);

		// ListViewのアダプタ設定
		mListAdapter = new ListAdapter(getActivity(), R.layout.search_list_item, MainActivity.visitListItemInfos);
		// The adapter is rebuilt with each new view but always reads the same static list.
		listView.setAdapter( mListAdapter );

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// Swipe stays disabled until a callback in getVisitLogs re-enables it, so a second
				// pull can't start a parallel request.
				swipeRefreshLayout.setEnabled(false);
				getVisitLogs();
			}
		});

		// Only an empty shared list triggers a fetch, so a log with no rows is fetched again each
		// time the view is built.
		if (MainActivity.visitListItemInfos.size() == 0){
			getVisitLogs();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, getView() returns null, which the request callbacks check before touching
		// the unbound views.
		mUnbinder.unbind();
	}
}
