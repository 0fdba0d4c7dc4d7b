/*
 * Lets the user register a mail address and password. Both fields must be non-empty, then one
 * request sends them with the stored one-time key. A SUCCESS reply saves the address to
 * preferences and drops any stored password. Tapping the background clears focus from both fields,
 * and a field losing focus hides the keyboard. The callbacks check getView() because the reply can
 * arrive after onDestroyView has unbound the views.
 */
package dalrerio.go;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class MailAddressFragment extends Fragment {

  /**
   * Application context, set in onCreateView; the callback writes preferences through it rather
   * than through the fragment's activity.
   */
  private Context mAppricationContext;
  public ApiService apiService;
  public static final String TAG = MailAddressFragment.class.getSimpleName();

  @BindView(R.id.mailAddress) EditText mailAddress;
  @BindView(R.id.password) EditText password;

  private Unbinder mUnbinder;

  /**
   * Bound to both fields; only the losing-focus event acts, so focusing a field keeps the keyboard
   * up.
   */
  @OnFocusChange({R.id.mailAddress, R.id.password}) public void focusChange(View view, boolean hasFocus) {
    if (!hasFocus){
      Utilities.hideKeyboard(getActivity(), view);
    }
  }

  /**
   * For whichever field holds focus, clearing it fires focusChange with hasFocus false, which
   * hides the keyboard. Returning false leaves the touch unconsumed so the layout still handles
   * it.
   */
  @OnTouch(R.id.rootLayout) public boolean touchBackground(MotionEvent event) {
    if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
      mailAddress.clearFocus();
      password.clearFocus();
    }
    return false;
  }

  @OnClick(R.id.btnSave) public void clickBtnSave(){
    // Clearing focus first hides the keyboard before any dialog appears.
    mailAddress.clearFocus();
    password.clearFocus();
    if(mailAddress.getText().length()==0 || password.getText().length()==0){
      Utilities.showAlertDialog(getActivity(), R.string.dialogError, R.string.dialogMessage26, R.string.dialogOk);
    }else {
      Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
      // Copied before the call because unbind nulls the mailAddress field, so the callback must
      // not read the view to get the address it stores.
      final String mailAddressText = mailAddress.getText().toString();
      apiService.registMailAddress(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"),
          mailAddress.getText().toString(),password.getText().toString()).enqueue(new Callback<String>() {
        @Override
        public void onResponse(retrofit2.Call<String> call, Response<String> response) {
          // With the screen gone, only a saved address is left to do: it is stored below.
          if (getView() == null && Utilities.getSingleArray(response.body()).indexOf("SUCCESS") != 0) {
            Utilities.hideProgressDialog();
            return;
          }
          // An HTTP error status skips parsing and goes straight to the activity's error dialog.
          if (response.isSuccessful()) {
            ArrayList<String> defineArray = Utilities.getSingleArray(response.body());
            if( defineArray.size() == 0 ){
              ((SettingActivity)getActivity()).showErrorDialog();
            }else if (defineArray.get(0).equals("SUCCESS")) {
              // Stores the text that was sent, not whatever the field holds now.
              Utilities.setPreference(mAppricationContext, "PREFS", "MAIL_ADDRESS", mailAddressText);
              // commit writes synchronously, so PASSWORD is gone before the success alert shows.
              mAppricationContext.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().remove("PASSWORD").commit();
              Utilities.hideProgressDialog();
              Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage27, R.string.dialogOk);
            }else if (defineArray.get(0).equals("FAILED")) {
              // A FAILED reply with a second element shows that element as the message; a lone
              // FAILED gets the generic error dialog.
              if(defineArray.size()>1) {
                Utilities.hideProgressDialog();
                Utilities.showAlertDialog(getActivity(), R.string.dialogError, defineArray.get(1) , R.string.dialogOk);
              }else {
                ((SettingActivity)getActivity()).showErrorDialog();
              }
            }else{
              ((SettingActivity)getActivity()).showErrorDialog();
            }
          }else{
            ((SettingActivity)getActivity()).showErrorDialog();
          }
        }
        @Override
        public void onFailure(retrofit2.Call<String> call, Throwable t) {
          // Once the view is destroyed only the progress dialog is dismissed; nothing else is
          // shown.
          if (getView() == null) { Utilities.hideProgressDialog(); return; }
          Logger.d("onFailure", " Throwable " + t.toString());
          ((SettingActivity)getActivity()).showErrorDialog();
        }
      });
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.mail_address_fragment, container, false);

    // Must run before the fields are used below; the Unbinder is kept so onDestroyView can clear
    // the bindings.
    mUnbinder = ButterKnife.bind(this, view);

    apiService = ((AppController)getActivity().getApplication()).getApiService();

    ((SettingActivity)getActivity()).changeTitle(R.string.titleMailAddress);

    ((SettingActivity)getActivity()).showBtnBack();

    mAppricationContext = getActivity().getApplicationContext();

    String mailAddressNow = Utilities.getPreferenceString(mAppricationContext, "PREFS", "MAIL_ADDRESS");

    // An empty stored address leaves the field as the layout defines it.
    if(mailAddressNow.length()>0){
      mailAddress.setText(mailAddressNow);
    }

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulls the bound fields and detaches their listeners; a second call would throw because the
    // binding clears its target.
    mUnbinder.unbind();
  }
}
