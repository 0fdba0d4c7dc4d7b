/*
 * Lists purchasable items, runs the purchase for a tapped one and registers each purchase with a
 * server. onCreate starts the banner request and the user data request; a successful user reply
 * loads the product list, makeList fills listItemInfos and mProductIds, and startHelper sets up
 * mHelper and queries inventory, resending any owned purchase that passes verifyDeveloperPayload.
 * A tap launches the purchase flow; onActivityResult forwards results to mHelper, and a finished
 * purchase reaches sendServer through mPurchaseFinishedListener. After a SUCCESS reply, sendServer
 * hands the purchase to mHelper with the consume listener, updates the point text and tracks the
 * sale.
 */
package dalrerio.go;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit2.Response;

import com.b.b.a.a.d;
import com.b.b.a.a.e;
import com.b.b.a.a.f;
import com.b.b.a.a.g;
import com.b.b.a.a.i;
import com.squareup.picasso.Picasso;
import com.metaps.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends FragmentActivity
{
  /**
   * Set in onCreate from the application object; every server request also sends the ONETIME_KEY
   * preference, read at call time.
   */
  public ApiService apiService;
  public static final String TAG = BillingActivity.class.getSimpleName();

  @BindView(R.id.itemList)
  ListView itemList;
  @BindView(R.id.pointText)
  TextView pointText;
  @BindView(R.id.webBanner)
  WebView webBanner;

  private Context mContext;
  private LayoutInflater mLayoutInflater;

  /**
   * Created in onCreate with the public key from Settings, but set up only later in startHelper,
   * once the product list has arrived.
   */
  private d mHelper;
  /**
   * Stays null until the inventory query succeeds; the row click handler reads SKU details from
   * it.
   */
  private f mInventory;
  /**
   * Product ids appended by makeList in server order; the inventory query and the resend loop both
   * walk this list.
   */
  private ArrayList<String> mProductIds;
  private ListAdapter mListAdapter;
  /**
   * Details of the item being bought, set before each purchase or resend because the sendServer
   * success branch reads its b() and c() values for tracking.
   */
  private i mSelectSkuDetails;
  /**
   * Read from the UID preference in onCreate; passed with each purchase launch and compared in
   * verifyDeveloperPayload.
   */
  private String mUid;
  /**
   * Purchase last sent to the server, kept in a field so the asynchronous reply can consume and
   * track it.
   */
  private g mPurchase;

  /**
   * Shared with the adapter, whose getCount reads this list directly; makeList clears and refills
   * it.
   */
  protected ArrayList<ListItemInfo> listItemInfos = new ArrayList<>();

  d.e mGotInventoryListener = new d.e()
  {
    public void onQueryInventoryFinished(e result, f inventory)
    {
      Logger.d("IAB", "Query inventory finished");
      Utilities.hideProgressDialog();

      // A null helper or a failed result shows the generic error dialog and leaves mInventory
      // unset, so row taps cannot find SKU details.
      if (mHelper == null) {
        Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
      }
      else if (result.d()) {
        Logger.d("IAB", "Failed to query inventory");
        Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
      }
      else {
        mInventory = inventory;

        // Resend any owned purchase that was not yet registered with the server
        for (int i = 0; i < mProductIds.size(); i++) {
          i skuDetails = inventory.a(mProductIds.get(i));
          g purchase = inventory.b(mProductIds.get(i));

          // Only purchases whose payload matches mUid are resent, and mSelectSkuDetails is set
          // first because sendServer's success branch reads it.
          if ((purchase != null) && verifyDeveloperPayload(purchase)) {
            Logger.d("IAB", "Retry Start");
            mSelectSkuDetails = skuDetails;
            sendServer(purchase);
          }
        }
      }
    }
  };

  d.c_2 mPurchaseFinishedListener = new d.c_2()
  {
    public void onIabPurchaseFinished(e result, g purchase)
    {
      Logger.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

      if (result.d()) {
        Logger.d("IAB", "User Cancelled");

        // Any failure code other than -1005 shows the error dialog; -1005 is only logged.
        if (result.a() != -1005) {
          Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
        }
      }
      else {
        // mSelectSkuDetails for this purchase was already set by the row click that started it.
        sendServer(purchase);
      }
    }
  };

  d.a_2 mConsumeFinishedListener = new d.a_2()
  {
    public void onConsumeFinished(g purchase, e result)
    {
      // A failed consume is only logged; the point text was already updated by sendServer before
      // this runs.
      if (!result.c()) {
        Logger.d("IAB Error while consuming", result.toString());
      }

      Logger.d(TAG, "End consumption flow.");
    }
  };

  /**
   * Row adapter over the activity's listItemInfos, the same list handed to the super constructor.
   */
  public class ListAdapter extends ArrayAdapter<ListItemInfo> {
    public ListAdapter(Context context, int textViewResourceId, List<ListItemInfo> items) {
      super(context, textViewResourceId, items);
    }

    @Override
    public int getCount() {
      return listItemInfos.size();
    }

    @Override
    public long getItemId(int position) {
      // The row position doubles as its id.
      return position;
    }

    public class ViewHolder {
      @BindView(R.id.btnBuy)
      ImageView btnBuy;
      @BindView(R.id.progressBar)
      ProgressBar progressBar;

      public ViewHolder(View view)
      {
        ButterKnife.bind(this, view);
      }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;

      // Recycled rows reuse the holder stored in their tag; new rows are inflated from
      // billing_item and get a freshly bound holder.
      if (convertView != null) {
        holder = (ViewHolder) convertView.getTag();
      } else {
        convertView = mLayoutInflater.inflate(R.layout.billing_item, parent, false);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      }

      final ListItemInfo item = getItem(position);

      if (item != null) {
        final ProgressBar progressBar = holder.progressBar;

        // The progress bar is hidden only when the image loads, so it keeps showing after a failed
        // load.
        Picasso.with(mContext)
            .load(item.imageURL)
            .into(holder.btnBuy, new com.squareup.picasso.Callback() {
              @Override
              public void onSuccess() {
                progressBar.setVisibility(View.GONE);
              }

              @Override
              public void onError() {
              }
            });

        holder.btnBuy.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Looks the item up by position at click time and reads its details from mInventory,
            // so it needs the inventory query to have succeeded first.
            ListItemInfo listItem = listItemInfos.get(position);
            mSelectSkuDetails = mInventory.a(listItem.productId);
            launchPurchaseFlow(listItem.productId);
          }
        });
      }

      return convertView;
    }
  }

  private void getBillingItems()
  {
    retrofit2.Call<String> call = this.apiService.getProductIds(Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY"));

    call.enqueue(new retrofit2.Callback<String>()
    {
      public void onFailure(retrofit2.Call<String> call, Throwable t) {
        Logger.d("onFailure", " Throwable " + t.toString());
        // Both failure paths hide the progress dialog and show the generic error.
        Utilities.hideProgressDialog();
        Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
      }

      public void onResponse(retrofit2.Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          // The reply is split into rows, one per item.
          ArrayList<ArrayList<String>> strDatas = Utilities.getMultipleArray(response.body());
          // makeList ends by starting billing setup, so the helper is set up only once the list
          // has arrived.
          makeList(strDatas);
        }

        else {
          Utilities.hideProgressDialog();
          Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
        }
      }
    });
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void getBannerUrl()
  {
    retrofit2.Call<String> call = this.apiService.getCampaignBanner(Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY"));
    call.enqueue(new retrofit2.Callback<String>() {
      @Override
      public void onFailure(retrofit2.Call<String> call, Throwable t) {
        // A failed banner request is only logged and leaves the banner's visibility unchanged.
        Logger.d("onFailure", " Throwable " + t.toString());
      }

      @Override
      public void onResponse(retrofit2.Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> strData = Utilities.getSingleArray(response.body());

          // The banner shows only for a two-element reply starting with SUCCESS whose second
          // element, the URL, is non-empty; any other reply leaves it alone.
          if ((strData.size() == 2) && strData.get(0).equals("SUCCESS")) {
            if (!strData.get(1).equals("")) {
              webBanner.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                  super.onPageFinished(view, url);
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                  super.onPageStarted(view, url, favicon);
                }

                // Links in the banner open in a separate activity
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                  Intent intent = new Intent(BillingActivity.this, WebViewActivity.class);
                  intent.putExtra("url", url);
                  startActivity(intent);
                  // Returning true stops the WebView from navigating itself, so the banner page
                  // stays in place.
                  return true;
                }
              });
              // JavaScript is enabled before loadUrl so the page's scripts run on its first load.
              webBanner.getSettings().setJavaScriptEnabled(true);
              webBanner.loadUrl(strData.get(1));
              webBanner.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    });
  }

  private void getUserData()
  {
    // The progress dialog opened here is closed on every reply branch and on failure.
    Utilities.showProgressDialog(this, getString(R.string.loadingMessage));

    retrofit2.Call<String> call = this.apiService.getLoginUserData(Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY"), 1);

    call.enqueue(new retrofit2.Callback<String>()
    {
      public void onFailure(retrofit2.Call<String> call, Throwable t) {
        Logger.d("onFailure", " Throwable " + t.toString());
        Utilities.hideProgressDialog();
        Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
      }

      public void onResponse(retrofit2.Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          // The reply is a flat list whose first element is a status; FAILED with a second element
          // shows that element as the error message.
          ArrayList<String> strData = Utilities.getSingleArray(response.body());

          if (strData.size() == 0) {
            Utilities.hideProgressDialog();
            Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
          }
          else if (strData.get(0).equals("FAILED") && (strData.size() > 1)) {
            Utilities.hideProgressDialog();
            Utilities.showAlertDialog(mContext, R.string.dialogError, strData.get(1), R.string.dialogOk);
          }
          else if (strData.get(0).equals("SUCCESS")) {
            // The seventeenth element fills the point headline; the product list request then
            // starts, and the dialog is hidden without waiting for it.
            pointText.setText(getString(R.string.headline34, strData.get(16)));
            getBillingItems();
            Utilities.hideProgressDialog();
          }
          else {
            Utilities.hideProgressDialog();
            Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
          }

        }
        else {
          Utilities.hideProgressDialog();
          Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
        }
      }
    });
  }

  private void launchPurchaseFlow(String productId) {
    try {
      // Passes the product, the value 11000, the purchase listener and mUid; an
      // IllegalStateException is only printed, so the tap then does nothing.
      mHelper.a(this, productId, 11000, this.mPurchaseFinishedListener, this.mUid);
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }

  private void makeList(ArrayList<ArrayList<String>> strings)
  {
    int size = strings.size();
    ListItemInfo listItemInfo;
    this.listItemInfos.clear();

    for (int i = 0; i < size; i++) {
      ArrayList data = strings.get(i);

      // Empty rows are skipped; others give element 0 as product id and element 1 as image URL, so
      // rows [[p1, u1], [], [p2, u2]] yield two items.
      if (data.size() > 0) {
        listItemInfo = new ListItemInfo();

        listItemInfo.productId = ((String)data.get(0));
        listItemInfo.imageURL = ((String)data.get(1));
        this.listItemInfos.add(listItemInfo);

        this.mProductIds.add((String)data.get(0));
      }
    }

    // The list redraws from the refilled listItemInfos, and startHelper runs last because the
    // inventory query uses mProductIds.
    this.mListAdapter.notifyDataSetChanged();

    startHelper();
  }

  private void sendServer(g pchFrmGoogle)
  {
    // Stored because the asynchronous reply consumes and tracks this purchase.
    this.mPurchase = pchFrmGoogle;

    Utilities.showProgressDialog(this.mContext, getString(R.string.billingMessage));

    // Sends the ONETIME_KEY preference with the purchase's c(), b() and e() values.
    retrofit2.Call<String> call = this.apiService.androidInAppBilling(Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY"), pchFrmGoogle.c(), pchFrmGoogle.b(), pchFrmGoogle.e());

    call.enqueue(new retrofit2.Callback<String>()
    {
      public void onFailure(retrofit2.Call<String> call, Throwable t) {
        Logger.d("onFailure", " Throwable " + t.toString());
        Utilities.hideProgressDialog();
        Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
      }

      public void onResponse(retrofit2.Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> strData = Utilities.getSingleArray(response.body());

          if (strData.size() == 0) {
            Utilities.hideProgressDialog();
            Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
          }
          else if (strData.get(0).equals("FAILED") && (strData.size() > 1)) {
            Utilities.hideProgressDialog();
            Utilities.showAlertDialog(mContext, R.string.dialogError, strData.get(1), R.string.dialogOk);
          }
          else if (strData.get(0).equals("SUCCESS"))
          {
            // The purchase goes to mHelper with the consume listener only after the server answers
            // SUCCESS, so a purchase the server never acknowledged stays owned and is resent by
            // the inventory listener on a later visit.
            mHelper.a(mPurchase, mConsumeFinishedListener);

            // Element 2 is the new point value; element 1 decides the dialog below.
            pointText.setText(getString(R.string.headline34, strData.get(2)));
            Utilities.hideProgressDialog();

            // An element 1 of "0" skips both tracking and the message dialog.
            if (!strData.get(1).equals("0")) {
              // Price is reported in micro-units
              Long priceAmount = mSelectSkuDetails.b() / 1000000L;
              // The division truncates: 1,990,000 micro-units track as 1, and anything under
              // 1,000,000 as 0.
              Logger.d("Tracking Amount", String.valueOf(priceAmount));
              Analytics.trackPurchase(mPurchase.c(), priceAmount, mSelectSkuDetails.c());

              Utilities.showAlertDialog(mContext, 0, getString(R.string.dialogMessage34, strData.get(1)), R.string.dialogOk);
            }
          }
          else
          {
            Utilities.hideProgressDialog();
            Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
          }
        }
        else {
          Utilities.hideProgressDialog();
          Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
        }
      }
    });
  }

  private void startHelper()
  {
    // Setup reports back asynchronously; on success the inventory query runs with true, the
    // product ids and mGotInventoryListener.
    mHelper.a(new d.d_2()
    {
      public void onIabSetupFinished(e result)
      {
        Logger.d("IAB", "Setup done");

        if (!result.c()) {
          Logger.d("IAB", "Setup failed");
          Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
        }
        else {
          if (mHelper == null) {
            Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
          }
          else {
            mHelper.a(true, mProductIds, mGotInventoryListener);
          }
        }
      }
    });
  }

  private boolean verifyDeveloperPayload(g purchase)
  {
    // A purchase counts as this user's only when its d() value equals mUid, the value passed with
    // each launch.
    return purchase.d().equals(mUid);
  }

  @OnClick(R.id.btnClose)
  public void clickBtnClose()
  {
    finish();
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Results go to mHelper first, and super sees only those it does not handle; with no helper
    // the result is dropped.
    if (this.mHelper != null) {
      if (!this.mHelper.a(requestCode, resultCode, data))
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.billing);

    ButterKnife.bind(this);

    // apiService must be set before getUserData and getBannerUrl, which both use it.
    this.apiService = ((AppController)getApplication()).getApiService();

    this.mContext = this;
    this.mLayoutInflater = getLayoutInflater();
    // The adapter inflates rows with mLayoutInflater, set just above, and shares listItemInfos
    // with the activity.
    this.mListAdapter = new ListAdapter(this, R.layout.billing_item, listItemInfos);
    this.itemList.setAdapter(this.mListAdapter);

    this.mUid = Utilities.getPreferenceString(getApplicationContext(), "PREFS", "UID");
    this.mProductIds = new ArrayList<String>();
    // mProductIds and mHelper must exist before the requests start, since their reply chain
    // reaches makeList and startHelper.
    this.mHelper = new d(this, Settings.getBase64EncodedPublicKey());

    getUserData();
    getBannerUrl();
  }

  protected void onDestroy()
  {
    Logger.d(TAG, "onDestroy");
    super.onDestroy();

    // Closes any progress dialog still open from a pending request when the activity goes away.
    Utilities.hideProgressDialog();
  }

  protected void onPause()
  {
    super.onPause();
  }

  protected void onResume()
  {
    super.onResume();
  }

  protected void onStart()
  {
    super.onStart();

    // Analytics is started here and stopped in onStop, matching the activity's visible lifetime.
    Analytics.start(this);
  }

  protected void onStop()
  {
    super.onStop();

    Analytics.stop(this);
  }

  /**
   * One row: product id for the purchase flow and image URL for the buy button; the outer class
   * reads the private field directly.
   */
  private class ListItemInfo {
    private String productId;
    public String imageURL;
  }
}
