/*
 * Shows a list of board search conditions, lets the user change each one in a dialog, and saves
 * them before opening the results screen. onCreateView loads every condition from the PREFS
 * preferences and asks the API for the user's points. Through setCategories it also makes sure
 * MainActivity's shared category list is filled; setCategoryNames then builds the category choices
 * and attaches ListAdapter. clickListItem and ListAdapter.getView both switch on the
 * Settings.BOARD_PARAMS key at a row's position: the dialogs write the mSearch fields and the
 * adapter reads them back. clickBtnSearch stores the fields under the same keys and passes the
 * point count to BoardSearchResultFragment.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Conditions live in plain int and String fields while the screen is open and reach preferences
 * only when the search button is pressed. Leaving any other way keeps the previously stored
 * conditions.
 */
public class BoardSearchFragment extends Fragment {
    public static final String TAG = BoardSearchFragment.class.getSimpleName();

    /**
     * The list gets its adapter only in setCategoryNames, so it shows no rows until the category
     * names exist.
     */
    @BindView(R.id.listView)
    ListView listView;

    // 掲示板検索条件（配列）
    @BindArray(R.array.searchSex)
    String[] searchSexArray;
    /**
     * Like searchSexArray, each array here is indexed directly by its mSearch field in getView, so
     * a stored index must be below the array's length. The area, param, attachment and chance
     * dialogs load their choices from the same resource ids instead of these fields, so a dialog
     * index and the label shown for it come from one array.
     */
    @BindArray(R.array.searchArea)
    String[] searchAreaArray;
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
    @BindArray(R.array.searchAttachment)
    String[] searchAttachmentArray;
    @BindArray(R.array.searchChanceBoard)
    String[] searchChanceBoardArray;

    // カテゴリ掲示板名
    private String[] mCategoryNames;

    // 検索ポイント数表示
    @BindView(R.id.searchBadge)
    TextView searchBadge;

    // その他
    public ApiService apiService;
    /**
     * Application context taken in onCreateView; every preference read and write in this class
     * passes it.
     */
    private Context mAppricationContext;
    /**
     * The inflater given to onCreateView, kept for the age, height and word dialog layouts and for
     * new list rows in getView.
     */
    private LayoutInflater mInflater;
    /**
     * Created in onCreateView but attached to listView only by setCategoryNames. Each dialog's OK
     * handler calls notifyDataSetChanged on it so the changed row is drawn again.
     */
    private ListAdapter mListAdapter;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder mUnbinder;

    // ボード検索条件
    private int mSearchSex;
    /**
     * Lower and upper age bound, where 0 means that side is unset and both 0 means no age
     * condition. The same rule picks which radio button the age dialog checks when it opens.
     */
    private int mSearchAge1;
    private int mSearchAge2;
    /**
     * Index into searchAreaArray and into the area dialog's choices.
     */
    private int mSearchArea;
    /**
     * Stored category id, not a list position. setCategoryNames maps it to mCategoryPosition, and
     * clickBtnSearch maps the position back to an id before saving.
     */
    private int mSearchCategoryId;
    /**
     * Height bounds with the same 0-means-unset rule as the age bounds.
     */
    private int mSearchHeight1;
    private int mSearchHeight2;
    /**
     * Indices into searchParam1Array through searchParam5Array, each set by its own single-choice
     * dialog.
     */
    private int mSearchParam1;
    private int mSearchParam2;
    private int mSearchParam3;
    private int mSearchParam4;
    private int mSearchParam5;
    /**
     * Index into searchAttachmentArray.
     */
    private int mSearchAttachment;
    /**
     * Free text from the word dialog, saved and shown exactly as entered.
     */
    private String mSearchWord;
    /**
     * Index into searchChanceBoardArray.
     */
    private int mSearchChance;
    /**
     * Point count parsed from a SUCCESS reply to getActionPoint; it stays 0 until one arrives and
     * is passed to the results fragment as searchPoint.
     */
    private int mSearchPoint; // 検索ポイント

    /**
     * Position in mCategoryNames. Position 0 is the no-selection entry and position n means
     * MainActivity.boardCategories.get(n-1); for example, position 2 is the second category in
     * that list.
     */
    private int mCategoryPosition = 0; // カテゴリの選択位置
    /**
     * Pending choice of whichever single-choice dialog is open. Each dialog seeds it from its own
     * field before showing and copies it back only on OK, so Cancel leaves the condition as it
     * was.
     */
    private int mTempSelect = 0;

