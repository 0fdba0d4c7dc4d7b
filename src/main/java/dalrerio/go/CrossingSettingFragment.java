/*
 * Shows a list of crossing-search settings, lets the user edit each one in a dialog, and registers
 * them with the server through apiService. onCreateView loads every value from the "PREFS"
 * preferences into the mCrossing fields, then builds ListAdapter, whose rows are chosen and
 * ordered by Settings.CROSSING_PARAMS and which formats those fields for display. clickListItem
 * maps a tapped row through the same array to a dialog that writes the field back only on OK and
 * refreshes the list. clickBtnRegist sends the fields to the server, and only a reply whose first
 * entry is SUCCESS writes them back to preferences through setPreference, so edits stay in memory
 * until then.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;

/**
 * All edited values live in the mCrossing fields of this instance; the list, the dialogs and the
 * register call read and write them directly, and only setPreference persists them.
 */
public class CrossingSettingFragment extends Fragment {

    public static final String TAG = CrossingSettingFragment.class.getSimpleName();

    /**
     * Application context used for every preference read and write; it outlives the view, so
     * setPreference can still run from the network callback after onDestroyView.
     */
    private Context mAppricationContext;
    /**
     * Set in onCreateView from AppController and used only by clickBtnRegist.
     */
    public ApiService apiService;

    /**
     * The inflater passed to onCreateView, kept for inflating list rows in ListAdapter.getView and
     * the age, height and text dialog layouts.
     */
    private LayoutInflater mInflater;
    private ListAdapter mListAdapter;
    /**
     * Layout of the age, height, word or message dialog most recently opened; the OK and radio
     * listeners look their views up through this field at the moment they run.
     */
    private View mDialogLayout;
    /**
     * Pending choice of the open single-choice dialog: seeded with the current value when the
     * dialog opens, updated on each tap and copied into the setting only on OK, so Cancel leaves
     * the setting untouched.
     */
    private int mTempSelect = 0;

    /**
     * notice, area, sex, the five params, attachment and messageFlag hold positions in their
     * matching string arrays, and getView indexes those arrays with them, so each must stay within
     * its array's length.
     */
    private int mCrossingNotice;
    private int mCrossingArea;
    private int mCrossingSex;
    /**
     * Age and height bounds hold the typed numbers themselves, not array positions; a bound of 0
     * is neither sent nor shown.
     */
    private int mCrossingAge1;
    private int mCrossingAge2;
    private int mCrossingHeight1;
    private int mCrossingHeight2;
    private int mCrossingParam1;
    private int mCrossingParam2;
    private int mCrossingParam3;
    private int mCrossingParam4;
    private int mCrossingParam5;
    private int mCrossingAttachment;

    /**
     * Free text, shown in the list cut to 15 characters.
     */
    private String mCrossingWord;

    /**
     * Position in selectOnOff, like mCrossingNotice, and sent to the server unshifted.
     */
    private int mCrossingMessageFlag;
    private String mCrossingMessage;

