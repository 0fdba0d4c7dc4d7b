/*
 * Lets the user pick a reason before the secession step. onCreateView requests the reason list
 * with the stored one-time key, and makeList turns each usable row of the response into a radio
 * button. The checked button's id is also an index into mOptions, so clickBtnSecession reads the
 * matching reason id. It passes that id as reasonId to a new SecessionFragment, which replaces
 * this one in R.id.container and is added to the back stack. A FAILED first row shows the server's
 * message; other failures ask SettingActivity for its error dialog.
 */
package dalrerio.go;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class SecessionSelectFragment extends Fragment {

    public static final String TAG = SecessionSelectFragment.class.getSimpleName();

    private Unbinder mUnbinder;
    /**
     * Holds the checked radio button id, which makeList sets to the reason's index in mOptions.
     */
    private int mSelectItem = 0;
    /**
     * Reason ids in the order their buttons were added; position i belongs to the radio button
     * whose id is i.
     */
    private ArrayList<Integer> mOptions = new ArrayList<>();

    public ApiService apiService;

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @OnClick(R.id.btnSecession)
    public void clickBtnSecession() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment fragment = new SecessionFragment();

        Bundle args = new Bundle();
        // Reads the reason id at the checked index; with the default mSelectItem of 0 this is the
        // first listed reason.
        args.putInt("reasonId", mOptions.get(mSelectItem));
        fragment.setArguments(args);

        transaction.replace(R.id.container, fragment);
        // The back stack entry lets Back return to this reason list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 理由をリストにする
     */
    private void makeList(ArrayList<ArrayList<String>> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ArrayList<String> item = list.get(i);
            if (item.size() > 1) {
                // Element 0 of each row is the numeric reason id and element 1 the label; a row
                // without a label is skipped.
                mOptions.add(Integer.valueOf(item.get(0)));

                RadioButton button = new RadioButton(getActivity());
                // The id is the reason's index in mOptions (rows without a label are skipped), so
                // radioGroup.check(0) below selects the first reason.
                button.setId(mOptions.size() - 1);
                button.setText(item.get(1));
                button.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.MainColor));

                radioGroup.addView(button);
            }
        }
        // Checking a new id fires the change listener, which also sets mSelectItem to 0.
        radioGroup.check(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.secession_select_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        apiService = ((AppController) getActivity().getApplication()).getApiService();

        ((SettingActivity) getActivity()).changeTitle(R.string.titleSecession);
        ((SettingActivity) getActivity()).showBtnBack();

        // Stores the checked button's id, which is the reason's index in mOptions set in makeList.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mSelectItem = checkedId;
            }
        });

        // Hidden again on the detached, FAILED and success paths below.
        Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));

        apiService.getSecessionOptions(Utilities.getPreferenceString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                // By the time the response arrives, the view may be destroyed and radioGroup
                // unbound, so only the dialog is cleaned up.
                if (getView() == null) {
                    Utilities.hideProgressDialog();
                    return;
                }
                if (response.isSuccessful()) {
                    // Each inner list is one row; on success each row is a reason id followed by
                    // its label, which makeList consumes.
                    ArrayList<ArrayList<String>> result = Utilities.getMultipleArray(response.body());

                    if (result.size() == 0) {
                        // データがない場合
                        ((SettingActivity) getActivity()).showErrorDialog();
                    } else if (result.get(0).size() > 0 && result.get(0).get(0).equals("FAILED")) {
                        // 失敗した場合
                        Utilities.hideProgressDialog();
                        // Only the first row is tested for FAILED, and its element 1 is used as
                        // the message.
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
                    } else {
                        makeList(result);
                        Utilities.hideProgressDialog();
                    }
                } else {
                    ((SettingActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                // Logged before the view check, so failures are recorded even when the screen is
                // gone.
                Logger.d("onFailure", " Throwable " + t.toString());
                if (getView() == null) {
                    Utilities.hideProgressDialog();
                    return;
                }
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mUnbinder.unbind();
    }
}
