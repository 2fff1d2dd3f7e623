/*
 * Pages through ad images. Each page is a TouchImageView created on demand, added to the
 * container, and removed again when the pager destroys it. Its bitmap is loaded asynchronously
 * through Volley from the server base URL resource joined to the relative path at that position.
 * The page view itself serves as the key object, so isViewFromObject compares identity. On success
 * the scale type is chosen by comparing the bitmap to the screen size, and a downsampled copy is
 * shown; on failure a toast is displayed.
 */
package com.evlara.moLibrary.customUI;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.Bradetor.SmartDirectory.R;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evlara.MoUtility;
import com.evlara.moLibrary.volley.Volley;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter{
	
	private Context context;
	private ImageLoader imageLoader;
	
	/**
	 * Relative image paths; each is appended to url_server_image_ad, so they must not repeat the
	 * base.
	 */
	private ArrayList<String> images;
	
	public ImagePagerAdapter(Context ctx, ArrayList<String> imageList){
		context = ctx;
		images = imageList;
		
	}
	
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		TouchImageView image = new TouchImageView(container.getContext());
        image.setPadding(0, 0, 0, 0);

        setImageFromVolley(image, position);
        
        container.addView(image,0);

        return image;
        
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
	
	
	
	public void setImageFromVolley(final TouchImageView image, int pos){
		
		// Set on every call, so the field only needs setImageFromVolley to have run once before
		// any other use.
		imageLoader = Volley.getInstance(context).getImageLoader();
		 
		/**
		 * Add relative url to the server url
		 */
		String url_image_ad = context.getResources().getString(R.string.url_server_image_ad);
		String requestUrl = url_image_ad + images.get(pos);
		imageLoader.get(requestUrl, new ImageLoader.ImageListener(){
			 
			 @Override
			public void onResponse(ImageLoader.ImageContainer response,	boolean isImmediate) {
				 if(response.getBitmap() != null){
					 
					 /**
					  * Set ImageView scale
					  */
					 int screenWidth = MoUtility.Screen.getInstance().getScreenWidth();
					 int screenHeight = MoUtility.Screen.getInstance().getScreenHeight();
					 // For a 1080x1920 screen: 1200x2000 gives FIT_XY, 800x2000 gives
					 // CENTER_INSIDE, and anything under 1920 tall gives FIT_CENTER whatever its
					 // width.
					 if(response.getBitmap().getHeight() >= screenHeight){
						 if(response.getBitmap().getWidth() >= screenWidth){
							 image.setScaleType(ImageView.ScaleType.FIT_XY);
						 }else{
							 image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						 }
					 }else{
						 image.setScaleType(ImageView.ScaleType.FIT_CENTER);
					 }
					 
					 // The bitmap is resampled toward the screen size before display.
					 image.setImageBitmap(MoUtility.MBitmap.decodeSampledBitmap(response.getBitmap(), screenWidth, screenHeight));
				 }
			}
			 
			@Override
			 public void onErrorResponse(VolleyError error) {
				 // The page is left without an image; only the toast reports the failure.
				 Toast.makeText(context, context.getResources().getString(R.string.dialog_error_text), Toast.LENGTH_LONG).show();
			 }
			 
		 });
	 }
}
