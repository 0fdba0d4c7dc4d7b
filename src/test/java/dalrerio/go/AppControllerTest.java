/*
 * Sends one checkFunction call through the application's ApiService to the backend replacement and
 * checks the parsed reply. The callback records the parsed body, or an empty list on failure, so
 * the wait ends either way. A failed call then fails the test at reply.get(0).
 */
package dalrerio.go;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AppController's ApiService reaches the backend replacement and its reply comes back parsed. */
@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void apiServiceCallComesBackParsedOnTheMainLooper() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        final ArrayList<ArrayList<String>> replies = new ArrayList<>();
        app.getApiService().checkFunction().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The response is parsed with the app's own Utilities.getSingleArray.
                replies.add(Utilities.getSingleArray(response.body()));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                replies.add(new ArrayList<String>());
            }
        });
        // Retrofit delivers the callback through the main looper, which waitFor idles; without
        // this, the list stays empty.
        BackendRule.waitFor("checkFunction", () -> !replies.isEmpty());
        ArrayList<String> reply = replies.get(0);
        assertEquals("SUCCESS", reply.get(0));
        // Beyond SUCCESS, only a lower bound of seven fields is checked.
        assertTrue(reply.size() >= 7);
    }
}
