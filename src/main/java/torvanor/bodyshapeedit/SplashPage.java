package torvanor.bodyshapeedit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import torvanor.bodyshapeedit.baseclass.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashPage extends BaseActivity {

	/**
	 * Not used; the timer below waits 5 seconds.
	 */
	private static final int WAIT_TIME = 3000;
     /**
      * Ensures MainActivity is started only once, whether from onResume or from the timer.
      */
     boolean startPending = true;

	ImageView image;
	SharedPreferences prefs;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show the splash image as the content view
		image = new ImageView(this);
		image.setImageResource(R.drawable.splash);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(image);

		// Get SharedPreferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		waitTimer = new Timer();

		// Timer callbacks run on a background thread, so the activity start is posted to the UI
		// thread.
		waitTimer.schedule(new TimerTask() {

			/**
			 * Call when the time is up
			 */
			@Override
			public void run() {

				runOnUiThread(new Runnable() {

					public void run() {
					    startMainActivity();

					}
				});
			}
		}, 5 * 1000);
	}

	/**
	 * Call when the activity is in the foreground
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Starts MainActivity as soon as the activity resumes, so the timer usually finds startPending
		// already false.
		startMainActivity();
	}

    private void startMainActivity(){
		if(startPending) {
			startPending = false;
			startActivity(new Intent(SplashPage.this, MainActivity.class));
			finish();
        }
	}
	/**
	 * Timer that opens the main activity after a delay
	 */
	private Timer waitTimer;
	/**
	 * Set to true when the activity is paused
	 */
	private boolean interstitialCanceled = false;

	/**
	 * Call when the activity is no longer in the foreground
	 */
	@Override
	public void onPause() {
		// Cancelling the timer on pause keeps it from starting MainActivity while this screen is
		// not in the foreground.
		waitTimer.cancel();

		interstitialCanceled = true;

		super.onPause();
	}
}
