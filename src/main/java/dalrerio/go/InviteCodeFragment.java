/*
 * Shows the user's own invitation code inside SettingActivity and lets them redeem another code.
 * onCreateView binds the views, sets the host title and at once requests the user's code; the
 * reply fills the code and caption and decides whether the redeem form appears. Tapping the loaded
 * code copies it to the clipboard, and the coin button sends the entered code. Each request
 * carries the ONETIME_KEY preference. Once the view is gone, every callback only hides the
 * progress dialog and returns.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class InviteCodeFragment extends Fragment {
    public static final String TAG = InviteCodeFragment.class.getSimpleName();
	/** interface REST Api */
	public ApiService apiService;
	/**
	 * Application context, used to read the stored key each time a request is built.
	 */
	private Context mAppricationContext;
	/** invite code */
	private String mInviteCode = "";
	/** unbinder */
	private Unbinder mUnbinder;
	/** ui components */
	@BindView(R.id.scrollView)
	ScrollView scrollView;
	@BindView(R.id.inviteCaption)
	TextView inviteCaption;
	@BindView(R.id.inviteCode)
	TextView inviteCode;
	@BindView(R.id.inviteForm)
	LinearLayout inviteForm;
	@BindView(R.id.btnGetCoin)
	TextView btnGetCoin;
	@BindView(R.id.editText)
	EditText editText;

	@OnClick(R.id.inviteCode)
	public void clickInviteCode() {
		// mInviteCode stays empty until the load reply succeeds, so a tap before then copies
		// nothing.
		if(mInviteCode.length() > 0) Utilities.copyToClipboard(getActivity(), mInviteCode);
	}

	@OnClick(R.id.btnGetCoin)
	public void clickBtnGetCoin() {
		String iCode = editText.getText().toString();
		// Empty input shows an error dialog and makes no request.
		if(iCode.length() == 0) {
			Utilities.showAlertDialog(getActivity(), R.string.dialogError, R.string.dialogMessage22, R.string.dialogOk);
		} else {
			Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
			retrofit2.Call<String> request = apiService.sendInvitationCode(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), iCode);
			request.enqueue(new Callback<String>() {
				@Override
				public void onFailure(retrofit2.Call<String> call, Throwable t) {
					// Once the view is destroyed the bound fields are null, so only the progress
					// dialog is dismissed.
					if (getView() == null) { Utilities.hideProgressDialog(); return; }
					Logger.d("onFailure", " Throwable " + t.toString());
					((SettingActivity) getActivity()).showErrorDialog();
				}

				@Override
				public void onResponse(retrofit2.Call<String> call, Response<String> response) {
					if (getView() == null) { Utilities.hideProgressDialog(); return; }
					if(response.isSuccessful()) {
						// The reply is split into a list: the first element is the status and the
						// second is the text or value to show. An empty list, or a reply that
						// matches neither case, goes to the host's generic error dialog.
						ArrayList<String> r = Utilities.getSingleArray(response.body());
						if(r.size() == 0) {
							((SettingActivity) getActivity()).showErrorDialog();
						} else if(r.get(0).equals("FAILED") && r.size() > 1) {
							// A rejected code is cleared from the field so another can be typed,
							// and then the server's text is shown.
							editText.getEditableText().clear();
							Utilities.hideProgressDialog();
							Utilities.showAlertDialog(getActivity(), R.string.dialogError, r.get(1), R.string.dialogOk);
						} else if(r.get(0).equals("SUCCESS") && r.size() > 1) {
							// After a successful redeem the form is hidden, and the dialog shows
							// dialogMessage23 formatted with the second element.
							inviteForm.setVisibility(View.GONE);
							Utilities.hideProgressDialog();
							Utilities.showAlertDialog(getActivity(), 0, getString(R.string.dialogMessage23, r.get(1)), R.string.dialogOk);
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

	@OnFocusChange(R.id.editText)
	public void focusChange(View v, boolean hasFocus) {
		if(!hasFocus) Utilities.hideKeyboard(getActivity(), v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.invite_code_fragment, container, false);
		mUnbinder = ButterKnife.bind(this, root);
		apiService = ((AppController) getActivity().getApplication()).getApiService();
		mAppricationContext = getActivity().getApplicationContext();
		((SettingActivity) getActivity()).changeTitle(R.string.titleInviteCode);
		((SettingActivity) getActivity()).showBtnBack();
		// The progress dialog stays up until the load reply is handled.
		Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
		retrofit2.Call<String> request = apiService.getInvitationCode(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"));
		request.enqueue(new Callback<String>() {
			@Override
			public void onFailure(retrofit2.Call<String> call, Throwable t) {
				if (getView() == null) { Utilities.hideProgressDialog(); return; }
				Logger.d("onFailure", " Throwable " + t.toString());
				((SettingActivity) getActivity()).showErrorDialog();
			}

			@Override
			public void onResponse(retrofit2.Call<String> call, Response<String> response) {
				if (getView() == null) { Utilities.hideProgressDialog(); return; }
				if(response.isSuccessful()) {
					// For SUCCESS the list is read by position. Element 1 is the user's code,
					// elements 2 and 3 are the caption's format arguments, and element 4 controls
					// the redeem form. For example, [SUCCESS, code, a, b, 0] shows code, formats
					// caption2 with a and b, and shows the form.
					ArrayList<String> r = Utilities.getSingleArray(response.body());
					if(r.size() == 0) {
						((SettingActivity) getActivity()).showErrorDialog();
					} else if(r.get(0).equals("FAILED") && r.size() > 1) {
						Utilities.hideProgressDialog();
						Utilities.showAlertDialog(getActivity(), R.string.dialogError, r.get(1), R.string.dialogOk);
					} else if(r.get(0).equals("SUCCESS") && r.size() > 1) {
						// Only the string "0" makes the form and the button visible; any other
						// value leaves them as the layout sets them.
						if(r.get(4).equals("0")) {
							inviteForm.setVisibility(View.VISIBLE);
							btnGetCoin.setVisibility(View.VISIBLE);
						}
						// Stored so clickInviteCode can copy it.
						mInviteCode = r.get(1);
						inviteCode.setText(mInviteCode);
						inviteCaption.setText(getString(R.string.caption2, r.get(2), r.get(3)));
						Utilities.hideProgressDialog();
					} else {
						((SettingActivity) getActivity()).showErrorDialog();
					}
				} else {
					((SettingActivity) getActivity()).showErrorDialog();
				}
			}
		});
		// The root is returned before the request finishes; the views are filled in later by the
		// callback.
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding nulls the bound views, so a pending load callback must check getView before
		// using them.
		mUnbinder.unbind();
	}

	@OnTouch(R.id.scrollView)
	public boolean touchScrollView(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			editText.clearFocus();
		}
		// Clearing focus on a press fires focusChange, which hides the keyboard. Returning false
		// lets the scroll view go on handling the gesture.
		return false;
	}
}
