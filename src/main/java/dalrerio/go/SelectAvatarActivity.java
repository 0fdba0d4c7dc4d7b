/*
 * Lets the user pick an avatar from a grid of images. onCreate binds the layout, sets an adapter
 * over listItemInfos and requests the avatar list with the stored one-time key. Each response row
 * with a second element adds that element as an image source, which the adapter loads into a
 * reused cell with Picasso. Tapping a cell returns RESULT_OK with the cell position as the
 * avatarCd string extra; the close button finishes without setting a result. Analytics tracking
 * runs from onStart to onStop.
 */
package dalrerio.go;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import retrofit2.Callback;
import retrofit2.Response;

import com.squareup.picasso.Picasso;
import com.metaps.analytics.Analytics;

import java.util.ArrayList;

public class SelectAvatarActivity extends FragmentActivity {

    public static final String TAG = SelectAvatarActivity.class.getSimpleName();

    protected ListAdapter mListAdapter;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Image sources in response order; a cell's position indexes this list, and that position is
     * what clickThumbnail returns.
     */
    protected ArrayList<String> listItemInfos = new ArrayList<>();

    public ApiService apiService;

    @BindView(R.id.thumbnailGrid)
    GridView thumbnailGrid;

    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        finish();
    }

    @OnItemClick(R.id.thumbnailGrid)
    public void clickThumbnail(int position) {
        Bundle extras = new Bundle();
        // The grid position is returned, not a server value: tapping the third cell yields "2".
        // Rows without a second element were skipped, so positions count only the images that are
        // shown.
        extras.putString("avatarCd", String.valueOf(position));

        Intent intent = new Intent();
        intent.putExtras(extras);
        // The calling activity receives this intent in onActivityResult.
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_avatar);
        // Also wires the close button and grid item clicks to the annotated methods.
        ButterKnife.bind(this);

        mContext = this;
        apiService = ((AppController) getApplication()).getApiService();

        mLayoutInflater = this.getLayoutInflater();

        // リストの設定
        mListAdapter = new ListAdapter();
        // The adapter starts empty; the grid fills in when the response handler calls
        // notifyDataSetChanged.
        thumbnailGrid.setAdapter(mListAdapter);

        Utilities.showProgressDialog(SelectAvatarActivity.this, getString(R.string.loadingMessage));

        // アバターを取得
        apiService.getAvatars(Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> result = Utilities.getMultipleArray(response.body());

                    if (result.size() == 0) {
                        // データがない場合
                        Utilities.hideProgressDialog();
                        Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    } else if (result.get(0).get(0).equals("FAILED") && result.get(0).size() > 1) {
                        // 失敗した場合
                        Utilities.hideProgressDialog();
                        // Element 1 of the first row holds the server's failure message.
                        Utilities.showAlertDialog(mContext, R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
                    } else {
                        // 成功した場合
                        for (ArrayList<String> item : result) {
                            // Rows without a second element are skipped and take no grid position.
                            if (item.size() > 1) {
                                // 表示用
                                listItemInfos.add(item.get(1));
                            }
                        }
                        // Makes the grid query getCount again and draw the newly added images.
                        mListAdapter.notifyDataSetChanged();

                        Utilities.hideProgressDialog();
                    }
                } else {
                    Utilities.hideProgressDialog();
                    Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());
                Utilities.hideProgressDialog();
                Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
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

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with Analytics.stop in onStop, so tracking covers the time the activity is
        // started.
        Analytics.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Analytics.stop(this);
    }

    public class ListAdapter extends BaseAdapter {

        @Override
        public long getItemId(int position) {
            // getItem and getItemId both return the position itself; the click handler uses only
            // the position.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return listItemInfos.size();
        }

        /**
         * 行
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProgressBar progressBar;

            ViewHolder holder;
            if (convertView != null) {
                // A recycled cell carries the holder set as its tag when it was first inflated, so
                // its child views are looked up only once.
                holder = (ViewHolder) convertView.getTag();
            } else {
                // Uses the search thumbnail cell layout, which has to contain both thumbnailItem
                // and progressBar.
                convertView = mLayoutInflater.inflate(R.layout.search_thumbnail_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            progressBar = holder.progressBar;
            // On error the progress bar stays visible. A reused view's bar, hidden by an earlier
            // load, is shown again for this one.
            progressBar.setVisibility(View.VISIBLE);
            // Picasso replaces any earlier request aimed at the same ImageView, so an image for a
            // cell's old position does not land in its new one.
            Picasso.with(mContext).load(listItemInfos.get(position)).into(holder.thumbnailItem, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {}
            });

            return convertView;
        }

        /**
         * Holds one cell's views, looked up once by ButterKnife when the cell is inflated.
         */
        public class ViewHolder {
            @BindView(R.id.thumbnailItem)
            ImageView thumbnailItem;
            @BindView(R.id.progressBar)
            ProgressBar progressBar;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
