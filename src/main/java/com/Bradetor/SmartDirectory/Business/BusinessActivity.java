/*
 * Shows one business's details taken from the shared BusinessModel singleton: a static map image,
 * the name (chosen by device language), address and phone text, a four-item menu grid, an
 * advertisement image and a contact banner. onCreate calls init, which looks up the views and
 * fills them once. onResume then connects the location listener, reapplies any stored screen
 * configuration to resize the views, and attaches click listeners that open MenuCall,
 * MenuEmailText, MenuDirection, MenuInternet or ImagePagerActivity, or show a contact dialog.
 * Image requests go through a Volley ImageLoader whose callbacks update the views; sizes come from
 * the shared MoUtility.Screen instance.
 */
package com.Bradetor.SmartDirectory.Business;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Bradetor.SmartDirectory.R;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evlara.IConstants;
import com.evlara.LocationListenerGoogle;
import com.evlara.MoUtility;
import com.evlara.Preference;
import com.evlara.moLibrary.volley.Volley;

import java.util.ArrayList;
import java.util.Arrays;

public class BusinessActivity extends AppCompatActivity implements IConstants,
        LocationListenerGoogle.LocationCallback {
    /**
     * Holds this activity once init has run; it is used as the Context for loaders, intents,
     * toasts and dialogs, so init must set it before anything else reads it.
     */
    private AppCompatActivity _activity;
    // Instance of BusinessModel
    private BusinessModel _businessModel;
    // Instance of LocationListenerGoogle
    private LocationListenerGoogle _locationListener;
    // Instance of ImageLoader, whom used to load network images
    private ImageLoader _loaderMap, _loaderImageAd;
    // Instance of Screen area - width & height
    private MoUtility.Screen _screen;
    // Names of the advertisement images
    private ArrayList<String> _imageAds;
    // UI Component of BusinessActivity
    private ImageView uiInfoMap, uiImageAd;
    private TextView uiInfoName, uiInfoContact, uiContactAd, uiImageAdTitle;
    private GridView uiGridMenu;


    /**
     * setContentView must run before init, because init finds every view with findViewById and
     * those calls would return null without the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        // Get target information and set to UI, depending on current device
        init();
    }

    /**
     * The listeners are attached on every resume rather than once; each setOn...Listener call
     * replaces the previous listener, so repeated resumes do not stack handlers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Start location listener to get device gps data
        _locationListener.connect();
        _locationListener.isLocationServiceEnabled(this);
        // Recreate onConfigurationChanged method to re-adjust screen dimension
        if (_screen.getScreenConfig() != null)
            onConfigurationChanged(_screen.getScreenConfig());
        // Start action mapImage
        actionMapImage();
        // Start action gridMenu
        actionGridMenu();
        // Start action adImageHeader
        actionAdImageHeader();
        // Start action adImage
        actionAdImages();
        // Start action adBannerContact
        actionAdBannerContact();
    }

    /**
     * Pairs with connect in onResume, so location updates only arrive while the activity is in the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stop location listener to stop receiving device gps data
        _locationListener.disconnect();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the two image views so they drop their references to the loaded bitmaps when the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiImageAd.setImageDrawable(null);
        uiInfoMap.setImageDrawable(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true when the add-business item was handled here; any other item id is passed to the
     * superclass and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case R.id.menu_business_add:
                // show contact dialog to let user have possibility to contact advertisement company
                MoUtility.Dialog.showContactDialog(_activity, getResources()
                                .getString(R.string.menu_business_add_phone),
                        getResources().getString(R.string.menu_business_add_email));
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * Runs both on a real configuration change and when onResume calls it with the stored
     * configuration. It saves the configuration into the shared Screen, recomputes the dimensions
     * and resizes the map, ad image and banner. This resets the ad image to 25% of the height,
     * replacing the 15% or bitmap-based height that setBusinessImageAd may have chosen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // set screen dimension
        _screen.setScreenConfig(newConfig);
        _screen.getScreenDimension(_activity);
        // set default dimension to imageView
        setDefaultImageViewDimension();
    }

    /**
     * Order matters here: _activity is set first, the Screen is prepared before any size is
     * computed, and views are looked up before the setBusiness... methods write to them.
     */
    private void init() {
        _activity = this;

        // Init LocationListenerGoogle
        _locationListener = LocationListenerGoogle
                .getInstance(_activity, BusinessActivity.this);
        // Init screen dimension
        _screen = MoUtility.Screen.getInstance();
        // Every setBusiness... call below reads its sizes from this shared Screen instance, so the
        // instance is prepared before those calls.
        _screen.resetScreenConfig(_activity);
        // Init BusinessModel
        _businessModel = BusinessModel.getInstance();
        // Init UI
        uiInfoMap = (ImageView) findViewById(R.id.business_map);
        uiInfoName = (TextView) findViewById(R.id.business_info_header);
        uiInfoContact = (TextView) findViewById(R.id.business_info_footer);
        uiGridMenu = (GridView) findViewById(R.id.business_menu_gridview);
        uiImageAdTitle = (TextView) findViewById(R.id.business_ad_image_header);
        uiImageAd = (ImageView) findViewById(R.id.business_ad_image);
        uiContactAd = (TextView) findViewById(R.id.business_ad_banner);
        // Get map image
        setBusinessMap();
        // Get business information
        setBusinessInfo();
        // Get business menu information
        setBusinessGridMenu();
        // Get business image information
        setBusinessImageAd();
        // Get business contact image information
        setBusinessContactAd();
    }

    /**
     * Called by the location listener with each new fix. The fix is stored on the listener, which
     * setBusinessMap falls back to, and its latitude and longitude are saved in Preference.
     * location is dereferenced at once, so it must not be null.
     */
    @Override
    public void updateNewLocation(Location location) {
        Log.d(getClass().getSimpleName(), location.toString());
        _locationListener.setLocation(location);
        Preference
                .getInstance().setGPS(location.getLatitude(), location.getLongitude());
    }

    /**
     * Sizes the map view to full screen width and a quarter of the screen height; for example, a
     * 1920-pixel-tall screen gives 480. Only an exact 0.0/0.0 pair counts as "no coordinates", and
     * then the listener's current device coordinates are shown instead.
     */
    private void setBusinessMap() {
        setImageViewDimension(uiInfoMap, (int) (_screen.getScreenHeight() * 0.25),
                _screen.getScreenWidth());
        double lat = _businessModel.getLatitude();
        double lon = _businessModel.getLongitude();
        // If business does not have latitude and longitude for it's map
        // get latitude and longitude of current device
        if (_businessModel.getLatitude() == 0.0 && _businessModel.getLongitude() == 0.0) {
            showBusinessMap(_locationListener.getLatitude(), _locationListener
                    .getLongitude());
        } else {
            showBusinessMap(lat, lon);
        }
    }

    /**
     * Builds the map URL by concatenating the IConstants pieces with the centre coordinates, a
     * size of twice the screen width by the full screen height, and the coordinates again. For
     * example, a 1080x1920 screen yields "2160x1920". The loader is told to scale the result to
     * the screen width by 25% of the height with FIT_XY.
     */
    private void showBusinessMap(double latitude, double longitude) {
        String url_map = VAL_MAP_URL + latitude + VAL_COMMA
                + longitude + VAL_MAP_ZOOM_SIZE + _screen.getScreenWidth() * 2 + "x"
                + _screen.getScreenHeight() + VAL_MAP_SETTING
                + latitude + VAL_COMMA + longitude;
        _loaderMap = Volley.getInstance(_activity).getImageLoader();
        _loaderMap
                .get(url_map, new ImageLoader.ImageListener() {
                    // A failed map request only shows a toast; the map view keeps whatever it
                    // already showed.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error occurred while getting business map
                        Toast.makeText(
                                BusinessActivity.this,
                                getResources().getString(R.string.toast_no_map),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response,
                                           boolean isImmediate) {
                        // Volley's ImageLoader can call onResponse with a null bitmap, for
                        // instance immediately while the image is not yet cached, so a null bitmap
                        // is ignored and the later call sets the image.
                        if (response.getBitmap() != null) {
                            uiInfoMap.setImageBitmap(response.getBitmap());
                        }
                    }
                }, _screen.getScreenWidth(),
                        (int) (_screen.getScreenHeight() * 0.25),
                        ImageView.ScaleType.FIT_XY);
    }

    /**
     * In a Korean locale the Korean name is preferred, falling back to the default name even if
     * that name is empty. In other locales the name is set only when valid, otherwise the layout's
     * text stays. The contact line always has two parts joined by a line break, with a missing
     * address or phone replaced by its label. Because the text passes through Html.fromHtml,
     * markup characters inside the address or phone are parsed as HTML.
     */
    private void setBusinessInfo() {
        if (MoUtility.Language
                .isLanguageKorean(getApplicationContext())) {
            String business_kor = _businessModel.getBusiness_kor();
            if (MoUtility.isStringValid(business_kor)) {
                uiInfoName.setText(business_kor);
            } else {
                uiInfoName
                        .setText(_businessModel.getBusiness());
            }
        } else {
            String business = _businessModel.getBusiness();
            if (MoUtility.isStringValid(business)) {
                uiInfoName.setText(business);
            }
        }
        String addr = _businessModel.getAddr();
        String phone1 = _businessModel.getPhone1();
        if (MoUtility.isStringValid(addr)
                && MoUtility.isStringValid(phone1)) {
            uiInfoContact.setText(Html
                    .fromHtml(addr + "<br/>" + phone1));
        } else if (MoUtility.isStringValid(addr)
                && !MoUtility.isStringValid(phone1)) {
            uiInfoContact.setText(Html
                    .fromHtml(addr
                            + "<br/>"
                            + getResources()
                            .getString(
                                    R.string.label_no_phone)));
        } else if (!MoUtility
                .isStringValid(addr)
                && MoUtility.isStringValid(phone1)) {
            uiInfoContact.setText(Html
                    .fromHtml(getResources().getString(
                            R.string.label_no_addr)
                            + "<br/>" + phone1));
        } else {
            uiInfoContact
                    .setText(Html
                            .fromHtml(getResources()
                                    .getString(
                                            R.string.label_no_addr)
                                    + "<br/>"
                                    + getResources()
                                    .getString(
                                            R.string.label_no_phone)));
        }
    }

    /**
     * The grid shows one cell per entry in the business_menu_titles array; actionGridMenu relies
     * on the cell positions keeping their order.
     */
    private void setBusinessGridMenu() {
        uiGridMenu.setAdapter(new GridViewMenuAdapter(_activity, getResources().getStringArray(
                R.array.business_menu_titles)));
    }

    /**
     * ad_image is a comma-separated list of image names. All whitespace is removed before
     * splitting, so " a.jpg, b.jpg " becomes ["a.jpg", "b.jpg"]. Only the first name is loaded
     * here, appended to the server URL resource; the whole list is kept in _imageAds for the
     * pager. With no ad string, _imageAds stays null, the header gets its label, and the view
     * shrinks to 15% of the height with the placeholder drawable.
     */
    private void setBusinessImageAd() {
        setImageViewDimension(uiImageAd, (int) (_screen.getScreenHeight() * 0.25),
                _screen.getScreenWidth());
        String imageString = _businessModel.getAd_image();
        // The trim check sends whitespace-only values to the no-ad branch as well.
        if (MoUtility.isStringValid(imageString) && imageString.trim().length() > 0) {
            _imageAds = new ArrayList<>();
            // String.split keeps a leading empty entry, so ",b.jpg" gives ["", "b.jpg"]. In that
            // case the first name fails the check below and the placeholder is shown, yet
            // _imageAds is non-empty, so tapping still opens the pager.
            String[] images = _businessModel.getAd_image().trim().replaceAll("\\s", "").split(",");
            _imageAds.addAll(Arrays.asList(images));
            // Check url added to imageview
            if (MoUtility.isStringValid(_imageAds.get(0))) {
                _loaderImageAd = Volley.getInstance(_activity).getImageLoader();
                String url = getResources().getString(R.string.url_server_image_ad) + _imageAds
                        .get(0);
                _loaderImageAd.get(url, new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                if (response.getBitmap() != null) {
                                    // Set image bitmap
                                    if (response.getBitmap().getHeight() > _screen.getScreenHeight()) {
                                        setImageViewDimension(uiImageAd, response
                                                        .getBitmap().getHeight(),
                                                _screen.getScreenWidth());
                                    }
                                    uiImageAd.setImageBitmap(response.getBitmap());
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The two-argument getDrawable with a Theme exists from API 21;
                                // older devices use the single-argument form. The same split
                                // recurs for every drawable in this file.
                                if (Build.VERSION.SDK_INT >=
                                        Build.VERSION_CODES.LOLLIPOP) {
                                    uiImageAd.setImageDrawable(getResources().getDrawable(
                                            R.drawable.splash_transparent_cropped, null));
                                } else {
                                    uiImageAd.setImageDrawable(getResources().getDrawable(
                                            R.drawable.splash_transparent_cropped));
                                }
                            }
                        }
                );
            } else {
                if (Build.VERSION.SDK_INT >=
                        Build.VERSION_CODES.LOLLIPOP) {
                    uiImageAd.setImageDrawable(getResources().getDrawable(
                            R.drawable.splash_transparent_cropped, null));
                } else {
                    uiImageAd.setImageDrawable(getResources().getDrawable(
                            R.drawable.splash_transparent_cropped));
                }
            }
        } else {
            // Reached when the business has no ad images at all.
            uiImageAdTitle.setText(getResources().getString(R.string.business_ad_image));
            setImageViewDimension(uiImageAd, (int) (_screen.getScreenHeight() * 0.15),
                    _screen.getScreenWidth());
            if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.LOLLIPOP) {
                uiImageAd.setImageDrawable(getResources().getDrawable(
                        R.drawable.splash_transparent_cropped, null));
            } else {
                uiImageAd.setImageDrawable(getResources().getDrawable(
                        R.drawable.splash_transparent_cropped));
            }
        }
    }

    /**
     * Fixes the banner to full width and 10% of the screen height, with the bold title above the
     * body text.
     */
    private void setBusinessContactAd() {
        setTextViewDimension(uiContactAd, (int) (_screen.getScreenHeight() * 0.1),
                _screen.getScreenWidth());
        uiContactAd.setText(Html.fromHtml(
                "<b><b>"
                        + getResources().getString(R.string.business_ad_banner_title)
                        + "</b></b><br/>"
                        + getResources().getString(R.string.business_ad_banner_text)));
    }

    /**
     * Setting the minimum and maximum to the same values pins the view's measured size to the
     * given height and width, within what the layout allows. Note that the parameter order is
     * height, then width.
     */
    private void setImageViewDimension(ImageView scaleImageView, int height, int width) {
        scaleImageView.setMinimumHeight(height);
        scaleImageView.setMaxHeight(height);
        scaleImageView.setMinimumWidth(width);
        scaleImageView.setMaxWidth(width);
    }

    /**
     * Same pinning as setImageViewDimension, applied to a TextView.
     */
    private void setTextViewDimension(TextView scaleTextView, int height, int width) {
        scaleTextView.setMinimumHeight(height);
        scaleTextView.setMaxHeight(height);
        scaleTextView.setMinimumWidth(width);
        scaleTextView.setMaxWidth(width);
    }

    /**
     * Restores the sizes init first applied, using the current screen dimensions; used after a
     * configuration change.
     */
    private void setDefaultImageViewDimension() {
        setImageViewDimension(uiInfoMap, (int) (_screen.getScreenHeight() * 0.25),
                _screen.getScreenWidth());
        setImageViewDimension(uiImageAd, (int) (_screen.getScreenHeight() * 0.25),
                _screen.getScreenWidth());
        setTextViewDimension(uiContactAd, (int) (_screen.getScreenHeight() * 0.1),
                _screen.getScreenWidth());
    }

    /**
     * Tapping the map opens MenuDirection with the business address, the same action as grid
     * position 2. It needs both a connection and a valid address, and shows a matching toast when
     * either is missing.
     */
    private void actionMapImage() {
        uiInfoMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MoUtility.isInternet(_activity)) {
                    Intent intent_show_map;
                    String address = _businessModel.getAddr();
                    if (MoUtility.isStringValid(address)) {
                        intent_show_map = new Intent(_activity, MenuDirection.class);
                        intent_show_map.putExtra(INTENT_MENU_DIRECTION, address);
                        startActivity(intent_show_map);
                    } else {
                        Toast.makeText(
                                _activity,
                                getResources().getString(R.string.dialog_error_noaddr_label),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(
                            _activity,
                            getResources().getString(R.string.dialog_error_internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Positions follow the adapter's drawable order: 0 dial, 1 email/text, 2 directions, 3
     * website. The titles array must list its entries in that same order. A position above 3 does
     * nothing.
     */
    private void actionGridMenu() {
        uiGridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    // start menu call
                    Intent intent_call = new Intent(_activity, MenuCall.class);
                    startActivity(intent_call);
                } else if (position == 1) {
                    // start email or text
                    Intent intent_emailText = new Intent(_activity, MenuEmailText.class);
                    startActivity(intent_emailText);
                } else if (position == 2) {
                    // start direction to the business address
                    if (MoUtility.isInternet(_activity)) {
                        String address = _businessModel.getAddr();
                        if (MoUtility.isStringValid(address)) {
                            Intent intent_map = new Intent(_activity, MenuDirection.class);
                            intent_map.putExtra(INTENT_MENU_DIRECTION, address);
                            startActivity(intent_map);
                        } else {
                            Toast.makeText(
                                    _activity,
                                    getResources().getString(R.string.dialog_error_noaddr_label),
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(
                                _activity,
                                getResources().getString(R.string.dialog_error_internet),
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (position == 3) {
                    // start internet app
                    if (MoUtility.isInternet(_activity)) {
                        String website = _businessModel.getWebsite();
                        if (MoUtility.isStringValid(website)) {
                            Intent intent_website = new Intent(_activity, MenuInternet.class);
                            intent_website.putExtra(INTENT_MENU_WEBSITE, website);
                            startActivity(intent_website);
                        } else {
                            Toast.makeText(BusinessActivity.this, getResources().getString(
                                    R.string.toast_no_website), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(_activity, getResources().getString(
                                R.string.dialog_error_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The header acts as an invitation to advertise only when no ad images were parsed. Once
     * _imageAds has entries, tapping the header does nothing.
     */
    private void actionAdImageHeader() {
        uiImageAdTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_imageAds == null || !(_imageAds.size() > 0)) {
                    // show contact dialog to let user have possibility to contact advertisement
                    // company
                    MoUtility.Dialog.showContactDialog(_activity, getResources().getString(
                            R.string.menu_business_add_phone), getResources().getString(
                            R.string.menu_business_add_email));
                }
            }
        });
    }

    /**
     * The complement of the header click: only when ad names exist, the full list is passed to
     * ImagePagerActivity.
     */
    private void actionAdImages() {
        uiImageAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_imageAds != null && _imageAds.size() > 0) {
                    // show images in ViewPager
                    Intent intentImagePager = new Intent(BusinessActivity.this,
                            ImagePagerActivity.class);
                    intentImagePager.putStringArrayListExtra(INTENT_IMAGE_PAGER, _imageAds);
                    startActivity(intentImagePager);
                }
            }
        });
    }

    /**
     * The banner always offers the contact dialog, whatever ad state the business has.
     */
    private void actionAdBannerContact() {
        uiContactAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show contact dialog to let user have possibility to contact advertisement company
                MoUtility.Dialog.showContactDialog(_activity, getResources().getString(
                        R.string.menu_business_add_phone), getResources().getString(
                        R.string.menu_business_add_email));
            }
        });
    }

    /**
     * Builds the grid's cells from a fixed set of four icons and the given titles. getView indexes
     * the icons by the same position as the titles, so the titles array can have at most four
     * entries.
     */
    private class GridViewMenuAdapter extends BaseAdapter {
        /** LOCAL CONSTANTS */
        private final int[] menuImages;
        private final String[] menuTitles;
        /** VARIABLE OBJECT */
        private Context context;
        /** UI COMPONENT */
        private ImageView menuImage;
        private TextView menuText;
        /**
         * Taken from the titles length, so the grid's size follows the resource array.
         */
        private int numMenus;

        public GridViewMenuAdapter(Context ctx, String[] titles) {
            context = ctx;
            menuImages = new int[]{R.drawable.menu_dial, R.drawable.menu_email,
                    R.drawable.menu_map, R.drawable.menu_internet};
            menuTitles = titles;
            numMenus = menuTitles.length;
        }

        @Override
        public int getCount() {
            return numMenus;
        }

        @Override
        public Object getItem(int position) {
            // Returns no item object; click handling works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the grid offers one and rebinds its label and icon for this
         * position. The icon height is pinned to a fraction of the screen height taken from
         * VAL_UI_COMPONENT_RATIOS[2]. menuText and menuImage are overwritten on each call, so they
         * only ever refer to the most recently bound cell.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View menuGrid;
            if (convertView == null) {
                // Inflated without a parent, so the cell's root layout parameters from the XML are
                // not applied.
                menuGrid = LayoutInflater.from(context)
                        .inflate(R.layout.adapter_gridview_menu, null);
            } else {
                menuGrid = convertView;
            }
            menuText = (TextView) menuGrid.findViewById(R.id.gridItemLabel);
            menuText.setText(menuTitles[position]);
            menuImage = (ImageView) menuGrid.findViewById(R.id.gridItemImage);
            if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.LOLLIPOP) {
                menuImage.setImageDrawable(getResources().getDrawable(menuImages[position],
                        null));
            } else {
                menuImage.setImageDrawable(getResources().getDrawable(menuImages[position]));
            }
            menuImage.setAdjustViewBounds(true);
            menuImage.setMinimumHeight((int) (_screen.getScreenHeight() *
                    VAL_UI_COMPONENT_RATIOS[2]));
            menuImage.setMaxHeight((int) (_screen.getScreenHeight() * VAL_UI_COMPONENT_RATIOS[2]));
            return menuGrid;
        }
    }

}
