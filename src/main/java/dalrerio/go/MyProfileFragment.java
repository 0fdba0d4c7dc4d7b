/*
 * Shows the logged-in user's own profile. onCreateView binds the views, sets up an empty list
 * adapter and requests the user data with the stored one-time key. On a SUCCESS reply, showProfile
 * reads fixed positions of the response array to fill the header, thumbnail, movie button,
 * attribute rows and points text, then notifies the adapter. The profiles list is shared: the
 * fragment appends rows and ListAdapter draws them. Buttons open the detailed profile fragment or
 * hand the movie URL to a video viewer.
 */
package dalrerio.go;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Response;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MyProfileFragment extends Fragment {
  /**
   * One list row: a label and its display text; value stays null when it could not be computed.
   */
  class Profile {
    String title;
    String value;
  }

  @BindView(R.id.btnMovie) TextView btnMovie;
  @BindView(R.id.progressBar) ProgressBar progressBar;
  @BindView(R.id.thumbnailImage) ImageView thumbnailImage;
  @BindView(R.id.nickName) TextView nickName;
  @BindView(R.id.address) TextView address;
  @BindView(R.id.listView) ListView listView;
  @BindView(R.id.selfIntroductionHeadline) TextView selfIntroductionHeadline;
  @BindView(R.id.selfIntroduction) TextView selfIntroduction;
  @BindView(R.id.pointText) TextView pointText;
  /**
   * Row titles for the coded attributes, read by the same position as Settings.LOGIN_KEY_PARAMS.
   */
  @BindArray(R.array.profileParamTitles) String[] profileParamTitles;

  public ApiService apiService;
  public static final String TAG = MyProfileFragment.class.getSimpleName();
  /**
   * Recreated in each onCreateView and handed to the adapter, so the adapter reads the same list
   * this fragment appends to.
   */
  protected ArrayList<Profile> profiles;
  protected ListAdapter mListAdapter;
  private Unbinder mUnbinder;
  /**
   * Empty until the response has a non-empty entry at index 15; the movie button stays hidden
   * until then.
   */
  private String mMovieUrl = "";
  /**
   * Set in onCreateView; getView inflates rows with it, so the adapter cannot draw rows before
   * that.
   */
  private LayoutInflater mInflater;

  public class ListAdapter extends ArrayAdapter<Profile> {
    public class ViewHolder {
      @BindView(R.id.profileTitle) TextView profileTitle;
      @BindView(R.id.profileValue) TextView profileValue;
      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }

    public ListAdapter(Context context, int resourceId, List<Profile> items) {
      super(context, resourceId, items);
    }

    @Override
    public int getCount() {
      // Reads the same list passed to super, so the count follows the rows appended in
      // showProfile.
      return profiles.size();
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // A recycled row already carries its ViewHolder in its tag, so the lookups by id happen only
      // once per inflated row.
      if (convertView != null) {
        holder = (ViewHolder) convertView.getTag();
      } else {
        convertView = mInflater.inflate(R.layout.profile_list_item, parent, false);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      }

      Profile profileItem = getItem(position);
      if (profileItem != null) {
        holder.profileTitle.setText(profileItem.title);
        holder.profileValue.setText(profileItem.value);
      }
      return convertView;
    }
  }

  /**
   * Expects the full SUCCESS reply with at least 17 elements; the indexes are fixed positions, so
   * a shorter array throws IndexOutOfBoundsException.
   */
  private void showProfile(ArrayList<String> responseArray) {
    if(!responseArray.get(14).equals("")) {
      Picasso.with(getActivity()).load(responseArray.get(14))
          .into(thumbnailImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
              // The image can arrive after the view is destroyed, when the bound progress bar may
              // no longer be usable.
              if (getView() == null) return;
              progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
          });
    }else{
      progressBar.setVisibility(View.GONE);
      // Index 2 equal to "1" picks the female placeholder, and any other value picks the male one;
      // the same test picks the attribute definitions below.
      if(responseArray.get(2).equals(String.valueOf(1))){
        thumbnailImage.setImageResource(R.drawable.no_image_female);
      }else{
        thumbnailImage.setImageResource(R.drawable.no_image_male);
      }
    }
    if(!responseArray.get(15).equals("")){
      mMovieUrl = responseArray.get(15);
      btnMovie.setVisibility(View.VISIBLE);
    }
    if(!responseArray.get(1).equals("")) {
      // fromHtml with a mode flag exists from API 24 (N); older versions use the one-argument
      // form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        nickName.setText(Html.fromHtml(getString(R.string.nickName, responseArray.get(1)), Html.FROM_HTML_MODE_LEGACY));
      } else {
        nickName.setText(Html.fromHtml(getString(R.string.nickName, responseArray.get(1))));
      }
    }
    if(!responseArray.get(3).equals("")){
      address.setText(responseArray.get(3));
    }

    Profile profileAge = new Profile();
    profileAge.title = getString(R.string.profileTitleAge);
    // A ParseException is only printed; the row is still added with a null value, which a TextView
    // shows as empty.
    if(!responseArray.get(6).equals("")){
      try {
        profileAge.value = getString(R.string.profileValueAge, Utilities.getAge(responseArray.get(6)));
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    profiles.add(profileAge);

    Profile profileHeight = new Profile();
    profileHeight.title = getString(R.string.profileTitleHeight);
    profileHeight.value = getString(R.string.profileValueHeight, responseArray.get(10));
    profiles.add(profileHeight);

    // Unlike the string test above, this parses index 2, so a non-numeric value throws
    // NumberFormatException.
    int[] params = Integer.valueOf(responseArray.get(2)) == 1 ? Settings.PROFILE_PARAMS_FEMALE : Settings.PROFILE_PARAMS_MALE;
    // The loop length comes from LOGIN_KEY_PARAMS, so params and profileParamTitles must be at
    // least as long. Example: if LOGIN_KEY_PARAMS[i] were 11 and index 11 held "3", the row's
    // value is entry 3 of the string array params[i].
    for(int i = 0; i < Settings.LOGIN_KEY_PARAMS.length; i++){
      String[] definisionArray = getResources().getStringArray(params[i]);
      Profile item = new Profile();
      item.title = profileParamTitles[i];
      item.value = definisionArray[Integer.valueOf(responseArray.get(Settings.LOGIN_KEY_PARAMS[i]))];
      profiles.add(item);
    }
    // All rows are appended before one notify, so the list redraws once.
    mListAdapter.notifyDataSetChanged();

    // Called after the notify so the list already holds the new rows when its height is set.
    Utilities.setListViewHeightBasedOnChildren(listView);

    // Only a single space hides the introduction; an empty string still shows the headline with
    // empty text.
    if(responseArray.get(9).equals(" ")) {
      selfIntroductionHeadline.setVisibility(View.GONE);
      selfIntroduction.setVisibility(View.GONE);
    }else{
      selfIntroduction.setText(responseArray.get(9));
    }

    // Index 16 is inserted into the headline34 format string.
    pointText.setText(getString(R.string.headline34, responseArray.get(16)));
  }

  @OnClick(R.id.btnProfile) public void clickBtnProfile() {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    // Added to the back stack so Back returns here; the view is then rebuilt and onCreateView
    // fetches the profile again.
    transaction.replace(R.id.container, new DetailedProfileFragment());
    transaction.addToBackStack(null);
    transaction.commit();
  }

  @OnClick(R.id.btnMovie) public void clickBtnMovie(){
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.parse(mMovieUrl),"video/*");
    getActivity().startActivity(intent);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.my_profile_fragment, container, false);

    mUnbinder = ButterKnife.bind(this, view);

    apiService = ((AppController)getActivity().getApplication()).getApiService();

    mInflater = inflater;

    ((SettingActivity)getActivity()).changeTitle(R.string.titleMyProfile);

    ((SettingActivity)getActivity()).showBtnBack();

    // A fresh list for each view means returning from the back stack does not duplicate rows.
    profiles = new ArrayList<>();

    mListAdapter = new ListAdapter(getActivity(), R.layout.profile_list_item, profiles);
    listView.setAdapter(mListAdapter);

    // This dialog is hidden in this method only on the view-gone, FAILED-with-message and SUCCESS
    // paths; the other paths go to showErrorDialog.
    Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
    apiService.getLoginUserData(Utilities.getPreferenceString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY"), 1).enqueue(new Callback<String>() {
      @Override
      public void onResponse(retrofit2.Call<String> call, Response<String> response) {
        if (getView() == null) { Utilities.hideProgressDialog(); return; }
        if(response.isSuccessful()) {
          ArrayList<String> responseArray = Utilities.getSingleArray(response.body());
          if( responseArray.size()==0 ){
            ((SettingActivity)getActivity()).showErrorDialog();
          }else if (responseArray.get(0).equals("FAILED") && responseArray.size()>1) {
            // A FAILED reply with a message shows that message; a lone FAILED falls through to the
            // generic error dialog.
            Utilities.hideProgressDialog();
            Utilities.showAlertDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
          }else if (responseArray.get(0).equals("SUCCESS")) {
            // The profile is filled before the dialog is hidden, so the empty list is not shown on
            // its own.
            showProfile(responseArray);
            Utilities.hideProgressDialog();
          }else{
            ((SettingActivity)getActivity()).showErrorDialog();
          }
        }else{
          ((SettingActivity)getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(retrofit2.Call<String> call, Throwable t) {
        if (getView() == null) { Utilities.hideProgressDialog(); return; }
        Logger.d("onFailure", " Throwable " + t.toString());
        ((SettingActivity)getActivity()).showErrorDialog();
      }
    });

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bindings; the pending request's callbacks check getView() because they can run
    // after this.
    mUnbinder.unbind();
  }
}
