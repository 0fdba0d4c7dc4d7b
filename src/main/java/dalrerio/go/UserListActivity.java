/*
 * Shows a grid of thumbnails from the API, then runs one follow-up check chosen by the typeCd
 * intent extra. onCreate requests the image list. On a non-empty reply it starts
 * getErrorDialog(false) for type 1, or getTransitPackages for other types, and fills
 * mSearchThumbnailItemInfos, which the ThumbnailAdapter reads. getTransitPackages checks each
 * returned package and prompts for the first one that is not installed; only when all are
 * installed does it go on to getErrorDialog(true). The progress dialog shown in onCreate stays up
 * through this chain until a follow-up reply or showErrorDialog hides it.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.squareup.picasso.Picasso;
import com.metaps.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends FragmentActivity {

    public final static String TAG = UserListActivity.class.getSimpleName();

    protected ThumbnailAdapter mThumbnailAdapter;

    /**
     * Backing list for the grid: this same instance goes to the ArrayAdapter constructor and is
     * read by getCount, so adding to it and then calling notifyDataSetChanged refreshes the grid.
     */
    private ArrayList<SearchThumbnailItemInfo> mSearchThumbnailItemInfos = new ArrayList<>();

    /**
     * Set to this activity in onCreate; the Retrofit callbacks use it to build their dialogs.
     */
    private Context mContext;

    /** Type code passed in the intent */
    private int mTypeCd;

    /** URI opened for a missing app */
    private String mTransitUri;

    @BindView(R.id.thumbnailGrid) GridView thumbnailGrid;

    /**
     * Taken from the AppController application in onCreate; each request in this activity goes
     * through it.
     */
    public ApiService apiService;

    /**
     * Sends inspectNothing with 1 when isOtherApps is true and 0 otherwise. A successful reply
     * that parses to exactly two values, with the first equal to "SUCCESS", swaps the progress
     * dialog for a non-cancelable message showing the second value; its OK button finishes the
     * activity. Any other reply, and any failure, ends in showErrorDialog.
     */
    private void getErrorDialog(boolean isOtherApps) {

        apiService.inspectNothing(isOtherApps ? 1 : 0).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> valueArrays = Utilities.getSingleArray(response.body());
                    // For example, ["SUCCESS", "Done"] shows "Done", while ["SUCCESS"] or a
                    // three-value list shows the generic error.
                    if (valueArrays.size() == 2 && valueArrays.get(0).equals("SUCCESS")) {
                        Utilities.hideProgressDialog();

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                        alertDialogBuilder
                                .setMessage(valueArrays.get(1))
                                .setCancelable(false)
                                .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        UserListActivity.this.finish();
                                    }
                                })
                                .show();

                        return;
                    }
                }

                showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());

                showErrorDialog();
            }
        });
    }

    /**
     * Chooses the request by type code. Type 2 calls inspectOtherTransition, and type 3 calls
     * inspectSelfTransition with the device's ANDROID_ID and this app's package name. Any other
     * code, such as 4, shows the generic error without sending a request. Type 1 never gets here,
     * because onCreate sends it to getErrorDialog.
     */
    private void getTransitPackages() {

        Call<String> call;

        switch (mTypeCd) {
            case 2:
                call = apiService.inspectOtherTransition(1);
                break;
            case 3:
                call = apiService.inspectSelfTransition(1,
                        Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID),
                        getPackageName());
                break;
            default:
                showErrorDialog();
                return;
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> valueArrays = Utilities.getMultipleArray(response.body());
                    // The progress dialog is hidden before the rows are checked and is shown again
                    // only if every package is installed; an empty row list ends with no dialog at
                    // all.
                    Utilities.hideProgressDialog();

                    if (valueArrays.size() > 0) {
                        PackageManager packageManager = getApplicationContext().getPackageManager();
                        Boolean isNotExists = false;

                        for (ArrayList<String> packageArrays : valueArrays) {
                            // Check app exists
                            try {
                                // getApplicationInfo throws NameNotFoundException when the package
                                // in the row's first value is not installed, and that is what
                                // marks the row as missing.
                                packageManager.getApplicationInfo(packageArrays.get(0), PackageManager.GET_META_DATA);
                                Logger.d("app found");
                            } catch (PackageManager.NameNotFoundException e) {
                                isNotExists = true;
                                if (packageArrays.size() > 2 && !packageArrays.get(2).equals(""))
                                    mTransitUri = packageArrays.get(2);
                                else
                                    mTransitUri = "market://details?id=" + packageArrays.get(0);
                            }

                            // Only the first missing package gets a dialog. The loop breaks right
                            // after it, so mTransitUri still holds that package's URI when the OK
                            // click reads it.
                            if (isNotExists) {
                                // Display alert dialog
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                                alertDialogBuilder
                                        .setMessage(packageArrays.size() > 1 ? packageArrays.get(1) : "")
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                // Open url
                                                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mTransitUri)));
                                            }
                                        })
                                        .show();
                                break;
                            }
                        }

                        // Every package is installed: show the progress dialog again and go on to
                        // the inspectNothing check with isOtherApps set to true.
                        if (!isNotExists) {
                            Utilities.showProgressDialog(mContext, getString(R.string.loadingMessage));
                            getErrorDialog(true);
                        }
                    }
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());

                showErrorDialog();
            }
        });
    }

    /**
     * Hides any progress dialog first, so the spinner does not stay up behind the error.
     */
    private void showErrorDialog() {
        Utilities.hideProgressDialog();
        Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * Data for one grid cell: the image URL, taken from the first value of an image-list row.
     */
    class SearchThumbnailItemInfo {
        public String imageURL;
    }

    /**
     * getCount reads the outer list, which is the same instance given to the super constructor in
     * onCreate, so getCount and getItem agree.
     */
    class ThumbnailAdapter extends ArrayAdapter<SearchThumbnailItemInfo> {
        public class ViewHolder {

            @BindView(R.id.thumbnailItem) ImageView thumbnailItem;
            @BindView(R.id.progressBar) ProgressBar progressBar;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        ThumbnailAdapter(Context context, int viewResourceId, List<SearchThumbnailItemInfo> objects)
        {
            super(context, viewResourceId, objects);
        }

        public int getCount() {
            return mSearchThumbnailItemInfos.size();
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the ViewHolder stored in a recycled view's tag, or inflates search_thumbnail_item
         * and tags it with a new holder, then starts a Picasso load of the item's URL into the
         * image view.
         */
        public View getView(int position, View v, ViewGroup parent) {

            ViewHolder holder;

            if (v != null) {
                holder = (ViewHolder) v.getTag();
            } else {
                v = getLayoutInflater().inflate(R.layout.search_thumbnail_item, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            }

            final ProgressBar progressBar = holder.progressBar;
            // A null item leaves the view as it was, including any image from its earlier use.
            SearchThumbnailItemInfo currentItem = getItem(position);
            // The progress bar is hidden only on a successful load. On an error it keeps spinning,
            // and on a recycled view it is shown again for the new load.
            if (currentItem != null) {
                holder.thumbnailItem.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                Picasso.with(mContext)
                        .load(currentItem.imageURL)
                        .into(holder.thumbnailItem, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                            }});
            }

            return v;
        }
    }

    /**
     * Reads typeCd, which is 0 when absent. For 0 it shows the generic error and returns before
     * any adapter is set or any request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list);

        ButterKnife.bind(this);

        mContext = this;

        apiService = ((AppController) getApplication()).getApiService();

        Intent receivedIntent = getIntent();
        mTypeCd = receivedIntent.getIntExtra("typeCd", 0);

        if (mTypeCd == 0) {
            Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return;
        }

        // The adapter wraps the shared list while it is still empty; rows arrive in the
        // inspectImageList callback.
        mThumbnailAdapter = new ThumbnailAdapter(UserListActivity.this, R.layout.search_thumbnail_item, mSearchThumbnailItemInfos); // gridview
        thumbnailGrid.setAdapter(mThumbnailAdapter);

        // Show loading
        Utilities.showProgressDialog(this, getString(R.string.loadingMessage));

        apiService.inspectImageList().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> valueArrays = Utilities.getMultipleArray(response.body());

                    if (valueArrays.size() != 0) {

                        // The follow-up request is started before the grid list is filled below,
                        // and its reply is what hides the progress dialog.
                        if (mTypeCd == 1) {
                            getErrorDialog(false);
                        } else {
                            getTransitPackages();
                        }

                        for (ArrayList<String> valueArray : valueArrays) {
                            // Empty rows are skipped, and only the first value of each row is
                            // used; for example, ["u1", "x"] adds "u1".
                            if (valueArray.size() > 0) {
                                SearchThumbnailItemInfo searchThumbnailItemInfo = new SearchThumbnailItemInfo();
                                searchThumbnailItemInfo.imageURL = valueArray.get(0);
                                mSearchThumbnailItemInfos.add(searchThumbnailItemInfo);
                            }
                        }

                        mThumbnailAdapter.notifyDataSetChanged();

                        // The return skips the generic error, which an unsuccessful reply or an
                        // empty list falls through to.
                        return;
                    }
                }

                showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());

                showErrorDialog();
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

        Logger.d(TAG + ".onResume");
    }

    /**
     * Analytics.start here is paired with Analytics.stop in onStop.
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
}
