/*
 * Shows the businesses of one category, named by an intent extra, as two lists: an ad list and a
 * paged result list with Previous and Next buttons in its footer. Creating the activity finds the
 * views and queues two POST requests on the shared Volley queue, each sending the category and the
 * current location as form fields; the result request also sends an offset and a row count. Each
 * JSON reply is parsed into a SparseArray of business parsers and into HTML strings that feed the
 * list adapters. A tap copies the chosen business into the shared BusinessModel before
 * BusinessActivity starts. The paging buttons move _offset and keep the old value in _offsetPrev,
 * so a reply that cannot be shown can put it back.
 */
package com.Bradetor.SmartDirectory.BusinessList;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Bradetor.SmartDirectory.Business.BusinessActivity;
import com.Bradetor.SmartDirectory.Business.BusinessJsonParser;
import com.Bradetor.SmartDirectory.Business.BusinessModel;
import com.Bradetor.SmartDirectory.R;
import com.Bradetor.SmartDirectory.SmartDirectory;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evlara.IConstants;
import com.evlara.LocationListenerGoogle;
import com.evlara.MoUtility;
import com.evlara.Preference;
import com.evlara.moLibrary.customUI.ImageAdArrayAdapter;
import com.evlara.moLibrary.customUI.ImageArrayAdapter;
import com.evlara.moLibrary.volley.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IConstants so the constants it uses unqualified, such as VAL_NUM_ROWS and the
 * DIALOG_TYPE values, resolve without a prefix.
 */
public class CategoryActivity extends AppCompatActivity implements IConstants, LocationListenerGoogle.LocationCallback {
	
	/**
	 * Holds this activity so the anonymous listeners below can pass it as a Context.
	 */
	private AppCompatActivity _activity;
	/**
	 * Scratch parser reused by every parse and display loop; after a loop it points at the last
	 * entry handled, not at any fixed business.
	 */
	private BusinessJsonParser _jsonParser;
	private BusinessModel _businessModel;
	/**
	 * Sent as num_rows with each result request and reset to VAL_NUM_ROWS before every page step.
	 */
	private int _numRows;
	/**
	 * Sent as offset with each result request; only the paging buttons and the undo paths change
	 * it.
	 */
	private int _offset; 
	/**
	 * Offset before the last page step, restored when a reply cannot be shown; before any step it
	 * keeps its default of 0.
	 */
	private int _offsetPrev;
	private LocationListenerGoogle _locationListener;
	private String _categoryName;
	/**
	 * Keys run from 0 to n-1 in reply order, so get(i) for i below size() works, and list
	 * positions line up with the text arrays built from them.
	 */
	private SparseArray<BusinessJsonParser> _categoryList, _categoryAdList;
	/**
	 * Parallel to _categoryAdList: index i holds the HTML title of ad i, and _businessAdInfo holds
	 * its address and distance text; both are null after an ad reply with nothing usable.
	 */
	private ArrayList<String> _businessAdTitles;
	private ArrayList<String> _businessAdInfo;
	
	private RelativeLayout uiContainerSearchbar;
	private ImageView uiImageMenu, uiImageApp;
	private EditText uiSearchBar;
	private ListView uiListAdCategory;
	private ListView uiListCategory;
	private ImageArrayAdapter uiListCategoryAdapter;
	private ImageAdArrayAdapter uiListAdCategoryAdapter;
	private View uiBtnContainer;
	private Button uiBtnPrevious; 
	private Button uiBtnNext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

		// init must run first, because updateListViewItems and the request bodies read
		// _categoryName, _offset and _locationListener, which it sets.
		init();
		
        updateListViewItems();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Connecting here and disconnecting in onPause ties location updates to the resumed state.
		_locationListener.connect();
		_locationListener.isLocationServiceEnabled(this);
		
