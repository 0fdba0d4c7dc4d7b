/*
 * Shows the profile menu inside a SettingActivity. onCreateView inflates the layout, binds the
 * list and the profileOpenCds array through ButterKnife, sets the activity header, reads the saved
 * profile-open setting and attaches a four-row adapter. Each row tap replaces the container with
 * the matching profile fragment and puts that change on the back stack. The inner ListAdapter
 * reads the fragment's inflater, array and setting directly, so it works only after onCreateView
 * has set them. onDestroyView releases the bindings.
 */
package dalrerio.go;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

/**
 * プロフィールメニューフラグメント
 **/
public class ProfileMenuFragment extends Fragment {

  /** メニューリスト */
  @BindView(R.id.listView)
  ListView listView;


  public static final String TAG = ProfileMenuFragment.class.getSimpleName();
  @BindArray(R.array.profileOpenCds) String[] profileOpenCds;


  private LayoutInflater mInflater;
  private Unbinder mUnbinder;
  /**
   * Index into profileOpenCds shown as the value of row 2; it must be in range for that array when
   * the list draws.
   */
  private int mProfileOpen;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.setting_fragment, container, false);
    // ButterKnife.bind returns the binding object, kept so onDestroyView can clear it.
    mUnbinder = ButterKnife.bind(this, view);

    mInflater = inflater;

    // ------------------------------------------
    // ヘッダ表示
    // ------------------------------------------
    ((SettingActivity)getActivity()).changeTitle(R.string.titleProfile);
    ((SettingActivity)getActivity()).showBtnBack();

    // ------------------------------------------
    // メニューリスト生成
    // ------------------------------------------
    mProfileOpen = Utilities.getPreferenceInt(getActivity().getApplicationContext(), "PREFS", "OPEN_LOCATION");
    // The adapter is attached only after mInflater and mProfileOpen are set, because getView reads
    // both.
    listView.setAdapter(new ListAdapter());
    return view;
  }

  public class ListAdapter extends BaseAdapter {
    public class ViewHolder {
      @BindView(R.id.menuListHeadline) TextView menuListHeadline;
      @BindView(R.id.menuListValue) TextView menuListValue;

      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }

    @Override
    public int getCount() {
      // Fixed row count that matches cases 0 to 3 in both getView and clickListItem; changing one
      // means changing all three.
      return 4;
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
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;

      if (convertView != null) {
        // A recycled row already carries the ViewHolder stored as its tag when it was first
        // inflated.
        holder = (ViewHolder) convertView.getTag();
      } else {
        convertView = mInflater.inflate(R.layout.menu_list_item2, parent, false);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      }

      switch (position) {
        case 0:
          holder.menuListHeadline.setText(R.string.menuListBasicProfile);
          // Visibility is set for every row because a recycled view may come from row 2, where the
          // value was made visible.
          holder.menuListValue.setVisibility(View.GONE);
          break;
        case 1:
          holder.menuListHeadline.setText(R.string.menuListDetailedProfile);
          holder.menuListValue.setVisibility(View.GONE);
          break;
        case 2:
          holder.menuListHeadline.setText(R.string.menuListProfileOpenSetting);
          // For example, with mProfileOpen 1 this row shows profileOpenCds[1].
          holder.menuListValue.setText(profileOpenCds[mProfileOpen]);
          holder.menuListValue.setVisibility(View.VISIBLE);
          break;
        case 3:
          holder.menuListHeadline.setText(R.string.menuListViewProfile);
          holder.menuListValue.setVisibility(View.GONE);
          break;
      }

      return convertView;
    }
  }

  /**
   * メニュータップ時処理
   **/
  @OnItemClick(R.id.listView) public void clickListItem(int position) {
    FragmentTransaction transaction = null;
    switch (position) {
      // 基本プロフィールフラグメント
      case 0:
        // addToBackStack lets the back button return to this menu instead of leaving the screen.
        transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new BasicProfileFragment());
        transaction.addToBackStack(null);
        transaction.commit();
       break;
      // 詳細プロフィールフラグメント
      case 1:
        transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new DetailedProfileFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        break;
      // プロフィール公開設定
      case 2:
        transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new ProfileOpenSettingFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        break;
      // プロフィール確認フラグメント
      case 3:
        transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new MyProfileFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        break;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound listView and its item click listener; the next onCreateView binds again
    // with a fresh binding.
    mUnbinder.unbind();
  }
}