    /**
     * Bound by ButterKnife in onCreateView and nulled again in onDestroyView.
     */
    @BindView(R.id.caption)
    TextView caption;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btnRegist)
    TextView btnRegist;
    /**
     * Display labels for the single-choice dialogs and list rows; a setting's stored value is a
     * position in its array, and for the sex, params and attachment arrays position 0 is the
     * unspecified choice.
     */
    @BindArray(R.array.searchSex)
    String[] searchSex;
    @BindArray(R.array.selectOnOff)
    String[] selectOnOff;
    @BindArray(R.array.searchProfileParams1)
    String[] searchParam1;
    @BindArray(R.array.searchProfileParams2)
    String[] searchParam2;
    @BindArray(R.array.searchProfileParams3)
    String[] searchParam3;
    @BindArray(R.array.searchProfileParams4)
    String[] searchParam4;
    @BindArray(R.array.searchProfileParams5)
    String[] searchParam5;
    @BindArray(R.array.crossingArea)
    String[] crossingArea;
    @BindArray(R.array.searchAttachment)
    String[] searchAttachment;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder mUnbinder;

    /**
     * Writes every setting under the "PREFS" name, one key each, using the same keys onCreateView
     * reads, so a saved value is what the next onCreateView shows. Called only after the server
     * answers SUCCESS.
     */
    private void setPreference(){
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_NOTICE", mCrossingNotice);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_AREA", mCrossingArea);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_SEX", mCrossingSex);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_AGE1_U", mCrossingAge1);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_AGE2_U", mCrossingAge2);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_HEIGHT1_U", mCrossingHeight1);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_HEIGHT2_U", mCrossingHeight2);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_PARAM1", mCrossingParam1);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_PARAM2", mCrossingParam2);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_PARAM3", mCrossingParam3);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_PARAM4", mCrossingParam4);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_PARAM5", mCrossingParam5);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_ATTACHMENT", mCrossingAttachment);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_WORD", mCrossingWord);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_MESSAGE_FLAG", mCrossingMessageFlag);
        Utilities.setPreference(mAppricationContext, "PREFS", "CROSSING_MESSAGE", mCrossingMessage);
    }

    /**
     * Sends the in-memory settings to the server along with the stored ONETIME_KEY. For example,
     * mCrossingSex 2 is sent as "1", mCrossingSex 0 as null, and mCrossingAge1 25 as "25", since
     * ages and heights are real numbers and are never shifted. notice, area and messageFlag go out
     * as plain ints, 0 included.
     */
    @OnClick(R.id.btnRegist)
    public void clickBtnRegist() {
        // Shown before the call is queued; the callback branches below decide when it is hidden.
        Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

        // Selection index 0 means "not specified"; other choices are sent shifted down by one
        apiService.crossingRegistSettings(
                        Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"),
                        mCrossingNotice,
                        mCrossingArea,
                        (mCrossingSex > 0    ? String.valueOf(mCrossingSex-1)      : null),
                        (mCrossingAge1 > 0   ? String.valueOf(mCrossingAge1)       : null),
                        (mCrossingAge2 > 0   ? String.valueOf(mCrossingAge2)       : null),
                        (mCrossingHeight1 > 0   ? String.valueOf(mCrossingHeight1)    : null),
                        (mCrossingHeight2 > 0   ? String.valueOf(mCrossingHeight2)    : null),
                        (mCrossingParam1 > 0    ? String.valueOf(mCrossingParam1-1)   : null),
                        (mCrossingParam2 > 0    ? String.valueOf(mCrossingParam2-1)   : null),
                        (mCrossingParam3 > 0    ? String.valueOf(mCrossingParam3-1)   : null),
                        (mCrossingParam4 > 0    ? String.valueOf(mCrossingParam4-1)   : null),
                        (mCrossingParam5 > 0    ? String.valueOf(mCrossingParam5-1)   : null),
                        (mCrossingAttachment > 0    ? String.valueOf(mCrossingAttachment-1)   : null),
                        mCrossingWord,
                        mCrossingMessageFlag,
                        mCrossingMessage
        ).enqueue(new Callback<String>() {
            // Retrofit runs this callback on the main thread, so it may touch views, but the
            // fragment's view may already be destroyed by then, which the first check handles.
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Once the screen has gone a success is still saved; only the dialogs are skipped.
                if (getView() == null) {
                    Utilities.hideProgressDialog();
                    // An unsuccessful HTTP response is treated as an empty list, so nothing is
                    // saved unless the body's first entry is SUCCESS.
                    ArrayList<String> json = response.isSuccessful() ? Utilities.getSingleArray(response.body()) : new ArrayList<String>();
                    if (json.size() > 0 && json.get(0).equals("SUCCESS")) setPreference();
                    return;
                }
                // The body is parsed by Utilities.getSingleArray; its first entry is a status, and
                // for FAILED the second entry is a message for the user.
                if (response.isSuccessful()) {
                    ArrayList<String> json = Utilities.getSingleArray(response.body());
                    // An empty parse result gets the generic error; this size check must come
                    // first, since json.get(0) would throw on an empty list.
                    if (json.size() == 0) {
                        ((SettingActivity) getActivity()).showErrorDialog();

                    } else if (json.get(0).equals("SUCCESS")) {
                        // Saving before the confirmation dialog means preferences hold exactly the
                        // values the server accepted.
                        setPreference();
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage28, R.string.dialogOk);
                    } else if (json.get(0).equals("FAILED") && json.size() > 1) {
                        // The server's own message is shown; a FAILED with no message, or any
                        // other status, falls to the generic error below.
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, json.get(1), R.string.dialogOk);
                    } else {
                        ((SettingActivity) getActivity()).showErrorDialog();
                    }
                } else {
                    ((SettingActivity) getActivity()).showErrorDialog();
                }
            }
            // Reached when the request could not complete or its response could not be converted;
            // nothing is saved and the in-memory settings are kept for another try.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // As in onResponse, once the view is gone only the progress dialog is cleared.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Opens the editor for the tapped row; position is looked up in Settings.CROSSING_PARAMS, the
     * array getView also uses, so the row a user sees and the dialog it opens always agree.
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(View view, int position) {
        // A key with no case here opens nothing.
        switch (Settings.CROSSING_PARAMS[position]) {
            // Single-choice rows share one pattern: seed mTempSelect, show the labels with the
            // current value checked, and commit on OK. Seeding matters because mTempSelect still
            // holds whatever the last dialog left in it, and OK without a tap must keep the
            // current value.
            case "notice":
                mTempSelect = mCrossingNotice;

                // Not cancelable, so the back key and outside taps cannot close it; it ends only
                // through OK or Cancel.
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListCrossingNotice))
                        .setSingleChoiceItems(selectOnOff, mCrossingNotice, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped label's position in selectOnOff.
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK commits the pending choice; notifyDataSetChanged then has
                                // getView redraw the rows from the fields.
                                mCrossingNotice = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            // Same pattern for the area, whose position is sent unshifted.
            case "area":
                mTempSelect = mCrossingArea;

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListRound))
                        .setSingleChoiceItems(crossingArea, mCrossingArea, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCrossingArea = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            // Same pattern; position 0 of searchSex is sent as null and position n as n-1.
            case "sex":
                mTempSelect = mCrossingSex;

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSex))
                        .setSingleChoiceItems(searchSex, mCrossingSex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCrossingSex = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            // Age and height use a custom layout with a radio pair: the first button means no
            // restriction, the second a range typed into two fields.
            case "age":
                mDialogLayout = mInflater.inflate(R.layout.dialog_age, (ViewGroup) view.findViewById(R.id.dialogAge));
                final EditText age1 = (EditText) mDialogLayout.findViewById(R.id.age1);
                final EditText age2 = (EditText) mDialogLayout.findViewById(R.id.age2);
                RadioGroup radioGroup = (RadioGroup) mDialogLayout.findViewById(R.id.radioGroup);

                // With both bounds 0 the dialog opens in no-restriction mode with the fields
                // disabled; if either is set it opens in range mode showing both, so age1 20 with
                // age2 0 shows 20 and 0.
                if (mCrossingAge1 == 0 && mCrossingAge2 == 0) {
                    radioGroup.check(R.id.ageSelect0);
                    age1.setEnabled(false);
                    age2.setEnabled(false);
                } else {
                    radioGroup.check(R.id.ageSelect1);
                    age1.setEnabled(true);
                    age2.setEnabled(true);
                    age1.setText(String.valueOf(mCrossingAge1));
                    age2.setText(String.valueOf(mCrossingAge2));
                }

                // Switching the radio only enables or disables the fields; their text is kept and
                // is read only when OK is pressed.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.ageSelect0) {
                            mDialogLayout.findViewById(R.id.age1).setEnabled(false);
                            mDialogLayout.findViewById(R.id.age2).setEnabled(false);
                        } else {
                            mDialogLayout.findViewById(R.id.age1).setEnabled(true);
                            mDialogLayout.findViewById(R.id.age2).setEnabled(true);
                        }
                    }
                });

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListAge))
                        .setView(mDialogLayout)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Read through mDialogLayout at click time so the current text and
                                // radio choice are used.
                                String str1 = ((EditText) mDialogLayout.findViewById(R.id.age1)).getText().toString();
                                String str2 = ((EditText) mDialogLayout.findViewById(R.id.age2)).getText().toString();
                                RadioGroup radioGroup =  ((RadioGroup) mDialogLayout.findViewById(R.id.radioGroup));
                                // In range mode, an input that StringUtils.isNumeric rejects becomes 0, meaning
                                // that bound is unset, and so does one too long for an int.
                                if (radioGroup.getCheckedRadioButtonId() == R.id.ageSelect1) {
                                    // For example "25" gives 25, while an empty field or "2a"
                                    // gives 0, which the list then shows as an unset bound.
                                    if (StringUtils.isNumeric(str1)) {
                                        mCrossingAge1 = NumberUtils.toInt(str1);
                                    } else {
                                        mCrossingAge1 = 0;
                                    }
                                    if (StringUtils.isNumeric(str2)) {
                                        mCrossingAge2 = NumberUtils.toInt(str2);
                                    } else {
                                        mCrossingAge2 = 0;
                                    }
                                } else {
                                    // No-restriction mode clears both bounds whatever the fields
                                    // contain.
                                    mCrossingAge1 = 0;
                                    mCrossingAge2 = 0;
                                }
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            // Works like the age case with its own layout, ids and fields.
            case "height":
                mDialogLayout = mInflater.inflate(R.layout.dialog_height, (ViewGroup) view.findViewById(R.id.dialogHeight));

                final EditText height1 = (EditText) mDialogLayout.findViewById(R.id.height1);
                final EditText height2 = (EditText) mDialogLayout.findViewById(R.id.height2);

                RadioGroup heightRadioGroup = (RadioGroup) mDialogLayout.findViewById(R.id.radioGroup);

                if (mCrossingHeight1 == 0 && mCrossingHeight2 == 0) {
                    heightRadioGroup.check(R.id.heightSelect0);
                    height1.setEnabled(false);
                    height2.setEnabled(false);
                } else {
                    heightRadioGroup.check(R.id.heightSelect1);
                    height1.setEnabled(true);
                    height2.setEnabled(true);
                    height1.setText(String.valueOf(mCrossingHeight1));
                    height2.setText(String.valueOf(mCrossingHeight2));
                }

                heightRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.heightSelect0) {
                            mDialogLayout.findViewById(R.id.height1).setEnabled(false);
                            mDialogLayout.findViewById(R.id.height2).setEnabled(false);
                        } else {
                            mDialogLayout.findViewById(R.id.height1).setEnabled(true);
                            mDialogLayout.findViewById(R.id.height2).setEnabled(true);
                        }
                    }
                });

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListHeight))
                        .setView(mDialogLayout)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String str1 = ((EditText) mDialogLayout.findViewById(R.id.height1)).getText().toString();
                                String str2 = ((EditText) mDialogLayout.findViewById(R.id.height2)).getText().toString();
                                RadioGroup radioGroup =  ((RadioGroup) mDialogLayout.findViewById(R.id.radioGroup));
                                // Range mode parses each field as in the age case, so an empty or
                                // non-numeric field leaves that bound at 0.
                                if (radioGroup.getCheckedRadioButtonId() == R.id.heightSelect1) {
                                    if (StringUtils.isNumeric(str1)) {
                                        mCrossingHeight1 = NumberUtils.toInt(str1);
                                    } else {
                                        mCrossingHeight1 = 0;
                                    }
                                    if (StringUtils.isNumeric(str2)) {
                                        mCrossingHeight2 = NumberUtils.toInt(str2);
                                    } else {
                                        mCrossingHeight2 = 0;
                                    }
                                } else {
                                    // No-restriction mode clears both heights whatever was typed.
                                    mCrossingHeight1 = 0;
                                    mCrossingHeight2 = 0;
                                }
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            // The five params follow the single-choice pattern; each position above 0 is sent
            // shifted down by one.
            case "param1":
                mTempSelect = mCrossingParam1;

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam1))
                        .setSingleChoiceItems(searchParam1, mCrossingParam1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCrossingParam1 = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "param2":
                mTempSelect = mCrossingParam2;

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam2))
                        .setSingleChoiceItems(searchParam2, mCrossingParam2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCrossingParam2 = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "param3":
                mTempSelect = mCrossingParam3;

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam3))
                        .setSingleChoiceItems(searchParam3, mCrossingParam3, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCrossingParam3 = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "param4":
                mTempSelect = mCrossingParam4;

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam4))
                        .setSingleChoiceItems(searchParam4, mCrossingParam4, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCrossingParam4 = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "param5":
                mTempSelect = mCrossingParam5;

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam5))
                        .setSingleChoiceItems(searchParam5, mCrossingParam5, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCrossingParam5 = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            // Same pattern with searchAttachment, sent shifted like the params.
            case "attachment":
                mTempSelect = mCrossingAttachment;

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListImage))
                        .setSingleChoiceItems(searchAttachment, mCrossingAttachment, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCrossingAttachment = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            // Free-text rows prefill an EditText with the current text and store its whole content
            // on OK, empty text included.
            case "word":
                mDialogLayout = mInflater.inflate(R.layout.dialog_text, (ViewGroup) view.findViewById(R.id.dialogText));
                EditText wordEditText = (EditText) mDialogLayout.findViewById(R.id.text);
                wordEditText.setText(mCrossingWord);

                // The dialog's window is taken from show() so the soft keyboard can be requested
                // for it.
                Window wordWindow = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchText))
                        .setView(mDialogLayout)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCrossingWord = ((EditText) mDialogLayout.findViewById(R.id.text)).getText().toString();
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show().getWindow();

                // getWindow can return null, hence the check; when present the keyboard is asked
                // to be visible as the dialog opens.
                if (wordWindow != null){
                    wordWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;

            // On/off choice like notice, sent as the plain position.
            case "messageFlag":
                mTempSelect = mCrossingMessageFlag;

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListCrossingMessageFlag))
                        .setSingleChoiceItems(selectOnOff, mCrossingMessageFlag, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCrossingMessageFlag = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            // Same as the word case, reusing dialog_text and its text field, but writing
            // mCrossingMessage.
            case "message":
                mDialogLayout = mInflater.inflate(R.layout.dialog_text, (ViewGroup) view.findViewById(R.id.dialogText));

                EditText messageEditText = (EditText) mDialogLayout.findViewById(R.id.text);
                messageEditText.setText(mCrossingMessage);

                Window messageWindow = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListCrossingMessage))
                        .setView(mDialogLayout)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCrossingMessage = ((EditText) mDialogLayout.findViewById(R.id.text)).getText().toString();
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show().getWindow();

                if (messageWindow != null){
                    messageWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;
        }
    }

    /**
     * Builds the view, binds it, loads every setting from preferences and only then attaches the
     * adapter, since getView reads the fields as soon as the list is laid out.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_fragment, container, false);
        // Binding must come before any use of caption, listView or btnRegist, and it also fills
        // the string arrays the rows and dialogs index.
        mUnbinder = ButterKnife.bind(this, rootView);
        // Cached here for clickBtnRegist.
        apiService = ((AppController) getActivity().getApplication()).getApiService();

        mInflater = inflater;

        // The casts below require the hosting activity to be a SettingActivity.
        mAppricationContext = getActivity().getApplicationContext();
        ((SettingActivity) getActivity()).changeTitle(R.string.titleCrossingSetting);
        ((SettingActivity) getActivity()).showBtnBack();

        caption.setText(getString(R.string.caption4));
        caption.setVisibility(View.VISIBLE);
        btnRegist.setVisibility(View.VISIBLE);

        // Every row is loaded from preferences, also those CROSSING_PARAMS does not list, so that
        // setPreference and crossingRegistSettings keep their stored values (the word is never null).
        for (String row : new String[]{"notice", "area", "sex", "age", "height", "param1", "param2", "param3", "param4", "param5", "attachment", "word", "messageFlag", "message"}) {
            // Each run of onCreateView reloads from preferences, so edits not yet saved by a
            // SUCCESS reply are dropped when the view is recreated.
            switch (row) {
                case "notice":      mCrossingNotice     = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_NOTICE");                         break;
                case "area":        mCrossingArea       = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_AREA");      break;
                case "sex":         mCrossingSex        = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_SEX");       break;
                // Both bounds of age, and of height below, are read under one row key.
                case "age":
                    mCrossingAge1   = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_AGE1_U");
                    mCrossingAge2   = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_AGE2_U");
                break;
                case "height":
                    mCrossingHeight1   = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_HEIGHT1_U");
                    mCrossingHeight2   = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_HEIGHT2_U");
                break;
                case "param1":      mCrossingParam1     = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_PARAM1");     break;
                case "param2":      mCrossingParam2     = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_PARAM2");     break;
                case "param3":      mCrossingParam3     = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_PARAM3");     break;
                case "param4":      mCrossingParam4     = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_PARAM4");     break;
                case "param5":      mCrossingParam5     = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_PARAM5");     break;
                case "attachment":  mCrossingAttachment = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_ATTACHMENT"); break;

                case "word":        mCrossingWord       = Utilities.getPreferenceString(mAppricationContext, "PREFS", "CROSSING_WORD");       break;
                case "messageFlag": mCrossingMessageFlag = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "CROSSING_MESSAGE_FLAG"); break;
                case "message":     mCrossingMessage    = Utilities.getPreferenceString(mAppricationContext, "PREFS", "CROSSING_MESSAGE");    break;

            }
        }

        // Created after the fields are loaded, because setting the adapter lets the list call
        // getView, which reads them.
        mListAdapter = new ListAdapter();
        listView.setAdapter(mListAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls caption, listView and btnRegist and throws if done twice; a pending request's
        // callback checks getView() before touching the screen.
        mUnbinder.unbind();
    }

    /**
     * Shows one row per key in Settings.CROSSING_PARAMS, in that order, with a fixed headline and
     * the current value read from the fragment's fields on every getView.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Settings.CROSSING_PARAMS.length;
        }

        /**
         * Rows carry no data object; the position alone identifies a row, and both getItem and
         * getItemId return it.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A row's value is recomputed from the fields on each call, which is why
         * notifyDataSetChanged after an edit is enough to show it.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder viewHolder;

            // A recycled row already has its ViewHolder in the tag, set when the row was first
            // inflated below, so the id lookups run once per row view.
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.menu_list_item2, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }

            switch (Settings.CROSSING_PARAMS[position]) {
                case "notice":
                    viewHolder.menuListHeadline.setText(R.string.menuListCrossingNotice);
                    // Indexes with the stored position; for example mCrossingNotice 1 shows
                    // selectOnOff[1].
                    viewHolder.menuListValue.setText(selectOnOff[mCrossingNotice]);
                    break;

                case "area":
                    viewHolder.menuListHeadline.setText(R.string.menuListRound);
                    viewHolder.menuListValue.setText(crossingArea[mCrossingArea]);
                break;

                case "sex":
                    viewHolder.menuListHeadline.setText(R.string.menuListSex);
                    viewHolder.menuListValue.setText(searchSex[mCrossingSex]);
                break;

                case "age":
                    viewHolder.menuListHeadline.setText(R.string.menuListAge);
                    // Only bounds above 0 are shown: age1 20 with age2 30 uses textSelectAgeBoth
                    // with both numbers, age1 20 with age2 0 uses textSelectAgeLeft with 20, and
                    // both 0 shows textNonSelect.
                    if (mCrossingAge1 > 0 && mCrossingAge2 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectAgeBoth, mCrossingAge1, mCrossingAge2));
                    } else if (mCrossingAge1 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectAgeLeft, mCrossingAge1));
                    } else if (mCrossingAge2 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectAgeRight, mCrossingAge2));
                    } else {
                        viewHolder.menuListValue.setText(R.string.textNonSelect);
                    }
                break;

                case "height":
                    viewHolder.menuListHeadline.setText(R.string.menuListHeight);
                    // Same rules as age, with the height strings.
                    if (mCrossingHeight1 > 0 && mCrossingHeight2 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectHeightBoth, mCrossingHeight1, mCrossingHeight2));
                    } else if (mCrossingHeight1 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectHeightLeft, mCrossingHeight1));
                    } else if (mCrossingHeight2 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectHeightRight, mCrossingHeight2));
                    } else {
                        viewHolder.menuListValue.setText(R.string.textNonSelect);
                    }
                break;

                case "param1":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam1);
                    viewHolder.menuListValue.setText(searchParam1[mCrossingParam1]);
                break;

                case "param2":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam2);
                    viewHolder.menuListValue.setText(searchParam2[mCrossingParam2]);
                break;

                case "param3":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam3);
                    viewHolder.menuListValue.setText(searchParam3[mCrossingParam3]);
                break;

                case "param4":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam4);
                    viewHolder.menuListValue.setText(searchParam4[mCrossingParam4]);
                break;

                case "param5":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam5);
                    viewHolder.menuListValue.setText(searchParam5[mCrossingParam5]);
                break;

                case "attachment":
                    viewHolder.menuListHeadline.setText(R.string.menuListAttachment);
                    viewHolder.menuListValue.setText(searchAttachment[mCrossingAttachment]);
                break;

                case "word":
                    viewHolder.menuListHeadline.setText(R.string.menuListSearchText);
                    // Text longer than 15 characters is cut to its first 15 and passed to textCut;
                    // for a 20-character word substring(0, 15) keeps characters 0 to 14. Text of 1
                    // to 15 characters is shown as it is.
                    if (mCrossingWord.length() > 15) {
                        viewHolder.menuListValue.setText(getString(R.string.textCut, mCrossingWord.substring(0, 15)));
                    } else if(mCrossingWord.length() > 0) {
                        viewHolder.menuListValue.setText(mCrossingWord);
                    } else {
                        viewHolder.menuListValue.setText("");
                    }
                break;

                case "messageFlag":
                    viewHolder.menuListHeadline.setText(R.string.menuListCrossingMessageFlag);
                    viewHolder.menuListValue.setText(selectOnOff[mCrossingMessageFlag]);
                break;

                case "message":
                    viewHolder.menuListHeadline.setText(R.string.menuListCrossingMessage);
                    // Same cut as for the word.
                    if (mCrossingMessage.length() > 15) {
                        viewHolder.menuListValue.setText(getString(R.string.textCut, mCrossingMessage.substring(0, 15)));
                    } else if(mCrossingMessage.length() > 0) {
                        viewHolder.menuListValue.setText(mCrossingMessage);
                    } else {
                        viewHolder.menuListValue.setText("");
                    }
                break;
            }

            return view;
        }

        /**
         * Holds a row's two text views so getView need not look them up again.
         */
        public class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;

            public ViewHolder(View view) {
                // Fills both fields from the row view by id, through the holder's binding class.
                ButterKnife.bind(this, view);
            }
        }
    }
}
