package com.Bradetor.SmartDirectory.Business;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.Bradetor.SmartDirectory.R;
import com.evlara.IConstants;
import com.evlara.MoUtility;
import com.evlara.moLibrary.customUI.ImagePagerAdapter;

/**
 * Shows the business's ad images, one page each, from the names BusinessActivity hands over.
 */
public class ImagePagerActivity extends Activity implements IConstants {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// The pages are fitted to the screen size measured here.
		MoUtility.Screen.getInstance().getScreenDimension(this);

		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new ImagePagerAdapter(this, getIntent().getStringArrayListExtra(INTENT_IMAGE_PAGER)));
	}
}
