/*
 * Runs the secession request for the reason chosen earlier. onCreateView reads the reasonId
 * argument, and a tap on the confirm button sends it with the stored one-time key through
 * apiService. The response body is split into a list. SUCCESS stores REGIST_CD as 1 and, once the
 * user confirms a dialog, starts MainActivity and closes this activity. FAILED with a message
 * shows that message, and other outcomes ask SettingActivity for its error dialog. The callbacks
 * check getView() because the request can finish after the view has been destroyed.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class SecessionFragment extends Fragment {

    public static final String TAG = SecessionFragment.class.getSimpleName();

    private Unbinder mUnbinder;
    /**
     * Application context used for preference reads and writes, including the REGIST_CD write
     * inside the response callback.
     */
    private Context mAppricationContext;
    /**
     * Reason id taken from the arguments; 0 means the key was missing, which onCreateView treats
     * as an error.
     */
    private int mReasonId;

    public ApiService apiService;

    @OnClick(R.id.btnSecession)
    public void clickBtnSecession() {
        // Shown before the request is sent; the SUCCESS, FAILED and detached-view paths hide it
        // again.
        Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

        apiService.secessionExecute(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mReasonId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                // With the screen gone, only a SUCCESS is left to do: storing REGIST_CD below.
                if (getView() == null && Utilities.getSingleArray(response.body()).indexOf("SUCCESS") != 0) {
                    Utilities.hideProgressDialog();
                    return;
                }
                // A response whose HTTP status is not in the 2xx range goes straight to the final
                // error dialog.
                if (response.isSuccessful()) {
                    ArrayList<String> result = Utilities.getSingleArray(response.body());

                    if (result.size() == 0) {
                        // データがない場合
                        ((SettingActivity) getActivity()).showErrorDialog();
                    } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                        // 失敗した場合
                        Utilities.hideProgressDialog();
                        // Element 1 of a FAILED result is the message shown to the user. A FAILED
                        // result with no second element matches neither this branch nor SUCCESS,
                        // so it ends in the final error branch.
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                    } else if (result.get(0).equals("SUCCESS")) {
                        // 退会できた場合
                        Utilities.hideProgressDialog();
                        // REGIST_CD is written before the view check, so it is recorded even when
                        // the fragment's view is already gone.
                        Utilities.setPreference(mAppricationContext, "PREFS", "REGIST_CD", 1);
                        if (getView() == null) return;

                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.dialogMessage32)
                                .setCancelable(false)
                                .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // CLEAR_TOP together with NEW_TASK removes the activities
                                        // above an existing MainActivity in the task, and finish()
                                        // then closes the hosting settings activity.
                                        startActivity(new Intent(getActivity(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                                        getActivity().finish();
                                    }
                                }).show();
                    } else {
                        ((SettingActivity) getActivity()).showErrorDialog();
                    }
                } else {
                    ((SettingActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                // With the view gone, only the progress dialog is cleaned up and no error dialog
                // is shown.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });
    }

    @OnClick(R.id.btnCancelSecession)
    public void clickBtnCancelSecession() {
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.secession_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        apiService = ((AppController) getActivity().getApplication()).getApiService();

        mAppricationContext = getActivity().getApplicationContext();

        ((SettingActivity) getActivity()).changeTitle(R.string.titleSecession);
        ((SettingActivity) getActivity()).showBtnBack();

        // Arguments must be set before the fragment is shown, as
        // SecessionSelectFragment.clickBtnSecession does; a missing key yields 0.
        mReasonId = getArguments().getInt("reasonId", 0);

        if (mReasonId == 0) {
            ((SettingActivity) getActivity()).showErrorDialog();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the bindings made by the single bind call in onCreateView.
        mUnbinder.unbind();
    }
}
