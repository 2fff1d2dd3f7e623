/*
 * Builds advertisement list rows for businesses. Each row shows a bold "Ad" label, the HTML title
 * and info at its position, and a left image. When the business at that position has a valid
 * thumbnail URL, Volley's ImageLoader fetches it asynchronously. Otherwise the row gets a
 * grayscale category icon, found by matching the business's Korean or default category name,
 * chosen by device language, against main_grid_values. The title list backs the ArrayAdapter and
 * so sets the row count, and businessList and the info list must hold an entry for every one of
 * those positions.
 */
package com.evlara.moLibrary.customUI;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Bradetor.SmartDirectory.Business.BusinessJsonParser;
import com.Bradetor.SmartDirectory.R;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evlara.IConstants;
import com.evlara.MoUtility;
import com.evlara.moLibrary.volley.Volley;

import java.util.ArrayList;

public class ImageAdArrayAdapter extends ArrayAdapter<String> implements IConstants{
	
	private Context context;	
	/**
	 * Index i of this array is used directly as an index into VAL_DRAWABLES_CATEGORY, so its order
	 * must match that list's order.
	 */
	private String[] businessCategoryIconList;
	private SparseArray<BusinessJsonParser> businessList;
    private ArrayList<String> businessHtmlTitles;
    private ArrayList<String> businessHtmlInfos;
    private ImageLoader imageLoader;
    /**
     * Shared by all rows and set for each row without a thumbnail: its category's index, or Etc's
     * when none matches. The error callback reads it when the callback runs, not when the request
     * was made.
     */
    private int businessIconCategory;
	
	public ImageAdArrayAdapter(Context context, SparseArray<BusinessJsonParser> list, ArrayList<String> listTitle, ArrayList<String> listInfo) {
		super(context, R.layout.listview_image_ad_text, listTitle);
		this.context = context;
		businessCategoryIconList = this.context.getResources().getStringArray(R.array.main_grid_values);
		imageLoader = Volley.getInstance(context).getImageLoader();
		
		businessList = list;
		
		businessHtmlTitles = listTitle;
		
		businessHtmlInfos = listInfo;
	}
	
	/*
	 * Inflate the list row
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	   
	   LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   // convertView is not reused; every call inflates a new row, so the asynchronous callbacks
	   // below always write into the row they were created for.
	   View adapterView = inflater.inflate(R.layout.listview_image_ad_text, parent, false);

	   final ImageView imageView = (ImageView) adapterView.findViewById(R.id.listview_image_left_ad);
	   TextView textAd = (TextView) adapterView.findViewById(R.id.listview_text_ad);
	   TextView textTitle = (TextView) adapterView.findViewById(R.id.listview_text_title_right);
	   TextView textInfo = (TextView) adapterView.findViewById(R.id.listview_text_info_right);

	   textAd.setText(Html.fromHtml("<b>Ad</b>"));
	   textTitle.setText(Html.fromHtml(businessHtmlTitles.get(position)));
	   textInfo.setText(Html.fromHtml(businessHtmlInfos.get(position)));
	   
	   // businessList is looked up by position as its key, so each row position must be present as
	   // a key.
	   final String url =businessList.get(position).getUrl_thumbnail();
	   
	   if(MoUtility.isStringValid(url)){
		   imageLoader.get(businessList.get(position).getUrl_thumbnail(), new  ImageLoader.ImageListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					imageView.setImageResource(VAL_DRAWABLES_CATEGORY.get(businessIconCategory));
					
				}
				
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley first reports synchronously with a null bitmap when the image is not
					// cached; the real bitmap arrives in a later call, so the null case is skipped
					// rather than clearing the image.
					if(response.getBitmap() != null){
						imageView.setImageBitmap(response.getBitmap());
					}
				}
			});
	   }
	   else{
		   // Starts at the Etc icon's index so that a category with no match still gets an icon.
		   businessIconCategory = VAL_DRAWABLES_CATEGORY.indexOf(R.drawable.ic_etc);
		   if(MoUtility.Language.isLanguageKorean(context.getApplicationContext())){
			   // The loop does not stop at a match, so if two entries equal the category ignoring
			   // case, the later index wins; for example "Cafe" and "cafe" at 2 and 5 give 5.
			   for(int i=0;i<businessCategoryIconList.length;i++){
				   if(businessCategoryIconList[i].equalsIgnoreCase(businessList.get(position).getCategory_kor())){
					   businessIconCategory = i;
				   }
			   }
		   }
		   else{
			   for(int i=0;i<businessCategoryIconList.length;i++){
				   if(businessCategoryIconList[i].equalsIgnoreCase(businessList.get(position).getCategory())){
					   businessIconCategory = i;
				   }
			   }
		   }
		   
		   imageView.setImageResource(VAL_DRAWABLES_CATEGORY.get(businessIconCategory));
		   // Only this fallback icon is made grayscale; the icon set by the error callback is not.
		   MoUtility.setImageGrayscale(imageView);
	   }
	   
	   return adapterView;
	}
}
