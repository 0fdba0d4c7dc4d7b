/*
 * Shows a message thread with one other user and lets the user page back to older messages, send
 * text with an optional picture or movie, and mark that user as favorite, limited, reported or
 * blocked. Each resume reloads through chained asynchronous requests: getThreadCount, then
 * getUserId when no user id was passed, then getUser, then getMessages, whose parsed rows makeList
 * hands to ListAdapter. Replies are split into lists whose first item is SUCCESS or FAILED,
 * usually with a FAILED message at index 1. Callbacks share the fragment's fields and check
 * getView() first, because it is null after onDestroyView.
 */
package dalrerio.go;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import retrofit2.Callback;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends Fragment {

    public static final String TAG = ChatFragment.class.getSimpleName();
    /**
     * Rows shown by ListAdapter from top to bottom. makeList inserts at index 0, so rows loaded
     * later end up above earlier ones. onCreateView replaces this with a new list that the adapter
     * is built on, and getCount reads this field directly.
     */
    protected ArrayList<ChatListItemInfo> chatListItemInfos = new ArrayList<ChatListItemInfo>();
    /**
     * Stays null when onCreateView got messageId 0, because the adapter is only built otherwise.
     */
    protected ListAdapter mListAdapter;
    public ApiService apiService;
    private LayoutInflater mInflater;
    /**
     * Application context from onCreateView, used for every preference read of the one-time key
     * and the registration code.
     */
    private Context mAppricationContext;
    private FragmentManager mFragmentManager;
    /**
     * Thread id from the arguments; 0 means none was passed, and onCreateView then only shows the
     * error dialog.
     */
    private int mMessageId;
    /**
     * Message type from the arguments. A value of 1 skips the point lookup before sending and
     * forces the limit flag on in getUser. It also becomes 0 for the profile screen and the user
     * data request, while any other value becomes 1.
     */
    private int mMessageTypeCd;
    /**
     * Other user's image URL from getUser; when it is empty, received rows fall back to a
     * placeholder chosen by mSexCd.
     */
    private String mImageURL = "";
    private int mSexCd;
    /**
     * Set once any loaded row carries the hide flag and passed to ProfileFragment; this class
     * never sets it back to false.
     */
    private boolean mHideInputForm = false;
    /**
     * Point value from the lookup in clickBtnLimit, shown in the confirm dialog and then sent by
     * sendLimit.
     */
    private int mLimitPoint = 0;
    /**
     * Point value from the lookup in clickBtnSendMessage. sendMessage always sends it, and it
     * stays 0 when mMessageTypeCd is 1 because that path never runs the lookup.
     */
    private int mSendMessagePoint = 0;
    /**
     * Index chosen in the attachment dialog: 0 sends the picked file as a picture part, any other
     * value as a movie part.
     */
    private int mSelectedAttachment = 0;
    /**
     * Path of the picked file, or empty for no attachment. It is set only by onActivityResult and
     * cleared when the attachment dialog opens or a send succeeds.
     */
    private String mAttachmentPath = "";
    /**
     * Stops overlapping sends: it is set before the first request of a send and cleared on each
     * path that ends that send.
     */
    private boolean mSending = false;
    /**
     * Favorite, limit and warning are set from getUser's reply or a successful request and are
     * never cleared here. While set, the favorite and limit buttons do nothing, and Block skips
     * the report menu.
     */
    private boolean mFavorite = false;
    private boolean mLimit = false;
    private boolean mWarning = false;
    private int mUserId = 0;
    /**
     * Total from getThreadCount; makeList compares it with the offset to decide whether a
     * load-more row is needed.
     */
    private int mThreadCount = 0;
    /**
     * Page last requested, where 0 is the first page; each load-more tap adds 1, and onResume and
     * a successful send reset it to 0.
     */
    private int mOffset = 0;
    /**
     * Item chosen in the report menu, reset to 0 each time the menu opens.
     */
    private int mTempSelect = 0;
    private Unbinder mUnbinder;

    @BindView(R.id.headerTitle)
    TextView headerTitle;

    @BindView(R.id.btnAttachment)
    ImageView btnAttachment;
    @BindView(R.id.btnLimit)
    TextView btnLimit;
    @BindView(R.id.btnFavorite)
    TextView btnFavorite;
    @BindView(R.id.chatList)
    ListView chatList;
    @BindView(R.id.inputForm)
    LinearLayout inputForm;
    @BindView(R.id.message)
    EditText message;

    @BindDrawable(R.drawable.no_image_female)
    Drawable noImageFemale;

    @BindDrawable(R.drawable.no_image_male)
    Drawable noImageMale;

    /**
     * Requests the page at mOffset and passes a non-empty reply to makeList. A FAILED first row
     * that has a message shows that message instead. The loading dialog shown by the caller is
     * hidden once the rows are in or the message is shown.
     */
    private void getMessages() {

        // Every request in this class sends the one-time key read from preferences.
        apiService.getMessage(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mMessageId, mMessageTypeCd, mOffset).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // Returns before touching any view once onDestroyView has run, but still hides the
                // progress dialog that the caller showed.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {
                    
                    // Each inner list is one message row, and makeList reads its fields by index.
                    ArrayList<ArrayList<String>> messageList = Utilities.getMultipleArray(response.body());
                    if (messageList.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (messageList.get(0).get(0).equals("FAILED") && messageList.get(0).size() > 1) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, messageList.get(0).get(1), R.string.dialogOk);
                    } else {

                        // makeList runs before the dialog is hidden, so the list is already filled
                        // when the dialog goes away.
                        makeList(messageList);
                        Utilities.hideProgressDialog();
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

        });
    }

    /**
     * First step of the reload chain started by onResume. It shows the loading dialog that the
     * later steps hide, stores the thread total, then continues with getUserId or getUser.
     */
    private void getThreadCount() {
        Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
        apiService.getThreadCounts(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mMessageId, mMessageTypeCd).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {

                    ArrayList<String> messageInfo = Utilities.getSingleArray(response.body());

                    if (messageInfo.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (messageInfo.get(0).equals("SUCCESS") && messageInfo.size() > 1) {
                        // The count drives makeList's load-more check.
                        mThreadCount = Integer.valueOf(messageInfo.get(1));
                        // A zero count shows the error dialog, but the chain still goes on below.
                        if (mThreadCount == 0) {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }

                        // A user id of 0 means none came in the arguments, so it is looked up from
                        // the thread first.
                        if (mUserId == 0) {
                            getUserId();
                        } else {
                            getUser();
                        }

                    } else if (messageInfo.get(0).equals("FAILED") && messageInfo.size() > 1) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, messageInfo.get(1), R.string.dialogOk);
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

        });
    }

    /**
     * Loads the other user's profile for the header and the received rows, starts getMessages,
     * then sets the favorite, limit and warning flags. Reply fields are read by index: 1 nickname,
     * 2 sex code, 3 image URL, 4 favorite, 5 limit, 6 warning, where each flag is on when it is
     * the string 1. The last request argument is 0 when mMessageTypeCd is 1 and 1 otherwise.
     */
    private void getUser() {
        apiService.getChatUserData(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mUserId, (mMessageTypeCd == 1 ? 0 : 1)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {

                    ArrayList<String> userInfo = Utilities.getSingleArray(response.body());
                    if (userInfo.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (userInfo.get(0).equals("SUCCESS") && userInfo.size() > 1) {
                        // The Html.fromHtml form with a mode flag exists from API 24 (N); older
                        // devices use the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            headerTitle.setText(Html.fromHtml(getString(R.string.nickName, userInfo.get(1)), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            headerTitle.setText(Html.fromHtml(getString(R.string.nickName, userInfo.get(1))));
                        }
                        // ListAdapter reads both values when it draws received rows, and they are
                        // set before getMessages fills the list.
                        mImageURL = userInfo.get(3);
                        mSexCd = Integer.valueOf(userInfo.get(2));

                        // The request is only queued here, so the flag updates below run before
                        // its reply is handled on the main thread.
                        getMessages();

                        if (userInfo.get(4).equals("1")) {
                            mFavorite = true;
                            btnFavorite.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.TabDisable));
                        }

                        // Type 1 threads always count as limited, so for them the limit button is
                        // greyed and ignores taps.
                        if (userInfo.get(5).equals("1") || mMessageTypeCd == 1) {
                            mLimit = true;
                            btnLimit.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.TabDisable));
                        }

                        if (userInfo.get(6).equals("1")) {
                            mWarning = true;
                        }

                    } else if (userInfo.get(0).equals("FAILED") && userInfo.size() > 1) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, userInfo.get(1), R.string.dialogOk);
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

        });
    }

    /**
     * Finds the other user's id from the thread when none was passed. It stores the id in mUserId,
     * so later resumes skip this request, and then continues with getUser.
     */
    private void getUserId() {
        apiService.getMessageUserId(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mMessageId, mMessageTypeCd).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {

                    ArrayList<String> resultId = Utilities.getSingleArray(response.body());

                    if (resultId.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (resultId.get(0).equals("SUCCESS") && resultId.size() > 1) {
                        // Kept in the field because every later request and the profile screen use
                        // it.
                        mUserId = Integer.valueOf(resultId.get(1));
                        getUser();
                    } else if (resultId.get(0).equals("FAILED") && resultId.size() > 1) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, resultId.get(1), R.string.dialogOk);
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

        });
    }

    /**
     * Puts one page of rows into chatListItemInfos above the rows already there, then scrolls. Row
     * fields are read by index: 2 received flag, 3 text, 4 send time, 5 image URL, 6 movie URL, 7
     * hide-input flag, 8 point-error flag, where 1 means on.
     */
    private void makeList(ArrayList<ArrayList<String>> messageList) {

        int size = messageList.size();
        Logger.d("size", String.valueOf(size));
        // On later pages the top item is the load-more row added by the previous call, so it is
        // removed before the older rows go above it.
        if (mOffset > 0) {
            chatListItemInfos.remove(0);
        }
        String[] spDatetime;
        String[] spDate;
        String[] spTime;
        for (int i = 0; i < size; i++) {
            ArrayList<String> messageInfo = messageList.get(i);
            // Empty rows are skipped without adding an item.
            if (messageInfo.size() > 0) {
                ChatListItemInfo itemInfo = new ChatListItemInfo();
                if (messageInfo.get(2).equals("1")) {
                    itemInfo.receiveFlag = true;
                }
                itemInfo.message = messageInfo.get(3);

                // A time laid out as year/month/day hour:minute:second is split into parts. Month,
                // day and hour go through Integer.valueOf, so leading zeros drop and 03 becomes 3,
                // while the minute stays text so 07 keeps its zero.
                spDatetime = messageInfo.get(4).split(" ");
                spDate = spDatetime[0].split("/");
                spTime = spDatetime[1].split(":");
                if (spDate.length == 3 && spTime.length == 3) {
                    itemInfo.sendDatetime = getString(R.string.textMessageDate, Integer.valueOf(spDate[1]), Integer.valueOf(spDate[2]), Integer.valueOf(spTime[0]), spTime[1]);
                } else {
                    // Any other layout falls back to characters 5 to 15; for yyyy-MM-dd HH:mm:ss
                    // this gives MM-dd HH:mm.
                    itemInfo.sendDatetime = messageInfo.get(4).substring(5, 16);
                }
                itemInfo.imageURL = messageInfo.get(5);
                itemInfo.movieURL = messageInfo.get(6);
                // Once any row has this flag, the input form stays hidden for the rest of this
                // view's life; nothing here shows it again.
                if (messageInfo.get(7).equals("1")) {
                    inputForm.setVisibility(View.GONE);
                    mHideInputForm = true;
                }
                if (messageInfo.get(8).equals("1")) {
                    itemInfo.pointErrorFlag = true;
                }

                // Inserting at 0 reverses the reply's row order, so the reply's last row ends up
                // at the top.
                chatListItemInfos.add(0, itemInfo);
            }
        }

        // Adds a load-more row while the total exceeds the rows covered so far. With 120, offsets
        // 0 and 1 add it (120 > 50, 120 > 100), and offset 2 does not (120 > 150 is false).
        if (mThreadCount > (mOffset + 1) * 50) {
            ChatListItemInfo itemInfo = new ChatListItemInfo();
            itemInfo.nextButton = true;
            chatListItemInfos.add(0, itemInfo);
        }
        // After a full page of 50 plus the load-more row at 0, position 51 is the first row that
        // was on screen before loading, so the view stays near where the user was. On the first
        // page it jumps to the bottom row.
        if (mOffset > 0) {
            chatList.setSelection(51);
        } else {
            chatList.setSelection(chatListItemInfos.size() - 1);
        }
        // The adapter reads chatListItemInfos directly, so this one notify shows both the removal
        // and the inserts above.
        mListAdapter.notifyDataSetChanged();

    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    /**
     * A REGIST_CD of 1 shows the registration dialog instead of the profile. Otherwise
     * ProfileFragment replaces this fragment in R.id.container and is added to the back stack, so
     * Back returns here and onResume reloads the thread.
     */
    @OnClick(R.id.btnProfile)
    public void clickBtnProfile() {
        if (Utilities.getPreferenceInt(mAppricationContext, "PREFS", "REGIST_CD") == 1) {
            ((MainActivity) getActivity()).showChatRegistDialog();
        } else {

            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            Fragment profileFragment = new ProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("userId", mUserId);
            bundle.putBoolean("hideInputForm", mHideInputForm);
            // messageSendCd uses the same mapping as getUser: 0 for type 1, 1 otherwise.
            if (mMessageTypeCd == 1) {
                bundle.putInt("messageSendCd", 0);
            } else {
                bundle.putInt("messageSendCd", 1);
            }
            bundle.putString("from", "Chat");
            profileFragment.setArguments(bundle);
            transaction.replace(R.id.container, profileFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        // Pops the back stack entry that brought this fragment on screen.
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.btnFavorite)
    public void clickBtnFavorite() {
        // Does nothing once favorite is set; otherwise a yes/no confirm leads to sendFavorite.
        if (!mFavorite) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.dialogMessage5))
                    .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendFavorite();
                        }
                    })
                    .setNegativeButton(getString(R.string.dialogNo), null)
                    .show();
        }
    }

    @OnClick(R.id.btnLimit)
    public void clickBtnLimit() {
        // Does nothing once limit is set. Otherwise it first asks the server for a point value
        // with action code 14, shows that value in a confirm, and calls sendLimit only on yes.
        if (!mLimit) {
            apiService.getActionPoint(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), 14, mUserId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                    // No progress dialog is shown before this request, so when the view is gone
                    // the callback just returns.
                    if (getView() == null) return;
                    if (response.isSuccessful()) {
                        
                        ArrayList<String> pointInfo = Utilities.getSingleArray(response.body());
                        if (pointInfo.size() == 0) {
                            ((MainActivity) getActivity()).showErrorDialog();
                        } else if (pointInfo.get(0).equals("SUCCESS") && pointInfo.size() > 1) {
                            Utilities.hideProgressDialog();
                            mLimitPoint = Integer.valueOf(pointInfo.get(1));
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getString(R.string.dialogMessage3, mLimitPoint))
                                    .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sendLimit();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.dialogNo), null)
                                    .show();
                        } else if (pointInfo.get(0).equals("FAILED") && pointInfo.size() > 1) {
                            Utilities.hideProgressDialog();
                            Utilities.showAlertDialog(getActivity(), R.string.dialogError, pointInfo.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    if (getView() == null) return;
                    Logger.d("onFailure", " Throwable " + t.toString());
                    ((MainActivity) getActivity()).showErrorDialog();
                }

            });
        }
    }

    @OnClick(R.id.btnBlock)
    public void clickBtnBlock() {
        // With a report already sent, Block goes straight to the block confirm. Otherwise a report
        // menu appears, where item 0 leads to the warning confirm and item 1 to the block confirm.
        if (mWarning) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.dialogMessage39))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendBlock();
                        }
                    })
                    .setNegativeButton(getString(R.string.dialogNo), null)
                    .show();
        } else {
            // Reset so the preselected item and mTempSelect agree; pressing OK without touching
            // the list therefore means item 0.
            mTempSelect = 0;
            new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setSingleChoiceItems(R.array.reportItems, mTempSelect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mTempSelect = which;
                        }
                    })
                    .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any index other than 0 or 1 closes the menu and does nothing.
                            switch (mTempSelect) {
                                case 0:
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(getString(R.string.dialogMessage7))
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    sendWarning();
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialogNo), null)
                                            .show();
                                    break;
                                case 1:
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(getString(R.string.dialogMessage39))
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    sendBlock();
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialogNo), null)
                                            .show();
                                    break;
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.dialogCancel), null)
                    .show();
        }
    }

    /**
     * Registers the other user as a favorite. Success sets mFavorite and greys the button, so
     * clickBtnFavorite ignores later taps.
     */
    private void sendFavorite() {
        Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
        apiService.favoriteRegist(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mUserId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {
                    
                    ArrayList<String> result = Utilities.getSingleArray(response.body());
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (result.get(0).equals("SUCCESS")) {
                        Utilities.hideProgressDialog();
                        mFavorite = true;
                        btnFavorite.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.TabDisable));
                        Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage6, R.string.dialogOk);
                    } else if (result.get(0).equals("FAILED")) {
                        // This FAILED branch reads index 1 without a size check.
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

        });
    }

    /**
     * Sends the point value from the earlier lookup, so clickBtnLimit must have stored mLimitPoint
     * first. Success sets mLimit and greys the button.
     */
    private void sendLimit() {
        Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
        apiService.sendFreeUser(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mLimitPoint, mUserId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {
                    
                    ArrayList<String> freeUserInfo = Utilities.getSingleArray(response.body());
                    // A FAILED reply whose index 2 is GERROR opens the point error dialog; that
                    // check comes before the general FAILED branch, so it takes priority.
                    if (freeUserInfo.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (freeUserInfo.get(0).equals("SUCCESS")) {
                        Utilities.hideProgressDialog();
                        mLimit = true;
                        btnLimit.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.TabDisable));
                        Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage4, R.string.dialogOk);
                    } else if (freeUserInfo.get(0).equals("FAILED") && freeUserInfo.size() > 2 && freeUserInfo.get(2).equals("GERROR")) {
                        ((MainActivity) getActivity()).showPointErrorDialog(false);
                    } else if (freeUserInfo.get(0).equals("FAILED")) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, freeUserInfo.get(1), R.string.dialogOk);
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

        });
    }

    /**
     * Sends a report on the other user. Success sets mWarning, so later Block taps skip the report
     * menu.
     */
    private void sendWarning() {
        Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
        apiService.sendWarning(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mUserId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {
                    
                    ArrayList<String> reported = Utilities.getSingleArray(response.body());
                    if (reported.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (reported.get(0).equals("SUCCESS")) {
                        mWarning = true;
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage8, R.string.dialogOk);
                    } else if (reported.get(0).equals("FAILED")) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, reported.get(1), R.string.dialogOk);
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

        });
    }

    /**
     * Blocks the other user. On success, a dialog that cannot be cancelled waits for OK and then
     * calls MainActivity.reload with "Chat".
     */
    private void sendBlock() {
        Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
        apiService.userBlock(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mUserId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {
                    
                    ArrayList<String> blockInfo = Utilities.getSingleArray(response.body());
                    if (blockInfo.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (blockInfo.get(0).equals("SUCCESS")) {
                        Utilities.hideProgressDialog();
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.dialogMessage40)
                                .setCancelable(false)
                                .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainActivity.reload("Chat");
                                    }
                                })
                                .show();
                    } else if (blockInfo.get(0).equals("FAILED")) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, blockInfo.get(1), R.string.dialogOk);
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

        });
    }

    @OnTouch(R.id.chatList)
    public boolean touchChatList(MotionEvent event) {
        // A tap on the list clears the message field's focus, and focusChange then hides the
        // keyboard; returning false leaves the touch to the list so it still scrolls.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            message.clearFocus();
        }
        return false;
    }

    @OnFocusChange(R.id.message)
    public void focusChange(View v, boolean hasFocus) {
        // Hides the keyboard whenever the field loses focus, including when touchChatList clears
        // it.
        if (!hasFocus) {
            Utilities.hideKeyboard(getActivity(), v);
        }
    }

    @OnClick(R.id.btnSendMessage)
    public void clickBtnSendMessage(View v) {
        // The keyboard is hidden even when a send is already running and the tap is ignored.
        Utilities.hideKeyboard(getActivity(), v);
        if (!mSending) {
            if (message.getText().length() == 0) {
                Utilities.showAlertDialog(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
            } else {
                mSending = true;
                // Type 1 threads send at once with send code 0. Other threads show the sending
                // dialog, look up a point value with action code 9, and then send with code 1.
                if (mMessageTypeCd == 1) {
                    sendMessage(0);
                } else {
                    Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
                    apiService.getActionPoint(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), 9, mUserId).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                            // mSending is cleared even when the view is gone, because the field
                            // outlives the view; each later failure branch clears it too.
                            if (getView() == null) { mSending = false; Utilities.hideProgressDialog(); return; }
                            if (response.isSuccessful()) {
                                
                                ArrayList<String> pointInfo = Utilities.getSingleArray(response.body());
                                if (pointInfo.size() == 0) {
                                    mSending = false;
                                    ((MainActivity) getActivity()).showErrorDialog();
                                } else if (pointInfo.get(0).equals("SUCCESS") && pointInfo.size() > 1) {
                                    // The sending dialog shown above stays up while sendMessage
                                    // runs.
                                    mSendMessagePoint = Integer.valueOf(pointInfo.get(1));
                                    sendMessage(1);
                                } else if (pointInfo.get(0).equals("FAILED") && pointInfo.size() > 1) {
                                    mSending = false;
                                    Utilities.hideProgressDialog();
                                    Utilities.showAlertDialog(getActivity(), R.string.dialogError, pointInfo.get(1), R.string.dialogOk);
                                } else {
                                    mSending = false;
                                    ((MainActivity) getActivity()).showErrorDialog();
                                }
                            } else {
                                mSending = false;
                                ((MainActivity) getActivity()).showErrorDialog();
                            }

                        }

                        @Override
                        public void onFailure(retrofit2.Call<String> call, Throwable t) {
                            if (getView() == null) { mSending = false; Utilities.hideProgressDialog(); return; }
                            Logger.d("onFailure", " Throwable " + t.toString());
                            mSending = false;
                            ((MainActivity) getActivity()).showErrorDialog();
                        }

                    });
                }
            }
        }
    }

    /**
     * Posts the message as multipart text parts: the one-time key, receiver id, send code, point
     * value and the text percent-encoded by Uri.encode. A picked file goes as a picture part when
     * mSelectedAttachment is 0 and as a movie part otherwise; with no path, both file parts are
     * null.
     */
    private void sendMessage(int messageSendCd) {

        RequestBody key = RequestBody.create(MediaType.parse("text/plain"), Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"));
        RequestBody receiverId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mUserId));
        RequestBody sendCd = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(messageSendCd));
        RequestBody point = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mSendMessagePoint));
        RequestBody messageText = RequestBody.create(MediaType.parse("text/plain"), Uri.encode(message.getText().toString()));

        MultipartBody.Part pictureFile = null;
        MultipartBody.Part movieFile = null;
        if (mAttachmentPath.length() > 0) {
            File file = new File(mAttachmentPath);
            if (mSelectedAttachment == 0) {
                pictureFile = MultipartBody.Part.createFormData("picture", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            } else {
                movieFile = MultipartBody.Part.createFormData("movie", file.getName(), RequestBody.create(MediaType.parse("video/*"), file));
            }
        }

        apiService.sendMessage(key, receiverId, sendCd, point, messageText, pictureFile, movieFile).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // Cleared before the view check, so a send can start again even if this response
                // arrives after the view is gone.
                mSending = false;
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {
                    
                    ArrayList<String> result = Utilities.getSingleArray(response.body());
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (result.get(0).equals("SUCCESS")) {
                        // Clears the sent attachment and its icon so the next message starts
                        // without one.
                        if (mAttachmentPath.length() > 0) {
                            mAttachmentPath = "";
                            btnAttachment.setImageResource(R.drawable.btn_clip);
                        }
                        message.getEditableText().clear();
                        // Reloads from the first page, as onResume does: after paging, makeList's
                        // remove(0) would otherwise run on the cleared list.
                        mOffset = 0;
                        chatListItemInfos.clear();
                        getMessages();
                        Utilities.hideProgressDialog();
                        // The reloaded rows arrive later, after this confirmation is already
                        // showing.
                        Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);
                    } else if (result.get(0).equals("FAILED") && result.size() > 2 && result.get(2).equals("GERROR")) {
                        ((MainActivity) getActivity()).showPointErrorDialog(false);
                    } else if (result.get(0).equals("FAILED")) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                // Logs and clears mSending before the view check, as onResponse does.
                Logger.d("onFailure", " Throwable " + t.toString());
                mSending = false;
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                ((MainActivity) getActivity()).showErrorDialog();
            }

        });
    }

    @OnClick(R.id.btnAttachment)
    public void clickBtnAttachment() {
        // Opening the dialog discards any attachment already picked, even if the dialog is then
        // cancelled, so the clip icon is reset too.
        mAttachmentPath = "";
        btnAttachment.setImageResource(R.drawable.btn_clip);
        // The dialog preselects the last choice, and each tap updates mSelectedAttachment at once,
        // even if Cancel follows.
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(R.array.selectAttachment, mSelectedAttachment, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedAttachment = which;
                    }
                })
                .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens a picker for images or videos with request code 0, which
                        // onActivityResult handles. Because the path was cleared when the dialog
                        // opened, a path set afterwards matches the current mSelectedAttachment
                        // that sendMessage uses to pick the part.
                        Intent intent = new Intent();
                        if (mSelectedAttachment == 0) {
                            intent.setType("image/*");
                        } else {
                            intent.setType("video/*");
                        }
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(intent, 0);
                    }
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.d(TAG + ".onActivityResult");

        // A cancelled pick leaves mAttachmentPath empty, because opening the dialog already
        // cleared it.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 0:
                    String strUri = Utilities.getAttachmentPath(getActivity(), data);
                    // An empty resolved path is ignored without a message. A path whose file does
                    // not exist shows an error and leaves no attachment.
                    if (!strUri.equals("")) {
                        File attachmentFile = new File(strUri);
                        if (attachmentFile.exists()) {
                            mAttachmentPath = strUri;
                            btnAttachment.setImageResource(R.drawable.btn_clip_on);
                        } else {
                            Utilities.showAlertDialog(getActivity(), R.string.dialogError, R.string.dialogMessage9, R.string.dialogOk);
                        }
                    }

                    Logger.d("mAttachmentPath", mAttachmentPath);
                    break;

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        apiService = ((AppController) getActivity().getApplication()).getApiService();
        mFragmentManager = getActivity().getSupportFragmentManager();
        mAppricationContext = getActivity().getApplicationContext();

        // Kept so ListAdapter.getView can inflate rows.
        mInflater = inflater;

        mMessageId = getArguments().getInt("messageId", 0);

        if (mMessageId == 0) {
            ((MainActivity) getActivity()).showErrorDialog();
        } else {
            mMessageTypeCd = getArguments().getInt("messageTypeCd", 0);
            mUserId = getArguments().getInt("userId", 0);

            Logger.d(TAG + ".messageId", String.valueOf(mMessageId));

            // The adapter wraps this same list object, which makeList fills and onResume clears.
            chatListItemInfos = new ArrayList<>();
            mListAdapter = new ListAdapter(getActivity(), R.layout.chat_list_item, chatListItemInfos);
            chatList.setAdapter(mListAdapter);
        }

        return view;
    }

    @Override
    public void onResume() {

        // Every resume starts the load from scratch: first page, empty list, then the
        // getThreadCount chain. Coming back from the profile screen therefore reloads the thread.
        super.onResume();
        ((MainActivity) getActivity()).changeNavBackground(R.id.btnNavHome);
        mOffset = 0;
        chatListItemInfos.clear();
        getThreadCount();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fragment's bound views; callbacks still in flight then see getView() as null
        // and return early.
        mUnbinder.unbind();

    }

    /**
     * One list row. A load-more row sets only nextButton and leaves the text and URL fields null,
     * and getView checks nextButton before it reads them. The URLs are empty strings when there is
     * no attachment.
     */
    class ChatListItemInfo {
        boolean receiveFlag = false;
        String message;
        String sendDatetime;
        String imageURL;
        String movieURL;
        boolean pointErrorFlag = false;
        boolean nextButton = false;
    }

    /**
     * Draws chatListItemInfos as sent rows, received rows or the load-more row, all from one row
     * layout. getCount reads the fragment's field, which is the same list object passed to the
     * constructor.
     */
    public class ListAdapter extends ArrayAdapter<ChatListItemInfo> {

        public ListAdapter(Context context, int resourceId, List<ChatListItemInfo> chatListItemInfos) {
            super(context, resourceId, chatListItemInfos);
        }

        @Override
        public int getCount() {
            return chatListItemInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // clickable -----------------------------------------------------------------------------
        @Override
        public boolean isEnabled(int position) {
            // Rows themselves are not enabled, so tapping a row does nothing; the buttons and
            // frames inside have their own click listeners.
            return false;
        }

        // getView -------------------------------------------------------------------------------
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a row view whose holder is stored in its tag, or inflates a new view and
            // binds a new holder. Because views are recycled, each branch sets the visibility of
            // both message layouts and the load-more button.
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.chat_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // List Item -------------------------------------------------------------------------
            final ProgressBar progressBar = holder.progressBar;
            // getItem reads ArrayAdapter's list, which is the same object getCount reads.
            ChatListItemInfo itemInfo = getItem(position);
            if (itemInfo != null) {

                // The load-more row hides both message layouts. Its tap shows the loading dialog
                // and requests the next page, and makeList then replaces this row.
                if (itemInfo.nextButton) {
                    holder.senderLayout.setVisibility(View.GONE);
                    holder.receiverLayout.setVisibility(View.GONE);
                    holder.btnNext.setVisibility(View.VISIBLE);
                    holder.btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
                            // The offset grows before the request, so getMessages asks for the
                            // next page and makeList removes this row first.
                            mOffset++;
                            getMessages();
                        }
                    });

                } else {
                    if (itemInfo.receiveFlag) { //受信
                        holder.senderLayout.setVisibility(View.GONE);
                        holder.receiverLayout.setVisibility(View.VISIBLE);
                        // The other user's image from getUser loads over the spinner, which is
                        // hidden only when loading succeeds. With no URL, the spinner is hidden
                        // and a placeholder is shown: female when mSexCd is 1, male otherwise.
                        if (mImageURL.length() > 0) {
                            Picasso.with(getActivity()).load(mImageURL).into(holder.receiverThumbnail, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        } else {
                            progressBar.setVisibility(View.GONE);
                            if (mSexCd == 1) {
                                holder.receiverThumbnail.setImageDrawable(noImageFemale);
                            } else {
                                holder.receiverThumbnail.setImageDrawable(noImageMale);
                            }
                        }
                        holder.receiverDatetime.setText(itemInfo.sendDatetime);
                        holder.receiverMessage.setText(itemInfo.message);

                        //ポイント消費エラー時にクリックして課金画面を表示
                        if (itemInfo.pointErrorFlag) {
                            holder.receiverMessage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getActivity().startActivity(new Intent(getActivity(), BillingActivity.class));
                                }
                            });
                        } else {
                            // Cleared because a recycled row may still hold the billing listener
                            // from another item.
                            holder.receiverMessage.setOnClickListener(null);
                        }

                        if (!itemInfo.imageURL.equals("")) {
                            holder.receiverAttachmentFrame.setVisibility(View.VISIBLE);
                            Picasso.with(getActivity()).load(itemInfo.imageURL).into(holder.receiverAttachmentImage);
                            // Click listeners look the item up by position when clicked instead of
                            // holding itemInfo.
                            holder.receiverAttachmentFrame.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                                    intent.putExtra("imageURL", chatListItemInfos.get(position).imageURL);
                                    getActivity().startActivity(intent);
                                }
                            });
                        } else {
                            holder.receiverAttachmentFrame.setVisibility(View.GONE);
                        }
                        if (!itemInfo.movieURL.equals("")) {
                            holder.btnReceiverMovie.setVisibility(View.VISIBLE);
                            // Opens the movie URL through ACTION_VIEW with a video type, leaving
                            // the choice of player to the system.
                            holder.btnReceiverMovie.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(chatListItemInfos.get(position).movieURL), "video/*");
                                    getActivity().startActivity(intent);
                                }
                            });
                        } else {
                            holder.btnReceiverMovie.setVisibility(View.GONE);
                        }
                        holder.btnNext.setVisibility(View.GONE);

                    } else { //送信
                        // Sent rows show no thumbnail or spinner; apart from that they handle
                        // attachments the same way received rows do.
                        holder.senderLayout.setVisibility(View.VISIBLE);
                        holder.receiverLayout.setVisibility(View.GONE);
                        holder.senderDatetime.setText(itemInfo.sendDatetime);
                        holder.senderMessage.setText(itemInfo.message);
                        if (!itemInfo.imageURL.equals("")) {
                            holder.senderAttachmentFrame.setVisibility(View.VISIBLE);
                            Picasso.with(getActivity()).load(itemInfo.imageURL).into(holder.senderAttachmentImage);
                            holder.senderAttachmentFrame.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                                    intent.putExtra("imageURL", chatListItemInfos.get(position).imageURL);
                                    getActivity().startActivity(intent);
                                }
                            });
                        } else {
                            holder.senderAttachmentFrame.setVisibility(View.GONE);
                        }
                        if (!itemInfo.movieURL.equals("")) {
                            holder.btnSenderMovie.setVisibility(View.VISIBLE);
                            holder.btnSenderMovie.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(chatListItemInfos.get(position).movieURL), "video/*");
                                    getActivity().startActivity(intent);
                                }
                            });
                        } else {
                            holder.btnSenderMovie.setVisibility(View.GONE);
                        }
                        holder.btnNext.setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }

        /**
         * Holds one row's views so getView finds them without repeated lookups; the constructor
         * fills every field or throws if the row layout lacks one.
         */
        public class ViewHolder {

            @BindView(R.id.senderLayout)
            LinearLayout senderLayout;
            @BindView(R.id.senderAttachmentFrame)
            FrameLayout senderAttachmentFrame;
            @BindView(R.id.senderAttachmentImage)
            ImageView senderAttachmentImage;
            @BindView(R.id.btnSenderMovie)
            ImageView btnSenderMovie;
            @BindView(R.id.senderMessage)
            TextView senderMessage;
            @BindView(R.id.senderDatetime)
            TextView senderDatetime;
            @BindView(R.id.receiverLayout)
            LinearLayout receiverLayout;
            @BindView(R.id.receiverThumbnail)
            ImageView receiverThumbnail;
            @BindView(R.id.progressBar)
            ProgressBar progressBar;
            @BindView(R.id.receiverAttachmentFrame)
            FrameLayout receiverAttachmentFrame;
            @BindView(R.id.receiverAttachmentImage)
            ImageView receiverAttachmentImage;
            @BindView(R.id.btnReceiverMovie)
            ImageView btnReceiverMovie;
            @BindView(R.id.receiverMessage)
            TextView receiverMessage;
            @BindView(R.id.receiverDatetime)
            TextView receiverDatetime;
            @BindView(R.id.btnNext)
            TextView btnNext;

            public ViewHolder(View views) {

                // Binding runs through ChatFragment$ListAdapter$ViewHolder_ViewBinding. Its
                // unbinder is not kept, so these fields stay set for as long as the row lives.
                ButterKnife.bind(this, views);
            }
        }
    }
}
