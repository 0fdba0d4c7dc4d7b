/*
 * Shows and edits the user's basic profile (nickname, area, sex and birth date) as a four-row list
 * inside SettingActivity, then sends it to the server. onCreateView loads each value from the
 * PREFS preferences into fields. Tapping a row opens a text dialog, an address activity or a date
 * picker, and each of these writes the new value into the fields and refreshes the list. The
 * register button posts the fields through ApiService; when the reply's first entry is SUCCESS,
 * setPreference writes them back to preferences. The host activity must be a SettingActivity,
 * since its methods are called through a cast.
 */
package dalrerio.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.appsflyer.AppsFlyerLib;
import com.igaworks.adbrix.IgawAdbrix;
import com.metaps.analytics.Analytics;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class BasicProfileFragment extends Fragment {

	public static final String TAG = BasicProfileFragment.class.getSimpleName();

	/**
	 * Taken from the application's AppController in onCreateView; only clickBtnRegist uses it.
	 */
	public ApiService apiService;

	private Unbinder mUnbinder;

	/**
	 * The inflater passed to onCreateView, kept so the adapter and the nickname dialog can inflate
	 * views later.
	 */
	private LayoutInflater mInflater;

	/**
	 * Content of the open nickname dialog; the OK handler reads the EditText from here, so it must
	 * not be replaced while the dialog is open.
	 */
	private View mLayout;

	/**
	 * Root view of this screen, also used to find the dialog parent in clickListItem.
	 */
	private View mView;

	private Context mAppricationContext;

	private String mNickName;
	/**
	 * Stays empty unless a stored location exists or the address activity returns one, in which
	 * case the area row shows blank.
	 */
	private String mAddress = "";
	private String mCountryCd;
	private String mLatitude;
	private String mLongitude;
	private String mSexName;
	private int mBirthYear;
	private int mBirthMonth;
	private int mBirthDay;
	/**
	 * Formatted as yyyy-MM-dd; stays empty until a birth year above zero is known.
	 */
	private String mBirthDate = "";

	@BindView(R.id.listView)
	ListView listView;
	@BindView(R.id.btnLink)
	TextView btnLink;
	@BindView(R.id.btnRegist)
	TextView btnRegist;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.setting_fragment, container, false);

		// Binding must come before btnLink and listView are used below.
		mUnbinder = ButterKnife.bind(this, mView);
		apiService = ((AppController) getActivity().getApplication()).getApiService();

		mInflater = inflater;
		mAppricationContext = getActivity().getApplicationContext();

		((SettingActivity) getActivity()).changeTitle(R.string.titleBasicProfile);
		((SettingActivity) getActivity()).showBtnBack();

		btnLink.setText(R.string.btnTerms);
		btnLink.setVisibility(View.VISIBLE);
		btnRegist.setVisibility(View.VISIBLE);

		mNickName = Utilities.getPreferenceString(mAppricationContext, "PREFS", "PROFILE_NICK_NAME");
		mCountryCd = Utilities.getPreferenceString(mAppricationContext, "PREFS", "PROFILE_COUNTRY_CD");
		mLatitude = Utilities.getPreferenceString(mAppricationContext, "PREFS", "PROFILE_LATITUDE");
		mLongitude = Utilities.getPreferenceString(mAppricationContext, "PREFS", "PROFILE_LONGITUDE");

		// A stored address is shown only when both coordinates are present; latitude "35.6" with
		// an empty longitude leaves mAddress "".
		if (mLatitude.length() > 0 && mLongitude.length() > 0) {
			mAddress = Utilities.getPreferenceString(mAppricationContext, "PREFS", "PROFILE_ADDRESS");
		}

		// Sex code 0 maps to the man label and any other value maps to the woman label.
		if (Utilities.getPreferenceInt(mAppricationContext, "PREFS", "PROFILE_SEX_CD") == 0) {
			mSexName = getString(R.string.textMan);
		} else {
			mSexName = getString(R.string.textWoman);
		}

		mBirthYear = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "PROFILE_BIRTH_YEAR");
		mBirthMonth = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "PROFILE_BIRTH_MONTH");
		mBirthDay = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "PROFILE_BIRTH_DAY");
		// Year 0 counts as no birth date; otherwise 1985, 3, 5 becomes "1985-03-05".
		if (mBirthYear > 0) {
			mBirthDate = String.format(Locale.getDefault(), "%04d-%02d-%02d", mBirthYear, mBirthMonth, mBirthDay);
		}

		// Adapter rows read the fields above directly, so those fields are loaded before the
		// adapter is attached.
		mListAdapter = new ListAdapter();
		listView.setAdapter(mListAdapter);

		return mView;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields; the unbinder throws if it is called twice.
		mUnbinder.unbind();
	}

	@OnClick(R.id.btnLink)
	public void clickBtnLink() {
		getActivity().startActivity(new Intent(getActivity(), TermsActivity.class));
	}

	/**
	 * Rows map as 0 nickname, 1 area, 3 birth date; position 2 has no case, so tapping it does
	 * nothing.
	 */
	@OnItemClick(R.id.listView)
	public void clickListItem(int position) {
		Calendar calendar;
		int y;
		int m;
		int d;
		Window dialogWindow;
		switch (position) {
			case 0:
				// Inflated into mLayout so the OK listener below can read the edited text once the
				// dialog is shown.
				mLayout = mInflater.inflate(R.layout.dialog_text, (ViewGroup) mView.findViewById(R.id.dialogTextarea));
				((EditText) mLayout.findViewById(R.id.text)).setText(mNickName);
				((EditText) mLayout.findViewById(R.id.text)).setSelection(mNickName.length());
				dialogWindow = new AlertDialog.Builder(getActivity())
						.setCancelable(false)
						.setTitle(getString(R.string.menuListNickName))
						.setView(mLayout)
						.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only OK commits the text; Cancel has no listener, so mNickName
								// stays unchanged.
								mNickName = ((EditText) mLayout.findViewById(R.id.text)).getText().toString();
								mListAdapter.notifyDataSetChanged();
							}
						})
						.setNegativeButton(getString(R.string.dialogCancel), null)
						.show()
						.getWindow();
				// Keeps the keyboard open while the dialog shows; getWindow may return null.
				if (dialogWindow != null) {
					dialogWindow.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
				break;
			case 1:
				// onActivityResult matches request code 2 to read back the chosen address.
				startActivityForResult(new Intent(getActivity(), ProfileAddressActivity.class),
						2);
				break;
			case 3:
				// The picker starts in 1980 on today's month and day, not on the stored birth
				// date.
				calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, 1980);
				y = calendar.get(Calendar.YEAR);
				m = calendar.get(Calendar.MONTH);
				d = calendar.get(Calendar.DAY_OF_MONTH);

				new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
						mBirthYear = year;
						// DatePicker months are zero-based, so picking March gives 2 and stores 3.
						mBirthMonth = monthOfYear + 1;
						mBirthDay = dayOfMonth;
						mBirthDate = String.format(Locale.getDefault(), "%04d-%02d-%02d", mBirthYear, mBirthMonth, mBirthDay);
						mListAdapter.notifyDataSetChanged();
					}
				}, y, m, d).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "onActivityResult");

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed result leaves every field as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 2:
					// Reads the four extras returned by the address activity; a missing key sets
					// the matching field to null.
					Bundle bundle = data.getExtras();
					mAddress = bundle.getString("address");
					mCountryCd = bundle.getString("countryCd");
					mLatitude = bundle.getString("latitude");
					mLongitude = bundle.getString("longitude");
					mListAdapter.notifyDataSetChanged();
					break;
			}
		}
	}

	@OnClick(R.id.btnRegist)
	public void clickBtnRegist() {
		// The success branch, the FAILED-with-message branch and the gone-view branches below each
		// hide this dialog.
		Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

		// Sends the stored one-time key together with the current field values, not the values
		// saved in preferences.
		apiService.userRegist(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mNickName, mAddress, mCountryCd, mBirthDate, mLatitude, mLongitude).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				// With the screen gone, only a SUCCESS is left to do: setPreference below stores the
				// profile.
				if (getView() == null && Utilities.getSingleArray(response.body()).indexOf("SUCCESS") != 0) {
					Utilities.hideProgressDialog();
					return;
				}
				// The body is parsed into a list of strings, and its first entry decides the
				// outcome.
				if (response.isSuccessful()) {
					ArrayList<String> list = Utilities.getSingleArray(response.body());

					if (list.size() == 0) {
						((SettingActivity) getActivity()).showErrorDialog();

					} else {
						// setPreference saves the same fields only after the alert is shown.
						if (list.get(0).equals("SUCCESS")) {
							Utilities.hideProgressDialog();
							Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage31, R.string.dialogOk);

							//Preference設定
							setPreference();

						} else if (list.get(0).equals("FAILED") && list.size() > 1) {
							// A FAILED reply needs a second entry, which is shown as the error
							// text; a bare FAILED falls through to the generic error.
							Utilities.hideProgressDialog();
							Utilities.showAlertDialog(getActivity(), R.string.dialogError, list.get(1), R.string.dialogOk);

						} else {
							((SettingActivity) getActivity()).showErrorDialog();
						}
					}
				} else {
					((SettingActivity) getActivity()).showErrorDialog();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// If the screen is gone, only the progress dialog is closed and no activity method
				// is called.
				if (getView() == null) { Utilities.hideProgressDialog(); return; }
				Logger.d("onFailure", " Throwable " + t.toString());
				((SettingActivity) getActivity()).showErrorDialog();
			}
		});
	}


	private ListAdapter mListAdapter;

	/**
	 * Fixed four-row adapter whose row text comes from the fragment's fields, so calling
	 * notifyDataSetChanged after a field changes redraws it.
	 */
	public class ListAdapter extends BaseAdapter {

		//レイアウト定義
		public class ViewHolder {
			@BindView(R.id.menuListItem)
			LinearLayout menuListItem;

			@BindView(R.id.menuListHeadline)
			TextView menuListHeadline;

			@BindView(R.id.menuListValue)
			TextView menuListValue;

			public ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}

		@Override
		public int getCount() {
			// Rows: 0 nickname, 1 area, 2 sex, 3 birth date.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			// Items are just their positions; getView reads the fragment's fields instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ListAdapter.ViewHolder holder;

			// A recycled row carries its holder in the view tag, set when the row was first
			// inflated.
			if (convertView != null) {
				holder = (ListAdapter.ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.menu_list_item2, parent, false);
				holder = new ListAdapter.ViewHolder(convertView);
				convertView.setTag(holder);
			}

			switch (position) {
				case 0:
					holder.menuListHeadline.setText(R.string.menuListNickName);
					// Nicknames over 15 characters are shortened: a 20-character name passes only
					// its first 15 into the textCut string.
					if (mNickName.length() > 15) {
						holder.menuListValue.setText(getString(R.string.textCut, mNickName.substring(0, 15)));
					} else {
						holder.menuListValue.setText(mNickName);
					}
					// The background is reset on the other rows because a recycled row may still
					// carry the color set for the sex row.
					holder.menuListItem.setBackgroundResource(0);
					break;
				case 3:
					holder.menuListHeadline.setText(R.string.menuListBirthDate);
					holder.menuListValue.setText(mBirthDate);
					holder.menuListItem.setBackgroundResource(0);
					break;
				case 1:
					holder.menuListHeadline.setText(R.string.menuListArea);
					holder.menuListValue.setText(mAddress);
					holder.menuListItem.setBackgroundResource(0);
					break;
				case 2:
					holder.menuListHeadline.setText(R.string.menuListSex);
					holder.menuListValue.setText(mSexName);
					// Only the sex row gets this background.
					holder.menuListItem.setBackgroundResource(R.color.BackgroundColor);
					break;
			}

			return convertView;
		}
	}


	/**
	 * Saves the registered profile to PREFS. On the save that finds REGIST_CD at 1, it also moves
	 * REGIST_CD to 2, turns on default settings, records the registration with three analytics
	 * libraries and sends name and age. The profile fields are written on every call.
	 */
	private void setPreference() {
		//Preference設定
		if (Utilities.getPreferenceInt(mAppricationContext, "PREFS", "REGIST_CD") == 1) {
			Utilities.setPreference(mAppricationContext, "PREFS", "REGIST_CD", 2);
			Utilities.setPreference(mAppricationContext, "PREFS", "OPEN_LOCATION", 1);
			Utilities.setPreference(mAppricationContext, "PREFS", "NOTIFICATION", 1);
			Utilities.setPreference(mAppricationContext, "PREFS", "NOTIFICATION_SOUND", 1);
			//SexCdの設定(対異性)
			if (Utilities.getPreferenceInt(mAppricationContext, "PREFS", "PROFILE_SEX_CD") == 0) {
				// Search targets the other sex: sex code 0 gives SEARCH_SEX 2, and any other code
				// gives 1.
				Utilities.setPreference(mAppricationContext, "PREFS", "SEARCH_SEX", 2);
			} else {
				Utilities.setPreference(mAppricationContext, "PREFS", "SEARCH_SEX", 1);
			}
			Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_FLAG", 1);
			Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_NOTICE", 1);
			//Reload用
			Utilities.setPreference(mAppricationContext, "PREFS", "REGIST_RELOAD", 1);

			AppsFlyerLib.getInstance().trackEvent(mAppricationContext, "register", null);

			IgawAdbrix.retention("register");

			Analytics.trackEvent("event_regist", "regist");

			String age = "";
			// If parsing fails, age stays empty and is still sent as the profile age.
			try {
				age = Utilities.getAge(mBirthDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Analytics.setUserProfile("NAME", mNickName);
			Analytics.setUserProfile("AGE", age);
		}
		// Written on every call, whether or not the first-time block ran.
		Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_NICK_NAME", mNickName);
		Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_ADDRESS", mAddress);
		Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_COUNTRY_CD", mCountryCd);
		Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_LATITUDE", mLatitude);
		Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_LONGITUDE", mLongitude);
		Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_BIRTH_YEAR", mBirthYear);
		Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_BIRTH_MONTH", mBirthMonth);
		Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_BIRTH_DAY", mBirthDay);

		String latitude = Utilities.getPreferenceString(mAppricationContext, "PREFS", "LATITUDE");
		String longitude = Utilities.getPreferenceString(mAppricationContext, "PREFS", "LONGITUDE");

		// The profile coordinates become the app's LATITUDE/LONGITUDE only when both are set and
		// the stored location is missing or "0.0" in either part; a stored "0.0", "139.7" is
		// replaced.
		if (mLatitude.length() > 0 && mLongitude.length() > 0 && (latitude.length() == 0 || longitude.length() == 0 || latitude.equals("0.0") || longitude.equals("0.0"))) {
			Utilities.setPreference(mAppricationContext, "PREFS", "LATITUDE", mLatitude);
			Utilities.setPreference(mAppricationContext, "PREFS", "LONGITUDE", mLongitude);
		}
	}
}
