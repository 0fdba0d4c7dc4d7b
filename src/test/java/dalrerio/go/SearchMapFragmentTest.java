/*
 * Checks the map tab against the backend behind BackendRule: after one sign-up, main switches to
 * the map, the test obtains the GoogleMap through getMapAsync and waits until the map and ten
 * search results are present with no dialog open. The first test reads the markers by snippet,
 * moves the camera by gesture to run an area search, returns to the own position and opens a
 * profile from an info window. The second stops the server, reloads and presses back before the
 * failure arrives, then expects the photo grid with no dialog left.
 */
package dalrerio.go;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static dalrerio.go.Screens.click;
import static org.junit.Assert.assertEquals;

/** The map tab: pins by sex and the own position, "search this area", back to my position, an info window's profile. */
@RunWith(RobolectricTestRunner.class)
public class SearchMapFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void mapPinsMembersSearchesThisAreaAndOpensAProfile() throws Exception {
        backend.signUp(0, "Taro");
        MainActivity main = Screens.startMain();
        click(main, R.id.btnTabMap);
        SearchMapFragment screen = (SearchMapFragment) Screens.current(main);
        // A one-element array is used because the lambda can only capture effectively final
        // locals; the async callback writes the map into slot 0.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        BackendRule.waitFor("the pins", () -> map[0] != null && MainActivity.searchListItemInfos.size() == 10 && Screens.dialog() == null);
        Map<String, Marker> pins = new HashMap<>();
        // Markers are keyed by snippet: the own pin has none and lands under the null key, which
        // HashMap allows, and each member's pin carries its user id as text.
        for (Marker m : map[0].getMarkers()) pins.put(m.getSnippet(), m);
        assertEquals(10, pins.size());   // my position and nine members: 1005 hides hers
        assertEquals(R.drawable.gps_own_s, pins.get(null).getIcon().getResourceId());
        assertEquals(new LatLng(35.68, 139.76), pins.get(null).getPosition());
        assertEquals(R.drawable.gps_female, pins.get("1002").getIcon().getResourceId());
        assertEquals(R.drawable.gps_male, pins.get("1008").getIcon().getResourceId());

        // A gesture move, not a programmatic one, is what the next line expects to reveal the
        // reload button.
        map[0].performCameraMoveByGesture(CameraUpdateFactory.newLatLng(new LatLng(34.70, 135.50)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLocationReload).getVisibility());
        click(main, R.id.btnLocationReload);
        BackendRule.waitFor("the search around Osaka", () -> !MainActivity.searchListItemInfos.isEmpty()
                && MainActivity.searchListItemInfos.get(0).userId == 1004 && Screens.dialog() == null);
        assertEquals(402, (int) MainActivity.searchListItemInfos.get(0).distance);   // still measured from me
        assertEquals(View.GONE, main.findViewById(R.id.btnCurrentPosition).getVisibility());
        map[0].performCameraMoveByGesture(CameraUpdateFactory.newLatLng(new LatLng(34.80, 135.60)));
        click(main, R.id.btnCurrentPosition);
        assertEquals(new LatLng(35.68, 139.76), map[0].getCameraPosition().target);

        // The area search may have redrawn the markers, so they are read again; equal snippets
        // overwrite the old entries, leaving pins pointing at markers now on the map.
        for (Marker m : map[0].getMarkers()) pins.put(m.getSnippet(), m);
        map[0].performInfoWindowClick(pins.get("1002"));
        ProfileFragment profile = Screens.profile(main);
        assertEquals(1002, profile.getArguments().getInt("userId"));
        assertEquals("SearchMap", profile.getArguments().getString("from"));
    }

    @Test
    public void aSearchFailingAfterBackCrashesNothing() throws Exception {
        backend.signUp(0, "Taro");
        MainActivity main = Screens.startMain();
        click(main, R.id.btnTabMap);
        BackendRule.waitFor("the pins", () -> MainActivity.searchListItemInfos.size() == 10 && Screens.dialog() == null);
        backend.server.stop();   // no network
        main.findViewById(R.id.btnReload).performClick();
        main.onBackPressed();
        BackendRule.waitFor("the failure", () -> Screens.current(main) instanceof SearchThumbnailFragment && Screens.dialog() == null);
    }
}
