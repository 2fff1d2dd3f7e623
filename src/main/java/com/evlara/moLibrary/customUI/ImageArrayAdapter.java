/*
 * Builds list rows for businesses, each with one HTML text and a left image. When the business at
 * a position has a valid thumbnail URL, Volley's ImageLoader fetches it asynchronously. Otherwise
 * the row gets a grayscale category icon chosen by matching the business's category name, Korean
 * or default by device language, against main_grid_values. The HTML text list backs the
 * ArrayAdapter and sets the row count, and businessList must hold a business under every row
 * position as its key.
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

public class ImageArrayAdapter extends ArrayAdapter<String> implements IConstants{
	
	private Context context;
	/**
	 * Kept in the same order as VAL_DRAWABLES_CATEGORY, because a matching index here is used as
	 * the drawable index.
	 */
	private String[] businessCategoryIconList;
	private ArrayList<String> businessListHtmlText;
	private SparseArray<BusinessJsonParser> businessList;
    private ImageLoader imageLoader;
    /**
     * Shared across rows and set for each row without a thumbnail: its category's index, or Etc's
     * when none matches.
     */
    private int businessIconCategory;
	
	public ImageArrayAdapter(Context context, ArrayList<String> listHtmlText, SparseArray<BusinessJsonParser> list) {
		super(context, R.layout.listview_image_text, listHtmlText);
		this.context = context;
		businessCategoryIconList = this.context.getResources().getStringArray(R.array.main_grid_values);
		
		businessListHtmlText = listHtmlText;
		
		businessList = list;
		
		imageLoader = Volley.getInstance(context).getImageLoader();
	}
	
	/*
	 * Inflate the list row
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	   
	   LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   // A fresh row is inflated on every call, ignoring convertView, so no recycled row can
	   // receive another row's late image callback.
	   View adapterView = inflater.inflate(R.layout.listview_image_text, parent, false);

	   TextView textView = (TextView) adapterView.findViewById(R.id.listview_text_right);
	   final ImageView imageView = (ImageView) adapterView.findViewById(R.id.listview_image_left);

	   textView.setText(Html.fromHtml(businessListHtmlText.get(position)));
	   
	   final String url =businessList.get(position).getUrl_thumbnail();
	   
	   if(MoUtility.isStringValid(url)){
		   
		   /**
		    * Load the thumbnail into the ImageView
		    */
		   imageLoader.get(businessList.get(position).getUrl_thumbnail(), new  ImageLoader.ImageListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// Reads the shared field at callback time, so the icon comes from whichever row
				// last took the no-thumbnail branch, or index 0 if none has.
				imageView.setImageResource(IConstants.VAL_DRAWABLES_CATEGORY.get(businessIconCategory));
			}
			
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// A null bitmap comes with the immediate callback for an uncached image; the
				// loaded bitmap follows in a second call.
				if(response.getBitmap() != null){
					imageView.setImageBitmap(response.getBitmap());
				}
			}
		});
	   }
	   else{
		   // Etc's index is the default when neither category name matches.
		   businessIconCategory = VAL_DRAWABLES_CATEGORY.indexOf(R.drawable.ic_etc);
		   if(MoUtility.Language.isLanguageKorean(context.getApplicationContext())){
			   // Without a break, the last matching index is kept; for example matches at 1 and 4
			   // leave 4.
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
		   // The fallback icon is shown in grayscale, unlike a downloaded thumbnail.
		   MoUtility.setImageGrayscale(imageView);
	   }

	   return adapterView;
	}
}
