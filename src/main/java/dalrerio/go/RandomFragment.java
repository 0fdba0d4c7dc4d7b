/*
 * Lets the user write a message and send it to random recipients, filtered by sex and by distance.
 * When the view is created, it asks the server for a point value (passing 8). It then fills the
 * distance spinner, adding that value to the label of every option after the first. The click,
 * spinner and focus handlers store the user's choices in mSelectSex and mDistanceSelect. Sending
 * asks for confirmation first, then posts the text with the filters, the point value and the
 * stored coordinates. Both server replies are split by Utilities.getSingleArray and branch on a
 * first item of SUCCESS or FAILED.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemSelected;
import butterknife.OnTouch;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class RandomFragment extends Fragment {
  public final static String TAG = RandomFragment.class.getSimpleName();
  @BindView(R.id.message)
  EditText message;
  @BindView(R.id.btnMale)
  TextView btnMale;
  @BindView(R.id.btnFemale)
  TextView btnFemale;
  @BindView(R.id.btnBoth)
  TextView btnBoth;
  @BindView(R.id.roundSpinner)
  Spinner roundSpinner;
  @BindArray(R.array.distanceSelect)
  String[] distanceSelect;
  /**
   * Set by the binding in onCreateView and released in onDestroyView, where the bound widget
   * fields are cleared.
   */
  private Unbinder mUnbinder;
  /**
   * Taken from the AppController application in onCreateView, so it is null until the view has
   * been created.
   */
  public ApiService apiService;
  /**
   * Application context used for preference reads, so those reads do not depend on the activity.
   */
  private Context mAppricationContext;
  //男女の選択指定
  private int mSelectSex = 2;
  /**
   * Spinner position. 0 sends no distance filter; any higher position is sent as position minus 1.
   */
  private int mDistanceSelect = 0;
  /**
   * Point value returned by the server. It stays 0 until the load in onCreateView succeeds, and
   * while it is 0 setSpinner shows plain labels.
   */
  private int mDistanceSelectPoint = 0;

  /**
   * On ACTION_DOWN anywhere in the scroll view, clearing focus from message triggers focusChange,
   * which hides the keyboard. Returning false leaves the touch unconsumed so scrolling still
   * works.
   */
  @OnTouch(R.id.scrollView)
  public boolean touchBackground(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      message.clearFocus();
    }
    return false;
  }

  @OnClick(R.id.btnSetting)
  public void clickBtnSetting() {
    Intent setting = new Intent(getActivity(), SettingActivity.class);
    startActivity(setting);

  }

  /**
   * Restyles the three toggles so only the tapped one looks selected, and records 0 for male, 1
   * for female or 2 for both. The value 2 matches the field's default, so no sex filter is sent.
   */
  @OnClick({R.id.btnMale, R.id.btnFemale, R.id.btnBoth})
  public void clickBtnSex(View view) {
    switch (view.getId()) {
      case R.id.btnMale:
        btnMale.setBackgroundResource(R.drawable.choose_selected);
        btnMale.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.ChooseSelected));
        btnFemale.setBackgroundResource(R.drawable.choose_nonselect);
        btnFemale.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.ChooseNonSelect));
        btnBoth.setBackgroundResource(R.drawable.choose_nonselect);
        btnBoth.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.ChooseNonSelect));
        mSelectSex = 0;
        break;
      case R.id.btnFemale:
        btnMale.setBackgroundResource(R.drawable.choose_nonselect);
        btnMale.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.ChooseNonSelect));
        btnFemale.setBackgroundResource(R.drawable.choose_selected);
        btnFemale.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.ChooseSelected));
        btnBoth.setBackgroundResource(R.drawable.choose_nonselect);
        btnBoth.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.ChooseNonSelect));
        mSelectSex = 1;
        break;
      case R.id.btnBoth:
        btnMale.setBackgroundResource(R.drawable.choose_nonselect);
        btnMale.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.ChooseNonSelect));
        btnFemale.setBackgroundResource(R.drawable.choose_nonselect);
        btnFemale.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.ChooseNonSelect));
        btnBoth.setBackgroundResource(R.drawable.choose_selected);
        btnBoth.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.ChooseSelected));
        mSelectSex = 2;
        break;
    }
  }

  /**
   * Clearing focus hides the keyboard first. Empty text only shows an error. Otherwise a
   * non-cancelable dialog appears, and only its Yes button calls sendMessage; No just dismisses
   * it.
   */
  @OnClick(R.id.btnSendMessage)
  public void clickBtnSendMessage() {
    message.clearFocus();
    if (message.getText().length() == 0)
      Utilities.showAlertDialog(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
    else {
      //ダイアログを作成
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setCancelable(false)
              .setMessage(R.string.dialogMessage20)
              .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  sendMessage();
                }
              })
              .setNegativeButton(getString(R.string.dialogNo), null)
              .show();

    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.random_fragment, container, false);
    // Must run before any bound field or the distanceSelect array is used.
    mUnbinder = ButterKnife.bind(this, view);

    apiService = ((AppController) getActivity().getApplication()).getApiService();
    mAppricationContext = getActivity().getApplicationContext();

    Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
    // The one-time key comes from the PREFS preference file. The request runs asynchronously, so
    // the view is returned before the point value arrives.
    Call<String> call = apiService.getActionPoint(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), 8);
    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // If the view was destroyed before the reply arrived, the unbind has already cleared the
        // widget fields. The callback therefore only hides the progress dialog and stops.
        if (getView() == null) { Utilities.hideProgressDialog(); return; }
        if (response.isSuccessful()) {
          //3段階で確認　1.StringがSUCCESSから始まること　2.SUCCESSのみじゃ無いこと　3.SUCCESSにつずいてちゃんと値があること
          ArrayList<String> responseArray = Utilities.getSingleArray(response.body());
          // An empty parsed reply counts as a general error.
          if (responseArray.size() == 0)
            ((MainActivity) getActivity()).showErrorDialog();
          else if (responseArray.get(0).equals("SUCCESS") && responseArray.size() > 1) {
            // The second item must be an integer string; otherwise Integer.valueOf throws
            // NumberFormatException.
            mDistanceSelectPoint = Integer.valueOf(responseArray.get(1));
            Utilities.hideProgressDialog();
            // The spinner is filled only after the point value is known, so its labels can include
            // it.
            setSpinner();
          }
          else if (responseArray.get(0).equals("FAILED") && responseArray.size() > 1) {
            Utilities.hideProgressDialog();
            // Shows the server-supplied text from the second item as the error message.
            Utilities.showAlertDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
          }

          else ((MainActivity) getActivity()).showErrorDialog();

        }
        else {
          ((MainActivity) getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        // Same destroyed-view guard as in onResponse.
        if (getView() == null) { Utilities.hideProgressDialog(); return; }
        Logger.d("onFailure", " Throwable " + t.toString());
        ((MainActivity) getActivity()).showErrorDialog();
      }
    });
    return view;

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mUnbinder.unbind();
  }

  @Override
  public void onResume() {
    // Highlights the random button in the activity's navigation each time this fragment resumes.
    super.onResume();
    ((MainActivity) getActivity()).changeNavBackground(R.id.btnNavRandom);
  }

  /**
   * Builds the spinner labels from distanceSelect. For example, with three entries and a point
   * value of 5, entry 0 stays as it is, while entries 1 and 2 get three spaces plus textPoint
   * formatted with 5. Entry 0 is the choice that sends no distance filter.
   */
  private void setSpinner() {
    String[] sets = new String[distanceSelect.length];
    for (int i = 0; i < distanceSelect.length; i++) {
      if (mDistanceSelectPoint > 0 && i > 0)
        sets[i] = distanceSelect[i] + "   "+ getString(R.string.textPoint, mDistanceSelectPoint);
      else
        sets[i] = distanceSelect[i];
    }
    //ドロップダウンリストの項目
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sets);
    //レイアウトを指定
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    //アダプターを設定
    roundSpinner.setAdapter(adapter);
  }

  @OnItemSelected(R.id.roundSpinner)
  public void spinnerSelected(AdapterView<?> parent) {
    Spinner spinner = (Spinner) parent;
    // Reads the position from the spinner rather than from the listener arguments.
    mDistanceSelect = spinner.getSelectedItemPosition();
    Logger.d("mDistanceSelect", String.valueOf(mDistanceSelect));
  }

  @OnFocusChange(R.id.message)
  public void focusChange(View view, boolean hasFocus) {
    // Only a loss of focus hides the keyboard; gaining focus leaves it alone.
    if (!hasFocus) Utilities.hideKeyboard(getActivity(), view);
  }

  private void sendMessage() {
    Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
    // Worked example: with sex 2 and spinner position 0, the sex, distance, point, latitude and
    // longitude arguments are all null. With sex 1, position 2 and a point value of 5, the call
    // sends "1", "1", "5" and the LATITUDE and LONGITUDE strings from PREFS.
    Call<String> call = apiService.sendRandomMessage(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), message.getText().toString(),
            (mSelectSex == 2) ? null : String.valueOf(mSelectSex), (mDistanceSelect > 0) ? String.valueOf(mDistanceSelect - 1) : null,
            (mDistanceSelect > 0) ? String.valueOf(mDistanceSelectPoint) : null,
            (mDistanceSelect > 0) ? Utilities.getPreferenceString(mAppricationContext, "PREFS", "LATITUDE") : null,
            (mDistanceSelect > 0) ? Utilities.getPreferenceString(mAppricationContext, "PREFS", "LONGITUDE") : null);
    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // Same destroyed-view guard as in the point-value request.
        if (getView() == null) { Utilities.hideProgressDialog(); return; }
        if (response.isSuccessful()) {
          ArrayList<String> responseArray = Utilities.getSingleArray(response.body());
          if (responseArray.size() == 0)
            ((MainActivity) getActivity()).showErrorDialog();
          else if (responseArray.get(0).equals("SUCCESS")) {
            Utilities.hideProgressDialog();
            // The text is cleared only on success, so a failed send keeps the user's message.
            message.getEditableText().clear();
            Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);
          }
          else if (responseArray.get(0).equals("FAILED") && responseArray.size() > 2 && responseArray.get(2).equals("GERROR")) {
            ((MainActivity) getActivity()).showPointErrorDialog(false);
          }
          else if (responseArray.get(0).equals("FAILED") && responseArray.size() > 1) {
            // Reached only when FAILED has no GERROR third item, because that case is tested first
            // and shows the point error dialog instead.
            Utilities.hideProgressDialog();
            Utilities.showAlertDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
          }

          else ((MainActivity) getActivity()).showErrorDialog();

        }
        else {
          ((MainActivity) getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        if (getView() == null) { Utilities.hideProgressDialog(); return; }
        // Logs the throwable before showing the general error dialog.
        Logger.d("onFailure", " Throwable " + t.toString());
        ((MainActivity) getActivity()).showErrorDialog();
      }
    });
  }
}