		// Listeners are set again on every resume; each setter replaces the previous listener, so
		// repeating this adds no duplicates.
		actionImageApp();
		actionImageMenu();
		actionSearchBar();
		actionListAdCategory();
		actionListCategory();
		actionBtnPrevious();
		actionBtnNext();
	}
		
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Puts back the adapters that onStop detached; if a reply never arrived, the stored field
		// is null and the list stays empty.
		uiListCategory.setAdapter(uiListCategoryAdapter);
		uiListAdCategory.setAdapter(uiListAdCategoryAdapter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		_locationListener.disconnect();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
				
		// Adapters are detached while stopped; the fields keep them, and onRestart attaches them
		// again.
		if (uiListCategory.getAdapter() != null) {
			uiListCategory.setAdapter(null);
		}
		
		if (uiListAdCategory.getAdapter() != null) {
			uiListAdCategory.setAdapter(null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (uiListCategory.getAdapter() != null) {
			uiListCategory.setAdapter(null);
		}
		
		if (uiListAdCategory.getAdapter() != null) {
			uiListAdCategory.setAdapter(null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_default, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the add-business item is handled here; other items go to the superclass, whose
		// answer is returned.
		boolean consumed;
		
		switch(item.getItemId()) {
			case R.id.menu_business_add:
				MoUtility.Dialog.showContactDialog(_activity, 
						getResources().getString(R.string.menu_business_add_phone), 
						getResources().getString(R.string.menu_business_add_email));
				consumed = true;
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}
		
		return consumed;
	}
	
    /**
     * Sets the paging state, finds the views inside the search bar container and inflates the
     * footer without a parent. The footer is added before any adapter is set, which ListView
     * required on older platform versions.
     */
    private void init() {
    	_activity = this;
    	_jsonParser = new BusinessJsonParser();
    	_businessModel = BusinessModel.getInstance();
    	_numRows = VAL_NUM_ROWS;
    	_offset = VAL_OFFSET_MIN;
    	
    	_locationListener = LocationListenerGoogle.getInstance(this, this);
    	
    	// Used both as the search bar hint and as the category field of both requests.
    	_categoryName = getIntent().getStringExtra(INTENT_CATEGORY_NAME);
    	
    	uiContainerSearchbar = (RelativeLayout) findViewById(R.id.container_category_searchbar);
    	uiImageApp = (ImageView) uiContainerSearchbar.findViewById(R.id.searchbar_logo);
    	uiSearchBar = (EditText) uiContainerSearchbar.findViewById(R.id.searchbar_search);
    	uiImageMenu = (ImageView) uiContainerSearchbar.findViewById(R.id.searchbar_menu);
    	uiListAdCategory = (ListView) findViewById(R.id.category_ad_listview);
    	uiListCategory = (ListView) findViewById(R.id.category_listview);
    	
    	uiBtnContainer = getLayoutInflater().inflate(R.layout.listview_footer, null, false);
        uiBtnPrevious = (Button) uiBtnContainer.findViewById(R.id.list_footer_button_previous);
        uiBtnNext = (Button) uiBtnContainer.findViewById(R.id.list_footer_button_next);
        
        uiSearchBar.setHint(_categoryName);
        uiListCategory.addFooterView(uiBtnContainer);
    }
	    
	@Override
	public void updateNewLocation(Location location) {
		Log.d(getClass().getSimpleName(), location.toString());
		_locationListener.setLocation(location);
		
		Preference.getInstance().setGPS(location.getLatitude(), location.getLongitude());
	}
	
	/**
	 * Both requests are queued together and may answer in either order; the first to return closes
	 * the progress dialog, and the second finds it closed and skips that step.
	 */
	private void updateListViewItems() {
		String url_category = getResources().getString(R.string.url_req_category_results);
        String url_category_ad = getResources().getString(R.string.url_req_list_ad_category);

		MoUtility.Dialog.showProgressDialog(_activity);
        getCategoryAdList(url_category_ad);
		getCategoryList(url_category);
	}
	
	private void getCategoryAdList(String url) {

		// The ad body carries category, latitude and longitude only, so ads are not paged.
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, 
				url, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonEncodedResults) {
						Log.d("getCategoryAdList", jsonEncodedResults);
						
						if (MoUtility.Dialog.isProgressDialogOpened())
							MoUtility.Dialog.closeProgressDialog();
						
						createCategoryAdListItems(jsonEncodedResults);
						
						// The adapter is replaced only when both text arrays hold entries;
						// otherwise the ad list keeps whatever adapter it had.
						if (_businessAdTitles != null && _businessAdTitles.size() > 0 &&
										_businessAdInfo != null && _businessAdInfo.size() > 0) {
							uiListAdCategoryAdapter = new ImageAdArrayAdapter(_activity, _categoryAdList, _businessAdTitles, _businessAdInfo);
							uiListAdCategory.setAdapter(uiListAdCategoryAdapter);
						}
					}
				}, 
				// error response
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley error types map to three dialogs: auth and network failures to no
						// internet, parse and server errors to no data, and timeouts to the
						// timeout dialog. Any other error only closes the progress dialog.
						if (MoUtility.Dialog.isProgressDialogOpened())
							MoUtility.Dialog.closeProgressDialog();
						
						// handle error
						if (error instanceof AuthFailureError) {
							Log.d("VolleyError", "AuthFailureError");
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
						} else if (error instanceof NetworkError) {
							Log.d("VolleyError", "NetworkError");
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
						} else if (error instanceof NoConnectionError) {
							Log.d("VolleyError", "NoConnectionError");
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
						} else if (error instanceof ParseError) {
							Log.d("VolleyError", "ParseError");
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_DATA);
						} else if (error instanceof ServerError) {
							Log.d("VolleyError", "ServerError");
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_DATA);
						} else if (error instanceof TimeoutError) {
							Log.d("VolleyError", "TimeoutError");
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_INTERNET_TIMEOUT);
						}
				    }
				}
			) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					final String URL_ENCODE = "UTF-8";
					byte[] ba = null;
					String data = null;
					try {
						data = URLEncoder.encode("category", URL_ENCODE) + "=" + URLEncoder.encode(_categoryName, URL_ENCODE) + "&"
								+ URLEncoder.encode("latitude", URL_ENCODE) + "=" + URLEncoder.encode(String.valueOf(_locationListener.getLatitude()), URL_ENCODE) + "&"
								+ URLEncoder.encode("longitude", URL_ENCODE) + "=" + URLEncoder.encode(String.valueOf(_locationListener.getLongitude()), URL_ENCODE);

						// URL-encoded text is plain ASCII, so the default charset of getBytes
						// gives the same bytes as UTF-8.
						ba = data.getBytes();
					} catch (UnsupportedEncodingException e) {
					}
					return ba;
				}
			};
			
			// add the request object to the queue to be executed
			Volley.getInstance(_activity).addToRequestQueue(stringRequest);
	}
	
	private void getCategoryList(String url) {

		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, 
				url, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonEncodedResults) {
						if (MoUtility.Dialog.isProgressDialogOpened())
							MoUtility.Dialog.closeProgressDialog();
						
						// Null means the reply was unacceptable or unreadable. Both null and an
						// empty list lead to the no-result toast and leave the previous adapter in
						// place.
						ArrayList<String> businessHtmlUnits = createCategoryListItems(jsonEncodedResults);
						if (businessHtmlUnits != null && !businessHtmlUnits.isEmpty() && businessHtmlUnits.size() > 0) {
							uiListCategoryAdapter = new ImageArrayAdapter(_activity, businessHtmlUnits, _categoryList);
							uiListCategory.setAdapter(uiListCategoryAdapter);
						} else {
							Toast.makeText(_activity, getResources().getString(R.string.toast_no_result), Toast.LENGTH_SHORT).show();
						}
					}
				}, 
				// error response
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (MoUtility.Dialog.isProgressDialogOpened())
							MoUtility.Dialog.closeProgressDialog();
						
						// handle error
						if (error instanceof AuthFailureError) {
							Log.d("VolleyError", "AuthFailureError");
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
						} else if (error instanceof NetworkError) {
							Log.d("VolleyError", "NetworkError");
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
						} else if (error instanceof NoConnectionError) {
							Log.d("VolleyError", "NoConnectionError");
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
						} else if (error instanceof ParseError) {
							Log.d("VolleyError", "ParseError");
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_DATA);
						} else if (error instanceof ServerError) {
							Log.d("VolleyError", "ServerError");
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_DATA);
						} else if (error instanceof TimeoutError) {
							Log.d("VolleyError", "TimeoutError");
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_INTERNET_TIMEOUT);
						}
					}
				}
			) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				final String URL_ENCODE = "UTF-8";
				byte[] ba = null;
				String data = null;
				try {
					data = URLEncoder.encode("category", URL_ENCODE) + "=" + URLEncoder.encode(_categoryName, URL_ENCODE) + "&"
							+ URLEncoder.encode("latitude", URL_ENCODE) + "=" + URLEncoder.encode(String.valueOf(_locationListener.getLatitude()), URL_ENCODE) + "&"
							+ URLEncoder.encode("longitude", URL_ENCODE) + "=" + URLEncoder.encode(String.valueOf(_locationListener.getLongitude()), URL_ENCODE) + "&"
							+ URLEncoder.encode("offset", URL_ENCODE) + "=" + URLEncoder.encode(Integer.toString(_offset), URL_ENCODE) + "&"
							+ URLEncoder.encode("num_rows", URL_ENCODE) + "=" + URLEncoder.encode(Integer.toString(_numRows), URL_ENCODE);

					ba = data.getBytes();
				} catch (UnsupportedEncodingException e) {
				}
				
				return ba;
			}
		};
		
		// add the request object to the queue to be executed
		Volley.getInstance(_activity).addToRequestQueue(stringRequest);
	}
	
	/**
	 * Parses the ad reply into _categoryAdList and the two parallel text arrays. A null, "[]",
	 * "Query fail" or "unacceptable" reply sets both arrays to null, which tells onResponse to
	 * leave the ad adapter alone.
	 */
	private void createCategoryAdListItems(String jsonEncodedResults) {
		if (jsonEncodedResults != null && !"[]".equalsIgnoreCase(jsonEncodedResults) && !jsonEncodedResults.contains("Query fail")) {
			// unacceptable lat/long
			if (jsonEncodedResults.trim().equals("unacceptable")) {
				_businessAdTitles = null;
				_businessAdInfo = null;
			} else {
				// Keeps the array on screen, from which the current ad adapter was built, so a
				// parse failure can put it back.
				SparseArray<BusinessJsonParser> categoryAdListShown = _categoryAdList;
				try {
					_categoryAdList = new SparseArray<BusinessJsonParser>();

					// populate adapter with business JSONArray
					JSONArray jsonArray = new JSONArray(jsonEncodedResults);
					for (int i = 0; i < jsonArray.length(); i++) {
						// JSONObject is an individual business, unparsed
						JSONObject jObjBusiness = jsonArray.getJSONObject(i);

						// new business parser
						_jsonParser = new BusinessJsonParser();

						// parse business
						_jsonParser.parseBusiness(_activity, jObjBusiness);

						// set business parser
						_categoryAdList.put(i, _jsonParser);
					}					
				} catch (JSONException ex) {
					// The ads on screen keep their entries.
					_categoryAdList = categoryAdListShown;
					return;
				}

				// Both arrays are rebuilt from the parsed entries; add(i, ...) appends, because i
				// always equals the current size.
				_businessAdTitles = new ArrayList<String>();
				_businessAdInfo = new ArrayList<String>();

				for (int i = 0; i < _categoryAdList.size(); i++) {
					_jsonParser = _categoryAdList.get(i);

					StringBuilder sbTitle = new StringBuilder();
					// Under a Korean locale the Korean business name is used; the name is wrapped
					// in two bold tags as HTML markup.
					if (MoUtility.Language.isLanguageKorean(getApplicationContext())) {
							sbTitle.append("<b><b>").append(_jsonParser.getBusiness_kor()).append("</b></b>");
							_businessAdTitles.add(i, sbTitle.toString());
					} else {
							sbTitle.append("<b><b>").append(_jsonParser.getBusiness()).append("</b></b>");
							_businessAdTitles.add(i, sbTitle.toString());
					}

					StringBuilder sbInfo = new StringBuilder();
					if (!MoUtility.isStringValid(_jsonParser.getAddr())) {
						_businessAdInfo.add(i, getResources().getString(R.string.label_no_addr));		
					} else {
						// A distance of -1 marks a business with no distance. Otherwise the
						// distance is shown with one decimal, so 3.456 becomes "3.5 km";
						// String.format uses the default locale, so some locales print a comma.
						if (_categoryAdList.get(i).getDistance() == -1) {
							sbInfo.append(_jsonParser.getAddr()).append("<br/>")
								  .append(getResources().getString(R.string.label_no_distance));							
							_businessAdInfo.add(i, sbInfo.toString());
						} else {
							sbInfo.append(_jsonParser.getAddr()).append("<br/>")
								  .append(String.format("%.1f", _jsonParser.getDistance()))
								  .append(" km");							
							_businessAdInfo.add(i, sbInfo.toString());
						}
					}
				}
			}
		} else {
			// The ads on screen stay, and so do their entries.
			_businessAdTitles = null;
			_businessAdInfo = null;
		}
	}
	
	/**
	 * Returns one HTML string per business: the bold name, a line break, then either the
	 * no-address label or the address followed by the distance or the no-distance label. Returns
	 * null for unacceptable or unreadable replies, after undoing the last page step.
	 */
	private ArrayList<String> createCategoryListItems(String jsonEncodedResults) {
		ArrayList<String> businessHtmlUnits = null;

		if (jsonEncodedResults != null && !"[]".equalsIgnoreCase(jsonEncodedResults) && !jsonEncodedResults.contains("Query fail")) {
			// unacceptable lat/long
			if (jsonEncodedResults.trim().equals("unacceptable")) {
				// An unacceptable reply reverts the page step and returns null, so the rows on
				// screen stay.
				_offset = _offsetPrev;
			} else {
				String name, text;
				SparseArray<BusinessJsonParser> categoryListShown = _categoryList;

				try {
					_categoryList = new SparseArray<BusinessJsonParser>();

					// populate adapter with business JSONArray
					JSONArray jsonArray = new JSONArray(jsonEncodedResults);
					for (int i = 0; i < jsonArray.length(); i++) {
						// JSONObject is an individual business, unparsed
						JSONObject jObjBusiness = jsonArray.getJSONObject(i);

						// new business parser
						_jsonParser = new BusinessJsonParser();

						// parse business
						_jsonParser.parseBusiness(_activity, jObjBusiness);

						// set business parser
						_categoryList.put(i, _jsonParser);
					}
				} catch (JSONException ex) {
					// The toast shows for any parse error. If some entries were read before the
					// error, the check below is skipped: they are shown as a shorter page and the
					// offset keeps the new page.
					Toast.makeText(_activity, getResources().getString(R.string.dialog_error_internet_no_data), 
						Toast.LENGTH_LONG).show();
					// Nothing could be read: the rows on screen keep their entries and the page
					// step is undone.
					if (_categoryList.size() == 0) {
						_categoryList = categoryListShown;
						_offset = _offsetPrev;
						return null;
					}
				}

				// Index i of these strings matches key i of _categoryList, and the item click
				// relies on that match.
				businessHtmlUnits = new ArrayList<String>();

				for (int i = 0; i < _categoryList.size(); i++) {
					_jsonParser = _categoryList.get(i);

					if (MoUtility.Language.isLanguageKorean(getApplicationContext())) {
						name = _jsonParser.getBusiness_kor();
					} else {
						name = _jsonParser.getBusiness();
					}

					if (!MoUtility.isStringValid(_jsonParser.getAddr())) {
						text = "<b><b>" + name + "</b></b><br/>" + getResources().getString(R.string.label_no_addr);
						businessHtmlUnits.add(i, text);
					} else {
						// The entry read here is the same object as _jsonParser, which was set
						// just above.
						if (_categoryList.get(i).getDistance() == -1) {
							text = "<b><b>" + name + "</b></b><br/>" + 
									_jsonParser.getAddr() + "<br/>" + 
									getResources().getString(R.string.label_no_distance);
							businessHtmlUnits.add(i, text);
						} else {
							// Example: a distance of 12.04 gives the last line "12.0 km".
							text = "<b><b>" + name + "</b></b><br/>" + 
									_jsonParser.getAddr() + "<br/>" + 
									String.format("%.1f", _jsonParser.getDistance()) + " km";
							businessHtmlUnits.add(i, text);
						}
					}
				}
			}
		} else {
			// Empty, "[]" or failed results undo the last page step as well. For example, at
			// offset 40 Next moves to 60, and an empty reply puts the offset back to 40. The rows
			// on screen keep their entries.
			_offset = _offsetPrev;
		}

		return businessHtmlUnits;
	}
	
	private void actionImageApp() {
		// Starts SmartDirectory with a plain intent and does not finish this activity, so this
		// screen stays in the back stack.
		uiImageApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent home = new Intent(_activity, SmartDirectory.class);
				startActivity(home);
			}
		});
	}
	
	private void actionImageMenu() {
		uiImageMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is built again on each tap and anchored to the menu icon. Language
				// opens the system locale settings, and add-business shows the same contact dialog
				// as the options menu; other items are left unconsumed.
				PopupMenu popupMenu = new PopupMenu(_activity, uiImageMenu);
				popupMenu.getMenuInflater().inflate(R.menu.menu_main, popupMenu.getMenu());
				
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						boolean consumed;
						
						switch (menuItem.getItemId()) {
						case R.id.menu_main_language_setting:
							Intent intentLocaleSetting = new Intent(Settings.ACTION_LOCALE_SETTINGS);
							startActivity(intentLocaleSetting);
							consumed = true;
							break;
						case R.id.menu_main_business_add:
							MoUtility.Dialog.showContactDialog(_activity, 
									getResources().getString(R.string.menu_business_add_phone),
									getResources().getString(R.string.menu_business_add_email));
							consumed = true;
							break;
						default:
							consumed = false;
						}
						
						return consumed;
					}
				});
				
				popupMenu.show();
			}
		});
	}
	
	private void actionSearchBar() {
		uiSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				boolean consumed = false;
			    // Only the key-down event with actionId IME_NULL (the Enter key on the hardware or
			    // IME) starts a search. This keeps the matching key-up from firing a second one.
			    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_NULL) {
			    	// The text is cleared and the keyboard hidden whether or not the search
			    	// starts. Empty text shows a toast and leaves the event unconsumed.
			    	String searchTxt = uiSearchBar.getText().toString();
			        if (!searchTxt.isEmpty()) {
			        	if (MoUtility.isInternet(getApplicationContext())) {
			        		Intent businessSearch = new Intent(_activity, SearchActivity.class);
			        		businessSearch.putExtra(INTENT_SEARCH_NAME, searchTxt);
			        		startActivity(businessSearch);
			        		
			        	} else {
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
						}
			        	
			        	uiSearchBar.getText().clear();
			        	
			        	//close the keyboard
                		InputMethodManager inputManager = (InputMethodManager)
                				getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
                		inputManager.hideSoftInputFromWindow(uiSearchBar.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                		
            			consumed = true;
				    } else {
                		Toast.makeText(_activity, getResources().getString(R.string.toast_search_enter_again), Toast.LENGTH_SHORT).show();
				    }
			    }
			    
			    return consumed;
			}
		});
	}

	private void actionListAdCategory() {
		uiListAdCategory.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes _categoryAdList directly, since the ad list has no header
				// or footer. The business is parsed into the shared BusinessModel before the
				// internet check, so the model changes even when BusinessActivity does not start.
				JSONObject jObjBusiness = _categoryAdList.get(position).getBusinessJObj();
				_businessModel.parseBusiness(_activity, jObjBusiness);
				
				if (MoUtility.isInternet(_activity)) {
					// start BusinessActivity
					Intent intentBusiness = new Intent(_activity, BusinessActivity.class);
					startActivity(intentBusiness);
				} else {
					MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
				}
			}
		});
	}
	
	private void actionListCategory() {
		uiListCategory.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes _categoryList, whose keys match the row strings of the
				// adapter.
				JSONObject jObjBusiness = _categoryList.get(position).getBusinessJObj();
				_businessModel.parseBusiness(_activity, jObjBusiness);
				
				if (MoUtility.isInternet(_activity)) {
					// start BusinessActivity
					Intent intentBusiness = new Intent(_activity, BusinessActivity.class);
					startActivity(intentBusiness);
				} else {
					MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
				}
			}
		});
	}
	
	private void actionBtnPrevious() {
		uiBtnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MoUtility.isInternet(_activity)) {
	                // _offsetPrev takes the current offset first, so a reply that cannot be shown
	                // can undo this step.
	                _numRows = VAL_NUM_ROWS;
					_offsetPrev = _offset;
					_offset -= _numRows;
					// Below the minimum, the offset is clamped and no request is sent. Example, if
					// VAL_NUM_ROWS were 20 and VAL_OFFSET_MIN 0: at offset 0 the step gives -20,
					// the offset returns to 0, and only the no-result toast shows.
					if (_offset < VAL_OFFSET_MIN) {
						_offset = VAL_OFFSET_MIN;
						Toast.makeText(_activity, getResources().getString(R.string.toast_no_result), Toast.LENGTH_SHORT).show();
					} else {
						updateListViewItems();
					}
				} else {
					Toast.makeText(_activity, getResources().getString(R.string.dialog_error_internet), 
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	
	private void actionBtnNext() {
		uiBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MoUtility.isInternet(_activity)) {
					_numRows = VAL_NUM_ROWS;
					_offsetPrev = _offset;
					// Next sets no upper limit; the end of the results is found only through the
					// reply, which createCategoryListItems handles.
					_offset += _numRows;
					updateListViewItems();
				} else {
					Toast.makeText(_activity, getResources().getString(R.string.dialog_error_internet), 
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
}