    /**
     * Root view from onCreateView; the age, height and word dialogs look up their inflate parents
     * in it.
     */
    private View mView; // フラグメントのビュー
    /**
     * The last inflated dialog layout, read later by the radio and OK listeners to get the inputs.
     * Each age, height or word click replaces it.
     */
    private View mLayout; // AlertDialogの一時保存

    /**
     * Chooses the dialog from the row's key in Settings.BOARD_PARAMS, the same array getView
     * switches on, so a row and its dialog are picked from one key. A key with no case opens
     * nothing. All dialogs are non-cancelable, so they close only through OK or Cancel.
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        switch(Settings.BOARD_PARAMS[position]) {
            case "sex":
                // Seed the pending choice so the dialog opens with the current option checked.
                mTempSelect = mSearchSex;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSex))
                        .setSingleChoiceItems(searchSexArray, mTempSelect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A tap only records the choice; the condition changes on OK.
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Commit the pending choice and redraw so the sex row shows the
                                // new label.
                                mSearchSex = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "age":
                // The layout is inflated again on every click, so the inputs start from the saved
                // values rather than from earlier edits that were cancelled.
                mLayout = mInflater.inflate(R.layout.dialog_age, (ViewGroup)mView.findViewById(R.id.dialogAge));

                EditText age1 = (EditText)mLayout.findViewById(R.id.age1);
                EditText age2 = (EditText)mLayout.findViewById(R.id.age2);
                RadioGroup radio = (RadioGroup)mLayout.findViewById(R.id.radioGroup);

                // Both bounds 0 means no age condition: check the first option and disable the
                // inputs. Otherwise both saved values are written, an unset side included; for
                // example, saved 20 and 0 fill the inputs with 20 and 0.
                if(mSearchAge1 == 0 && mSearchAge2 == 0) {
                    radio.check(R.id.ageSelect0);
                    age1.setEnabled(false);
                    age2.setEnabled(false);
                } else {
                    radio.check(R.id.ageSelect1);
                    age1.setEnabled(true);
                    age2.setEnabled(true);
                    age1.setText(String.valueOf(mSearchAge1));
                    age2.setText(String.valueOf(mSearchAge2));
                }

                // The two inputs are enabled only while the range option is checked.
                radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if(checkedId == R.id.ageSelect0) {
                            mLayout.findViewById(R.id.age1).setEnabled(false);
                            mLayout.findViewById(R.id.age2).setEnabled(false);
                        } else {
                            mLayout.findViewById(R.id.age1).setEnabled(true);
                            mLayout.findViewById(R.id.age2).setEnabled(true);
                        }
                    }
                });

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListAge))
                        .setView(mLayout)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 入力したデータの取り出し
                                String age1text = ((EditText)mLayout.findViewById(R.id.age1)).getText().toString();
                                String age2text = ((EditText)mLayout.findViewById(R.id.age2)).getText().toString();
                                int checkedId = ((RadioGroup)mLayout.findViewById(R.id.radioGroup)).getCheckedRadioButtonId();

                                // Inputs count only when the range option is checked. Any text
                                // that StringUtils.isNumeric rejects, empty text included, becomes
                                // 0, meaning that side is unset. For example, "25" and "" give 25
                                // and 0, which getView shows with the lower-bound-only text.
                                if(checkedId == R.id.ageSelect1) {
                                    if(StringUtils.isNumeric(age1text)) {
                                        mSearchAge1 = Integer.valueOf(age1text);
                                    } else {
                                        mSearchAge1 = 0;
                                    }
                                    if(StringUtils.isNumeric(age2text)) {
                                        mSearchAge2 = Integer.valueOf(age2text);
                                    } else {
                                        mSearchAge2 = 0;
                                    }
                                } else {
                                    // Choosing no condition clears both bounds even if numbers
                                    // were typed.
                                    mSearchAge1 = 0;
                                    mSearchAge2 = 0;
                                }

                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "area":
                // Seed from the saved area index so the current area is checked.
                mTempSelect = mSearchArea;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchArea))
                        .setSingleChoiceItems(R.array.searchArea, mTempSelect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSearchArea = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "categoryId":
                // This dialog works on the list position, not the id; the id is looked up only in
                // clickBtnSearch.
                mTempSelect = mCategoryPosition;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListCategory))
                        .setSingleChoiceItems(mCategoryNames, mTempSelect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the position changes here; mSearchCategoryId keeps the id
                                // loaded from preferences.
                                mCategoryPosition = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "height":
                // Fresh layout for each click, as in the age dialog.
                mLayout = mInflater.inflate(R.layout.dialog_height, (ViewGroup)mView.findViewById(R.id.dialogHeight));

                EditText height1 = (EditText)mLayout.findViewById(R.id.height1);
                EditText height2 = (EditText)mLayout.findViewById(R.id.height2);
                RadioGroup radioHeight = (RadioGroup)mLayout.findViewById(R.id.radioGroup);

                // Same rule as the age dialog: both bounds 0 means no height condition, so the
                // inputs are disabled.
                if(mSearchHeight1 == 0 && mSearchHeight2 == 0) {
                    radioHeight.check(R.id.heightSelect0);
                    height1.setEnabled(false);
                    height2.setEnabled(false);
                } else {
                    radioHeight.check(R.id.heightSelect1);
                    height1.setEnabled(true);
                    height2.setEnabled(true);
                    height1.setText(String.valueOf(mSearchHeight1));
                    height2.setText(String.valueOf(mSearchHeight2));
                }

                radioHeight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if(checkedId == R.id.heightSelect0) {
                            mLayout.findViewById(R.id.height1).setEnabled(false);
                            mLayout.findViewById(R.id.height2).setEnabled(false);
                        } else {
                            mLayout.findViewById(R.id.height1).setEnabled(true);
                            mLayout.findViewById(R.id.height2).setEnabled(true);
                        }
                    }
                });

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListHeight))
                        .setView(mLayout)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 入力したデータの取り出し
                                String height1text = ((EditText)mLayout.findViewById(R.id.height1)).getText().toString();
                                String height2text = ((EditText)mLayout.findViewById(R.id.height2)).getText().toString();
                                int checkedId = ((RadioGroup)mLayout.findViewById(R.id.radioGroup)).getCheckedRadioButtonId();
                                // Same parsing as the age dialog: non-numeric or empty input
                                // becomes 0 for that side, and the no-condition option clears
                                // both.
                                if(checkedId == R.id.heightSelect1) {
                                    if(StringUtils.isNumeric(height1text)) {
                                        mSearchHeight1 = Integer.valueOf(height1text);
                                    } else {
                                        mSearchHeight1 = 0;
                                    }
                                    if(StringUtils.isNumeric(height2text)) {
                                        mSearchHeight2 = Integer.valueOf(height2text);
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

            case "param1":
                // The param1 to param5 cases differ only in title, resource array and field: each
                // seeds mTempSelect from its field and writes it back on OK.
                mTempSelect = mSearchParam1;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam1))
                        .setSingleChoiceItems(R.array.searchProfileParams1, mTempSelect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSearchParam1 = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "param2":
                mTempSelect = mSearchParam2;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam2))
                        .setSingleChoiceItems(R.array.searchProfileParams2, mTempSelect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSearchParam2 = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "param3":
                mTempSelect = mSearchParam3;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam3))
                        .setSingleChoiceItems(R.array.searchProfileParams3, mTempSelect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSearchParam3 = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "param4":
                mTempSelect = mSearchParam4;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam4))
                        .setSingleChoiceItems(R.array.searchProfileParams4, mTempSelect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSearchParam4 = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "param5":
                mTempSelect = mSearchParam5;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam5))
                        .setSingleChoiceItems(R.array.searchProfileParams5, mTempSelect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSearchParam5 = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "attachment":
                // Seed from the saved attachment index.
                mTempSelect = mSearchAttachment;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListAttachment))
                        .setSingleChoiceItems(R.array.searchAttachment, mTempSelect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSearchAttachment = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case "word":
                // Fresh layout each time, filled with the saved word, with the cursor placed after
                // its last character.
                mLayout = mInflater.inflate(R.layout.dialog_text, (ViewGroup)mView.findViewById(R.id.dialogText));
                ((EditText)mLayout.findViewById(R.id.text)).setText(mSearchWord);
                ((EditText)mLayout.findViewById(R.id.text)).setSelection(mSearchWord.length());
                // show() returns the dialog, and its window is used to force the soft keyboard
                // open.
                Window window = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchText))
                        .setView(mLayout)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saved as typed, with no trimming; empty text is kept as an empty
                                // condition.
                                mSearchWord = ((EditText)mLayout.findViewById(R.id.text)).getText().toString();
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show()
                        .getWindow();
                // 自動的にキーボード表示
                if(window != null) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;

            case "chance":
                // Seed from the saved chance index.
                mTempSelect = mSearchChance;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListChanceBoard))
                        .setSingleChoiceItems(R.array.searchChanceBoard, mTempSelect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTempSelect = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSearchChance = mTempSelect;
                                mListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;
        }
    }

    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        // Leaves without writing to preferences, so the next opening reloads the previously stored
        // conditions.
        getFragmentManager().popBackStack();
    }

    /**
     * Stores every condition under its BOARD_ key before switching screens. It then replaces the
     * container with the results fragment and adds the change to the back stack, so Back returns
     * here.
     */
    @OnClick(R.id.btnSearch)
    public void clickBtnSearch() {
        // 検索条件の保存
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_SEX", mSearchSex);
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_AGE1", mSearchAge1);
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_AGE2", mSearchAge2);
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_AREA", mSearchArea);
        // Position 0 is saved as id 0. Any other position n is saved as the id of
        // boardCategories.get(n-1); for example, position 1 saves the first category's id.
        if(mCategoryPosition == 0) {
            Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_CATEGORY_ID", mCategoryPosition);
        } else {
            Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_CATEGORY_ID", MainActivity.boardCategories.get(mCategoryPosition-1).categoryId);
        }
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_HEIGHT1", mSearchHeight1);
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_HEIGHT2", mSearchHeight2);
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_PARAM1", mSearchParam1);
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_PARAM2", mSearchParam2);
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_PARAM3", mSearchParam3);
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_PARAM4", mSearchParam4);
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_PARAM5", mSearchParam5);
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_ATTACHMENT", mSearchAttachment);
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_WORD", mSearchWord);
        Utilities.setPreference(mAppricationContext, "PREFS", "BOARD_CHANCE", mSearchChance);

        // Only the point count goes into the fragment's arguments, under the key searchPoint.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new BoardSearchResultFragment();
        Bundle args = new Bundle();
        args.putInt("searchPoint", mSearchPoint);
        fragment.setArguments(args);
        transaction.replace(R.id.container, fragment);
        // Putting the change on the back stack lets Back return to this screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        // Opens SettingActivity on top; this fragment keeps its state.
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.board_search_fragment, container, false);
        // Binds views, arrays and click handlers before anything below uses them; the returned
        // unbinder is released in onDestroyView.
        mUnbinder = ButterKnife.bind(this, mView);

