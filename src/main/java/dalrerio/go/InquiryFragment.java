/*
 * Shows a free-text inquiry form inside SettingActivity and sends its text to the server through
 * the app's ApiService, passing the ONETIME_KEY value from the PREFS preferences. onCreateView
 * binds the views and sets the host's title and back button. The send button then starts an
 * asynchronous request, and its callbacks parse the reply and show a dialog. Touching the
 * background clears focus from the text field, which in turn hides the keyboard.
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

public class InquiryFragment extends Fragment {
    public static final String TAG = InquiryFragment.class.getSimpleName();
	public ApiService apiService;
	/**
	 * Application context, used to read the stored key each time a request is built.
	 */
	private Context mAppricationContext;
	@BindView(R.id.message)
	EditText message;
	/** unbinder */
	private Unbinder mUnbinder;

	@OnClick(R.id.btnSend)
	public void clickBtnSend() {
		// An empty message shows an error dialog and sends nothing.
		if (message.getText().length() == 0) {
			Utilities.showAlertDialog(getActivity(), R.string.dialogError, R.string.dialogMessage30, R.string.dialogOk);
		} else {
			Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
			retrofit2.Call<String> request = apiService.sendInquiry(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), message.getText().toString());
			request.enqueue(new Callback<String>() {
				@Override
				public void onFailure(retrofit2.Call<String> call, Throwable t) {
					// After onDestroyView the bound fields are null, so a reply that arrives late
					// only dismisses the progress dialog and touches no view.
					if (getView() == null) { Utilities.hideProgressDialog(); return; }
					Logger.d("onFailure", " Throwable " + t.toString());
					((SettingActivity) getActivity()).showErrorDialog();
				}

				@Override
				public void onResponse(retrofit2.Call<String> call, Response<String> response) {
					if (getView() == null) { Utilities.hideProgressDialog(); return; }
					if(response.isSuccessful()) {
						// The body is split into a list whose first element is the status. A
						// FAILED reply needs a second element holding the text to show; for
						// example, [FAILED, reason] shows reason in the dialog. An empty list or
						// any other status goes to the host's generic error dialog.
						ArrayList<String> r = Utilities.getSingleArray(response.body());
						if(r.size() == 0) {
							((SettingActivity) getActivity()).showErrorDialog();
						} else if(r.get(0).equals("SUCCESS")){
							// On success the field is cleared before the confirmation dialog is
							// shown.
							message.getEditableText().clear();
							Utilities.hideProgressDialog();
							Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);
						} else if(r.get(0).equals("FAILED") && r.size() > 1) {
							Utilities.hideProgressDialog();
							Utilities.showAlertDialog(getActivity(), R.string.dialogError, r.get(1), R.string.dialogOk);
						} else {
							((SettingActivity) getActivity()).showErrorDialog();
						}
					} else {
						((SettingActivity) getActivity()).showErrorDialog();
					}
				}
			});
		}
	}

	@OnFocusChange(R.id.message)
	public void focusChange(View v, boolean hasFocus) {
		if(!hasFocus) Utilities.hideKeyboard(getActivity(), v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.inquiry_fragment, container, false);
		mUnbinder = ButterKnife.bind(this, root);
		// The casts here and below require the application to be an AppController and the host
		// activity to be a SettingActivity; otherwise a ClassCastException is thrown.
		apiService = ((AppController) getActivity().getApplication()).getApiService();
		mAppricationContext = getActivity().getApplicationContext();
		((SettingActivity) getActivity()).changeTitle(R.string.titleInquiry);
		((SettingActivity) getActivity()).showBtnBack();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding nulls message, which is why both callbacks check getView first.
		mUnbinder.unbind();
	}

	@OnTouch(R.id.rootLayout)
	public boolean touchBackground(MotionEvent event) {
		// Clearing focus on a press fires focusChange, which hides the keyboard. Returning false
		// leaves the touch to normal handling.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			message.clearFocus();
		}
		return false;
	}
}
