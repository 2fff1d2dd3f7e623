/*
 * Shared constants: intent key strings, table column names, location and static-map defaults,
 * paging values, category icon ids, layout ratios and dialog type codes. Fields declared in an
 * interface are implicitly public static final, so a class that implements it, as
 * LocationListenerAndroid does, uses them without qualifying them by the interface name.
 */
package com.evlara;

import com.Bradetor.SmartDirectory.R;

import java.util.ArrayList;
import java.util.Arrays;

public interface IConstants {
    // intent names
    String INTENT_BUSINESS = "business";
    String INTENT_CATEGORY_LIST = "category_list";
    String INTENT_CATEGORY_NAME = "category_name";
    String INTENT_IMAGE_PAGER = "image_pager";
    String INTENT_SEARCH_LIST = "search_list";
    String INTENT_SEARCH_NAME = "search_name";

    String INTENT_MENU_CALL = "call";
    String INTENT_MENU_DIRECTION = "direction";
    String INTENT_MENU_EMAIL_TEXT = "email_text";
    String INTENT_MENU_WEBSITE = "website";

    // table column names
    String COL_ADDR = "addr";
    String COL_AD_IMAGE = "ad_image";
    String COL_BUSINESS = "business";
    String COL_BUSINESS_KOR = "business_kor";
    String COL_CATEGORY = "category";
    String COL_CATEGORY_KOR = "category_kor";
    String COL_DISTANCE = "distance";
    String COL_EMAIL = "email";
    String COL_KEYWORD = "keyword";
    String COL_KEYWORD_KOR = "keyword_kor";
    String COL_LATITUDE = "latitude";
    String COL_LONGITUDE = "longitude";
    String COL_PHONE1 = "phone1";
    String COL_PHONE2 = "phone2";
    String COL_PHOTO = "photo";
    String COL_TAG = "tag";
    String COL_TAG_KOR = "tag_kor";
    String COL_THUMBNAIL = "thumbnail";
    String COL_URL_THUMBNAIL = "url_thumbnail";
    String COL_WEBSITE = "website";

    // dummy and default values
    double LOC_DUMMY_COORD = 0.0;
    /**
     * LocationListenerAndroid passes this to requestLocationUpdates as the minimum distance, so
     * with 0 the updates are not filtered by how far the device has moved.
     */
    float LOC_MIN_DISTANCE = 0.0f;
    long LOC_UPDATE_1SEC = 1000;
    /**
     * 1000*60*5 evaluates to 300000, which is five minutes when read as milliseconds, the unit
     * requestLocationUpdates takes for its interval.
     */
    long LOC_UPDATE_5MIN = 1000*60*5;
    /**
     * These three fragments make up a static-map query string, and each one ends where a value is
     * expected next: the center after the first, the size after the second and the marker position
     * after the third. VAL_COMMA separates the two coordinates of a point.
     */
    String VAL_MAP_URL = "http://maps.google.com/maps/api/staticmap?center=";
    String VAL_MAP_ZOOM_SIZE = "&zoom=16&size=";
    String VAL_MAP_SETTING = "&maptype=roadmap&markers=color:red%7Clabel:D%7C";
    String VAL_COMMA = ",";

    // minimum/maximum bounds
    int VAL_NUM_ROWS = 20;
    int VAL_OFFSET_MIN = 0;

    /**
     * calculateDistance returns this text when no distance can be shown.
     */
    String VAL_NA = "N/A";
    /**
     * Holds 35 drawable resource ids in a fixed order. Because it is an ArrayList, it is one
     * mutable list shared by every class that implements the interface.
     */
    ArrayList<Integer> VAL_DRAWABLES_CATEGORY =
            new ArrayList<>(Arrays.asList(
                    R.drawable.ic_restaurant,
                    R.drawable.ic_coffee,
                    R.drawable.ic_grocery,
                    R.drawable.ic_movie_theatre,
                    R.drawable.ic_store,
                    R.drawable.ic_medicalcare,
                    R.drawable.ic_pharmacy,
                    R.drawable.ic_karaoke,
                    R.drawable.ic_homerepair,
                    R.drawable.ic_travel,
                    R.drawable.ic_beautysalon,
                    R.drawable.ic_cosmetic,
                    R.drawable.ic_automobile,
                    R.drawable.ic_mortgage,
                    R.drawable.ic_realestate,
                    R.drawable.ic_library,
                    R.drawable.ic_accounting,
                    R.drawable.ic_law,
                    R.drawable.ic_insurance,
                    R.drawable.ic_localservice,
                    R.drawable.ic_bank,
                    R.drawable.ic_academy,
                    R.drawable.ic_homestay,
                    R.drawable.ic_hotel,
                    R.drawable.ic_leisure,
                    R.drawable.ic_taekwondo,
                    R.drawable.ic_printing,
                    R.drawable.ic_health,
                    R.drawable.ic_religion,
                    R.drawable.ic_moving,
                    R.drawable.ic_advertising,
                    R.drawable.ic_serviceprovider,
                    R.drawable.ic_organization,
                    R.drawable.ic_enterprise,
                    R.drawable.ic_etc
            )
    );
    /**
     * Each of these three arrays has four entries that add up to 1.0, for example 0.35 + 0.3 + 0.1
     * + 0.25. The two BUS_ arrays are the portrait and landscape variants.
     */
    double [] VAL_UI_COMPONENT_RATIOS = {0.35, 0.3, 0.1, 0.25};
    double [] BUS_RATIO_PORTRAIT = {0.2, 0.1, 0.25, 0.45};   //portrait mode
    double [] BUS_RATIO_LANDSCAPE = {0.3, 0.1, 0.25, 0.35};   //landscape mode

    // dialog types
    int DIALOG_TYPE_NO_INTERNET     = 1001;
    int DIALOG_TYPE_INTERNET_TIMEOUT = 1002;
    int DIALOG_TYPE_NO_DATA = 1003;
    int DIALOG_TYPE_NO_ADDRESS = 1004;
}
