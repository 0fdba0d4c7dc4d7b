/*
 * Shows the signed-in user's message list, filtered by four tabs, and lets the user open, reload
 * or delete messages. `getMessages` fetches rows from `apiService` and `makeList` turns them into
 * `MessageListItemInfo` entries in `messageListItemInfos`. The same list backs `ListAdapter`,
 * whose `getCount` and `getView` show only the current tab's type. `getRealPosition` maps a
 * visible row back to its index in the full list, and the click, long-click and delete paths all
 * rely on it. Every network callback checks `getView()` first, so it does no view work after
 * `onDestroyView` has unbound the views.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;
import butterknife.Unbinder;

import retrofit2.Callback;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * メイン画面 */
public class HomeFragment extends Fragment {
    public static final String TAG = HomeFragment.class.getSimpleName();
    @BindColor(R.color.TabSelected)
    int tabSelectedColor;
    @BindColor(R.color.TabNonSelect)
    int tabNonSelectColor;

    @BindDrawable(R.drawable.tab_selected)
    Drawable tabSelected;
    @BindDrawable(R.drawable.tab_nonselect)
    Drawable tabNonSelect;
    @BindDrawable(R.drawable.thumb_info)
    Drawable thumbInfo;

    private Unbinder mUnbinder;
    /**
     * Taken from the application's `AppController` in `onCreateView`; every request below goes
     * through it.
     */
    public ApiService apiService;
    private Context mAppricationContext;
    private LayoutInflater mInflater;
    private FragmentManager mFragmentManager;

