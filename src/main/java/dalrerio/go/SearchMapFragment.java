/*
 * Shows people found by a server search as pins on a map, and lets the user search again from the
 * stored start location, from wherever the map has been panned to, or with a point value returned
 * from the search settings screen. onCreateView reads the start location from preferences and
 * requests the map asynchronously. onMapReady then places the camera and the own-location marker,
 * and either calls search or draws pins from the list already held in
 * MainActivity.searchListItemInfos. search sends the filter preferences together with both
 * locations; on success makeList adds the rows to that shared list and redraws the pins through
 * removeMarkers and makeMarker. Each marker's snippet carries a user id, which the info window
 * adapter copies into mSelectUserId so that a click on the window opens that user's profile.
 */
package dalrerio.go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SearchMapFragment extends Fragment implements OnMapReadyCallback {

    public static final String TAG = SearchMapFragment.class.getSimpleName();

    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.btnCurrentPosition)
    ImageView btnCurrentPosition;
    @BindView(R.id.btnLocationReload)
    ImageView btnLocationReload;

    /**
     * Holds the bindings made in onCreateView; onDestroyView releases them.
     */
    private Unbinder mUnbinder;
    private GoogleMap mGoogleMap;
    private LayoutInflater mInflater;
    /**
     * Both icons stay null until onMapReady creates them, and makeMarker and makeList read them
     * when building pins.
     */
    private BitmapDescriptor mBitmapMalePin;
    private BitmapDescriptor mBitmapFemalePin;
    /**
     * Read from preferences in onCreateView and not reassigned afterwards; it is sent as the first
     * coordinate pair of every search and is where the current-position button moves the camera.
     */
    private LatLng mStartLocation;
    /**
     * Starts equal to the start location. clickBtnLocationReload replaces it with the camera
     * centre, and it is sent as the second coordinate pair. onMapReady also places the
     * own-location pin here.
     */
    private LatLng mCurrentLocation;
    private Context mAppricationContext;
    /**
     * Pins for found users, tracked so removeMarkers can take them off the map; the own-location
     * marker is held separately in mMyMarker and is not added here.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    private Marker mMyMarker;
    /**
     * Point value from the search settings result. It is sent only while mUsePoint is true and the
     * value is positive; otherwise search sends 0.
     */
    private int mSearchPoint = 0;
    /**
     * User id of the marker whose info window was last rendered; the info window click listener
     * opens a profile only when this is above 0.
     */
    private int mSelectUserId;
    /**
     * Position of the marker whose profile was opened; when the map is set up again, onMapReady
     * centres the camera here instead of on mCurrentLocation.
     */
    private LatLng mLastViewLocation;
    /**
     * Set when a settings result arrives and cleared once a search succeeds, so the point is
     * applied up to the first successful search.
     */
    private boolean mUsePoint = false;
    /**
     * When true, the next successful response empties the shared list and removes the pins before
     * adding rows; otherwise rows are appended to what is already there.
     */
    private boolean mListClear = false;
    /**
     * Zoom used when onMapReady positions the camera; it is saved from the camera when a profile
     * is opened, so coming back restores it.
     */
    private float mZoom = 16;
    /**
     * Counts camera moves since the last reset. Only the first move shows the two location
     * buttons, and every handler that hides them also resets this to 0.
     */
    private int mMoveCount = 0;
    public ApiService apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_map_fragment, container, false);

        mUnbinder = ButterKnife.bind(this, view);
        apiService = ((AppController) getActivity().getApplication()).getApiService();

        mAppricationContext = getActivity().getApplicationContext();
        mInflater = inflater;

        // The map is added as a child fragment in R.id.map. getMapAsync calls onMapReady later, so
        // mGoogleMap and the pin icons are unset until then.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        mapFragment.getMapAsync(this);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.map, mapFragment);
        transaction.commit();

        // The stored coordinates are strings parsed with Double.valueOf, which throws if either
        // one is not a parsable number.
        String latitude = Utilities.getPreferenceString(mAppricationContext, "PREFS", "LATITUDE");
        String longitude = Utilities.getPreferenceString(mAppricationContext, "PREFS", "LONGITUDE");

        mStartLocation = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        mCurrentLocation = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3 is the request code that clickTab passes when it opens the search settings screen.
        // Bundle.getInt returns 0 when searchPoint is absent, and search then sends a point of 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            Bundle extras = data.getExtras();
            mSearchPoint = extras.getInt("searchPoint");
            mUsePoint = true;
            mMoveCount = 0;
            // Hiding the buttons and resetting the move count lets the next camera move show them
            // again.
            btnCurrentPosition.setVisibility(View.GONE);
            btnLocationReload.setVisibility(View.GONE);
            // A settings change replaces the list instead of appending to it.
            mListClear = true;
            search();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        UiSettings uiSettings = mGoogleMap.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomControlsEnabled(true);
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        LatLng nowMyLocation;
        // The user is coming back from a profile: centre on the marker that was opened, and reset
        // the count so the first move shows the buttons again.
        if (mLastViewLocation != null) {
            mMoveCount = 0;
            nowMyLocation = mLastViewLocation;
        } else {
            nowMyLocation = mCurrentLocation;
        }

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(nowMyLocation)
                .zoom(mZoom)
                .build();

        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // The own-location pin stays at mCurrentLocation, even when the camera is centred on
        // mLastViewLocation.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(mCurrentLocation);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_own_s));

        // The icons are created here, before search or makeMarker below use them.
        mBitmapMalePin = BitmapDescriptorFactory.fromResource(R.drawable.gps_male);
        mBitmapFemalePin = BitmapDescriptorFactory.fromResource(R.drawable.gps_female);
        mMyMarker = mGoogleMap.addMarker(markerOptions);

        mGoogleMap.setInfoWindowAdapter(new CustomInfoAdapter());

        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The adapter set mSelectUserId when it rendered this window, so it holds the id
                // from the snippet of the marker whose window was shown.
                if (mSelectUserId > 0) {
                    // Position and zoom are saved so that onMapReady restores this view when the
                    // user comes back from the profile.
                    mLastViewLocation = marker.getPosition();

                    CameraPosition pos = mGoogleMap.getCameraPosition();
                    mZoom = pos.zoom;

                    Fragment fragment = new ProfileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", mSelectUserId);
                    bundle.putString("from", "SearchMap");
                    fragment.setArguments(bundle);

                    // The profile replaces this fragment in the activity container and goes on the
                    // back stack, so Back returns here and the map is set up again.
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only the first move after a reset changes the buttons' visibility; later moves
                // are just counted.
                if (mMoveCount == 0) {
                    btnCurrentPosition.setVisibility(View.VISIBLE);
                    btnLocationReload.setVisibility(View.VISIBLE);
                }
                mMoveCount++;
            }
        });

        // An empty shared list triggers a fresh search; otherwise pins are drawn from the entries
        // already held, such as those kept from an earlier search.
        int listCount = MainActivity.searchListItemInfos.size();
        if (listCount == 0) {
            search();
        } else {
            makeMarker();
        }
    }

    @Override
    public void onResume() {
        // Marks the search tab in the activity's navigation each time this fragment resumes.
        super.onResume();
        ((MainActivity) getActivity()).changeNavBackground(R.id.btnNavSearch);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and click listeners bound in onCreateView.
        mUnbinder.unbind();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnReload)
    public void clickBtnReload() {
        // Reload keeps the current search location and filters, but replaces the list instead of
        // appending.
        mListClear = true;
        search();
    }

    @OnClick(R.id.btnCurrentPosition)
    public void clickBtnCurrentPosition() {
        // Only the camera moves. mCurrentLocation is left as it is, so later searches still use
        // the last reloaded location.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mStartLocation));
        mMoveCount = 0;
        btnCurrentPosition.setVisibility(View.GONE);
        btnLocationReload.setVisibility(View.GONE);
    }

    @OnClick(R.id.btnLocationReload)
    public void clickBtnLocationReload() {
        CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
        // The camera centre becomes the new search location. The own-location pin is not moved.
        mCurrentLocation = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        mMoveCount = 0;
        btnCurrentPosition.setVisibility(View.GONE);
        btnLocationReload.setVisibility(View.GONE);
        mListClear = true;
        search();
    }

    @OnClick({R.id.btnTabList, R.id.btnTabThumbnail, R.id.btnTabSearch})
    public void clickTab(View view) {
        FragmentTransaction transaction;
        // The list and thumbnail tabs replace this fragment and go on the back stack. The search
        // tab opens settings for a result with request code 3, which onActivityResult handles.
        switch (view.getId()) {
            case R.id.btnTabList:
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new SearchListFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.btnTabThumbnail:
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new SearchThumbnailFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.btnTabSearch:
                Intent intent = new Intent(getActivity(), SearchSettingActivity.class);
                intent.putExtra("order", true);
                startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * Supplies one shared view for the info windows of all user pins and fills it in for each
     * marker. For the own-location marker both methods return null, so the map falls back to its
     * default window.
     */
    private class CustomInfoAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Inflated once, when onMapReady builds the adapter, using the inflater saved in
         * onCreateView; with attach set to false, rootLayout only supplies layout parameters.
         */
        private final View mWindow = mInflater.inflate(R.layout.map_info_window, rootLayout, false);

        CustomInfoAdapter() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            if (marker.equals(mMyMarker)) {
                return null;
            } else {
                render(marker, mWindow);
                return mWindow;
            }
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        private void render(Marker marker, View view) {
            TextView nickName = (TextView) view.findViewById(R.id.nickName);
            nickName.setText(marker.getTitle());
            // Rendering has a side effect: the snippet holds the user id as text, and parsing it
            // here sets the id that the info window click uses. Integer.valueOf throws if the
            // snippet is not a number.
            mSelectUserId = Integer.valueOf(marker.getSnippet());
        }
    }

    /**
     * Adds a pin, tracked in mMarkers, for each entry in the shared list whose location is open.
     * sexCd 0 gets the male icon and any other value the female icon. Existing pins are not
     * removed here; makeList calls removeMarkers before this.
     */
    private void makeMarker() {
        LatLng point;
        MarkerOptions markerOptions;
        Marker marker;

        int listCount = MainActivity.searchListItemInfos.size();

        for (int i = 0; i < listCount; i++) {
            SearchListFragment.SearchListItemInfo info = MainActivity.searchListItemInfos.get(i);

            if (info.openLocation) {
                point = new LatLng(info.latitude, info.longitude);

                markerOptions = new MarkerOptions();
                markerOptions.position(point);
                if (info.sexCd == 0) {
                    markerOptions.icon(mBitmapMalePin);
                } else {
                    markerOptions.icon(mBitmapFemalePin);
                }

                markerOptions.title(info.nickName);
                // The user id travels in the snippet and is read back in CustomInfoAdapter.render.
                markerOptions.snippet(String.valueOf(info.userId));

                marker = mGoogleMap.addMarker(markerOptions);
                mMarkers.add(marker);
            }
        }
    }

    /**
     * Each row from the response becomes a marker, when the location flag is "1", and an entry in
     * the shared list. After that, the markers are drawn again from the whole list, one per entry.
     */
    private void makeList(ArrayList<ArrayList<String>> array) {
        int arraySize = array.size();

        Logger.d("size", String.valueOf(arraySize));

        LatLng point;
        MarkerOptions markerOptions;
        Marker marker;

        // Row columns: userId, nickName, sexCd, imageURL, selfIntroduction, age,
        // latitude, longitude, distance, location-open flag
        for (int i = 0; i < arraySize; i++) {
            ArrayList<String> row = array.get(i);
            int rowCount = row.size();

            // Empty rows are skipped. A non-empty row needs at least ten columns because index 9
            // is read, otherwise get throws.
            if (rowCount > 0) {
                if (row.get(9).equals("1")) {
                    point = new LatLng(Double.valueOf(row.get(6)), Double.valueOf(row.get(7)));

                    markerOptions = new MarkerOptions();
                    markerOptions.position(point);
                    // Same icon rule as makeMarker: 0 is the male pin and any other value the
                    // female pin.
                    if (Integer.valueOf(row.get(2)) == 0) {
                        markerOptions.icon(mBitmapMalePin);
                    } else {
                        markerOptions.icon(mBitmapFemalePin);
                    }

                    markerOptions.title(row.get(1));
                    markerOptions.snippet(row.get(0));

                    // This adds a marker for the row. Below, removeMarkers takes it off again and
                    // makeMarker draws one for every open entry in the list, this row included.
                    marker = mGoogleMap.addMarker(markerOptions);
                    mMarkers.add(marker);
                }

                SearchListFragment.SearchListItemInfo info = new SearchListFragment.SearchListItemInfo();
                info.userId = Integer.valueOf(row.get(0));
                info.nickName = row.get(1);
                info.sexCd = Integer.valueOf(row.get(2));
                info.imageURL = row.get(3);
                info.selfIntroduction = row.get(4);
                info.age = row.get(5);
                info.latitude = Double.valueOf(row.get(6));
                info.longitude = Double.valueOf(row.get(7));
                info.distance = Double.valueOf(row.get(8));
                // openLocation is set here only when the flag is "1"; makeMarker draws pins only
                // for entries that have it set.
                if (row.get(9).equals("1")) {
                    info.openLocation = true;
                }
                // Appended to the list shared through MainActivity, which onMapReady reads. The
                // response callback clears it first when mListClear is set.
                MainActivity.searchListItemInfos.add(info);
            }
        }

        int listCount = MainActivity.searchListItemInfos.size();

        // With an empty list the pins are left as they are, for example after a reply with no rows
        // while mListClear is false.
        if (listCount > 0) {
            removeMarkers();
            makeMarker();
        }
    }

    /**
     * Takes every tracked pin off the map and empties mMarkers; the own-location pin is not
     * touched.
     */
    private void removeMarkers() {
        int markerCount = mMarkers.size();

        for (int i = 0; i < markerCount; i++) {
            Marker marker = mMarkers.get(i);
            marker.remove();
        }

        mMarkers.clear();
    }

    private void search() {
        // The dialog is hidden when the view is gone, on a FAILED reply without the GERROR marker,
        // and after the list is built; the other paths leave it to the activity's dialogs.
        Utilities.showProgressDialog(getActivity(), getString(R.string.loadingMessage));

        int searchPoint = 0;
        // For example, with mSearchPoint 5 and mUsePoint true this sends 5, while a reload after
        // that search has succeeded sends 0.
        if (mUsePoint && mSearchPoint > 0) {
            searchPoint = mSearchPoint;
        }

        int searchSex = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_SEX");
        int searchAge1U = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_AGE1_U");
        int searchAge2U = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_AGE2_U");
        int searchArea = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_AREA");
        int searchHeight1U = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_HEIGHT1_U");
        int searchHeight2U = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_HEIGHT2_U");
        int searchParam1 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM1");
        int searchParam2 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM2");
        int searchParam3 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM3");
        int searchParam4 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM4");
        int searchParam5 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_PARAM5");
        int searchAttachment = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_ATTACHMENT");
        String searchWord = Utilities.getPreferenceString(mAppricationContext, "PREFS", "SEARCH_WORD");
        String onetimeKey = Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY");
        int searchOrder = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "SEARCH_ORDER");

        String user_sex = null;
        String age_1 = null;
        String age_2 = null;
        String province_cd = null;
        String height_1 = null;
        String height_2 = null;
        String param_1 = null;
        String param_2 = null;
        String param_3 = null;
        String param_4 = null;
        String param_5 = null;
        String attachment = null;
        String s_word = null;

        // Both locations are sent: the fixed start location and the current search centre. They
        // differ only after a location reload.
        double lat1 = mStartLocation.latitude;
        double lng1 = mStartLocation.longitude;
        double lat2 = mCurrentLocation.latitude;
        double lng2 = mCurrentLocation.longitude;

        // A stored value of 0 means no filter; selection indexes are sent 0-based
        if (searchSex > 0) {
            // For example, a stored sex of 2 is sent as "1", and a stored 0 leaves the value null.
            user_sex = String.valueOf(searchSex - 1);
        }
        // Age and height bounds are sent as stored, without the shift by one.
        if (searchAge1U > 0) {
            age_1 = String.valueOf(searchAge1U);
        }
        if (searchAge2U > 0) {
            age_2 = String.valueOf(searchAge2U);
        }
        if (searchArea > 0) {
            province_cd = String.valueOf(searchArea - 1);
        }
        if (searchHeight1U > 0) {
            height_1 = String.valueOf(searchHeight1U);
        }
        if (searchHeight2U > 0) {
            height_2 = String.valueOf(searchHeight2U);
        }
        if (searchParam1 > 0) {
            param_1 = String.valueOf(searchParam1 - 1);
        }
        if (searchParam2 > 0) {
            param_2 = String.valueOf(searchParam2 - 1);
        }
        if (searchParam3 > 0) {
            param_3 = String.valueOf(searchParam3 - 1);
        }
        if (searchParam4 > 0) {
            param_4 = String.valueOf(searchParam4 - 1);
        }
        if (searchParam5 > 0) {
            param_5 = String.valueOf(searchParam5 - 1);
        }
        if (searchAttachment > 0) {
            attachment = String.valueOf(searchAttachment - 1);
        }
        // An empty search word is sent as null.
        if (searchWord.length() > 0) {
            s_word = searchWord;
        }

        retrofit2.Call<String> call = apiService.search(onetimeKey, searchPoint, searchOrder, user_sex, age_1, age_2, province_cd, height_1, height_2, param_1, param_2, param_3, param_4, param_5, attachment, s_word, String.valueOf(lat1), String.valueOf(lng1), String.valueOf(lat2), String.valueOf(lng2));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                // The view may be gone by the time the reply arrives; in that case only the
                // progress dialog is hidden and the reply is ignored.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> array = Utilities.getMultipleArray(response.body());
                    // The reply is parsed into rows. A first row that starts with "FAILED" is an
                    // error, and one whose third column is "GERROR" goes to the activity's point
                    // error dialog instead of the message alert.
                    if (array.size() > 0 && array.get(0).get(0).equals("FAILED") && array.get(0).size() > 2 && array.get(0).get(2).equals("GERROR")) {
                        ((MainActivity) getActivity()).showPointErrorDialog(false);
                    } else if (array.size() > 0 && array.get(0).get(0).equals("FAILED")) {
                        Utilities.hideProgressDialog();
                        // The second column of the failed row is shown as the error message.
                        Utilities.showAlertDialog(getActivity(), R.string.dialogError, array.get(0).get(1), R.string.dialogOk);
                    } else {
                        // A successful search clears the point flag, so later searches send 0
                        // until a new settings result arrives.
                        mUsePoint = false;

                        // Clearing before makeList makes this reply replace the list.
                        if (mListClear) {
                            MainActivity.searchListItemInfos.clear();
                            removeMarkers();
                        }
                        makeList(array);
                        Utilities.hideProgressDialog();
                    }
                    // Reset after every successful HTTP reply, including FAILED ones, so a later
                    // search appends unless a new action sets it again.
                    mListClear = false;
                } else {
                    // 失敗
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                // 通信エラーなど
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                // Logs the error, then hands it to the activity's error dialog.
                Logger.d("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }
}
