/*
 * Shows business search results for the name passed in the starting intent, with a list of
 * advertised businesses next to a paged result list. onCreate builds the views and calls
 * updateListViewItems, which opens a progress dialog and queues two Volley POST requests carrying
 * the name and the location listener's latitude and longitude; the result request also sends
 * offset and num_rows. Each reply is parsed into a SparseArray of BusinessJsonParser objects keyed
 * by row position and turned into HTML strings for an adapter. The same arrays later map a tapped
 * row back to its business. The Previous and Next footer buttons move _offset by one page and save
 * the old value in _offsetPrev, so an empty or unreadable reply can put it back.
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

public class SearchActivity extends AppCompatActivity implements
    IConstants,
    LocationListenerGoogle.LocationCallback {
  /**
   * Same object as this, kept so the anonymous listeners and request callbacks can pass the
   * activity as a Context.
   */
  private AppCompatActivity _activity;
  /**
   * Parsed result rows keyed 0..n-1 in reply order; a tapped row's list position is used directly
   * as the key, so this map must stay in step with the adapter's rows.
   */
  private SparseArray<BusinessJsonParser> _searchList;
  /**
   * Parsed ad rows keyed 0..n-1 in reply order, looked up by the tapped position in the ad list.
   */
  private SparseArray<BusinessJsonParser> _searchAdList;
  /**
   * Index i here and in _businessAdTitles describes key i of _searchAdList; both are set to null
   * together when an ad reply is empty or rejected.
   */
  private ArrayList<String> _businessAdInfo;
  private ArrayList<String> _businessAdTitles;
  /**
   * Reassigned for every row while parsing and formatting, so it carries no state from one request
   * to the next.
   */
  private BusinessJsonParser _jsonParser;
  private BusinessModel _businessModel;

  private LocationListenerGoogle _locationListener;

  /**
   * Index of the first row of the requested page, sent as "offset"; starts at VAL_OFFSET_MIN and
   * moves by _numRows per page button.
   */
  private int _offset;
  private int _offsetPrev;  // prepare this value for when search results are unacceptable
  /**
   * Page size sent as "num_rows"; reset to VAL_NUM_ROWS before each page move.
   */
  private int _numRows;
  private String _searchedName;

  private RelativeLayout uiContainerSearchbar;
  private ImageView uiImageApp;
  private EditText uiSearchBar;
  private ListView uiListSearch;
  private ListView uiListAdSearch;
  private ImageView uiImageMenu;
  private ImageArrayAdapter uiListSearchAdapter;
  private ImageAdArrayAdapter uiListAdSearchAdapter;
  private Button uiBtnPrevious, uiBtnNext;

  /**
   * Footer holding the Previous and Next buttons; inflated with no parent because init adds it to
   * the result list as a footer view.
   */
  private View uiBtnContainer;

  /**
   * init must run before updateListViewItems, because the request bodies read _searchedName,
   * _offset, _numRows and _locationListener.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);

    init();
    updateListViewItems();
  }

  /**
   * The first requests are queued from onCreate, before this connect call, so they carry whatever
   * coordinates the listener already holds. Listeners are set again on every resume; each setter
   * replaces the previous listener rather than adding one.
   */
  protected void onResume() {
    super.onResume();

    _locationListener.connect();
    _locationListener.isLocationServiceEnabled(this);


    actionImageApp();
    actionImageMenu();
    actionSearchBar();
    actionListAdSearch();
    actionListSearch();
    actionBtnPrevious();
    actionBtnNext();

  }

  @Override
  protected void onRestart() {
    // Puts back the adapters that onStop detached, so returning to this screen shows the last page
    // without a new request.
    super.onRestart();
    uiListSearch.setAdapter(uiListSearchAdapter);
    uiListAdSearch.setAdapter(uiListAdSearchAdapter);
  }

  @Override
  protected void onPause() {
    super.onPause();
    _locationListener.disconnect();
  }

  @Override
  protected void onStop() {
    // Detaches the adapters but keeps them in the fields, which is what lets onRestart reattach
    // them.
    super.onStop();
    if (uiListSearch.getAdapter() != null) {
      uiListSearch.setAdapter(null);
    }
    if (uiListAdSearch.getAdapter() != null) {
      uiListAdSearch.setAdapter(null);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (uiListSearch.getAdapter() != null) {
      uiListSearch.setAdapter(null);
    }
    if (uiListAdSearch.getAdapter() != null) {
      uiListAdSearch.setAdapter(null);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_default, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the add-business item is handled here; any other id falls through to the superclass.
    boolean result = false;
    switch (item.getItemId()) {
      case R.id.menu_business_add:
        MoUtility.Dialog.showContactDialog(_activity,
            getResources().getString(R.string.menu_business_add_phone),
            getResources().getString(R.string.menu_business_add_email));
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  // *********************************************************
  // ******* Initialization Methods
  // *********************************************************
  private void init() {
    _activity = this;

    _jsonParser = new BusinessJsonParser();
    _businessModel = BusinessModel.getInstance();

    // Every search starts on the first page with the default page size.
    _numRows = VAL_NUM_ROWS;
    _offset = VAL_OFFSET_MIN;

    // Passes this activity as the location callback, so new fixes arrive in updateNewLocation.
    _locationListener = LocationListenerGoogle.getInstance(this, this);

    // May be null if the intent has no such extra; both request bodies encode this value.
    _searchedName = getIntent().getStringExtra(INTENT_SEARCH_NAME);

    uiContainerSearchbar = (RelativeLayout) findViewById(R.id.container_search_searchbar);
    uiImageApp = (ImageView) uiContainerSearchbar.findViewById(R.id.searchbar_logo);
    uiSearchBar = (EditText) uiContainerSearchbar.findViewById(R.id.searchbar_search);
    uiImageMenu = (ImageView) uiContainerSearchbar.findViewById(R.id.searchbar_menu);

    uiListAdSearch = (ListView) findViewById(R.id.search_ad_listview);
    uiListSearch = (ListView) findViewById(R.id.search_listview);

    uiBtnContainer = getLayoutInflater().inflate(R.layout.listview_footer, null, false);
    uiBtnPrevious = (Button) uiBtnContainer.findViewById(R.id.list_footer_button_previous);
    uiBtnNext = (Button) uiBtnContainer.findViewById(R.id.list_footer_button_next);

    uiSearchBar.setHint(getResources().getString(R.string.searchbar_hint));

    // The footer is the last item of the result list, after every data row.
    uiListSearch.addFooterView(uiBtnContainer);
  }

  @Override
  public void updateNewLocation(Location location) {
    // Stores the fix on the listener, where getBody reads latitude and longitude back, and also
    // saves it in Preference.
    Log.d(getClass().getSimpleName(), location.toString());
    _locationListener.setLocation(location);
    Preference.getInstance().setGPS(location.getLatitude(), location.getLongitude());
  }
  // *********************************************************
  // ******* End of Initialization Methods
  // *********************************************************

  // *********************************************************
  // ******* Retrieve / Transform / Update_UI of Business List related Methods
  // *********************************************************
  private void updateListViewItems() {
    // Both endpoint URLs come from string resources.
    String url_search = getResources().getString(R.string.url_req_search_results);
    String url_search_ad = getResources().getString(R.string.url_req_list_ad_search);

    // One progress dialog serves both requests; whichever reply or error arrives first closes it,
    // and the later one finds it already closed.
    MoUtility.Dialog.showProgressDialog(_activity);

    // Replies can come back in either order; each handler writes only its own list and adapter.
    getSearchAdList(url_search_ad);
    getSearchList(url_search);
  }

  // get Advertisement data at the top of the search ListView
  private void getSearchAdList(String url) {
    // POSTs a form-encoded body built by the getBody override below.
    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
        new Response.Listener<String>() {

          @Override
          public void onResponse(String jsonEncodedResults) {
            if (MoUtility.Dialog.isProgressDialogOpened()) MoUtility.Dialog.closeProgressDialog();
            createSearchAdListItems(jsonEncodedResults);

            // The ad adapter is replaced only when both text lists have entries; otherwise the ad
            // list keeps whatever adapter it already had.
            if (_businessAdTitles != null && _businessAdTitles.size() > 0
                && _businessAdInfo != null && _businessAdInfo.size() > 0) {
              uiListAdSearchAdapter = new ImageAdArrayAdapter(_activity,
                  _searchAdList,
                  _businessAdTitles,
                  _businessAdInfo);

              uiListAdSearch.setAdapter(uiListAdSearchAdapter);
            }
          }
        },

        new Response.ErrorListener() {

          @Override
          public void onErrorResponse(VolleyError error) {
            if (MoUtility.Dialog.isProgressDialogOpened()) MoUtility.Dialog.closeProgressDialog();
            // VolleyError handling
            if (error instanceof AuthFailureError) {
              Log.d("VolleyError", "AuthFailureError");
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
            }
            else if (error instanceof NetworkError) {
              Log.d("VolleyError", "NetworkError");
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
            }
            else if (error instanceof NoConnectionError) {
              Log.d("VolleyError", "NoConnectionError");
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
            }
            else if (error instanceof ParseError) {
              Log.d("VolleyError", "ParseError");
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_DATA);
            }
            else if (error instanceof ServerError) {
              Log.d("VolleyError", "ServerError");
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_DATA);
            }
            else if (error instanceof TimeoutError) {
              Log.d("VolleyError", "TimeoutError");
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_INTERNET_TIMEOUT);
            }
          }
        }) {
      @Override
      public byte[] getBody() throws AuthFailureError {
        byte[] body = null;
        final String URL_ENCODE = "UTF-8";

        try {
          String parameter = URLEncoder.encode("business", URL_ENCODE) + "="
              + URLEncoder.encode(_searchedName, URL_ENCODE) + "&"
              + URLEncoder.encode("latitude", URL_ENCODE) + "="
              + URLEncoder.encode(String.valueOf(_locationListener.getLatitude())
              , URL_ENCODE) + "&"
              + URLEncoder.encode("longitude", URL_ENCODE) + "="
              + URLEncoder.encode(String.valueOf(_locationListener.getLongitude())
              , URL_ENCODE);
          body = parameter.getBytes();
        } catch (UnsupportedEncodingException e) {
          // body stays null
        }
        return body;
      }
    };

    // Requests go through the shared queue obtained from the Volley singleton.
    Volley.getInstance(_activity).addToRequestQueue(stringRequest);
  }

  // get normal search results
  private void getSearchList(String url) {
    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
        new Response.Listener<String>() {

          @Override
          public void onResponse(String jsonEncodedResults) {
            if (MoUtility.Dialog.isProgressDialogOpened()) MoUtility.Dialog.closeProgressDialog();
            // Besides returning the row texts, this call may replace _searchList and move _offset
            // back to _offsetPrev.
            ArrayList<String> listHtml = createSearchListItems(jsonEncodedResults);

            // On a null or empty result the current adapter and rows stay on screen, and only a
            // toast is shown.
            if (listHtml != null && !listHtml.isEmpty() && listHtml.size() > 0) {
              // The adapter gets both the HTML strings and _searchList, which share the same
              // indexes.
              uiListSearchAdapter = new ImageArrayAdapter(_activity, listHtml, _searchList);
              uiListSearch.setAdapter(uiListSearchAdapter);
            } else {
              Toast.makeText(_activity,
                  getResources().getString(R.string.toast_no_result),
                  Toast.LENGTH_SHORT).show();
            }
          }
        },

        new Response.ErrorListener() {

          @Override
          public void onErrorResponse(VolleyError error) {
            if (MoUtility.Dialog.isProgressDialogOpened()) MoUtility.Dialog.closeProgressDialog();
            // VolleyError handling
            if (error instanceof AuthFailureError) {
              Log.d("VolleyError", "AuthFailureError");
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
            }
            else if (error instanceof NetworkError) {
              Log.d("VolleyError", "NetworkError");
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
            }
            else if (error instanceof NoConnectionError) {
              Log.d("VolleyError", "NoConnectionError");
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
            }
            else if (error instanceof ParseError) {
              Log.d("VolleyError", "ParseError");
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_DATA);
            }
            else if (error instanceof ServerError) {
              Log.d("VolleyError", "ServerError");
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_DATA);
            }
            else if (error instanceof TimeoutError) {
              Log.d("VolleyError", "TimeoutError");
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_INTERNET_TIMEOUT);
            }
          }
        }) {
      @Override
      public byte[] getBody() throws AuthFailureError {
        byte[] body = null;
        final String URL_ENCODE = "UTF-8";

        try {
          String parameter = URLEncoder.encode("business", URL_ENCODE) + "="
              + URLEncoder.encode(_searchedName, URL_ENCODE) + "&"
              + URLEncoder.encode("latitude", URL_ENCODE) + "="
              + URLEncoder.encode(String.valueOf(_locationListener.getLatitude())
              , URL_ENCODE) + "&"
              + URLEncoder.encode("longitude", URL_ENCODE) + "="
              + URLEncoder.encode(String.valueOf(_locationListener.getLongitude())
              , URL_ENCODE) + "&"
              + URLEncoder.encode("offset", URL_ENCODE) + "="
              + URLEncoder.encode(Integer.toString(_offset), URL_ENCODE) + "&"
              + URLEncoder.encode("num_rows", URL_ENCODE) + "="
              + URLEncoder.encode(Integer.toString(_numRows), URL_ENCODE);
          body = parameter.getBytes();
        } catch (UnsupportedEncodingException e) {
          // body stays null
        }
        return body;
      }
    };

    Volley.getInstance(_activity).addToRequestQueue(stringRequest);
  }

  /*
    This method fills the ad titles and ad info lists with Strings in HTML Format,
    ready to be set for TextView#setText(String)
   */
  private void createSearchAdListItems(String jsonEncodedResults) {
    // A null reply, "[]" or any reply containing "Query fail" clears both text lists. The ad
    // adapter is then left unchanged by the caller, and so are the entries it shows.
    if (jsonEncodedResults == null || "[]".equalsIgnoreCase(jsonEncodedResults) ||
        jsonEncodedResults.contains("Query fail")) {
      _businessAdTitles = null;
      _businessAdInfo = null;
    }
    else if (jsonEncodedResults.trim().equals("unacceptable")) {
      // A reply that is only the word unacceptable, ignoring surrounding whitespace, is handled
      // like an empty one.
      _businessAdTitles = null;
      _businessAdInfo = null;
    }
    else {
      // First turn String data into JSONObject
      SparseArray<BusinessJsonParser> searchAdListShown = _searchAdList;
      // The old map was saved just above so that a parse error can restore it.
      try {
        _searchAdList = new SparseArray<BusinessJsonParser>();
        // Throws JSONException if the reply is not a JSON array, or later if an element is not an
        // object.
        JSONArray jsonArray = new JSONArray(jsonEncodedResults);
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jObjBusiness = jsonArray.getJSONObject(i);
          // Then parse JSON Object
          _jsonParser = new BusinessJsonParser();
          _jsonParser.parseBusiness(_activity, jObjBusiness);
          _searchAdList.put(i, _jsonParser);
        }
      } catch (JSONException e) {
        // Returns before the title and info lists are rebuilt, and the ads on screen keep their
        // entries.
        _searchAdList = searchAdListShown;
        return;
      }

      // Combine titles and description of business info
      _businessAdTitles = new ArrayList<String>();
      _businessAdInfo = new ArrayList<String>();
      // Keys are consecutive from 0, so get(i) walks the map in order, and add(i, ...) appends to
      // both lists in the same order.
      for (int i = 0; i < _searchAdList.size(); i++) {
        _jsonParser = _searchAdList.get(i);
        StringBuilder sbTitle = new StringBuilder();
        // Korean device language picks the Korean business name; otherwise the default name is
        // used.
        if (MoUtility.Language.isLanguageKorean(getApplicationContext())) {
          sbTitle.append("<b><b>")
              .append(_jsonParser.getBusiness_kor())
              .append("</b></b>");
          _businessAdTitles.add(i, sbTitle.toString());
        } else {
          sbTitle.append("<b><b>")
              .append(_jsonParser.getBusiness())
              .append("</b></b>");
          _businessAdTitles.add(i, sbTitle.toString());
        }
        StringBuilder sbInfo = new StringBuilder();
        // With no valid address, the info line is only the no-address label, and distance is not
        // shown.
        if (!MoUtility.isStringValid(_jsonParser.getAddr())) {
          _businessAdInfo.add(i, getResources().getString(R.string.label_no_addr));
        } else {
          // A distance of -1 means the row has no distance, so the no-distance label is shown
          // under the address.
          if (_searchAdList.get(i).getDistance() == -1) {
            sbInfo.append(_jsonParser.getAddr())
                .append("<br/>")
                .append(getResources().getString(R.string.label_no_distance));
            _businessAdInfo.add(i, sbInfo.toString());
          } else {
            // Distance is formatted to one decimal with the default locale: 3.456 becomes "3.5
            // km", or "3,5 km" where the locale uses a decimal comma.
            sbInfo.append(_jsonParser.getAddr())
                .append("<br/>")
                .append(String.format("%.1f", _jsonParser.getDistance()))
                .append(" km");
            _businessAdInfo.add(i, sbInfo.toString());
          }
        }
      }
    }
  }

  /**
   * This method returns String in HTML Format and is ready to be set for TextView#setText(String)
   */
  private ArrayList<String> createSearchListItems(String jsonEncodedResults) {
    ArrayList<String> businessHtmlUnits;
    if (jsonEncodedResults == null || "[]".equalsIgnoreCase(jsonEncodedResults) ||
        jsonEncodedResults.contains("Query fail")) {
      // Undoes the page move that triggered this request. After Next from 20 to 40 and an empty
      // reply, _offset goes back to 20 and the earlier page stays on screen with its entries.
      _offset = _offsetPrev;
      // Null tells the caller to keep the current adapter and show the no-result toast.
      businessHtmlUnits = null;
    }
    else if (jsonEncodedResults.trim().equals("unacceptable")) {
      // As in the branch above, _searchList is kept here, so it still matches the rows on screen.
      _offset = _offsetPrev;
      businessHtmlUnits = null;
    }
    else {
      // 1. First turn String data into JSONObject
      SparseArray<BusinessJsonParser> searchListShown = _searchList;
      // The map on screen is saved before parsing so a reply with no readable element can restore
      // it.
      try {
        _searchList = new SparseArray<BusinessJsonParser>();
        JSONArray jsonArray = new JSONArray(jsonEncodedResults);
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jObjBusiness = jsonArray.getJSONObject(i);
          // 2. Then parse JSON Object
          _jsonParser = new BusinessJsonParser();
          _jsonParser.parseBusiness(_activity, jObjBusiness);
          _searchList.put(i, _jsonParser);
        }
      } catch (JSONException e) {
        // The toast appears on any parse error, even when some rows were read before it.
        Toast.makeText(_activity, getResources().getString(R.string.dialog_error_internet_no_data),
            Toast.LENGTH_LONG)
            .show();
        // Nothing could be read: the rows on screen keep their entries and the page move is
        // undone.
        if (_searchList.size() == 0) {
          _searchList = searchListShown;
          _offset = _offsetPrev;
          return null;
        }
      }

      // 3. Combine titles and description of business info
      businessHtmlUnits = new ArrayList<String>();
      // Also reached after a parse error part way through: the rows read before the bad element
      // are formatted and shown, and _offset stays on the new page.
      for (int i = 0; i < _searchList.size(); i++) {
        _jsonParser = _searchList.get(i);
        final String business;
        // Korean device language picks the Korean business name; otherwise the default name is
        // used.
        if (MoUtility.Language.isLanguageKorean(getApplicationContext())) {
          business = _searchList.get(i).getBusiness_kor();
        }
        else {
          business = _searchList.get(i).getBusiness();
        }

        // Each row is the bold name, then the address, then the distance, separated by <br/>, for
        // example "<b><b>Name</b></b><br/>Addr<br/>3.5 km".
        if (!MoUtility.isStringValid(_searchList.get(i).getAddr())) {
          String text = "<b><b>"
              + business
              + "</b></b>"
              + "<br/>"
              + getResources().getString(R.string.label_no_addr);
          businessHtmlUnits.add(i, text);
        }
        else {
          // A distance of -1 means the row has no distance, so the no-distance label replaces the
          // km figure.
          if (_searchList.get(i).getDistance() == -1) {
            String text = "<b><b>"
                + business
                + "</b></b>"
                + "<br/>"
                + _searchList.get(i).getAddr()
                + "<br/>"
                + getResources().getString(R.string.label_no_distance);
            businessHtmlUnits.add(i, text);
          }
          else {
            String text = "<b><b>"
                + business
                + "</b></b>"
                + "<br/>"
                + _searchList.get(i).getAddr()
                + "<br/>"
                + String.format("%.1f", _searchList.get(i).getDistance())
                + " km";
            businessHtmlUnits.add(i, text);
          }
        }
      }
    }

    return businessHtmlUnits;
  }
  // *********************************************************
  // ******* End of Retrieve / Transform / Update_UI Methods of Business List
  // *********************************************************

  // *********************************************************
  // ******* UI Actions related methods
  // *********************************************************
  private void actionImageApp() {
    uiImageApp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Starts the home activity with a plain intent, so this screen stays on the back stack.
        Intent home = new Intent(_activity, SmartDirectory.class);
        startActivity(home);
      }
    });
  }

  private void actionImageMenu() {
    uiImageMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Anchors a popup with the main menu to the menu icon. The language item opens the system
        // locale settings.
        PopupMenu popupMenu = new PopupMenu(_activity, uiImageMenu);
        popupMenu.getMenuInflater().inflate(R.menu.menu_main, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem item) {
            boolean result = false;
            // Ids not listed return false, so the popup does not consume them.
            switch (item.getItemId()) {
              case R.id.menu_main_language_setting:
                Intent intentLocaleSetting = new Intent(Settings.ACTION_LOCALE_SETTINGS);
                startActivity(intentLocaleSetting);
                result = true;
                break;
              case R.id.menu_main_business_add:
                MoUtility.Dialog.showContactDialog(_activity,
                    getResources().getString(R.string.menu_business_add_phone),
                    getResources().getString(R.string.menu_business_add_email));
                result = true;
                break;
            }
            return result;
          }
        });
        popupMenu.show();
      }
    });
  }

  private void actionSearchBar() {
    uiSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // Reacts only to a key-down event with IME_NULL, as sent when Enter is pressed; IME action
        // buttons that report another action id are not handled.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
            actionId == EditorInfo.IME_NULL) {
          String searchName = uiSearchBar.getText().toString();
          // Only an empty field is rejected; a name of spaces passes this check.
          if (!searchName.isEmpty()) {
            if (MoUtility.isInternet(getApplicationContext())) {
              // Each search opens a new SearchActivity on top of this one, with the new name as
              // its extra, instead of reloading this screen.
              Intent businessSearch = new Intent(_activity, SearchActivity.class);
              businessSearch.putExtra(INTENT_SEARCH_NAME, searchName);
              startActivity(businessSearch);
            }
            else {
              MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
            }
            // The field is cleared and the keyboard hidden whether the search started or the
            // no-internet dialog was shown.
            uiSearchBar.getText().clear();
            InputMethodManager inputManager = (InputMethodManager)
                getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(uiSearchBar.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
            result = true;
          }
          else {
            Toast.makeText(_activity,
                getResources().getString(R.string.toast_search_enter_again),
                Toast.LENGTH_SHORT).show();
          }
        }
        return result;
      }
    });
  }

  private void actionListAdSearch() {
    uiListAdSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // The ad list has no header, so the tapped position is the same as the key in
        // _searchAdList.
        JSONObject jObjBusiness = _searchAdList.get(position).getBusinessJObj();
        // The intent below carries no extras; the tapped business is handed over by parsing its
        // JSON into the shared BusinessModel instance first.
        _businessModel.parseBusiness(_activity, jObjBusiness);

        if (MoUtility.isInternet(_activity)) {
          Intent intentBusiness = new Intent(_activity, BusinessActivity.class);
          startActivity(intentBusiness);
        } else {
          MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
        }
      }
    });
  }

  private void actionListSearch() {
    uiListSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // Position equals the _searchList key for data rows, since the only extra item in this
        // list is the footer after them.
        JSONObject jObjBusiness = _searchList.get(position).getBusinessJObj();
        _businessModel.parseBusiness(_activity, jObjBusiness);

        if (MoUtility.isInternet(_activity)) {
          Intent intent_item = new Intent(_activity, BusinessActivity.class);
          startActivity(intent_item);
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
          // With _offset 40 and a page of 20, _offsetPrev becomes 40 and _offset 20, and both
          // lists are requested again. If VAL_OFFSET_MIN were 0 and _offset 0, _offset would reach
          // -20, be set back to 0, and no request would be sent.
          _numRows = VAL_NUM_ROWS;
          _offsetPrev = _offset;
          _offset -= _numRows;
          if (_offset < VAL_OFFSET_MIN) {
            _offset = VAL_OFFSET_MIN;

            Toast.makeText(_activity,
                getResources().getString(R.string.toast_no_result),
                Toast.LENGTH_SHORT).show();
          } else {
            updateListViewItems();
          }
        } else {
          Toast.makeText(_activity,
              getResources().getString(R.string.dialog_error_internet),
              Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  private void actionBtnNext() {
    uiBtnNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Next has no upper bound and always sends a request. Going from 20 to 40 with an empty
        // reply, createSearchListItems moves _offset back to 20.
        if (MoUtility.isInternet(_activity)) {
          _numRows = VAL_NUM_ROWS;
          _offsetPrev = _offset;
          _offset += _numRows;

          // Each page move also re-requests the ad list, because updateListViewItems queues both
          // requests.
          updateListViewItems();
        } else {
          Toast.makeText(_activity,
              getResources().getString(R.string.dialog_error_internet),
              Toast.LENGTH_SHORT).show();
        }
      }
    });
  }
  // *********************************************************
  // ******* End of UI Actions related methods
  // *********************************************************
}
