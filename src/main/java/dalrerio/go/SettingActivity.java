package dalrerio.go;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.metaps.analytics.Analytics;

/**
 * Settings screen. Hosts the setting fragments in R.id.container; each of them replaces the
 * container itself and adds to the back stack. With the extra "mode"="regist" it opens on the
 * basic profile, otherwise on the settings menu.
 */
public class SettingActivity extends FragmentActivity {

	public static final String TAG = SettingActivity.class.getSimpleName();

	@BindView(R.id.headerTitle)
	TextView headerTitle;
	@BindView(R.id.btnBack)
	Button btnBack;

	/**
	 * Pops the back stack, and closes the screen when there is nothing left to pop (the system
	 * back key does the same).
	 */
	@OnClick(R.id.btnBack)
	public void clickBtnBack() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		ButterKnife.bind(this);

		// After a re-creation the fragment manager restores the shown fragment itself.
		if (savedInstanceState == null) {
			Fragment fragment;
			if ("regist".equals(getIntent().getStringExtra("mode"))) {
				// プロフィール登録
				fragment = new BasicProfileFragment();
			} else {
				fragment = new MenuFragment();
			}
			// The first screen is not added to the back stack, so back from it closes the activity.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container, fragment);
			transaction.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with Analytics.stop in onStop, so every start has a matching stop.
		Analytics.start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stop(this);
	}

	public void changeTitle(int stringResId) {
		headerTitle.setText(stringResId);
	}

	public void showBtnBack() {
		// Only made visible here. MenuFragment hides it by writing the field directly.
		btnBack.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides any progress dialog first so the error is not stacked under it.
	 */
	public void showErrorDialog() {
		Utilities.hideProgressDialog();
		Utilities.showAlertDialog(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
	}

	/**
	 * 設定メニュー
	 * Built like ProfileMenuFragment: the setting_fragment layout with menu_list_item2 rows.
	 */
	public static class MenuFragment extends Fragment {

		@BindView(R.id.listView)
		ListView listView;

		private AppController mAppController;
		private LayoutInflater mInflater;
		private Unbinder mUnbinder;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.setting_fragment, container, false);
			mUnbinder = ButterKnife.bind(this, view);

			mAppController = (AppController) getActivity().getApplication();
			// Kept for ListAdapter, which inflates the menu_list_item2 rows with it.
			mInflater = inflater;

			// Coming back from a setting fragment restores the menu's own header, which has no
			// back button.
			((SettingActivity) getActivity()).changeTitle(R.string.titleSetting);
			((SettingActivity) getActivity()).btnBack.setVisibility(View.GONE);

			listView.setAdapter(new ListAdapter());
			return view;
		}

		/**
		 * The invite code row is shown only when invite codes are used, as RegistActivity decides
		 * for its invite field.
		 */
		private boolean showInviteCode() {
			// Read on every call, so the row count, the labels and the click mapping all follow
			// the current flags.
			return !mAppController.reviewFlag && mAppController.inviteFlag;
		}

		/**
		 * メニュータップ時処理
		 */
		@OnItemClick(R.id.listView)
		public void clickListItem(int position) {
			// Without the invite code row, the rows after it shift up by one. Example: row 2
			// becomes case 3, crossing settings.
			if (!showInviteCode() && position > 1) position += 1;
			Fragment fragment = null;
			switch (position) {
				case 0:
					fragment = new ProfileMenuFragment();
					break;
				case 1:
					fragment = new MailAddressFragment();
					break;
				case 2:
					fragment = new InviteCodeFragment();
					break;
				case 3:
					fragment = new CrossingSettingFragment();
					break;
				case 4:
					fragment = new OtherSettingFragment();
					break;
				case 5:
					fragment = new ArticleFragment();
					break;
			}
			// A position outside 0 to 5 leaves fragment null, and the tap does nothing.
			if (fragment != null) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.container, fragment);
				// Back, from the header button or the system key, then pops to this menu. Its
				// onCreateView restores the title and hides the back button again.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// After this, listView and the click binding are cleared. The next onCreateView, for
			// example after back from a setting, binds them again.
			mUnbinder.unbind();
		}

		/**
		 * Rows are shown in the same order as in clickListItem, and both skip the invite code row
		 * the same way.
		 */
		public class ListAdapter extends BaseAdapter {
			public class ViewHolder {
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
				// Six rows with the invite code row, five without it. This count and the shift in
				// getView and clickListItem must agree.
				if (showInviteCode()) return 6;
				return 5;
			}

			@Override
			public Object getItem(int position) {
				// Rows carry no data object; the position stands in for one.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(R.layout.menu_list_item2, parent, false);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				}

				// This must match the shift in clickListItem.
				if (!showInviteCode() && position > 1) position += 1;

				switch (position) {
					case 0:
						holder.menuListHeadline.setText(R.string.menuListProfile);
						break;
					case 1:
						holder.menuListHeadline.setText(R.string.menuListMailAddress);
						break;
					case 2:
						holder.menuListHeadline.setText(R.string.menuListInviteCode);
						break;
					case 3:
						holder.menuListHeadline.setText(R.string.menuListCrossingSetting);
						break;
					case 4:
						holder.menuListHeadline.setText(R.string.menuListOtherSettings);
						break;
					case 5:
						holder.menuListHeadline.setText(R.string.menuListHelp);
						break;
				}
				// The menu rows carry no value.
				holder.menuListValue.setVisibility(View.GONE);
				return convertView;
			}
		}
	}
}
