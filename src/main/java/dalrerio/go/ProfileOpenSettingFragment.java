/*
 * Lets the member choose a profile visibility level and save it. onCreateView reads the stored
 * index into mProfileOpen, taps on a row replace only that field and redraw the list, and the
 * register button sends it with registProfileOpen. The adapter reads mProfileOpen and
 * profileOpenCds directly, so both must be set before the list draws.
 */
package dalrerio.go;

import android.content.Context;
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

/**
 * プロフィール公開設定
 * One row per entry of profileOpenCds; the tapped row is only kept locally until the register
 * button sends it. The saved value is the OPEN_LOCATION preference, an index into profileOpenCds,
 * which ProfileMenuFragment shows on its row.
 */
public class ProfileOpenSettingFragment extends Fragment {
	public static final String TAG = ProfileOpenSettingFragment.class.getSimpleName();

	/**
	 * Taken from AppController in onCreateView, and used by clickBtnRegist.
	 */
	public ApiService apiService;

	@BindView(R.id.listView)
	ListView listView;

	@BindView(R.id.btnRegist)
	TextView btnRegist;

	/**
	 * The order of this array defines the indexes stored in OPEN_LOCATION and sent as openCd.
	 */
	@BindArray(R.array.profileOpenCds)
	String[] profileOpenCds;

	private LayoutInflater mInflater;

	private Context mAppricationContext;

	private Unbinder mUnbinder;

	/**
	 * A row index; a stored value outside 0 to profileOpenCds.length - 1 leaves no row marked.
	 */
	private int mProfileOpen;

	private ListAdapter mListAdapter;

	@OnItemClick(R.id.listView)
	public void clickListItem(int position) {
		mProfileOpen = position;
		// Redrawing moves the mark, because getView compares each position with mProfileOpen.
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_fragment, container, false);
		mUnbinder = ButterKnife.bind(this, view);

		// The cast requires the application class to be AppController.
		apiService = ((AppController) getActivity().getApplication()).getApiService();

		mInflater = inflater;

		mAppricationContext = getActivity().getApplicationContext();

		((SettingActivity) getActivity()).changeTitle(R.string.titleProfileOpenSetting);
		((SettingActivity) getActivity()).showBtnBack();

		btnRegist.setVisibility(View.VISIBLE);

		// Must be set before the adapter is attached, since the first getView reads it.
		mProfileOpen = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "OPEN_LOCATION");

		mListAdapter = new ListAdapter();
		listView.setAdapter(mListAdapter);

		return view;
	}

	@OnClick(R.id.btnRegist)
	public void clickBtnRegist() {
		// The setting is written to preferences only after the server answers SUCCESS.
		Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
		apiService.registProfileOpen(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mProfileOpen)
			.enqueue(new Callback<String>() {
				@Override
				public void onResponse(retrofit2.Call<String> call, Response<String> response) {
					// With the screen gone, only a SUCCESS is left to do: storing the setting below.
					if (getView() == null && Utilities.getSingleArray(response.body()).indexOf("SUCCESS") != 0) {
						Utilities.hideProgressDialog();
						return;
					}
					// Taken only for an HTTP 2xx reply; other statuses fall to the error dialog.
					if (response.isSuccessful()) {
						ArrayList<String> resources = Utilities.getSingleArray(response.body());
						if (resources.size() == 0) {
							((SettingActivity) getActivity()).showErrorDialog();
						} else {
							// A reply of ["FAILED"] alone has size 1, matches neither this nor
							// SUCCESS, and ends in the error dialog; ["FAILED", text] shows the
							// server's text.
							if (resources.get(0).equals("FAILED") && resources.size() > 1) {
								Utilities.hideProgressDialog();
								Utilities.showAlertDialog(getActivity(), R.string.dialogError,
														  resources.get(1), R.string.dialogOk);
							} else if (resources.get(0).equals("SUCCESS")) {
								Utilities.hideProgressDialog();
								Utilities.showAlertDialog(getActivity(), 0,
														  R.string.dialogMessage29, R.string.dialogOk);
								// Stores mProfileOpen as it stands when the reply arrives.
								Utilities.setPreference(mAppricationContext, "PREFS", "OPEN_LOCATION", mProfileOpen);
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
					// The view is gone, so only the progress dialog is dismissed.
					if (getView() == null) { Utilities.hideProgressDialog(); return; }
					Logger.d("onFailure", " Throwable " + t.toString());
					((SettingActivity) getActivity()).showErrorDialog();
				}
			});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this getView() returns null, which both callbacks test before touching the screen.
		mUnbinder.unbind();
	}

	/**
	 * One row per profileOpenCds entry; the chosen one is marked in its value view.
	 */
	public class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One row per array entry, so adding an entry to profileOpenCds adds a row.
			return profileOpenCds.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is just the position, boxed.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so the lookups run once per
			// inflated row.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.menu_list_item2, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			holder.menuListHeadline.setText(profileOpenCds[position]);
			// With three entries and mProfileOpen 1, only the second row shows menuListSelected;
			// the others are set to empty because a recycled row may still carry the mark.
			if (position == mProfileOpen) {
				holder.menuListValue.setText(R.string.menuListSelected);
			} else {
				holder.menuListValue.setText("");
			}
			return view;
		}

		public class ViewHolder { // findViewById()のコスト削減用に使用
			@BindView(R.id.menuListHeadline)
			TextView menuListHeadline;
			@BindView(R.id.menuListValue)
			TextView menuListValue;

			/**
			 * Fills both text views of the row from the binding class.
			 */
			public ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}
	}
}