        // The API service is taken from the AppController application object each time the view is
        // created.
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        mAppricationContext = getActivity().getApplicationContext();
        mInflater = inflater;

        // 保存ボード検索条件の読み込み
        mSearchSex = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_SEX");
        // Conditions are reloaded on every view creation, so edits that were not saved by the
        // search button are dropped.
        mSearchAge1 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_AGE1");
        mSearchAge2 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_AGE2");
        mSearchArea = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_AREA");
        // Read as an id; setCategoryNames turns it into a list position.
        mSearchCategoryId = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_CATEGORY_ID");
        mSearchHeight1 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_HEIGHT1");
        mSearchHeight2 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_HEIGHT2");
        mSearchParam1 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_PARAM1");
        mSearchParam2 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_PARAM2");
        mSearchParam3 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_PARAM3");
        mSearchParam4 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_PARAM4");
        mSearchParam5 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_PARAM5");
        mSearchAttachment = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_ATTACHMENT");
        mSearchWord = Utilities.getPreferenceString(mAppricationContext, "PREFS", "BOARD_WORD");
        mSearchChance = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "BOARD_CHANCE");

        // リストビューの生成
        mListAdapter = new ListAdapter();

        // 所有するポイントの取得
        Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
        // Requests the user's action points with the stored one-time key. getSingleArray splits
        // the reply into a list whose first element is a status.
        apiService.getActionPoint(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), 0).enqueue(new Callback<String> () {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The view may be gone by the time the reply arrives; then only the progress
                // dialog is closed and no view is touched.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                // A non-2xx response, an empty parsed list and any status other than SUCCESS or
                // FAILED with a second element all fall through to the activity's error dialog.
                if (response.isSuccessful()) {
                    ArrayList<String> result = Utilities.getSingleArray(response.body());
                    if (result.size() == 0) {
                        ((MainActivity)getActivity()).showErrorDialog();
                    } else if (result.get(0).equals("SUCCESS") && result.size() >1) {
                        // 所有ポイントを表示
                        mSearchPoint = Integer.valueOf(result.get(1));
                        // The badge is shown only for a positive count. For example, a reply of
                        // SUCCESS then 12 sets mSearchPoint to 12 and fills textPoint with 12; a
                        // count of 0 leaves the badge as laid out.
                        if(mSearchPoint > 0) {
                            searchBadge.setText(getString(R.string.textPoint, mSearchPoint));
                            searchBadge.setVisibility(View.VISIBLE);
                        }
                        Utilities.hideProgressDialog();
                    } else if (result.get(0).equals("FAILED") && result.size() >1) {
                        // A FAILED reply carries its message as the second element, and that
                        // message is shown in an alert.
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                    } else {
                        ((MainActivity)getActivity()).showErrorDialog();
                    }
                } else {
                    ((MainActivity)getActivity()).showErrorDialog();
                }
            }
        });

        // カテゴリの取得
        setCategories();

        // Returns before either request answers. If the categories were cached, setCategoryNames
        // has already attached the adapter; otherwise the list stays empty until the category
        // reply arrives.
        return mView;
    }


    /**
     *　カテゴリの一覧を取得
     */
    private void setCategories() {
        // Fetches only when MainActivity's shared list is empty; later openings reuse the filled
        // list without a request.
        if(MainActivity.boardCategories.size() == 0) {
            Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
            apiService.getCategories(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Same guard as in the points request: once the view is gone, only the
                    // progress dialog is closed.
                    if (getView() == null) { Utilities.hideProgressDialog(); return; }
                    Logger.d("onFailure", " Throwable " + t.toString());
                    ((MainActivity)getActivity()).showErrorDialog();
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Once the screen has gone the categories are not kept: its next opening asks for them again.
                    if (getView() == null) { Utilities.hideProgressDialog(); return; }
                    if (response.isSuccessful()) {
                        // getMultipleArray gives one list per row. If the first row starts with
                        // FAILED, its second element is the error message.
                        ArrayList<ArrayList<String>> result = Utilities.getMultipleArray(response.body());
                        if (result.size() == 0) {
                            ((MainActivity)getActivity()).showErrorDialog();
                        } else if (result.get(0).get(0).equals("FAILED")) {
                            Utilities.hideProgressDialog();
                            Utilities.showAlertDialog(getActivity(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
                        } else {
                            int size = result.size();
                            // Each non-empty row is read as id then name; for example, a row of 3
                            // and Friends adds category 3 named Friends. Rows are appended in
                            // reply order, and that order fixes the positions in the category
                            // dialog.
                            for (int i=0; i<size; i++) {
                                ArrayList<String> category = result.get(i);
                                if (category.size() > 0) {
                                    MainActivity.BoardCategory addCategory = new MainActivity.BoardCategory();
                                    addCategory.categoryId = Integer.valueOf(category.get(0));
                                    addCategory.categoryName = category.get(1);
                                    MainActivity.boardCategories.add(addCategory);
                                }
                            }
                            // Names are built only after every row is added, so position i+1
                            // matches list index i.
                            setCategoryNames();
                            Utilities.hideProgressDialog();
                        }
                    } else {
                        ((MainActivity)getActivity()).showErrorDialog();
                    }
                }
            });
        } else {
            // Cached list: build the names and attach the adapter right away, with no progress
            // dialog.
            setCategoryNames();
        }
    }

    /**
     *　カテゴリ名候補の配列
     */
    private void setCategoryNames() {
        // Index 0 holds the no-selection label, so list index i sits at i+1. The loop also finds
        // the saved id's position; for example, saved id 7 at list index 2 gives mCategoryPosition
        // 3. If no id matches, the position keeps its previous value, which is 0 on a new
        // fragment.
        int size = MainActivity.boardCategories.size();
        mCategoryNames = new String[size+1];
        mCategoryNames[0] = getString(R.string.textNonSelect);
        for (int i=0; i<size; i++) {
            mCategoryNames[i+1] = MainActivity.boardCategories.get(i).categoryName;
            if(MainActivity.boardCategories.get(i).categoryId == mSearchCategoryId) {
                mCategoryPosition = i+1;
            }
        }
        // Both the cached and the fetched paths reach this line, so this is the one place the list
        // gets its adapter.
        listView.setAdapter(mListAdapter);
    }


    /**
     * リストビューのアダプタ
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per key in Settings.BOARD_PARAMS.
            return Settings.BOARD_PARAMS.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object; the position alone selects the key.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row's holder from its tag, or inflates a new row and tags it with a
         * new holder. It then fills the headline and value from the key at this position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view != null) {
                holder = (ViewHolder)view.getTag();
            } else {
                // カスタムリストレイアウトを設定
                view = mInflater.inflate(R.layout.menu_list_item2, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            switch(Settings.BOARD_PARAMS[position]) {
                case "sex":
                    holder.menuListHeadline.setText(R.string.menuListSex);
                    // The stored index is used directly, so it must lie within searchSexArray.
                    holder.menuListValue.setText(searchSexArray[mSearchSex]);
                    break;

                case "age":
                    holder.menuListHeadline.setText(R.string.menuListAge);
                    // The format depends on which bounds are set. For example, 20 and 30 fill
                    // textSelectAgeBoth with 20 and 30, 20 alone uses textSelectAgeLeft, and 30
                    // alone uses textSelectAgeRight. With neither set, the no-selection label is
                    // shown.
                    if(mSearchAge1 > 0 && mSearchAge2 > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeBoth, mSearchAge1, mSearchAge2));
                    } else if(mSearchAge1 > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeLeft, mSearchAge1));
                    } else if(mSearchAge2 > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeRight, mSearchAge2));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;

                case "area":
                    holder.menuListHeadline.setText(R.string.menuListSearchArea);
                    holder.menuListValue.setText(searchAreaArray[mSearchArea]);
                    break;

                case "categoryId":
                    holder.menuListHeadline.setText(R.string.menuListCategory);
                    // setCategoryNames fills mCategoryNames before it sets the adapter that draws this row.
                    holder.menuListValue.setText(mCategoryNames[mCategoryPosition]);
                    break;

                case "height":
                    holder.menuListHeadline.setText(R.string.menuListHeight);
                    // Same choice of format as the age row, using the height strings.
                    if(mSearchHeight1 > 0 && mSearchHeight2 > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightBoth, mSearchHeight1, mSearchHeight2));
                    } else if(mSearchHeight1 > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightLeft, mSearchHeight1));
                    } else if(mSearchHeight2 > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightRight, mSearchHeight2));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;

                case "param1":
                    holder.menuListHeadline.setText(R.string.menuListParam1);
                    // Each param row shows the label at its stored index in the matching bound
                    // array.
                    holder.menuListValue.setText(searchParam1Array[mSearchParam1]);
                    break;

                case "param2":
                    holder.menuListHeadline.setText(R.string.menuListParam2);
                    holder.menuListValue.setText(searchParam2Array[mSearchParam2]);
                    break;

                case "param3":
                    holder.menuListHeadline.setText(R.string.menuListParam3);
                    holder.menuListValue.setText(searchParam3Array[mSearchParam3]);
                    break;

                case "param4":
                    holder.menuListHeadline.setText(R.string.menuListParam4);
                    holder.menuListValue.setText(searchParam4Array[mSearchParam4]);
                    break;

                case "param5":
                    holder.menuListHeadline.setText(R.string.menuListParam5);
                    holder.menuListValue.setText(searchParam5Array[mSearchParam5]);
                    break;

                case "attachment":
                    holder.menuListHeadline.setText(R.string.menuListAttachment);
                    holder.menuListValue.setText(searchAttachmentArray[mSearchAttachment]);
                    break;

                case "word":
                    holder.menuListHeadline.setText(R.string.menuListSearchText);
                    // Shown as stored; an empty word leaves the value blank.
                    holder.menuListValue.setText(mSearchWord);
                    break;

                case "chance":
                    holder.menuListHeadline.setText(R.string.menuListChanceBoard);
                    holder.menuListValue.setText(searchChanceBoardArray[mSearchChance]);
                    break;
            }

            return view;
        }

        // 初期化を簡素化するための要素を用意する
        public class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;

            /**
             * Binds the row's two TextViews once. getView keeps the holder in the row's tag, so a
             * recycled row skips the lookups.
             */
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * ビューのクリーンアップ
     */
    @Override
    public void onDestroyView() {
        // A network reply that arrives after this finds getView() null and only closes the
        // progress dialog. A later onCreateView binds again and replaces mUnbinder.
        super.onDestroyView();
        // ButterKnifeのクリーンアップ
        mUnbinder.unbind();
    }

}
