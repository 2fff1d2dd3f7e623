/*
 * Supplies a grid with one cell per title, showing that title and the drawable at the same index
 * of IConstants.VAL_DRAWABLES_CATEGORY. The titles array and the drawable list therefore have to
 * line up position by position. getView reuses a recycled cell when one is passed in and inflates
 * adapter_gridview otherwise.
 */
package com.evlara.moLibrary.customUI;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Bradetor.SmartDirectory.R;
import com.evlara.IConstants;

public class GridViewAdapter extends BaseAdapter{

	private Context context;
	private String[] gridTitles;
	private int numGrids;
	
	/**
	 * Scratch references overwritten on every getView call; they only ever point at the most
	 * recently bound cell.
	 */
	private TextView gridText;
	private ImageView gridImage;
	
	public GridViewAdapter(Context c, String[] titles){
		
		context = c;
		gridTitles = titles;
		// The count is fixed here, so later changes to the array's contents show up, but a
		// differently sized array needs a new adapter.
		numGrids = gridTitles.length;//number of grid entries
		
	}
	
	@Override
	public int getCount() {
		return numGrids;
	}
	
	@Override
	public Object getItem(int position) {
		// No item object is exposed, so callers identify a cell only by its position, which
		// getItemId returns unchanged.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		View gridView;
		
		if(convertView == null){
			gridView = LayoutInflater.from(context).inflate(R.layout.adapter_gridview, null);
		}
		else{
			gridView = convertView;
		}
		
		gridText = (TextView)gridView.findViewById(R.id.gridItemLabel);
		gridText.setText(gridTitles[index]);
		
		gridImage = (ImageView)gridView.findViewById(R.id.gridItemImage);
		// From Lollipop on, the two-argument getDrawable is used with a null theme; older versions
		// use the one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			gridImage.setImageDrawable(context.getResources().getDrawable(IConstants.VAL_DRAWABLES_CATEGORY.get(index),null));
		} else {
			gridImage.setImageDrawable(context.getResources().getDrawable(IConstants.VAL_DRAWABLES_CATEGORY.get(index)));
		}
		
		return gridView;
	}

}
