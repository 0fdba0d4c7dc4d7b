/*
 * Loads a system message thread through two chained requests and shows it in a read-only list with
 * the oldest message at the top. onResume resets the page offset and the list and calls
 * getThreadCount; a nonzero count leads to getMessages for page mOffset. makeList turns the reply
 * into ChatListItemInfo rows in chatListItemInfos, the list the ListAdapter draws. Tapping the
 * older row raises mOffset and calls getMessages again, so earlier pages are placed above the
 * loaded rows instead of being reloaded. Each callback first checks that the view still exists,
 * because a reply can arrive after the view is gone.
 */
package dalrerio.go;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import retrofit2.Callback;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only screen for one system (operator) message thread, type 3. Opened from a type-3 push
 * (MainActivity) and a type-3 inbox row (HomeFragment) with the only argument "messageId". It reads
 * the thread as ChatFragment does (getThreadCount, then getMessages, 50 messages a page), but a
 * system thread has no partner, so there is no input form and no profile, favorite, limit or block.
 */
public class SystemChatFragment extends Fragment {

    /**
     * Used as the prefix of the log tag for the message id.
     */
    public static final String TAG = SystemChatFragment.class.getSimpleName();
    /**
     * The adapter reads this list directly in getCount, so it must stay the instance the adapter
     * was built with.
     */
    protected ArrayList<ChatListItemInfo> chatListItemInfos = new ArrayList<ChatListItemInfo>();
    /**
     * Created only when a message id is present; makeList runs only in that case.
     */
    protected ListAdapter mListAdapter;
    /**
     * Taken from the application in onCreateView; it builds both the getThreadCounts and the
     * getMessage calls.
     */
    public ApiService apiService;
    private LayoutInflater mInflater;
    /**
     * The application context, used here only to read the stored one-time key, so it does not
     * depend on the activity.
     */
    private Context mAppricationContext;
    /**
     * Comes from the "messageId" argument. Zero means the argument was missing; onCreateView then
     * shows an error and nothing is loaded.
     */
    private int mMessageId;
    /**
     * Total messages in the thread, set by getThreadCount. makeList compares it with the pages
     * loaded so far to decide whether an older row is needed.
     */
    private int mThreadCount = 0;
    /**
     * Zero-based page index: 0 is the newest page, and each increment asks for the next 50 older
     * messages.
     */
    private int mOffset = 0;
    private Unbinder mUnbinder;

    @BindView(R.id.headerTitle)
    TextView headerTitle;
    @BindView(R.id.btnProfile)
    View btnProfile;
    @BindView(R.id.userMenu)
    View userMenu;
    @BindView(R.id.chatList)
    ListView chatList;
    @BindView(R.id.inputForm)
    LinearLayout inputForm;

