/*
 * Shows a settings list of up to four options: lock location, random rejection, notification and
 * notification sound. Each option is held as an index into a string-array resource. onCreateView
 * loads the indices from the PREFS preference group and hands them to ListAdapter, which draws
 * each row's label and chosen string. Tapping a row opens a single-choice dialog whose OK updates
 * the index and redraws the list. The register button sends all four indices to the server, and
 * only a SUCCESS reply writes them back to preferences. When the application's randomFlag is
 * false, the rejection option is hidden and row positions shift to skip it.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class OtherSettingFragment extends Fragment {
	public static final String TAG = OtherSettingFragment.class.getSimpleName();
	
	/**
	 * Taken from AppController in onCreateView, so clickBtnRegist works only after the view has
	 * been created.
	 */
	public ApiService apiService;
	
	@BindView(R.id.listView)
	ListView listView;
	
	@BindView(R.id.btnRegist)
	TextView btnRegist;
	
	@BindArray(R.array.lockLocations)
	String[] lockLocations;
	@BindArray(R.array.rejectRandoms)
	String[] rejectRandoms;
	@BindArray(R.array.selectOnOff)
	String[] selectOnOff;

	private AppController mAppController;
	
	private LayoutInflater mInflater;
	
	private Context mAppricationContext;
	
	private Unbinder mUnbinder;
	
	/**
	 * Holds the choice made inside an open dialog until OK copies it into the matching field,
	 * while Cancel leaves that field unchanged. All four dialogs share this one variable, so each
	 * case first reloads it from its own field.
	 */
	private int mTempSelect = 0;
	
	/**
	 * Each of these is used directly as an array index in ListAdapter.getView, into lockLocations,
	 * rejectRandoms or selectOnOff, so it must stay within that array's bounds.
	 */
	private int mLockLocation;
	private int mRejectRandom;
	private int mNotification;
	private int mNotificationSound;
	
	private ListAdapter mListAdapter;
	
	@OnItemClick(R.id.listView)
	public void clickListItem(int position) {
		// Maps the visible row to a fixed option number. With randomFlag false, rows 1 and 2
		// become 2 and 3 (notification and sound), so case 1 is never reached. This must match the
		// same shift in getView.
		if (!mAppController.randomFlag && position > 0) position += 1;
		switch (position) {
			case 0:
				mTempSelect = mLockLocation;
				// Cancel has no listener and setCancelable(false) blocks back-press dismissal, so
				// OK is the only way a pending choice takes effect.
				new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setTitle(getString(R.string.menuListLockLocation))
					.setSingleChoiceItems(lockLocations, mLockLocation,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int id) {
													mTempSelect = id;
												}
											})
					.setPositiveButton(getString(R.string.dialogOk),
										new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int id) {
												mLockLocation = mTempSelect;
												// Redrawing makes getView show the new index.
												// Preferences stay unchanged until registration
												// succeeds.
												mListAdapter.notifyDataSetChanged();
											}
										})
					.setNegativeButton(getString(R.string.dialogCancel), null)
					.show();
				break;
			case 1:
				mTempSelect = mRejectRandom;
				new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setTitle(getString(R.string.menuListRejectRandom))
					.setSingleChoiceItems(rejectRandoms, mRejectRandom,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int id) {
													mTempSelect = id;
												}
											})
					.setPositiveButton(getString(R.string.dialogOk),
										new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int id) {
												mRejectRandom = mTempSelect;
												mListAdapter.notifyDataSetChanged();
											}
										})
					.setNegativeButton(getString(R.string.dialogCancel), null)
					.show();
				break;
			case 2:
				mTempSelect = mNotification;
				new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setTitle(getString(R.string.menuListNotification))
					.setSingleChoiceItems(selectOnOff, mNotification,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int id) {
													mTempSelect = id;
												}
											})
					.setPositiveButton(getString(R.string.dialogOk),
										new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int id) {
												mNotification = mTempSelect;
												mListAdapter.notifyDataSetChanged();
											}
										})
					.setNegativeButton(getString(R.string.dialogCancel), null)
					.show();
				break;
			case 3:
				mTempSelect = mNotificationSound;
				new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setTitle(getString(R.string.menuListNotificationSound))
					.setSingleChoiceItems(selectOnOff, mNotificationSound,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int id) {
													mTempSelect = id;
												}
											})
					.setPositiveButton(getString(R.string.dialogOk),
										new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int id) {
												mNotificationSound = mTempSelect;
												mListAdapter.notifyDataSetChanged();
											}
										})
					.setNegativeButton(getString(R.string.dialogCancel), null)
					.show();
				break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_fragment, container, false);
		// Binding fills listView, btnRegist and the three string arrays, which later lines and the
		// adapter read.
		mUnbinder = ButterKnife.bind(this, view);
		
		// The host activity must belong to an AppController application and be a SettingActivity,
		// or these casts throw ClassCastException.
		mAppController = (AppController) getActivity().getApplication();
		apiService = mAppController.getApiService();
		
		mInflater = inflater;

		mAppricationContext = getActivity().getApplicationContext();
		
		((SettingActivity) getActivity()).changeTitle(R.string.titleOtherSettings);
		((SettingActivity) getActivity()).showBtnBack();
		
		btnRegist.setVisibility(View.VISIBLE);
		
		// These stored indices are what the dialogs preselect and what the rows display.
		mLockLocation = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "LOCK_LOCATION");
		mRejectRandom = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "REJECT_RANDOM");
		mNotification = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "NOTIFICATION");
		mNotificationSound = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "NOTIFICATION_SOUND");
		
		// The adapter is attached only after the four indices are loaded, because getView reads
		// them.
		mListAdapter = new ListAdapter();
		listView.setAdapter(mListAdapter);

		return view;
	}

	@OnClick(R.id.btnRegist)
	public void clickBtnRegist() {
		Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
		// The one-time key from preferences is sent along with the four indices. The reply body is
		// split by Utilities.getSingleArray, and its first entry is compared to the status words
		// below.
		apiService.registSettings(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"),
								  mLockLocation, mRejectRandom, mNotification, mNotificationSound)
			.enqueue(new Callback<String>() {
				@Override
				public void onResponse(retrofit2.Call<String> call, Response<String> response) {
					// With the screen gone, only a SUCCESS is left to do: storing the settings below.
					if (getView() == null && Utilities.getSingleArray(response.body()).indexOf("SUCCESS") != 0) {
						Utilities.hideProgressDialog();
						return;
					}
					if (response.isSuccessful()) {
						ArrayList<String> resources = Utilities.getSingleArray(response.body());
						// An empty list, a first entry other than FAILED or SUCCESS, or a FAILED
						// with no message all end in the activity's generic error dialog.
						if (resources.size() == 0) {
							((SettingActivity) getActivity()).showErrorDialog();
						} else {
							// For FAILED, the second entry becomes the alert text: a reply parsed
							// as [FAILED, msg] shows msg.
							if (resources.get(0).equals("FAILED") && resources.size() > 1) {
								Utilities.hideProgressDialog();
								Utilities.showAlertDialog(getActivity(), R.string.dialogError,
														  resources.get(1), R.string.dialogOk);
							} else 	if (resources.get(0).equals("SUCCESS")) {
								Utilities.hideProgressDialog();
								Utilities.showAlertDialog(getActivity(), 0,
														  R.string.dialogMessage29, R.string.dialogOk);
								// Settings are saved only here, after the server accepts them, so
								// a rejected send leaves the stored preferences as they were.
								Utilities.setPreference(mAppricationContext, "PREFS", "LOCK_LOCATION", mLockLocation);
								Utilities.setPreference(mAppricationContext, "PREFS", "REJECT_RANDOM", mRejectRandom);
								Utilities.setPreference(mAppricationContext, "PREFS", "NOTIFICATION", mNotification);
								Utilities.setPreference(mAppricationContext, "PREFS", "NOTIFICATION_SOUND", mNotificationSound);
							} else {
								((SettingActivity) getActivity()).showErrorDialog();
							}
						}
					} else {
						((SettingActivity) getActivity()).showErrorDialog();
					}
				}

				@Override
				public void onFailure(retrofit2.Call<String> call, Throwable t) {
					// With the view destroyed, only the progress dialog is dismissed. Otherwise
					// the failure is logged and reported.
					if (getView() == null) { Utilities.hideProgressDialog(); return; }
					Logger.d("onFailure", " Throwable " + t.toString());
					((SettingActivity) getActivity()).showErrorDialog();
				}
			});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the views and listeners bound in onCreateView.
		mUnbinder.unbind();
	}
	
	/**
	 * Rows are drawn from the fragment's setting indices, and a row's item and id are just its
	 * visible position.
	 */
	public class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// With randomFlag false, the rejection row is dropped, leaving three rows.
			if (mAppController.randomFlag) return 4;
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows carry their ViewHolder in the tag, so the two text views are looked up
			// only when a row is first inflated.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.menu_list_item2, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			
			// Same shift as in clickListItem, so visible row 1 shows the notification setting when
			// the rejection row is hidden.
			if (!mAppController.randomFlag && position > 0) position += 1;
			
			switch (position){
				case 0:
					holder.menuListHeadline.setText(R.string.menuListLockLocation);
					holder.menuListValue.setText(lockLocations[mLockLocation]);
					break;
				case 1:
					holder.menuListHeadline.setText(R.string.menuListRejectRandom);
					holder.menuListValue.setText(rejectRandoms[mRejectRandom]);
					break;
				case 2:
					holder.menuListHeadline.setText(R.string.menuListNotification);
					holder.menuListValue.setText(selectOnOff[mNotification]);
					break;
				case 3:
					holder.menuListHeadline.setText(R.string.menuListNotificationSound);
					holder.menuListValue.setText(selectOnOff[mNotificationSound]);
					break;
			}
			return view;
		}
		
		public class ViewHolder { // findViewById()のコスト削減用に使用
			@BindView(R.id.menuListHeadline)
			TextView menuListHeadline;
			@BindView(R.id.menuListValue)
			TextView menuListValue;
			
			public ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}
	}
}