    protected ListAdapter mListAdapter;
    @BindView(R.id.messageList)
    ListView messageList;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.btnTabAll)
    TextView btnTabAll;
    @BindView(R.id.btnTabRandom)
    TextView btnTabRandom;
    @BindView(R.id.btnTabIndividual)
    TextView btnTabIndividual;
    @BindView(R.id.btnTabSystemMessage)
    TextView btnTabSystemMessage;

    protected ArrayList<MessageListItemInfo> messageListItemInfos = new ArrayList<MessageListItemInfo>();
    /**
     * Full-list index of the row last long-pressed; the single-message `deleteMessage()` reads it
     * when the reply arrives.
     */
    private int mDeleteRealPosition = 0;
    /**
     * Last choice in the delete dialog; it is reused as the preselected option the next time the
     * dialog opens.
     */
    private int mDeleteSelect = 0;
    /** Delete-all's deletes still waiting for their reply. */
    private int mDeleteCount = 0;
    /**
     * Selected tab: 0 shows every message, and 1 to 3 show only rows whose `messageTypeCd` equals
     * this value.
     */
    private int mTabType = 0;

    /**
     * クラス(メッセージリスト情報を格納)
     */
    class MessageListItemInfo {
        /**
         * One row of the server's message list, filled field by field in `makeList`.
         */
        String address;
        String distance;
        String imageURL;
        String message;
        String nickName;
        String sendTimeText;
        int messageId;
        int messageTypeCd;
        int sexCd;
        /**
         * Stays 0 when the server sends an empty user id, as it may for system messages.
         */
        int userId = 0;
        boolean favoriteFlag = false;
        boolean unreadFlag = false;
        boolean receiveFlag = false;
    }

    /**
     *　メッセージ削除
     * */
    private void deleteMessage() {
        // Deletes the single message at `mDeleteRealPosition`. On "SUCCESS" it removes that entry
        // locally without reloading. On "FAILED" it shows the server's text from element 1 of the
        // reply.
        Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

        apiService.deleteMessages(
                Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"),
                messageListItemInfos.get(mDeleteRealPosition).messageId,
                messageListItemInfos.get(mDeleteRealPosition).messageTypeCd
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // After the view is gone there is nothing to update, so only the dialog is closed.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {
                    ArrayList<String> receiveArray = Utilities.getSingleArray(response.body());

                    if (receiveArray.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (receiveArray.get(0).equals("SUCCESS")) {
                        Utilities.hideProgressDialog();
                        // The adapter's backing list is `messageListItemInfos`, so this also
                        // removes the entry from the field.
                        mListAdapter.remove(messageListItemInfos.get(mDeleteRealPosition));
                        mListAdapter.notifyDataSetChanged();
                    } else if (receiveArray.get(0).equals("FAILED")) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, receiveArray.get(1), R.string.dialogOk);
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
     * 指定位置のメッセージ削除
     * @param deletePosition 削除するメッセージの位置
     */
    private void deleteMessage(final int deletePosition) {
        // One request of a delete-all batch. Each reply decrements `mDeleteCount`. The reply that
        // brings it to zero closes the progress dialog and reloads the list, because the local
        // positions are stale once anything is deleted.
        apiService.deleteMessages(
                Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"),
                messageListItemInfos.get(deletePosition).messageId,
                messageListItemInfos.get(deletePosition).messageTypeCd
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // This is decremented before the view check, so the count stays in step with the
                // outstanding requests even if the view has been destroyed.
                mDeleteCount--;
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {
                    ArrayList<String> receiveArray = Utilities.getSingleArray(response.body());

                    if (receiveArray.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else if (receiveArray.get(0).equals("SUCCESS")) {
                    } else if (receiveArray.get(0).equals("FAILED")) {
                        // A failed delete only reports its error; the rest of the batch continues.
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, receiveArray.get(1), R.string.dialogOk);
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
                // The last delete's reply closes the progress dialog and reloads the list.
                if (mDeleteCount == 0) {
                    Utilities.hideProgressDialog();
                    getMessages(false);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                // A transport failure also counts as a reply, otherwise the batch would never
                // reach zero and reload.
                mDeleteCount--;
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
                if (mDeleteCount == 0) {
                    Utilities.hideProgressDialog();
                    getMessages(false);
                }
            }
        });
    }

    /**
     * メイン画面一覧
     * @param reload リロード.
     */
    private void getMessages(boolean reload) {
        // Loads the whole message list. `reload` is sent as 1 or 0: the reload button and
        // swipe-refresh pass true, while `onResume` and the end of a delete batch pass false. Both
        // the success and error replies re-enable swipe-refresh, which `onRefresh` disables while
        // a request runs.
        Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));

        apiService.getAllMessages(
                Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"),
                reload?1:0
                ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    // `makeList` replaces the list contents and notifies the adapter, so the tab
                    // counts recompute from the new data.
                    makeList(Utilities.getMultipleArray(response.body())); // messages
                    Utilities.hideProgressDialog();
                } else {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * メッセージリスト作成
     * @param list　リスト.
     * **/
    private void makeList(ArrayList<ArrayList<String>> list) {
        // Rebuilds `messageListItemInfos` from the server's rows, skipping empty rows. A row must
        // have at least 12 entries, and fields 0 and 1 must be numeric, or `get`/`Integer.valueOf`
        // throws. Take the row ["5","1","","nick","d","a",time,"hi","","1","0","1"]: it gives
        // messageId 5, type 1, userId 0, favorite true, unread true and receiveFlag true.
        int length = list.size();
        // Clearing the list in place keeps the adapter bound to the same list object.
        messageListItemInfos.clear();
        Logger.d("size", String.valueOf(length));

        for (int i = 0; i < length; i++) {
            ArrayList<String> array = list.get(i);

            if (array.size() > 0) {
                MessageListItemInfo messageList = new MessageListItemInfo();
                messageList.messageId = Integer.valueOf(array.get(0));
                messageList.messageTypeCd = Integer.valueOf(array.get(1));

                if (array.get(2).length() > 0) {
                    messageList.userId = Integer.valueOf(array.get(2));
                }

                messageList.nickName = array.get(3);
                messageList.distance = array.get(4);
                messageList.address = array.get(5);
                // The raw time string is turned into display text once here, not on every
                // `getView`.
                messageList.sendTimeText = Utilities.getDisplayTime(array.get(6), getActivity());
                messageList.message = array.get(7);
                messageList.imageURL = array.get(8);

                if (array.get(9).equals("1")) {
                    messageList.favoriteFlag = true;
                }

                // A read flag of "0" means unread.
                if (array.get(10).equals("0")) {
                    messageList.unreadFlag = true;
                }

                // Type 3 rows never get receiveFlag, even when field 11 is "1".
                if (array.get(11).equals("1") && !array.get(1).equals(String.valueOf(3))) {
                    messageList.receiveFlag = true;
                }

                // The 13th field is optional; without it `sexCd` stays 0, which `getView` draws
                // with the male placeholder.
                if (array.size() >  12) {
                    messageList.sexCd = Integer.valueOf(array.get(12));
                }

                messageListItemInfos.add(messageList);
            }
        }

        // The rows are replaced in bulk, so the adapter is told once at the end.
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * タブ切替
     * **/
    private void setTab() {
        // Gives the button for `mTabType` the selected color and background and resets the other
        // three. A value outside 0 to 3 leaves the buttons unchanged.
        switch (mTabType) {
            case 0:
                btnTabAll.setTextColor(tabSelectedColor);
                btnTabAll.setBackground(tabSelected);
                btnTabRandom.setTextColor(tabNonSelectColor);
                btnTabRandom.setBackground(tabNonSelect);
                btnTabIndividual.setTextColor(tabNonSelectColor);
                btnTabIndividual.setBackground(tabNonSelect);
                btnTabSystemMessage.setTextColor(tabNonSelectColor);
                btnTabSystemMessage.setBackground(tabNonSelect);
                break;

            case 1:
                btnTabAll.setTextColor(tabNonSelectColor);
                btnTabAll.setBackground(tabNonSelect);
                btnTabRandom.setTextColor(tabSelectedColor);
                btnTabRandom.setBackground(tabSelected);
                btnTabIndividual.setTextColor(tabNonSelectColor);
                btnTabIndividual.setBackground(tabNonSelect);
                btnTabSystemMessage.setTextColor(tabNonSelectColor);
                btnTabSystemMessage.setBackground(tabNonSelect);
                break;

            case 2:
                btnTabAll.setTextColor(tabNonSelectColor);
                btnTabAll.setBackground(tabNonSelect);
                btnTabRandom.setTextColor(tabNonSelectColor);
                btnTabRandom.setBackground(tabNonSelect);
                btnTabIndividual.setTextColor(tabSelectedColor);
                btnTabIndividual.setBackground(tabSelected);
                btnTabSystemMessage.setTextColor(tabNonSelectColor);
                btnTabSystemMessage.setBackground(tabNonSelect);
                break;

            case 3:
                btnTabAll.setTextColor(tabNonSelectColor);
                btnTabAll.setBackground(tabNonSelect);
                btnTabRandom.setTextColor(tabNonSelectColor);
                btnTabRandom.setBackground(tabNonSelect);
                btnTabIndividual.setTextColor(tabNonSelectColor);
                btnTabIndividual.setBackground(tabNonSelect);
                btnTabSystemMessage.setTextColor(tabSelectedColor);
                btnTabSystemMessage.setBackground(tabSelected);
                break;
        }
    }

    /**
     * 全てを削除のダイアログ
     */
    private void showDeleteAllDialog() {
        // Confirms and then deletes every message in the current tab (every message on tab 0)
        // except favorites. One request is sent per message, and `mDeleteCount` tracks the replies
        // still pending.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(getString(R.string.dialogMessage14))
                .setPositiveButton(getString(R.string.dialogYes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 残すの以外をすべて消す
                                int deletePosition = messageListItemInfos.size();
                                // The dialog stays up until the last delete reply, or is closed
                                // just below if nothing matched.
                                Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

                                for (int counter = 0; counter < deletePosition; counter++) {
                                    // On tab 0 every type matches; on other tabs only rows whose
                                    // type equals the tab number match.
                                    if ((mTabType == 0 || mTabType == messageListItemInfos.get(counter).messageTypeCd)
                                            && !messageListItemInfos.get(counter).favoriteFlag) {
                                        // The count is raised before each request is enqueued, so
                                        // no reply can see zero while more deletes are still to
                                        // come.
                                        mDeleteCount++;
                                        deleteMessage(counter);
                                    }
                                }

                                // With nothing to delete, reload now; else the last delete's reply does.
                                if (mDeleteCount == 0) {
                                    Utilities.hideProgressDialog();
                                    getMessages(false);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.dialogNo), null).show();
    }

    /**
     * リロードボタン処理
     */
    @OnClick(R.id.btnReload)
    public void clickBtnReload() {
        // Unlike `onResume`, this asks the server with the reload flag set.
        getMessages(true);
    }

    /**
     * 設定ボタン処理
     */
    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    /**
     *　メッセージリストクリック
     */
    @OnItemClick(R.id.messageList)
    public void clickMessageList(int position) {
        // `position` counts only the rows visible on the current tab, so it is mapped back to the
        // full-list index first.
        int realPosition = getRealPosition(position);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        Fragment fragment;

        // Type 3 rows open `SystemChatFragment` with just the message id. All other types open
        // `ChatFragment`, which also gets the partner's user id and the type.
        if (messageListItemInfos.get(realPosition).messageTypeCd == 3) {
            fragment = new SystemChatFragment();
        } else {
            fragment = new ChatFragment();
            bundle.putInt("userId", messageListItemInfos.get(realPosition).userId);
            bundle.putInt("messageTypeCd", messageListItemInfos.get(realPosition).messageTypeCd);
        }

        bundle.putInt("messageId", messageListItemInfos.get(realPosition).messageId);
        fragment.setArguments(bundle);
        transaction.replace(R.id.container, fragment);
        // The back stack entry lets Back return to this list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * タブクリック
     **/
    @OnClick({ R.id.btnTabAll, R.id.btnTabRandom, R.id.btnTabIndividual, R.id.btnTabSystemMessage })
    public void clickTab(View view) {
        // Tapping the tab that is already selected returns early, so the list is neither redrawn
        // nor scrolled.
        switch (view.getId()) {
            case R.id.btnTabAll:
                if (mTabType != 0) {
                    mTabType = 0;
                } else {
                    return;
                }

                break;

            case R.id.btnTabRandom:
                if (mTabType != 1) {
                    mTabType = 1;
                } else {
                    return;
                }

                break;

            case R.id.btnTabIndividual:
                if (mTabType != 2) {
                    mTabType = 2;
                } else {
                    return;
                }

                break;

            case R.id.btnTabSystemMessage:
                if (mTabType != 3) {
                    mTabType = 3;
                } else {
                    return;
                }

                break;
        }

        setTab();
        // `getCount` and `getView` read `mTabType` directly, so notifying the adapter is enough to
        // refilter.
        mListAdapter.notifyDataSetChanged();
        // Scrolls to the top, since the old scroll position refers to another tab's rows.
        messageList.setSelection(0);
    }

    /**
     * リストビューの実際の位置を取得
     * **/
    public int getRealPosition(int position) {
        // On tab 0 positions map one to one. On other tabs it walks the list counting rows of the
        // tab's type. With types [1,3,1,2] on tab 1, position 1 maps to index 2. A position past
        // the last match returns the number of matches, so position 5 gives 2.
        if (mTabType != 0) {
            int length = messageListItemInfos.size();
            int count = 0;

            for (int i = 0; i < length; i++) {
                if (mTabType == messageListItemInfos.get(i).messageTypeCd) {
                    if (count == position) {
                        return i;
                    }

                    count++;
                }
            }

            // 見つからない場合は該当タブの件数を返す
            return count;
        } else {
            return position;
        }
    }

    /**
     * メッセージリスト長押し
     **/
    @OnItemLongClick(R.id.messageList)
    public boolean longClickMessageList(int position) {
        // Stored in a field because the chosen action runs later, from the dialog's button.
        mDeleteRealPosition = getRealPosition(position);

        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.dialogMessage12))
                .setSingleChoiceItems(R.array.selectMessageDelete, mDeleteSelect, new DialogInterface.OnClickListener() {
                    // Only records the choice; nothing is deleted until Yes is pressed.
                    public void onClick(DialogInterface dialog, int which) {
                        mDeleteSelect = which;
                    }
                })
                .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Choice 0 deletes just the pressed message; any other choice goes on to
                        // the delete-all confirmation.
                        if (mDeleteSelect == 0) {
                            deleteMessage();
                        } else {
                            showDeleteAllDialog();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialogNo), null).show();

        // Returning true consumes the long press, so the item click does not also open the chat.
        return true;
    }

    /**
     * リストビュ設定＆タブ設定
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views, fetches the shared services and builds the adapter over
        // `messageListItemInfos`. Data is not loaded here; `onResume` loads it.
        Logger.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        // The unbinder is kept so `onDestroyView` can release the views bound here.
        mUnbinder = ButterKnife.bind(this, view);

        AppController appController = (AppController)getActivity().getApplication();
        apiService = appController.getApiService();
        mAppricationContext = getActivity().getApplicationContext();
        mFragmentManager = getActivity().getSupportFragmentManager();
        // Kept for `ListAdapter.getView`, which inflates row layouts with it.
        mInflater = inflater;

        // When the application's random flag is off, the random tab only shows other text; it
        // stays clickable.
        if (!appController.randomFlag) {
            btnTabRandom.setText(R.string.btnTabRandomOff);
        }

        mListAdapter = new ListAdapter(getActivity(), R.layout.message_list_item, messageListItemInfos);
        messageList.setAdapter(mListAdapter);
        setTab();

        //スワイプリフレッシュ
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Swipe-refresh is disabled until `getMessages` gets a reply, so a second
                        // pull cannot start another load.
                        swipeRefreshLayout.setEnabled(false);
                        getMessages(true);
                    }
                }
        );

        return view;
    }

    /**
     * リスト表示アダプター
     * **/
    public class ListAdapter extends ArrayAdapter<MessageListItemInfo> {
        /**
         * Caches one row's views in the row's tag, so recycled rows skip the lookups.
         */
        public class ViewHolder {
            @BindView(R.id.thumbnail)
            ImageView thumbnail;
            @BindView(R.id.progressBar)
            ProgressBar progressBar;
            @BindView(R.id.userName)
            TextView userName;
            @BindView(R.id.messageTime)
            TextView messageTime;
            @BindView(R.id.userData)
            TextView userData;
            @BindView(R.id.message)
            TextView message;
            @BindView(R.id.unread)
            TextView unread;
            @BindView(R.id.userDataLayout)
            LinearLayout userDataLayout;
            @BindView(R.id.layout)
            LinearLayout layout;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        /**
         * コンストラクタ
         */
        public ListAdapter(Context context, int textViewResourceId, List<MessageListItemInfo> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * 選択中タブのリスト件数を取得
         */
        @Override
        public int getCount() {
            // Counts only rows matching the current tab; on tab 0 it is the full size.
            int lenghtAll = messageListItemInfos.size();

            if (mTabType == 0) {
                return lenghtAll;
            } else {
                int countLengthTab = 0;

                for (int i = 0; i < lenghtAll; i++) {
                    if (mTabType == messageListItemInfos.get(i).messageTypeCd) {
                        countLengthTab++;
                    }
                }

                return countLengthTab;
            }
        }

        /**
         * itemID取得
         */
        @Override
        public long getItemId(int position) {
            // The id is the visible position, not `messageId`.
            return position;
        }

        /**
         * 行ビュー生成
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles `convertView` when possible; a recycled row keeps its `ViewHolder` in its
            // tag. Every branch below resets the state it sets, so no data from the previous row
            // shows through.
            final ViewHolder holder;

            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.message_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            final ProgressBar progressBar = holder.progressBar;
            // The position is mapped back to the full list because the adapter's backing list is
            // unfiltered.
            int realPosition = getRealPosition(position);
            MessageListItemInfo messageInfo = (MessageListItemInfo) getItem(realPosition);

            if (messageInfo != null) {
                if (!messageInfo.imageURL.equals("")) {
                    Picasso.with(getActivity())
                            .load(messageInfo.imageURL)
                            .into(holder.thumbnail, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    // The spinner is hidden only on success; if loading fails it
                                    // stays visible.
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {

                                }
                            });
                } else {
                    // With no image URL, system messages show the info thumbnail; other rows show
                    // a placeholder chosen by `sexCd`, with 1 giving the female image and anything
                    // else the male one.
                    if (messageInfo.messageTypeCd != 3) {
                        if (messageInfo.sexCd == 1) {
                            holder.thumbnail.setImageResource(R.drawable.no_image_female);
                        } else {
                            holder.thumbnail.setImageResource(R.drawable.no_image_male);
                        }
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.thumb_info);
                    }

                    progressBar.setVisibility(View.GONE);
                }

                holder.messageTime.setText(messageInfo.sendTimeText);

                // System messages hide the sender block and clear its text views.
                if (messageInfo.messageTypeCd == 3) {
                    holder.userDataLayout.setVisibility(View.GONE);
                    holder.userName.setText(null);
                    holder.userData.setText(null);
                } else {
                    holder.userDataLayout.setVisibility(View.VISIBLE);
                    holder.userName.setText(messageInfo.nickName);
                    // Distance and address are joined with no separator after a leading space, so
                    // "d" and "a" give " da".
                    String data = " " + messageInfo.distance + messageInfo.address;
                    holder.userData.setText(data);
                }

                holder.message.setText(messageInfo.message);

                if (messageInfo.unreadFlag) {
                    holder.unread.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so the row layout does
                    // not shift.
                    holder.unread.setVisibility(View.INVISIBLE);
                }

                if (messageInfo.receiveFlag) {
                    holder.message.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.UnreadColor));
                } else {
                    holder.message.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.MainColor));
                }

                if (messageInfo.favoriteFlag) {
                    holder.layout.setBackgroundResource(R.color.FavoriteColor);
                } else {
                    // Resource 0 removes the background, clearing a favorite highlight left on a
                    // recycled row.
                    holder.layout.setBackgroundResource(0);
                }
            }

            return convertView;
        }
    }

    /**
     * Destroy View
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in `onCreateView`. The view is gone by now, so pending
        // callbacks see `getView()` as null and return early.
        mUnbinder.unbind();
    }

    /**
     * Resume
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).changeNavBackground(R.id.btnNavHome);
        ((MainActivity) getActivity()).checkUnreadCount();
        // Reloads on every resume, for example on returning from a chat, without the reload flag.
        getMessages(false);
    }
}