    /**
     * Requests page mOffset of the thread and hands the rows to makeList. It runs after
     * getThreadCount and again from the older row, and both of those have already opened the
     * progress dialog.
     */
    private void getMessages() {

        // The fourth argument is the page index, not a row offset; makeList multiplies it by 50.
        apiService.getMessage(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mMessageId, 3, mOffset).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // If the view was destroyed while waiting, only the progress dialog is hidden and
                // nothing else touches the fragment.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {

                    ArrayList<ArrayList<String>> messageList = Utilities.getMultipleArray(response.body());
                    if (messageList.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (messageList.get(0).get(0).equals("FAILED") && messageList.get(0).size() > 1) {
                        Utilities.hideProgressDialog();
                        // A FAILED reply with a second element shows that element as the server's
                        // own message.
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, messageList.get(0).get(1), R.string.dialogOk);
                    } else {

                        // The dialog opened earlier closes only after the rows have been added.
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
                // Network and conversion failures are logged and then shown as the generic error.
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

        });
    }

    /**
     * Shows the progress dialog that getMessages later hides. The thread count decides whether an
     * "older" row is shown in makeList; an empty thread has nothing to load and shows an error.
     */
    private void getThreadCount() {
        // The dialog stays up across both chained requests; getMessages closes it on success.
        Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
        apiService.getThreadCounts(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mMessageId, 3).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {

                    // Read as a flat list: element 0 is the status, element 1 is the count or the
                    // error text.
                    ArrayList<String> messageInfo = Utilities.getSingleArray(response.body());

                    if (messageInfo.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (messageInfo.get(0).equals("SUCCESS") && messageInfo.size() > 1) {
                        // Stored before the next request because makeList needs it to decide on
                        // the older row.
                        mThreadCount = Integer.valueOf(messageInfo.get(1));
                        if (mThreadCount == 0) {
                            ((MainActivity) getActivity()).showErrorDialog();
                        } else {
                            // Chaining the calls means the count is known before the first page is
                            // built.
                            getMessages();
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
     * Builds the list newest-last by inserting each row at index 0, which reverses the server
     * order. A page of 50 rows goes in above the rows already loaded, and an "older" row is added
     * at the very top when more pages remain. Rows are read as ChatFragment reads them: 2 received
     * flag, 3 text, 4 datetime, 5 image URL, 6 movie URL, 8 point-error flag (7, the hide-input
     * flag, does not matter here, the form is always hidden).
     */
    private void makeList(ArrayList<ArrayList<String>> messageList) {

        int size = messageList.size();
        Logger.d("size", String.valueOf(size));
        // On later pages the old top item is the previous "older" row; it is dropped before the
        // older messages go above it. Only that row is removed, never a message.
        if (chatListItemInfos.size() > 0 && chatListItemInfos.get(0).nextButton) {
            // Example with 120 messages: page 0 leaves the older row at index 0 above 50 messages.
            // Removing it lets the 50 rows of page 1 land directly above those.
            chatListItemInfos.remove(0);
        }
        String[] spDatetime;
        String[] spDate;
        String[] spTime;
        // Each row is inserted at index 0, so the last server row of a page ends up first among
        // that page's rows. Rows with no elements are skipped.
        for (int i = 0; i < size; i++) {
            ArrayList<String> messageInfo = messageList.get(i);
            if (messageInfo.size() > 0) {
                ChatListItemInfo itemInfo = new ChatListItemInfo();
                // Only the exact string "1" marks a received message; any other value is drawn as
                // sent.
                if (messageInfo.get(2).equals("1")) {
                    itemInfo.receiveFlag = true;
                }
                itemInfo.message = messageInfo.get(3);

                // The datetime is expected as "yyyy/MM/dd HH:mm:ss", shown as e.g. "3/7 9:05".
                spDatetime = messageInfo.get(4).split(" ");
                // Month and day come from the date part, hour and minute from the time part.
                spDate = spDatetime[0].split("/");
                spTime = spDatetime[1].split(":");
                // Both splits must give three parts, or the fixed-position fallback is used. The
                // hour goes through Integer.valueOf and loses a leading zero, while the minute
                // stays a string and keeps it.
                if (spDate.length == 3 && spTime.length == 3) {
                    itemInfo.sendDatetime = getString(R.string.textMessageDate, Integer.valueOf(spDate[1]), Integer.valueOf(spDate[2]), Integer.valueOf(spTime[0]), spTime[1]);
                } else {
                    // Fallback: characters 5 through 15, the month through the minutes in the
                    // expected layout, shown unchanged.
                    itemInfo.sendDatetime = messageInfo.get(4).substring(5, 16);
                }
                // getView hides the image frame or the movie button when the matching URL is
                // empty.
                itemInfo.imageURL = messageInfo.get(5);
                itemInfo.movieURL = messageInfo.get(6);
                // A message marked this way opens the billing screen when its text is tapped.
                if (messageInfo.get(8).equals("1")) {
                    itemInfo.pointErrorFlag = true;
                }

                chatListItemInfos.add(0, itemInfo);
            }
        }

        // Example with 120 messages: page 0 gives 120 > 50 and page 1 gives 120 > 100, so both get
        // an older row. Page 2 gives 120 > 150, which is false, so the top row is the oldest
        // message.
        if (mThreadCount > (mOffset + 1) * 50) {
            ChatListItemInfo itemInfo = new ChatListItemInfo();
            itemInfo.nextButton = true;
            chatListItemInfos.add(0, itemInfo);
        }
        // Example for a later page: index 0 may hold a new older row and indexes 1 to 50 the 50
        // new rows, so index 51 is the first row shown before.
        if (mOffset > 0) {
            // Keeps the view near the boundary between the older rows and the ones shown before.
            chatList.setSelection(51);
        } else {
            // On the first page the list jumps to the newest message at the bottom.
            chatList.setSelection(chatListItemInfos.size() - 1);
        }
        // The adapter reads chatListItemInfos directly, so this single call covers the removal and
        // all the insertions above.
        mListAdapter.notifyDataSetChanged();

    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        // Opens the settings screen without a mode extra, so it starts on the settings menu.
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the ordinary chat layout; the parts a system thread does not use are hidden
        // below.
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        mAppricationContext = getActivity().getApplicationContext();
        mInflater = inflater;

        // A system thread is read only and has no partner.
        headerTitle.setText(R.string.titleSystemMessage);
        btnProfile.setVisibility(View.GONE);
        userMenu.setVisibility(View.GONE);
        inputForm.setVisibility(View.GONE);

        // A missing argument reads as 0, which this class treats as no thread.
        mMessageId = getArguments().getInt("messageId", 0);
        if (mMessageId == 0) {
            ((MainActivity) getActivity()).showErrorDialog();
        } else {
            Logger.d(TAG + ".messageId", String.valueOf(mMessageId));
            // The adapter is given chatListItemInfos itself; makeList and onResume change that
            // list in place.
            mListAdapter = new ListAdapter(getActivity(), R.layout.chat_list_item, chatListItemInfos);
            chatList.setAdapter(mListAdapter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).changeNavBackground(R.id.btnNavHome);
        // Every resume reloads from the newest page, so older pages opened before must be loaded
        // again.
        if (mMessageId != 0) {
            mOffset = 0;
            chatListItemInfos.clear();
            getThreadCount();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, callbacks that arrive see getView() as null and stop early.
        mUnbinder.unbind();
    }

    /**
     * One message row. A row with nextButton set is the "older" row and holds no message data.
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

    public class ListAdapter extends ArrayAdapter<ChatListItemInfo> {

        public ListAdapter(Context context, int resourceId, List<ChatListItemInfo> chatListItemInfos) {
            super(context, resourceId, chatListItemInfos);
        }

        @Override
        public int getCount() {
            // The count includes the older row when present, so it can be one more than the
            // messages shown.
            return chatListItemInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // No row is selectable; the older row reacts through its own button listener instead.
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.chat_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            final ChatListItemInfo itemInfo = getItem(position);
            if (itemInfo != null) {
                if (itemInfo.nextButton) {
                    holder.senderLayout.setVisibility(View.GONE);
                    holder.receiverLayout.setVisibility(View.GONE);
                    holder.btnNext.setVisibility(View.VISIBLE);
                    holder.btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
                            // Loads the next older page. makeList then swaps this row for the
                            // new rows.
                            mOffset++;
                            // The thread count is kept; only the page changes, and makeList adds
                            // the new rows above.
                            getMessages();
                        }
                    });
                } else {
                    TextView messageView;
                    TextView datetimeView;
                    FrameLayout attachmentFrame;
                    ImageView attachmentImage;
                    ImageView btnMovie;
                    // Views are recycled, so each call sets every visibility and listener again
                    // for whichever half is used.
                    holder.btnNext.setVisibility(View.GONE);
                    if (itemInfo.receiveFlag) { //受信
                        holder.senderLayout.setVisibility(View.GONE);
                        holder.receiverLayout.setVisibility(View.VISIBLE);
                        // The operator has no profile image; its rows show the inbox's info icon.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.receiverThumbnail.setImageResource(R.drawable.thumb_info);
                        messageView = holder.receiverMessage;
                        datetimeView = holder.receiverDatetime;
                        attachmentFrame = holder.receiverAttachmentFrame;
                        attachmentImage = holder.receiverAttachmentImage;
                        btnMovie = holder.btnReceiverMovie;
                    } else { //送信
                        holder.senderLayout.setVisibility(View.VISIBLE);
                        holder.receiverLayout.setVisibility(View.GONE);
                        messageView = holder.senderMessage;
                        datetimeView = holder.senderDatetime;
                        attachmentFrame = holder.senderAttachmentFrame;
                        attachmentImage = holder.senderAttachmentImage;
                        btnMovie = holder.btnSenderMovie;
                    }
                    datetimeView.setText(itemInfo.sendDatetime);
                    messageView.setText(itemInfo.message);
                    //ポイント消費エラー時にクリックして課金画面を表示
                    if (itemInfo.pointErrorFlag) {
                        messageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().startActivity(new Intent(getActivity(), BillingActivity.class));
                            }
                        });
                    } else {
                        // Cleared so a recycled view does not keep a billing listener from an
                        // earlier row.
                        messageView.setOnClickListener(null);
                    }
                    if (!itemInfo.imageURL.equals("")) {
                        attachmentFrame.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(itemInfo.imageURL).into(attachmentImage);
                        attachmentFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The viewer receives the URL, not the image already loaded into
                                // the row.
                                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                                intent.putExtra("imageURL", itemInfo.imageURL);
                                getActivity().startActivity(intent);
                            }
                        });
                    } else {
                        attachmentFrame.setVisibility(View.GONE);
                    }
                    if (!itemInfo.movieURL.equals("")) {
                        btnMovie.setVisibility(View.VISIBLE);
                        btnMovie.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // The movie is handed to any app that handles a video view intent;
                                // no player runs inside this screen.
                                intent.setDataAndType(Uri.parse(itemInfo.movieURL), "video/*");
                                getActivity().startActivity(intent);
                            }
                        });
                    } else {
                        btnMovie.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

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

            /**
             * Binding runs once per inflated row; recycled rows get this holder back through the
             * view's tag.
             */
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
