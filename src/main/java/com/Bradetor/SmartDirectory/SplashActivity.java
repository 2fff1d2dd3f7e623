/*
 * Shows the app name, followed by its version name when one is available, then opens the main
 * SmartDirectory screen after a one-second delay and finishes itself.
 */
package com.Bradetor.SmartDirectory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.evlara.MoUtility;

public class SplashActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		TextView splashText = (TextView) findViewById(R.id.splash_textview);
		String appName = getResources().getString(R.string.app_name);
		String appVersionName = MoUtility.getCurrentAppVersionName();
		// A null or empty version shows the name alone; a version of 1.2 gives the app name, a
		// space, then 1.2.
		if (appVersionName != null && !(appVersionName.isEmpty()))
		{
			splashText.setText(appName);
			splashText.append(" ");
			splashText.append(appVersionName);
		}
		else
		{
			splashText.setText(appName);
		}
		// The delay is in milliseconds.
		showSplashScreen(1000);
	}

	private void showSplashScreen(int time_splash)
	{
		// The Handler is created on the main thread, so the Runnable runs there after the delay.
		Handler splashScreenHandler = new Handler();
		splashScreenHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				startMainActivity();
			}
		}, time_splash);
	}

	private void startMainActivity()
	{
		Intent main = new Intent(this, SmartDirectory.class);
		startActivity(main);
		// Finishing removes the splash from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}
}
