package dalrerio.go;

import android.util.Log;

/**
 * Debug logging gated by Settings.getLogging(); when it is off, nothing is written.
 */
public class Logger {
    /** TAG */
    private static final String TAG = Logger.class.getSimpleName();

	/**
	 * Send a Debug log message.
	 * @param message
	 */
	public static void d(String message) {
		// The one-argument form always logs under this class's simple name.
		if(Settings.getLogging()) Log.d(TAG, message);
	}

	/**
	 * Send a Debug log message.
	 * @param tag
	 * @param message
	 */
	public static void d(String tag, String message) {
		if(Settings.getLogging()) Log.d(tag, message);
	}
}
