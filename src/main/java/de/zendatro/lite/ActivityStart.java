/*
 * Shows a splash screen with the app version, then after the delay opens ActivityMain and finishes
 * itself, so Back from ActivityMain does not return here.
 */
package de.zendatro.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import de.zendatro.ActivityMain;
import de.zendatro.R;
import de.zendatro.Version;

public class ActivityStart extends Activity {

	/**
	 * Delay in milliseconds, as postDelayed expects.
	 */
	private static int SPLASH_TIME_OUT = 2500;

	/**
	 * Kept as a field so onDestroy can remove the launch posted on this same handler.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_lite);

		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText("Version " + Version.K_VERSION);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent(ActivityStart.this, ActivityMain.class);
				startActivity(i);

				// close this activity
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

	// Back during the delay: ActivityMain is not opened any more
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
