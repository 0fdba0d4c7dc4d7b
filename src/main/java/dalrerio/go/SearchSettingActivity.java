/*
 * Lets the user edit a set of search filters shown as a list, where each row opens a dialog, then
 * saves them and hands a result back to the caller. onCreate loads every filter from the "PREFS"
 * preferences into the int and String fields. It also builds the row keys from
 * Settings.SEARCH_PARAMS plus an optional "order" row, and starts an API request whose reply sets
 * a point count and a badge. clickListItem maps the tapped row's key to a dialog whose OK button
 * writes the matching field and calls notifyDataSetChanged, so ListAdapter.getView redraws the
 * rows from those same fields. clickBtnSearch writes the fields back under the keys onCreate read
 * and finishes with the point count as result, while the back button finishes without saving.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.metaps.analytics.Analytics;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchSettingActivity extends FragmentActivity {
    public static final String TAG = SearchSettingActivity.class.getSimpleName();
    /**
     * Labels for the single-choice filters. Each matching int field below holds an index into one
     * of these arrays, and getView reads it with no bounds check, so a stored index must stay
     * within its array's length.
     */
    @BindArray(R.array.searchArea)
    String[] searchAreaArray;
    @BindArray(R.array.searchAttachment)
    String[] searchAttachmentArray;
    @BindArray(R.array.searchOrder)
    String[] searchOrderArray;
    @BindArray(R.array.searchProfileParams1)
    String[] searchParam1Array;
    @BindArray(R.array.searchProfileParams2)
    String[] searchParam2Array;
    @BindArray(R.array.searchProfileParams3)
    String[] searchParam3Array;
    @BindArray(R.array.searchProfileParams4)
    String[] searchParam4Array;
    @BindArray(R.array.searchProfileParams5)
    String[] searchParam5Array;
    @BindArray(R.array.searchSex)
    String[] searchSexArray;
    /**
     * Taken from the application in onCreate and used there once, to request the point count.
     */
    public ApiService apiService;
    /**
     * Null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Made visible with the point count only when the API reports more than zero.
     */
    @BindView(R.id.searchBadge)
    TextView searchBadge;
    /**
     * Set to this activity in onCreate before the request starts; the dialog builders and the
     * response callback both use it.
     */
    private Context mContext;
    /**
     * Content view of the most recently opened age, height or word dialog. Their listeners look
     * views up through this field when they fire, not through captured locals, so they see
     * whichever layout was inflated last.
     */
    private View mLayout;
    private ListAdapter mListAdapter;
    /**
     * Age values where 0 means that side is unset; both 0 is the no-filter state that the age
     * dialog and getView test for.
     */
    private int mSearchAge1;
    private int mSearchAge2;
    private int mSearchArea;
    private int mSearchAttachment;
    private int mSearchHeight1;
    private int mSearchHeight2;
    private int mSearchOrder;
    /**
     * Each param field is an index into the searchParamNArray of the same number: its dialog
     * preselects it and getView shows that entry.
     */
    private int mSearchParam1;
    private int mSearchParam2;
    private int mSearchParam3;
    private int mSearchParam4;
    private int mSearchParam5;
    private int mSearchSex;
    /**
     * Loaded with getPreferenceString. The word dialog reads its length() to place the cursor, so
     * it must be non-null when that row is tapped.
     */
    private String mSearchWord;
    /**
     * Row keys in display order; a list position is an index into this list, and each key picks a
     * branch in both clickListItem and getView. Copying into an ArrayList lets onCreate append
     * "order", which the fixed-size Arrays.asList view could not take.
     */
    private ArrayList<String> mSearchParams = new ArrayList<String>(Arrays.asList(Settings.SEARCH_PARAMS));
    /**
     * Point count from the API. It stays 0 if the request fails or has not answered when the user
     * confirms, and clickBtnSearch returns it under "searchPoint".
     */
    private int mSerachPoint = 0;
    /**
     * Scratch selection shared by all single-choice dialogs. It is copied from the field when a
     * dialog opens, updated on each tap and copied back only on OK, so Cancel leaves the field as
     * it was.
     */
    private int mTempSelect = 0;

    /**
     * Finishes without writing preferences or calling setResult, so any changes made in the
     * dialogs are dropped.
     */
    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        finish();
    }

    /**
     * Persists every field under the same keys onCreate reads, so the next opening of this screen
     * starts from these values, then returns the point count.
     */
    @OnClick(R.id.btnSearch)
    public void clickBtnSearch() {
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_SEX", mSearchSex);
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_AGE1_U", mSearchAge1);
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_AGE2_U", mSearchAge2);
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_AREA", mSearchArea);
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_HEIGHT1_U", mSearchHeight1);
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_HEIGHT2_U", mSearchHeight2);
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_PARAM1", mSearchParam1);
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_PARAM2", mSearchParam2);
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_PARAM3", mSearchParam3);
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_PARAM4", mSearchParam4);
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_PARAM5", mSearchParam5);
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_ATTACHMENT", mSearchAttachment);
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_WORD", mSearchWord);
        // SEARCH_ORDER is written even when the order row was not shown; it then stores back the
        // value onCreate loaded, unchanged.
        Utilities.setPreference(getApplicationContext(), "PREFS", "SEARCH_ORDER", mSearchOrder);

        Bundle bundle = new Bundle();
        bundle.putInt("searchPoint", mSerachPoint);
        // RESULT_OK lets the caller tell a confirmed search from a back press.
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    /**
     * The position indexes mSearchParams directly. Single-choice rows share one pattern: seed
     * mTempSelect from the field, show a non-cancelable dialog preselecting it, and commit only on
     * OK. A key that matches no case does nothing.
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        switch (mSearchParams.get(position)) {
            case "sex":
                mTempSelect = mSearchSex;
                AlertDialog alertDialog =
                        new AlertDialog.Builder(mContext)
                                .setCancelable(false)
                                .setTitle(getString(R.string.menuListSex))
                                .setSingleChoiceItems(searchSexArray,
                                        mTempSelect,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mTempSelect = which;
                                            }
                                        })
                                .setPositiveButton(getString(R.string.dialogOk),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mSearchSex = mTempSelect;
                                                // Makes the list call getView again so this row
                                                // shows the new label.
                                                mListAdapter.notifyDataSetChanged();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialogCancel), null)
                                .show();
                break;


            case "age":
                // Inflates a fresh dialog_age layout on every tap and keeps it in mLayout so the
                // listeners below can reach its fields.
                mLayout = getLayoutInflater()
                        .inflate(R.layout.dialog_age, (ViewGroup) findViewById(R.id.dialogAge));

                EditText selectAge1    = (EditText) mLayout.findViewById(R.id.age1);
                EditText selectAge2    = (EditText) mLayout.findViewById(R.id.age2);
                RadioGroup selectGroup = (RadioGroup) mLayout.findViewById(R.id.radioGroup);


                // Both 0 means no age filter, so ageSelect0 is checked and the fields are locked.
                // Otherwise both fields are filled: stored 20 and 0 show "20" and "0" with
                // ageSelect1 checked.
                if (mSearchAge1 == 0 && mSearchAge2 == 0) {
                    selectGroup.check(R.id.ageSelect0);
                    selectAge1.setEnabled(false);
                    selectAge2.setEnabled(false);
                } else {
                    selectGroup.check(R.id.ageSelect1);
                    selectAge1.setEnabled(true);
                    selectAge2.setEnabled(true);
                    selectAge1.setText(String.valueOf(mSearchAge1));
                    selectAge2.setText(String.valueOf(mSearchAge2));
                }


                // Keeps the two age fields enabled only while a choice other than ageSelect0 is
                // checked, looking them up through mLayout at toggle time.
                selectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.ageSelect0) {
                            mLayout.findViewById(R.id.age1).setEnabled(false);
                            mLayout.findViewById(R.id.age2).setEnabled(false);
                        } else {
                            mLayout.findViewById(R.id.age1).setEnabled(true);
                            mLayout.findViewById(R.id.age2).setEnabled(true);
                        }
                    }
                });


                AlertDialog alertAgeDialog =
                        new AlertDialog.Builder(mContext)
                                .setCancelable(false)
                                .setTitle(getString(R.string.menuListAge))
                                .setView(mLayout)
                                .setPositiveButton(getString(R.string.dialogOk),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                // The text is read even when the fields are
                                                // disabled; the radio choice alone decides whether
                                                // it is used.
                                                String age1 = ((EditText) mLayout.findViewById(R.id.age1)).getText().toString();
                                                String age2 = ((EditText) mLayout.findViewById(R.id.age2)).getText().toString();

                                                RadioGroup selectType = (RadioGroup) mLayout.findViewById(R.id.radioGroup);
                                                int checkedRadioId = selectType.getCheckedRadioButtonId();

                                                // With ageSelect1 checked, each field is parsed on
                                                // its own and non-numeric text becomes 0. For
                                                // example "20" and "x" give 20 and 0, which getView
                                                // shows with textSelectAgeLeft. Any other radio
                                                // choice clears both values.
                                                if (checkedRadioId == R.id.ageSelect1) {
                                                    if (StringUtils.isNumeric(age1)) {
                                                        // Integer.valueOf throws NumberFormatException for
                                                        // text it cannot parse. This relies on StringUtils.isNumeric passing
                                                        // only parseable text.
                                                        mSearchAge1 = Integer.valueOf(age1);
                                                    } else {
                                                        mSearchAge1 = 0;
                                                    }

                                                    if (StringUtils.isNumeric(age2)) {
                                                        mSearchAge2 = Integer.valueOf(age2);
                                                    } else {
                                                        mSearchAge2 = 0;
                                                    }
                                                } else {
                                                    mSearchAge1 = 0;
                                                    mSearchAge2 = 0;
                                                }
                                                mListAdapter.notifyDataSetChanged();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialogCancel), null)
                                .show();


                break;


            // Same seed, tap and commit pattern as sex, listing R.array.searchArea, the resource
            // behind searchAreaArray.
            case "area":
                mTempSelect = mSearchArea;
                AlertDialog alertAreaDialog =
                        new AlertDialog.Builder(mContext)
                                .setCancelable(false)
                                .setTitle(getString(R.string.menuListSearchArea))
                                .setSingleChoiceItems(R.array.searchArea,
                                        mTempSelect,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mTempSelect = which;
                                            }
                                        })
                                .setPositiveButton(getString(R.string.dialogOk),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mSearchArea = mTempSelect;
                                                mListAdapter.notifyDataSetChanged();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialogCancel), null)
                                .show();
                break;


            // Mirrors the age branch, using dialog_height, the heightSelect radios and the two
            // height fields.
            case "height":
                mLayout = getLayoutInflater()
                        .inflate(R.layout.dialog_height, (ViewGroup) findViewById(R.id.dialogHeight));

                EditText selectHeight1 = (EditText) mLayout.findViewById(R.id.height1);
                EditText selectHeight2 = (EditText) mLayout.findViewById(R.id.height2);
                RadioGroup selectHeightGroup = (RadioGroup) mLayout.findViewById(R.id.radioGroup);


                // As with age, both 0 means no height filter and selects heightSelect0 with locked
                // fields.
                if (mSearchHeight1 == 0 && mSearchHeight2 == 0) {
                    selectHeightGroup.check(R.id.heightSelect0);
                    selectHeight1.setEnabled(false);
                    selectHeight2.setEnabled(false);
                } else {
                    selectHeightGroup.check(R.id.heightSelect1);
                    selectHeight1.setEnabled(true);
                    selectHeight2.setEnabled(true);
                    selectHeight1.setText(String.valueOf(mSearchHeight1));
                    selectHeight2.setText(String.valueOf(mSearchHeight2));
                }


                selectHeightGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.heightSelect0) {
                            mLayout.findViewById(R.id.height1).setEnabled(false);
                            mLayout.findViewById(R.id.height2).setEnabled(false);
                        } else {
                            mLayout.findViewById(R.id.height1).setEnabled(true);
                            mLayout.findViewById(R.id.height2).setEnabled(true);
                        }
                    }
                });


                AlertDialog alertHeightDialog =
                        new AlertDialog.Builder(mContext)
                                .setCancelable(false)
                                .setTitle(getString(R.string.menuListHeight))
                                .setView(mLayout)
                                .setPositiveButton(getString(R.string.dialogOk),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                String height1 = ((EditText) mLayout.findViewById(R.id.height1)).getText().toString();
                                                String height2 = ((EditText) mLayout.findViewById(R.id.height2)).getText().toString();

                                                RadioGroup selectType = (RadioGroup) mLayout.findViewById(R.id.radioGroup);
                                                int checkedRadioId = selectType.getCheckedRadioButtonId();

                                                // Only heightSelect1 uses the typed values; each
                                                // non-numeric field becomes 0, and any other choice
                                                // clears both heights.
                                                if (checkedRadioId == R.id.heightSelect1) {
                                                    if (StringUtils.isNumeric(height1)) {
                                                        mSearchHeight1 = Integer.valueOf(height1);
                                                    } else {
                                                        mSearchHeight1 = 0;
                                                    }

                                                    if (StringUtils.isNumeric(height2)) {
                                                        mSearchHeight2 = Integer.valueOf(height2);
                                                    } else {
                                                        mSearchHeight2 = 0;
                                                    }
                                                } else {
                                                    mSearchHeight1 = 0;
                                                    mSearchHeight2 = 0;
                                                }
                                                mListAdapter.notifyDataSetChanged();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialogCancel), null)
                                .show();

                break;


            // Each of param1 through param5 reuses the single-choice pattern with its own array
            // and field. The committed index is what getView uses to pick the label from the
            // matching searchParamNArray.
            case "param1":
                mTempSelect = mSearchParam1;
                AlertDialog alertParam1Dialog =
                        new AlertDialog.Builder(mContext)
                                .setCancelable(false)
                                .setTitle(getString(R.string.menuListParam1))
                                .setSingleChoiceItems(R.array.searchProfileParams1,
                                        mTempSelect,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mTempSelect = which;
                                            }
                                        })
                                .setPositiveButton(getString(R.string.dialogOk),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mSearchParam1 = mTempSelect;
                                                mListAdapter.notifyDataSetChanged();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialogCancel), null)
                                .show();
                break;


            // Same pattern, writing mSearchParam2 from R.array.searchProfileParams2.
            case "param2":
                mTempSelect = mSearchParam2;
                AlertDialog alertParam2Dialog =
                        new AlertDialog.Builder(mContext)
                                .setCancelable(false)
                                .setTitle(getString(R.string.menuListParam2))
                                .setSingleChoiceItems(R.array.searchProfileParams2,
                                        mTempSelect,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mTempSelect = which;
                                            }
                                        })
                                .setPositiveButton(getString(R.string.dialogOk),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mSearchParam2 = mTempSelect;
                                                mListAdapter.notifyDataSetChanged();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialogCancel), null)
                                .show();
                break;


            // Same pattern, writing mSearchParam3 from R.array.searchProfileParams3.
            case "param3":
                mTempSelect = mSearchParam3;
                AlertDialog alertParam3Dialog
                        = new AlertDialog.Builder(mContext)
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam3))
                        .setSingleChoiceItems(R.array.searchProfileParams3,
                                mTempSelect,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        mTempSelect = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        mSearchParam3 = mTempSelect;
                                        mListAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;


            // Same pattern, writing mSearchParam4 from R.array.searchProfileParams4.
            case "param4":
                mTempSelect = mSearchParam4;
                AlertDialog alertParam4Dialog
                        = new AlertDialog.Builder(mContext)
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam4))
                        .setSingleChoiceItems(R.array.searchProfileParams4,
                                mTempSelect,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        mTempSelect = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        mSearchParam4 = mTempSelect;
                                        mListAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;


            // Same pattern, writing mSearchParam5 from R.array.searchProfileParams5.
            case "param5":
                mTempSelect = mSearchParam5;
                AlertDialog alertParam5Dialog =
                        new AlertDialog.Builder(mContext)
                                .setCancelable(false)
                                .setTitle(getString(R.string.menuListParam5))
                                .setSingleChoiceItems(R.array.searchProfileParams5,
                                        mTempSelect,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mTempSelect = which;
                                            }
                                        })
                                .setPositiveButton(getString(R.string.dialogOk),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mSearchParam5 = mTempSelect;
                                                mListAdapter.notifyDataSetChanged();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialogCancel), null)
                                .show();
                break;


            // Same pattern for the attachment filter, listing the resource behind
            // searchAttachmentArray.
            case "attachment":
                mTempSelect = mSearchAttachment;
                AlertDialog alertAttachmentDialog =
                        new AlertDialog.Builder(mContext)
                                .setCancelable(false)
                                .setTitle(getString(R.string.menuListAttachment))
                                .setSingleChoiceItems(R.array.searchAttachment,
                                        mTempSelect,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mTempSelect = which;
                                            }
                                        })
                                .setPositiveButton(getString(R.string.dialogOk),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mSearchAttachment = mTempSelect;
                                                mListAdapter.notifyDataSetChanged();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialogCancel), null)
                                .show();
                break;


            // Prefills the text box with the current word and commits whatever the box holds on
            // OK, including no text at all; Cancel keeps the old word.
            case "word":
                mLayout = getLayoutInflater().inflate(R.layout.dialog_text, (ViewGroup) findViewById(R.id.dialogText));

                ((EditText) mLayout.findViewById(R.id.text)).setText(mSearchWord);

                ((EditText) mLayout.findViewById(R.id.text)).setSelection(mSearchWord.length());    // カーソルを最後方に設定

                AlertDialog alertTextDialog =
                        new AlertDialog.Builder(mContext)
                                .setCancelable(false)
                                .setTitle(getString(R.string.menuListSearchText))
                                .setView(mLayout)
                                .setPositiveButton(getString(R.string.dialogOk),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mSearchWord = ((EditText) mLayout.findViewById(R.id.text)).getText().toString();
                                                mListAdapter.notifyDataSetChanged();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialogCancel), null)
                                .show();

                // ダイアログ表示時にソフトキーボードを表示する
                Window window = alertTextDialog.getWindow();
                // getWindow may return null, and in that case the keyboard mode is simply not set.
                if (window != null) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

                break;

            // Reachable only when the caller passed the "order" extra as true, since only then is
            // this key in mSearchParams.
            case "order":
                mTempSelect = mSearchOrder;
                AlertDialog alertSearchOrderDialog =
                        new AlertDialog.Builder(mContext)
                                .setCancelable(false)
                                .setTitle(getString(R.string.menuListSort))
                                .setSingleChoiceItems(searchOrderArray,
                                        mTempSelect,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mTempSelect = which;
                                            }
                                        })
                                .setPositiveButton(getString(R.string.dialogOk),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mSearchOrder = mTempSelect;
                                                mListAdapter.notifyDataSetChanged();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialogCancel), null)
                                .show();
                break;
        }
    }

    /**
     * Order matters here. ButterKnife.bind must run before listView or the bound arrays are used,
     * "order" must be appended before the adapter counts rows, and the fields must be loaded
     * before the list first draws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_setting);
        ButterKnife.bind(this);
        apiService = ((AppController) getApplication()).getApiService();

        // The caller opts in to the sort row with a boolean "order" extra. It is appended after
        // the Settings keys, so it appears as the last row.
        if (getIntent().getBooleanExtra("order", false)) {
            mSearchParams.add("order");
        }

        mContext = this;
        // Each field is loaded from the same key that clickBtnSearch writes, so the screen reopens
        // with the last confirmed choices.
        mSearchOrder = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_ORDER");
        mSearchSex = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_SEX");
        mSearchAge1 = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_AGE1_U");
        mSearchAge2 = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_AGE2_U");
        mSearchArea = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_AREA");
        mSearchHeight1 = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT1_U");
        mSearchHeight2 = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT2_U");
        mSearchParam1 = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_PARAM1");
        mSearchParam2 = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_PARAM2");
        mSearchParam3 = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_PARAM3");
        mSearchParam4 = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_PARAM4");
        mSearchParam5 = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_PARAM5");
        mSearchAttachment = Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "SEARCH_ATTACHMENT");
        mSearchWord = Utilities.getPreferenceString(getApplicationContext(), "PREFS", "SEARCH_WORD");


        // The adapter reads the fields above, so it is attached only after they are loaded.
        mListAdapter = new ListAdapter();
        listView.setAdapter(mListAdapter);


        // A progress dialog stays up until the point request answers. Each branch of both
        // callbacks hides it, either directly or through showErrorDialog.
        Utilities.showProgressDialog(SearchSettingActivity.this, getString(R.string.loadingMessage));
        // Sends the stored ONETIME_KEY and 1. enqueue runs the call asynchronously, and Retrofit
        // on Android delivers the callbacks on the main thread, so they may update views directly.
        Call<String> call = apiService.getActionPoint(Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY"), 1);
        call.enqueue(new Callback<String>() {

            // Network or conversion failure: log it and show the generic error.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                //通信エラー
                Logger.d("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A response outside the successful status range goes to the generic error.
                if (response.isSuccessful()) {

                    // The body is split by Utilities.getSingleArray. The first element is a status
                    // word and the second carries either a message or the point count.
                    ArrayList<String> ret = Utilities.getSingleArray(response.body());
                    // An empty list means nothing could be read, so the generic error is shown.
                    if (ret.size() == 0) {
                        showErrorDialog();
                    } else if (ret.get(0).equals("FAILED") && ret.size() > 1) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(mContext, R.string.dialogError, ret.get(1), R.string.dialogOk);
                    } else if (ret.get(0).equals("SUCCESS")) {
                        // The second element is parsed as the point count. For example, "SUCCESS"
                        // and "3" set 3 and show the badge with textPoint, while "0" leaves the
                        // badge as the layout has it.
                        mSerachPoint = Integer.valueOf(ret.get(1));
                        if (mSerachPoint > 0) {
                            searchBadge.setText(getString(R.string.textPoint, mSerachPoint));
                            searchBadge.setVisibility(View.VISIBLE);
                        }

                        Utilities.hideProgressDialog();
                    } else {
                        showErrorDialog();
                    }
                } else {
                    showErrorDialog();
                }

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Analytics.start here and Analytics.stop in onStop bracket the time the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Analytics.start(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stop(this);
    }


    /**
     * Hides the progress dialog before showing the generic error, so both are never up at once.
     * Every failure path of the point request ends here, except a FAILED reply that carries a
     * message.
     */
    public void showErrorDialog() {
        Utilities.hideProgressDialog();
        Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }


    /**
     * An inner class, so it reads the activity's fields directly and holds no data of its own.
     * Each row shows the field values at the moment getView runs, which is why each dialog calls
     * notifyDataSetChanged after committing.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row per key, including "order" when onCreate appended it.
            return mSearchParams.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position, so a row maps back to its key only
            // through mSearchParams.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A recycled row carries its ViewHolder in the tag, set when the row was first
            // inflated, so the two TextViews are looked up once per row view.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.menu_list_item2, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            // Each key needs a case here, just as in clickListItem. A key with no case leaves
            // whatever text the recycled row showed last.
            switch (mSearchParams.get(position)) {
                case "sex":
                    viewHolder.menuListHeadline.setText(R.string.menuListSex);
                    viewHolder.menuListValue.setText(searchSexArray[mSearchSex]);
                    break;

                case "age":
                    viewHolder.menuListHeadline.setText(R.string.menuListAge);
                    // The format depends on which side is set. For example, 20 and 30 use
                    // textSelectAgeBoth, 20 and 0 use textSelectAgeLeft, 0 and 30 use
                    // textSelectAgeRight, and 0 and 0 use textNonSelect.
                    if (mSearchAge1 > 0 && mSearchAge2 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectAgeBoth, mSearchAge1, mSearchAge2));
                    } else if (mSearchAge1 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectAgeLeft, mSearchAge1));
                    } else if (mSearchAge2 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectAgeRight, mSearchAge2));
                    } else {
                        viewHolder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;

                case "area":
                    viewHolder.menuListHeadline.setText(R.string.menuListSearchArea);
                    viewHolder.menuListValue.setText(searchAreaArray[mSearchArea]);
                    break;

                case "height":
                    viewHolder.menuListHeadline.setText(R.string.menuListHeight);
                    // Same four-way choice as age, using the height strings.
                    if (mSearchHeight1 > 0 && mSearchHeight2 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectHeightBoth, mSearchHeight1, mSearchHeight2));
                    } else if (mSearchHeight1 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectHeightLeft, mSearchHeight1));
                    } else if (mSearchHeight2 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectHeightRight, mSearchHeight2));
                    } else {
                        viewHolder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;

                case "param1":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam1);
                    viewHolder.menuListValue.setText(searchParam1Array[mSearchParam1]);
                    break;

                case "param2":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam2);
                    viewHolder.menuListValue.setText(searchParam2Array[mSearchParam2]);
                    break;

                case "param3":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam3);
                    viewHolder.menuListValue.setText(searchParam3Array[mSearchParam3]);
                    break;

                case "param4":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam4);
                    viewHolder.menuListValue.setText(searchParam4Array[mSearchParam4]);
                    break;

                case "param5":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam5);
                    viewHolder.menuListValue.setText(searchParam5Array[mSearchParam5]);
                    break;

                case "attachment":
                    viewHolder.menuListHeadline.setText(R.string.menuListAttachment);
                    viewHolder.menuListValue.setText(searchAttachmentArray[mSearchAttachment]);
                    break;

                case "word":
                    viewHolder.menuListHeadline.setText(R.string.menuListSearchText);
                    // The free-text word is shown exactly as stored.
                    viewHolder.menuListValue.setText(mSearchWord);
                    break;

                case "order":
                    viewHolder.menuListHeadline.setText(R.string.menuListSort);
                    viewHolder.menuListValue.setText(searchOrderArray[mSearchOrder]);
                    break;
            }

            return convertView;
        }


        /**
         * Built once per inflated row. ButterKnife.bind fills both fields through the generated
         * binding, which requires both ids to exist in menu_list_item2.
         */
        public class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

}
