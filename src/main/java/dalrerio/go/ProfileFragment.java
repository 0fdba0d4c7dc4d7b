/*
 * Shows one user's profile, or a board post by that user, and offers messaging, favorite, report,
 * block and limit actions on that user. onCreateView reads the userId, boardId, messageSendCd,
 * hideInputForm and from arguments, binds the views and requests the user data. showProfile then
 * spreads that reply, by fixed index, over the header, address, a list of title/value rows and the
 * board fields, and starts cost lookups for the image and the movies. Paid media are priced with
 * getActionPoint first and charged with usePoint on click, using the same action code. Replies are
 * split by Utilities.getSingleArray and branch on a first element of SUCCESS or FAILED. Each
 * callback returns early once getView() is null, because onDestroyView has cleared the bound
 * views.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment
{
    /**
     * Returned by ButterKnife.bind in onCreateView and used once in onDestroyView to null the
     * bound fields.
     */
    private Unbinder mUnbinder;
    public static final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * One row of profileList, a label and its display text, built only in showProfile.
     */
    class Profile
    {
        String title;
        String value;
    }

    /**
     * Feeds profiles into profileList. getCount reads the outer profiles field, the same list
     * object passed to the constructor in onCreateView, so notifyDataSetChanged after profiles.add
     * shows the new rows.
     */
    public class ListAdapter extends ArrayAdapter<Profile>
    {
        @Override
        public int getCount() { return profiles.size(); }

        /**
         * Row ids are just positions; rows carry no stable identity.
         */
        @Override
        public long getItemId(int position) { return position; }

        public ListAdapter(Context context, int resource, List<Profile> objects)
        {
            super(context, resource, objects);
        }

        /**
         * Holds a row's two TextViews so recycled rows skip the id lookups.
         */
        public class ViewHolder
        {
            @BindView(R.id.profileTitle) TextView profileTitle;
            @BindView(R.id.profileValue) TextView profileValue;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            // A recycled row already carries its holder as a tag. Only new rows are inflated,
            // through mInflater, which onCreateView sets before the adapter is attached.
            if (convertView != null)
                holder = (ViewHolder) convertView.getTag();
            else
            {
                // attachToRoot is false because the ListView adds the row itself.
                convertView = mInflater.inflate(R.layout.profile_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            Profile item = getItem(position);

            // A null item leaves a recycled row showing its previous text.
            if (item != null)
            {
                holder.profileTitle.setText(item.title);
                holder.profileValue.setText(item.value);
            }

            return convertView;
        }
    }

    @BindView(R.id.thumbnailImage) ImageView thumbnailImage;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.nickName) TextView nickName;
    @BindView(R.id.address) TextView address;
    @BindView(R.id.imageFilter) TextView imageFilter;
    @BindView(R.id.imageBadge) TextView imageBadge;
    @BindView(R.id.movieBadge) TextView movieBadge;
    @BindView(R.id.boardMovieBadge) TextView boardMovieBadge;
    /**
     * Labels for the coded profile params; index i lines up with Settings.USER_KEY_PARAMS[i] and
     * with the resource id profileParams[i] used in showProfile.
     */
    @BindArray(R.array.profileParamTitles) String [] profileParamTitles;
    @BindView(R.id.profileHeadline) TextView profileHeadline;
    @BindView(R.id.profileList) ListView profileList;
    @BindView(R.id.selfIntroductionHeadline) TextView selfIntroductionHeadline;
    @BindView(R.id.selfIntroduction) TextView selfIntroduction;
    @BindView(R.id.boardTitleHeadline) TextView boardTitleHeadline;
    @BindView(R.id.boardTitle) TextView boardTitle;
    @BindView(R.id.boardContentHeadline) TextView boardContentHeadline;
    @BindView(R.id.boardContent) TextView boardContent;
    @BindView(R.id.messageHeadline) TextView messageHeadline;
    @BindView(R.id.headerTitle) TextView headerTitle;
    @BindView(R.id.message) EditText message;
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.btnBoardMovie) TextView btnBoardMovie;
    @BindView(R.id.btnLimit) TextView btnLimit;
    @BindView(R.id.btnFavorite) TextView btnFavorite;
    @BindView(R.id.btnSendMessage) TextView btnSendMessage;
    @BindView(R.id.btnMovie) TextView btnMovie;
    /**
     * Taken from AppController in onCreateView; every request here passes the ONETIME_KEY
     * preference string as its first argument.
     */
    public ApiService apiService;
    private Context mAppricationContext;

    /**
     * Created in onCreateView only when userId is non-zero, and filled once by showProfile.
     */
    protected ArrayList<Profile> profiles;
    protected ListAdapter mListAdapter;
    /**
     * mLimit, mFavorite and mWarning start false and become true from the user data or after a
     * successful request. Once true, clickBtnLimit and clickBtnFavorite do nothing, and
     * clickBtnBlock skips the report list.
     */
    private boolean mLimit = false;
    private int mLimitPoint = 0;
    private boolean mFavorite = false;
    private boolean mWarning = false;
    /**
     * Media URLs and their point costs. An empty URL makes the matching click handler return at
     * once. A cost of 0 opens the media without calling usePoint.
     */
    private String mThumbnailURL = "";
    private String mImageURL = "";
    private int mImagePoint = 0;
    private String mMovieURL = "";
    private int mMoviePoint = 0;
    private String mBoardMovieURL = "";
    private int mBoardMoviePoint = 0;
    private int mSendMessagePoint = 0;
    /**
     * Sending mode from the arguments, default 1. Mode 0 sends without a cost lookup, marks the
     * limit as set and hides the form after one successful send.
     */
    private int mMessageSendCd;

    private int mUserId;
    /**
     * Item checked in the report list; reset to 0 each time the list opens so it matches the
     * preselected item.
     */
    private int mTempSelect = 0;
    private int mBoardId;
    private String mFrom;
    /**
     * True while a send is in flight, so repeated taps on btnSendMessage are ignored. Every reply
     * path of the cost lookup and of sendMessage sets it back to false.
     */
    private boolean mSending = false;
    /**
     * The inflater given to onCreateView, reused by ListAdapter.getView for new rows.
     */
    private LayoutInflater mInflater;

    /**
     * Called when messageSendCd is 0 and a send succeeds, or when the hideInputForm argument is
     * true.
     */
    private void hideInputForm()
    {
        messageHeadline.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        btnSendMessage.setVisibility(View.GONE);
    }

    /**
     * Asks for the full image's point cost and loads mThumbnailURL into thumbnailImage from inside
     * the callback. The picture load therefore starts only after the cost reply, or after a
     * failure.
     */
    private void setImage()
    {
        // The action code is 4 on a board post and 6 otherwise. clickThumbnail makes the same
        // choice, so the cost shown and the cost charged use the same code.
        apiService.getActionPoint(Utilities.getPreferenceString(mAppricationContext,"PREFS", "ONETIME_KEY"), mBoardId > 0 ? 4 : 6, mUserId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getView() == null) return;
                // The null test is needed because onFailure calls back in with a null response.
                if (response != null && response.isSuccessful())
                {
                    ArrayList<String> data = Utilities.getSingleArray(response.body());

                    // A usable reply holds SUCCESS and the cost. A cost above 0 shows the filter
                    // and a badge filled from the textPoint string with that number. A cost of 0
                    // leaves both hidden, and clickThumbnail then opens the image free.
                    if (data.size() > 1 && data.get(0).equals("SUCCESS")) {

                        mImagePoint = Integer.valueOf(data.get(1));

                        if (mImagePoint > 0)
                        {
                            imageFilter.setVisibility(View.VISIBLE);
                            imageBadge.setText(getString(R.string.textPoint, mImagePoint));
                            imageBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Reached on every path that passed the view check, so the thumbnail loads even
                // when the cost reply is not SUCCESS. The progress bar is hidden only when the
                // load succeeds.
                Picasso.with(getActivity()).load(mThumbnailURL).into(thumbnailImage, new com.squareup.picasso.Callback() {
                    public void onSuccess() {
                        // Guards a load that finishes after the bound views were cleared.
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }
                    public void onError() {}
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());
                // No reply: the thumbnail still loads, without a cost.
                onResponse(call, null);
            }
        });
    }

    /**
     * Fetches the profile movie's cost with action code 7. btnMovie is made visible only on a
     * SUCCESS reply, and the badge only for a cost above 0.
     */
    private void setMovie()
    {
        apiService.getActionPoint(Utilities.getPreferenceString(mAppricationContext,"PREFS", "ONETIME_KEY"), 7, mUserId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getView() == null) return;
                if (response.isSuccessful())
                {
                    ArrayList<String> data = Utilities.getSingleArray(response.body());

                    if (data.size() > 1 && data.get(0).equals("SUCCESS")) {

                        // clickBtnMovie reads this value to decide between paying first and
                        // opening at once.
                        mMoviePoint = Integer.valueOf(data.get(1));

                        btnMovie.setVisibility(View.VISIBLE);

                        if (mMoviePoint > 0)
                        {
                            movieBadge.setText(getString(R.string.textPoint, mMoviePoint));
                            movieBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());
            }
        });
    }

    /**
     * Same flow as setMovie for the board post's movie, using action code 5, btnBoardMovie and
     * boardMovieBadge; clickBtnBoardMovie charges with the same code.
     */
    private void setBoardMovie()
    {
        apiService.getActionPoint(Utilities.getPreferenceString(mAppricationContext,"PREFS", "ONETIME_KEY"), 5, mUserId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getView() == null) return;
                if (response.isSuccessful())
                {
                    ArrayList<String> data = Utilities.getSingleArray(response.body());

                    if (data.size() > 1 && data.get(0).equals("SUCCESS")) {

                        mBoardMoviePoint = Integer.valueOf(data.get(1));

                        btnBoardMovie.setVisibility(View.VISIBLE);

                        if (mBoardMoviePoint > 0)
                        {
                            boardMovieBadge.setText(getString(R.string.textPoint, mBoardMoviePoint));
                            boardMovieBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());
            }
        });
    }

    /**
     * Fills the screen from the user data array, read by fixed index. The caller has already
     * matched SUCCESS at index 0. Indices 1 to 19 must be present, while 20 to 22 are optional and
     * tested against data.size() first.
     */
    private void showProfile(ArrayList<String> data)
    {
        // A board post prefers its own image, thumbnail at 21 and full image at 20. Without it,
        // index 12 is loaded directly. If both are empty, a placeholder is shown.
        if (mBoardId > 0)
        {
            if (data.size() > 21 && !data.get(21).equals(""))
            {
                mThumbnailURL = data.get(21);
                mImageURL = data.get(20);
                setImage();
            }
            else if (!data.get(12).equals(""))
            {
                // No cost lookup here, and mImageURL stays empty, so tapping the thumbnail then
                // does nothing.
                Picasso.with(getActivity()).load(data.get(12)).into(thumbnailImage, new com.squareup.picasso.Callback() {
                    public void onSuccess() {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }
                    public void onError() {}
                });
            }
            else
            {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);

                // data[2] equal to "1" picks the female placeholder; any other value picks the
                // male one.
                if (data.get(2).equals(String.valueOf(1)))
                    thumbnailImage.setImageResource(R.drawable.no_image_female);
                else
                    thumbnailImage.setImageResource(R.drawable.no_image_male);
            }

            // Without a non-empty index 22, mBoardMovieURL stays empty and the board movie button
            // is never set up.
            if (data.size() > 22 && !data.get(22).equals(""))
            {
                mBoardMovieURL = data.get(22);
                setBoardMovie();
            }

            boardTitleHeadline.setVisibility(View.VISIBLE);
            boardTitle.setVisibility(View.VISIBLE);
            boardContentHeadline.setVisibility(View.VISIBLE);
            boardContent.setVisibility(View.VISIBLE);
            
            boardTitle.setText(data.get(18));
            boardContent.setText(data.get(19));

            // Posting defers the scroll until after the layout pass that follows the visibility
            // changes above.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        }
        else
        {
            // A plain profile reads its thumbnail from index 12 and the full image from 11.
            if (!data.get(12).equals(""))
            {
                mThumbnailURL = data.get(12);
                mImageURL = data.get(11);
                setImage();
            }
            else
            {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);

                if (data.get(2).equals(String.valueOf(1)))
                    thumbnailImage.setImageResource(R.drawable.no_image_female);
                else
                    thumbnailImage.setImageResource(R.drawable.no_image_male);
            }
        }

        // Both modes share this: a non-empty data[13] starts the profile movie cost lookup.
        if (!data.get(13).equals(""))
        {
            mMovieURL = data.get(13);
            setMovie();
        }
        
        // The nickName string resource is parsed as HTML. API 24 and up take the flags argument;
        // older versions use the one-argument form.
        if (!data.get(1).equals(""))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                nickName.setText(Html.fromHtml(getString(R.string.nickName, data.get(1)), Html.FROM_HTML_MODE_LEGACY));
            else
                nickName.setText(Html.fromHtml(getString(R.string.nickName, data.get(1))));
        }

        // data[3] alone or data[17] alone is shown as it stands. When both are set, the text
        // becomes data[3], a space, data[17] and the textKM string, so "A" and "5" give "A 5" plus
        // that suffix. Only the combined form carries the suffix.
        String addressText = "";
        
        if (!data.get(3).equals(""))
            addressText = data.get(3);
        
        if (!data.get(17).equals(""))
        {
            if (addressText.equals(""))
                addressText = data.get(17);
            else
                addressText += " " + data.get(17) + getString(R.string.textKM);
        }

        address.setText(addressText);

        // If Utilities.getAge throws ParseException, age stays empty and no age row is added.
        if (!data.get(4).equals(""))
        {
            String age = "";

            try {
                age = Utilities.getAge(data.get(4));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            if (!age.equals(""))
            {
                Profile item = new Profile();
                item.title = getString(R.string.profileTitleAge);
                item.value = getString(R.string.profileValueAge, age);

                profiles.add(item);
            }
        }

        if (!data.get(6).equals(""))
        {
            Profile item = new Profile();
            item.title = getString(R.string.profileTitleHeight);
            item.value = getString(R.string.profileValueHeight, data.get(6));

            profiles.add(item);
        }

        // One string-array resource id per coded param, chosen by data[2] in the same way as the
        // placeholder. This requires data[2] to be numeric.
        int[] profileParams;

        if (Integer.valueOf(data.get(2)) == 1)
            profileParams = Settings.PROFILE_PARAMS_FEMALE;
        else
            profileParams = Settings.PROFILE_PARAMS_MALE;

        // Each coded param is stored as an index. With USER_KEY_PARAMS[i] = k and data[k] = "2",
        // the row is labeled profileParamTitles[i], and its value is entry 2 of the array
        // profileParams[i]. Empty values are skipped, and the three arrays must stay
        // index-aligned.
        for (int i = 0; i < Settings.USER_KEY_PARAMS.length; i++)
        {
            if (!data.get(Settings.USER_KEY_PARAMS[i]).equals("")) {
                String [] text = getResources().getStringArray(profileParams[i]);

                Profile item = new Profile();
                item.title = profileParamTitles[i];
                item.value = text[Integer.valueOf(data.get(Settings.USER_KEY_PARAMS[i]))];

                Logger.d("profile.value", item.value);

                profiles.add(item);
            }
        }

        // The adapter learns about the new rows only here. With no rows, the headline and list are
        // hidden instead.
        if (profiles.size() > 0)
        {
            mListAdapter.notifyDataSetChanged();
            Utilities.setListViewHeightBasedOnChildren(profileList);
        }
        else
        {
            profileHeadline.setVisibility(View.GONE);
            profileList.setVisibility(View.GONE);
        }

        // Here a single space, not an empty string, marks a missing self introduction.
        if (data.get(5).equals(" "))
        {
            selfIntroductionHeadline.setVisibility(View.GONE);
            selfIntroduction.setVisibility(View.GONE);
        }
        else
            selfIntroduction.setText(data.get(5));

        // The limit button is greyed when data[15] is "1" or messaging is in mode 0; mLimit then
        // makes clickBtnLimit do nothing.
        if (data.get(15).equals("1") || mMessageSendCd == 0)
        {
            mLimit = true;
            btnLimit.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));
        }

        // data[14] equal to "1" marks the user as a favorite already. data[16] equal to "1" sets
        // mWarning, so clickBtnBlock goes straight to the block confirmation.
        if (data.get(14).equals("1"))
        {
            mFavorite = true;
            btnFavorite.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));
        }

        if (data.get(16).equals("1"))
            mWarning = true;
    }

    @OnClick(R.id.btnBack)
    public void clickBtnBack()
    {
        getFragmentManager().popBackStack();
    }

    /**
     * Sends the typed message. Mode 0 calls sendMessage at once with the current
     * mSendMessagePoint. Any other mode first asks for the cost with action code 9 and sends only
     * on SUCCESS, storing that cost for sendMessage.
     */
    @OnClick(R.id.btnSendMessage)
    public void clickBtnSendMessage()
    {
        if (!mSending)
        {
            // An empty message shows an error dialog and leaves mSending false.
            if (message.getText().length() == 0)
                Utilities.showAlertDialog(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
            else
            {
                // Set before any request, so a second tap during the round trip is ignored by the
                // check above.
                mSending = true;

                if (mMessageSendCd == 0)
                    sendMessage();
                else
                {
                    // On SUCCESS this dialog is left open into sendMessage, which hides it on its
                    // success and FAILED replies.
                    Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

                    apiService.getActionPoint(Utilities.getPreferenceString(mAppricationContext,"PREFS", "ONETIME_KEY"), 9, mUserId).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (getView() == null) { mSending = false; Utilities.hideProgressDialog(); return; }
                            if (response.isSuccessful())
                            {
                                ArrayList<String> data = Utilities.getSingleArray(response.body());

                                // Every branch either hands off to sendMessage or clears mSending,
                                // so the button works again after an error.
                                if (data.size() == 0)
                                {
                                    ((MainActivity)getActivity()).showErrorDialog();
                                    mSending = false;
                                }
                                else if (data.get(0).equals("SUCCESS") && data.size() > 1) {

                                    mSendMessagePoint = Integer.valueOf(data.get(1));
                                    sendMessage();
                                }
                                else if (data.get(0).equals("FAILED") && data.size() > 1) {

                                    Utilities.hideProgressDialog();
                                    Utilities.showAlertDialog(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                                    mSending = false;
                                }
                                else
                                {
                                    ((MainActivity)getActivity()).showErrorDialog();
                                    mSending = false;
                                }
                            }
                            else
                            {
                                ((MainActivity)getActivity()).showErrorDialog();
                                mSending = false;
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            if (getView() == null) { mSending = false; Utilities.hideProgressDialog(); return; }
                            Logger.d("onFailure", " Throwable " + t.toString());
                            ((MainActivity)getActivity()).showErrorDialog();

                            mSending = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Registers the user as a favorite. On SUCCESS, mFavorite and the greyed button stop
     * clickBtnFavorite from asking again. A FAILED reply shows data[1] as the error text.
     */
    private void sendFavorite()
    {
        Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

        apiService.favoriteRegist(Utilities.getPreferenceString(mAppricationContext,"PREFS", "ONETIME_KEY"), mUserId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful())
                {
                    ArrayList<String> data = Utilities.getSingleArray(response.body());

                    if (data.size() == 0)
                        ((MainActivity)getActivity()).showErrorDialog();
                    else if (data.get(0).equals("SUCCESS"))
                    {
                        mFavorite = true;

                        btnFavorite.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));

                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage6, R.string.dialogOk);
                    }
                    else if (data.get(0).equals("FAILED"))
                    {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                    }
                    else
                        ((MainActivity)getActivity()).showErrorDialog();
                }
                else
                    ((MainActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Reports the user. On SUCCESS, mWarning makes later block taps go straight to the block
     * confirmation.
     */
    private void sendWarning()
    {
        Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

        apiService.sendWarning(Utilities.getPreferenceString(mAppricationContext,"PREFS", "ONETIME_KEY"), mUserId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful())
                {
                    ArrayList<String> data = Utilities.getSingleArray(response.body());

                    if (data.size() == 0)
                        ((MainActivity)getActivity()).showErrorDialog();
                    else if (data.get(0).equals("SUCCESS"))
                    {
                        mWarning = true;

                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage8, R.string.dialogOk);
                    }
                    else if (data.get(0).equals("FAILED"))
                    {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                    }
                    else
                        ((MainActivity)getActivity()).showErrorDialog();
                }
                else
                    ((MainActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Blocks the user. A FAILED reply shows data[1], and other replies show the generic error
     * dialog.
     */
    private void sendBlock()
    {
        Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

        apiService.userBlock(Utilities.getPreferenceString(mAppricationContext,"PREFS", "ONETIME_KEY"), mUserId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful())
                {
                    ArrayList<String> data = Utilities.getSingleArray(response.body());

                    if (data.size() == 0)
                        ((MainActivity)getActivity()).showErrorDialog();
                    else if (data.get(0).equals("SUCCESS"))
                    {
                        Utilities.hideProgressDialog();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // setCancelable(false) leaves OK as the only way to close, so
                        // MainActivity.reload with the from argument always follows a successful
                        // block.
                        builder.setMessage(R.string.dialogMessage40).setCancelable(false).setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                MainActivity.reload(mFrom);
                            }
                        });

                        builder.show();
                    }
                    else if (data.get(0).equals("FAILED"))
                    {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                    }
                    else
                        ((MainActivity)getActivity()).showErrorDialog();
                }
                else
                    ((MainActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Does nothing once mLimit is set. Otherwise it asks for the cost with action code 14 and
     * shows it in a yes/no dialog; only Yes calls sendLimit.
     */
    @OnClick(R.id.btnLimit)
    public void clickBtnLimit()
    {
        if (!mLimit)
        {
            apiService.getActionPoint(Utilities.getPreferenceString(mAppricationContext,"PREFS", "ONETIME_KEY"), 14, mUserId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (getView() == null) return;
                    if (response.isSuccessful())
                    {
                        ArrayList<String> data = Utilities.getSingleArray(response.body());

                        if (data.size() == 0)
                            ((MainActivity)getActivity()).showErrorDialog();
                        else if (data.get(0).equals("SUCCESS") && data.size() > 1) {

                            Utilities.hideProgressDialog();

                            // Stored so sendLimit charges exactly the amount shown in the dialog.
                            mLimitPoint = Integer.valueOf(data.get(1));

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getString(R.string.dialogMessage3, mLimitPoint)).setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    sendLimit();
                                }
                            }).setNegativeButton(getString(R.string.dialogNo), null);

                            builder.show();
                        }
                        else if (data.get(0).equals("FAILED") && data.size() > 1) {

                            Utilities.hideProgressDialog();
                            Utilities.showAlertDialog(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                        }
                        else
                            ((MainActivity)getActivity()).showErrorDialog();
                    }
                    else
                        ((MainActivity)getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getView() == null) return;
                    Logger.d("onFailure", " Throwable " + t.toString());
                    ((MainActivity)getActivity()).showErrorDialog();
                }
            });
        }
    }

    /**
     * Posts the text with the mode, the stored cost and the board id as a string, or null when
     * this is not a board post.
     */
    private void sendMessage() {
        apiService.sendMessage(Utilities.getPreferenceString(mAppricationContext,"PREFS", "ONETIME_KEY"), mUserId, mMessageSendCd, mSendMessagePoint , mBoardId > 0 ? String.valueOf(mBoardId) : null, message.getText().toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Cleared before the view check, so the flag is reset even when the reply arrives
                // after the view is gone.
                mSending = false;
                if (getView() == null) { Utilities.hideProgressDialog(); return; }

                if (response.isSuccessful()) {
                    ArrayList<String> data = Utilities.getSingleArray(response.body());
                    // Focus is cleared on any successful HTTP reply, and focusChange then hides
                    // the keyboard.
                    message.clearFocus();

                    if (data.size() == 0)
                        ((MainActivity) getActivity()).showErrorDialog();
                    else if (data.get(0).equals("SUCCESS")) {
                        message.getEditableText().clear();

                        // In mode 0 the form disappears after one successful send.
                        if (mMessageSendCd == 0)
                            hideInputForm();

                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);

                    } else if (data.get(0).equals("FAILED") && data.get(2).equals("GERROR"))
                        ((MainActivity) getActivity()).showPointErrorDialog(false);
                    else if (data.get(0).equals("FAILED")) {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                    }
                    else
                        ((MainActivity)getActivity()).showErrorDialog();
                }
                else
                    ((MainActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());
                mSending = false;
                if (getView() == null) { Utilities.hideProgressDialog(); return; }

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Charges mLimitPoint and, on SUCCESS, sets mLimit and greys btnLimit. FAILED with GERROR at
     * index 2 goes to showPointErrorDialog(false) instead of the message dialog.
     */
    private void sendLimit() {
        Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

        apiService.sendFreeUser(Utilities.getPreferenceString(mAppricationContext,"PREFS", "ONETIME_KEY"), mLimitPoint, mUserId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful())
                {
                    ArrayList<String> data = Utilities.getSingleArray(response.body());

                    if (data.size() == 0)
                        ((MainActivity)getActivity()).showErrorDialog();
                    else if (data.get(0).equals("SUCCESS"))
                    {
                        Utilities.hideProgressDialog();
                        mLimit = true;

                        btnLimit.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));

                        Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage4, R.string.dialogOk);
                    }
                    else if (data.get(0).equals("FAILED") && data.get(2).equals("GERROR"))
                        ((MainActivity)getActivity()).showPointErrorDialog(false);
                    else if (data.get(0).equals("FAILED"))
                    {
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                    }
                    else
                        ((MainActivity)getActivity()).showErrorDialog();
                }
                else
                    ((MainActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Asks for confirmation before sendFavorite; once mFavorite is set, the tap does nothing.
     */
    @OnClick(R.id.btnFavorite)
    public void clickBtnFavorite()
    {
        if (!mFavorite)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.dialogMessage5)).setCancelable(false).setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    sendFavorite();
                }
            }).setNegativeButton(getString(R.string.dialogNo), null);

            builder.show();
        }
    }

    /**
     * A user already reported goes straight to the block confirmation. Otherwise the reportItems
     * list opens: item 0 leads to a report confirmation and sendWarning, and item 1 to the block
     * confirmation and sendBlock.
     */
    @OnClick(R.id.btnBlock)
    public void clickBtnBlock()
    {
        if (mWarning)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.dialogMessage39)).setCancelable(false).setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    sendBlock();
                }
            }).setNegativeButton(getString(R.string.dialogNo), null);

            builder.show();
        }
        else
        {
            mTempSelect = 0;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Checking an item only updates mTempSelect. The choice takes effect when the positive
            // button reads it.
            builder.setCancelable(false).setSingleChoiceItems(R.array.reportItems, mTempSelect, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int select) {
                    mTempSelect = select;
                }
            }).setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Indices other than 0 and 1 close the list without any action.
                    switch (mTempSelect)
                    {
                        case 0:

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getString(R.string.dialogMessage7)).setCancelable(false).setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    sendWarning();
                                }
                            }).setNegativeButton(getString(R.string.dialogNo), null);

                            builder.show();

                            break;

                        case 1:

                            AlertDialog.Builder blockBuilder = new AlertDialog.Builder(getActivity());
                            blockBuilder.setMessage(getString(R.string.dialogMessage39)).setCancelable(false).setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    sendBlock();
                                }
                            }).setNegativeButton(getString(R.string.dialogNo), null);

                            blockBuilder.show();

                            break;
                    }
                }
            }).setNegativeButton(getString(R.string.dialogCancel), null);

            builder.show();
        }
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting()
    {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnMovie)
    public void clickBtnMovie()
    {
        if (mMovieURL.length() == 0) return;

        if (mMoviePoint > 0)
        {
            Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));

            apiService.usePoint(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), 7, mMoviePoint, mUserId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (getView() == null) { Utilities.hideProgressDialog(); return; }
                    if (response.isSuccessful()) {
                        ArrayList<String> data = Utilities.getSingleArray(response.body());

                        if (data.size() == 0)
                            ((MainActivity) getActivity()).showErrorDialog();
                        else if (data.get(0).equals("SUCCESS")) {

                            Utilities.hideProgressDialog();

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(mMovieURL), "video/*");
                            getActivity().startActivity(intent);
                        }
                        else if (data.get(0).equals("FAILED") && data.get(2).equals("GERROR"))
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                        else {
                            // Any reply other than SUCCESS or FAILED with GERROR lands here and
                            // shows data[1] as the error text.
                            Utilities.hideProgressDialog();
                            Utilities.showAlertDialog(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                        }
                    }
                    else
                        ((MainActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getView() == null) { Utilities.hideProgressDialog(); return; }
                    Logger.d("onFailure", " Throwable " + t.toString());
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });
        }
        else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(mMovieURL), "video/*");
            getActivity().startActivity(intent);
        }
    }

    /**
     * Same flow as clickBtnMovie for mBoardMovieURL, paying with action code 5 as setBoardMovie
     * priced it.
     */
    @OnClick(R.id.btnBoardMovie)
    public void clickBtnBoardMovie()
    {
        if (mBoardMovieURL.length() == 0) return;

        if (mBoardMoviePoint > 0)
        {
            Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));

            apiService.usePoint(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), 5, mBoardMoviePoint, mUserId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (getView() == null) { Utilities.hideProgressDialog(); return; }
                    if (response.isSuccessful()) {
                        ArrayList<String> data = Utilities.getSingleArray(response.body());

                        if (data.size() == 0)
                            ((MainActivity) getActivity()).showErrorDialog();
                        else if (data.get(0).equals("SUCCESS")) {

                            Utilities.hideProgressDialog();

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(mBoardMovieURL), "video/*");
                            getActivity().startActivity(intent);
                        }
                        else if (data.get(0).equals("FAILED") && data.get(2).equals("GERROR"))
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                        else {
                            Utilities.hideProgressDialog();
                            Utilities.showAlertDialog(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                        }
                    }
                    else
                        ((MainActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getView() == null) { Utilities.hideProgressDialog(); return; }
                    Logger.d("onFailure", " Throwable " + t.toString());
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });
        }
        else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(mBoardMovieURL), "video/*");
            getActivity().startActivity(intent);
        }
    }

    /**
     * Opens mImageURL in ImageViewActivity through the imageURL extra. When setImage found a cost,
     * it pays first with the same 4-or-6 code, and opens only on SUCCESS.
     */
    @OnClick(R.id.thumbnailImage)
    public void clickThumbnail()
    {
        if (mImageURL.length() == 0) return;

        if (mImagePoint > 0)
        {
            Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));

            apiService.usePoint(Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"), mBoardId > 0 ? 4 : 6, mImagePoint, mUserId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (getView() == null) { Utilities.hideProgressDialog(); return; }
                    if (response.isSuccessful()) {
                        ArrayList<String> data = Utilities.getSingleArray(response.body());

                        if (data.size() == 0)
                            ((MainActivity) getActivity()).showErrorDialog();
                        else if (data.get(0).equals("SUCCESS")) {

                            Utilities.hideProgressDialog();

                            Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                            intent.putExtra("imageURL", mImageURL);
                            getActivity().startActivity(intent);

                        } else if (data.get(0).equals("FAILED") && data.get(2).equals("GERROR"))
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                        else {
                            Utilities.hideProgressDialog();
                            Utilities.showAlertDialog(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                        }
                    }
                    else
                        ((MainActivity)getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getView() == null) { Utilities.hideProgressDialog(); return; }
                    Logger.d("onFailure", " Throwable " + t.toString());
                    ((MainActivity)getActivity()).showErrorDialog();
                }
            });
        }
        else {
            Intent intent = new Intent(getActivity(), ImageViewActivity.class);
            intent.putExtra("imageURL", mImageURL);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Clearing focus on touch-down triggers focusChange, which hides the keyboard. Returning false
     * lets the ScrollView still handle the touch.
     */
    @OnTouch(R.id.scrollView)
    public boolean touchBackground(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            message.clearFocus();

        return false;
    }

    /**
     * Hides the keyboard whenever the message box loses focus, whether from a background touch or
     * after a send.
     */
    @OnFocusChange(R.id.message)
    public void focusChange(View view, boolean hasFocus) {
        if (!hasFocus)
            Utilities.hideKeyboard(getActivity(), view);
    }

    /**
     * Requires fragment arguments. A userId of 0 shows an error dialog and skips the rest, leaving
     * profiles, the adapter and mInflater unset. Otherwise it reads the other arguments, builds
     * the list and requests the user data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.profile_fragment, container, false);

        mUnbinder = ButterKnife.bind(this, view);

        apiService = ((AppController) getActivity().getApplication()).getApiService();

        // 0 is both the default and the value that stops loading.
        mUserId =  getArguments().getInt("userId", 0);

        Logger.d(TAG + ".userId", String.valueOf(mUserId));

        if (mUserId == 0)
            Utilities.showAlertDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
        else
        {
            mBoardId =  getArguments().getInt("boardId", 0);
            // Defaults to 1, so sending goes through the cost lookup unless mode 0 is passed.
            mMessageSendCd =  getArguments().getInt("messageSendCd", 1);

            // Hiding here does not depend on the mode; mode 0 can still hide the form later after
            // a send.
            if (getArguments().getBoolean("hideInputForm", false))
                hideInputForm();

            if (mBoardId > 0)
                headerTitle.setText(R.string.titleBoard);
            else
                headerTitle.setText(R.string.titleProfile);

            // Kept only for MainActivity.reload after a successful block.
            mFrom = getArguments().getString("from", "");

            // Must exist before the adapter is built, since the adapter and showProfile share this
            // list.
            profiles = new ArrayList<>();

            mAppricationContext = this.getActivity().getApplicationContext();

            mInflater = inflater;
            mListAdapter = new ListAdapter(getActivity(), R.layout.profile_list_item, profiles);
            profileList.setAdapter(mListAdapter);

            Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));

            // Sends the same key, user id, mode and optional board id that sendMessage uses later.
            apiService.getUserData(Utilities.getPreferenceString(mAppricationContext,"PREFS", "ONETIME_KEY"), mUserId, mMessageSendCd, mBoardId > 0 ? String.valueOf(mBoardId) : null).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (getView() == null) { Utilities.hideProgressDialog(); return; }
                    if (response.isSuccessful()) {

                        ArrayList<String> data = Utilities.getSingleArray(response.body());

                        if (data.size() == 0)
                            ((MainActivity)getActivity()).showErrorDialog();
                        else if (data.get(0).equals("SUCCESS") && data.size() > 1) {

                            // showProfile runs while the progress dialog is still up, and the
                            // dialog is hidden afterwards.
                            showProfile(data);
                            Utilities.hideProgressDialog();
                        }
                        else if (data.get(0).equals("FAILED") && data.get(2).equals("GERROR")) {
                            // GERROR here calls showPointErrorDialog(true), unlike the false used
                            // by the action handlers. DUMMY shows data[1] as the error.
                            Utilities.hideProgressDialog();
                            ((MainActivity) getActivity()).showPointErrorDialog(true);
                        }
                        else if (data.get(0).equals("FAILED") && data.get(2).equals("DUMMY"))
                        {
                            Utilities.hideProgressDialog();
                            Utilities.showAlertDialog(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                        }
                        else
                            ((MainActivity)getActivity()).showErrorDialog();
                    }
                    else
                        ((MainActivity)getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getView() == null) { Utilities.hideProgressDialog(); return; }
                    Logger.d("onFailure", " Throwable " + t.toString());
                    ((MainActivity)getActivity()).showErrorDialog();
                }
            });

        }

        return view;
    }

    /**
     * Clears every bound view. Replies still in flight then see getView() == null and return
     * before touching them.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mUnbinder.unbind();
    }
}
