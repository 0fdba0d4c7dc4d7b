package dalrerio.go;

import android.content.Intent;

/**
 * Registration that goes straight on to the full profile. The sign-up itself is RegistActivity's
 * (provisionalRegist, inspectInit, init); once it opens MainActivity, SettingActivity opens on top
 * of it on the basic profile ("mode"="regist"), whose userRegist makes the member a registered one.
 */
public class UserRegistActivity extends RegistActivity {

	public static final String TAG = UserRegistActivity.class.getSimpleName();

	@Override
	public void startActivity(Intent intent) {
		// The original intent starts first, so SettingActivity opens on top of MainActivity and
		// Back from it returns there.
		super.startActivity(intent);
		// RegistActivity starts MainActivity only after the sign-in stored ONETIME_KEY.
		if (intent.getComponent() != null
				&& MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
			Intent setting = new Intent(this, SettingActivity.class);
			setting.putExtra("mode", "regist");
			// Calling super avoids running this override's check again for the settings intent.
			super.startActivity(setting);
		}
	}
}
