/*
 * Runs the main screen, which has a search bar, a category grid, a pop-up menu button and three
 * animated ad banners. onCreate looks up the views and builds the grid adapter through init.
 * onResume reconnects the location listener and sets the click and editor listeners again; each
 * listener checks for internet before it opens SearchActivity, CategoryActivity or a browser.
 * Location fixes arrive in updateNewLocation and are stored on the listener and in the shared
 * Preference singleton. The grid adapter is detached in onStop and reattached in onRestart, and
 * window focus starts and stops the ad animations whose current frames the banner clicks inspect.
 */
package com.Bradetor.SmartDirectory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Bradetor.SmartDirectory.BusinessList.CategoryActivity;
import com.Bradetor.SmartDirectory.BusinessList.SearchActivity;
import com.evlara.IConstants;
import com.evlara.LocationListenerGoogle;
import com.evlara.MoUtility;
import com.evlara.Preference;
import com.evlara.moLibrary.customUI.GridViewAdapter;

/**
 * Implements LocationCallback so the shared LocationListenerGoogle can hand fixes to
 * updateNewLocation; unqualified constants such as INTENT_SEARCH_NAME and DIALOG_TYPE_NO_INTERNET
 * come from the implemented interfaces.
 */
public class SmartDirectory extends AppCompatActivity implements IConstants, LocationListenerGoogle.LocationCallback
{
	// The Activity
	private AppCompatActivity _activity;

	// The Interface for the LocationCallback to handle the LocationListener
	private LocationListenerGoogle _locationListener;

	// The top menu
	private ImageView uiImageMenu;

	// The SearchBar
	private EditText uiSearchBar;

	// The Category Grid View
	private GridView uiGridView;

	// The Array of Ad Images
	private ImageView[] uiImageAds;

	// The Animation of the ad images
	private AnimationDrawable[] uiImageAnimation;

	// The Adapter of the Category Grid View
	private GridViewAdapter uiGridViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_directory);
		// init must follow setContentView because it finds views by id; it also creates the
		// location listener that onResume and onPause use, so it must run before either.
		init();
		MoUtility.isGooglePlayServices(getApplicationContext(), this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with disconnect in onPause, so the listener's connection spans only the resumed
		// period of this screen.
		_locationListener.connect();
		// The listener-setting calls after this run on every resume; setOnClickListener and the
		// other setters replace any earlier listener, so repeating them does not stack handlers.
		_locationListener.isLocationServiceEnabled(this);
		// Start an action on the MenuImage
		actionImageMenu();
		// Start an action on the SearchBar
		actionSearchBar();
		// Start an action on the GridView Category
		actionGridViewCategory();
		// Start an action on the Ad Banner
		actionAdBanner();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Puts back the same adapter object that onStop removed; it is built once in setUiGridView
		// and not rebuilt here.
		uiGridView.setAdapter(uiGridViewAdapter);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		_locationListener.disconnect();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The null check lets onStop and onDestroy share this work: if onStop already detached the
		// adapter, onDestroy skips the call.
		if (uiGridView.getAdapter() != null)
		{
			uiGridView.setAdapter(null);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// When onStop has already run, the adapter is null and this branch does nothing.
		if (uiGridView.getAdapter() != null)
		{
			uiGridView.setAdapter(null);
		}
	}

	// ------------------------------------------------------------------------
	// The Top Menu Function
	// ------------------------------------------------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflates the same menu resource as the pop-up in actionImageMenu, so both paths see the
		// same item ids.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed;
		// The two known items are consumed here; any other id goes to the superclass, whereas the
		// pop-up handler returns false for unknown ids.
		switch (item.getItemId())
		{
			case R.id.menu_main_language_setting:
			{
				// Opens the system language settings screen; this activity changes no locale
				// itself.
				Intent intentLocaleSetting = new Intent(Settings.ACTION_LOCALE_SETTINGS);
				startActivity(intentLocaleSetting);
				consumed = true;
			}
			break;
			case R.id.menu_main_business_add:
				// The phone and email strings come from resources, so the dialog text changes with
				// the device language.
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

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Runs after the back press has been passed to the superclass and sets the splash-screen
		// flag in the Preference singleton.
		Preference.getInstance().setSplashScreen(true);
	}

	// -------------------------------------------------------------------------------
	// The Initial Function
	// -------------------------------------------------------------------------------

	private void init()
	{
		_activity = this;
		// This activity is passed as both the context and the LocationCallback, so fixes come back
		// to updateNewLocation.
		_locationListener = LocationListenerGoogle.getInstance(this, this);
		// Called for its effect on the Preference singleton with the application context; the
		// return value is not kept.
		Preference.getInstance().getSharedPreferences(getApplicationContext());
		// The TOP menu
		uiImageMenu = (ImageView) findViewById(R.id.main_top_imageview_menu);
		// The SearchBar
		uiSearchBar = (EditText) findViewById(R.id.main_top_edittext);
		// The Category GridView
		uiGridView = (GridView) findViewById(R.id.main_gridview);
		// The Ads
		uiImageAds = new ImageView[3];
		// Indexes 0 to 2 here line up with uiImageAnimation and with the anim_ad_urls1,
		// anim_ad_urls2 and anim_ad_urls3 arrays in actionAdBanner.
		uiImageAds[0] = (ImageView) findViewById(R.id.main_imageview_ad1);
		uiImageAds[1] = (ImageView) findViewById(R.id.main_imageview_ad2);
		uiImageAds[2] = (ImageView) findViewById(R.id.main_imageview_ad3);
		// Initialize the Array of animation
		uiImageAnimation = new AnimationDrawable[3];
		// Set the GridView of Category
		setUiGridView();
		// Set all the Images for the Ads
		setUiImageAds();
	}

	@Override
	public void updateNewLocation(Location location)
	{
		// Expects a non-null Location, since toString and the coordinate getters are called
		// directly.
		Log.d(getClass().getSimpleName(), location.toString());
		_locationListener.setLocation(location);
		// Stores the coordinates in the Preference singleton as well as on the listener.
		Preference.getInstance().setGPS(location.getLatitude(), location.getLongitude());
	}

	private void setUiGridView()
	{
		// Grid cells follow the order of main_grid_values; actionGridViewCategory depends on this,
		// mapping a click position back into the same array.
		uiGridViewAdapter = new GridViewAdapter(_activity, getResources().getStringArray(R.array.main_grid_values));
		uiGridView.setAdapter(uiGridViewAdapter);
	}

	// -------------------------------------------------------------------------------
	// Assign the Drawable Animation to Image View
	// -------------------------------------------------------------------------------
	private void setUiImageAds()
	{
		// getDrawable(int, Theme) exists from Android 21 on
		// Older versions use the single-argument getDrawable
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// Each ad resource must be an animation list, because startAnimationAd casts the
			// view's drawable back to AnimationDrawable.
			uiImageAds[0].setImageDrawable(getResources().getDrawable(R.drawable.anim_image_ad1, null));
			uiImageAds[1].setImageDrawable(getResources().getDrawable(R.drawable.anim_image_ad2, null));
			uiImageAds[2].setImageDrawable(getResources().getDrawable(R.drawable.anim_image_ad3, null));
		}
		else
		{
			/******************** Method for Android API Level below 21 ***********************/
			uiImageAds[0].setImageDrawable(getResources().getDrawable(R.drawable.anim_image_ad1));
			uiImageAds[1].setImageDrawable(getResources().getDrawable(R.drawable.anim_image_ad2));
			uiImageAds[2].setImageDrawable(getResources().getDrawable(R.drawable.anim_image_ad3));
		}
	}

	/**
	 * Recasts the drawables on every focus gain, so it picks up whatever each view holds at that
	 * moment; a non-animation drawable would throw ClassCastException here.
	 */
	private void startAnimationAd()
	{
		// Assign the animation to the image ad drawable
		uiImageAnimation[0] = (AnimationDrawable) uiImageAds[0].getDrawable();
		uiImageAnimation[1] = (AnimationDrawable) uiImageAds[1].getDrawable();
		uiImageAnimation[2] = (AnimationDrawable) uiImageAds[2].getDrawable();
		// Start the Animation
		uiImageAnimation[0].start();
		uiImageAnimation[1].start();
		uiImageAnimation[2].start();
	}

	/**
	 * Precondition: startAnimationAd must have filled uiImageAnimation first, otherwise its
	 * entries are null.
	 */
	private void stopAnimationAd()
	{
		// Stop the Animation
		uiImageAnimation[0].stop();
		uiImageAnimation[1].stop();
		uiImageAnimation[2].stop();
	}

	@Override
	public void onWindowFocusChanged(boolean focus)
	{
		// Banners cycle only while the window has focus, and a banner click reads whichever frame
		// is showing when it fires.
		if (focus)
		{
			startAnimationAd();
		}
		else
		{
			stopAnimationAd();
		}
	}

	private void actionImageMenu()
	{
		// The pop-up is rebuilt and anchored to uiImageMenu on each click, so no menu state
		// carries from one click to the next.
		uiImageMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Creating a new instance of PopupMenu
				PopupMenu popupMenu = new PopupMenu(_activity, uiImageMenu); // Passing view here is essential

				// Inflating the Popup using xml file
				popupMenu.getMenuInflater().inflate(R.menu.menu_main, popupMenu.getMenu());

				// Registering OnMenuItem Click Listener
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						// Starts as true so both handled ids consume the click; only unknown ids
						// change it to false.
						boolean consumed = true;
						switch (item.getItemId())
						{
							case R.id.menu_main_language_setting:
							{
								Intent intentLocaleSetting = new Intent(Settings.ACTION_LOCALE_SETTINGS);
								startActivity(intentLocaleSetting);
							}
							break;
							case R.id.menu_main_business_add:
								MoUtility.Dialog.showContactDialog(_activity,
								                                   getResources().getString(R.string.menu_business_add_phone),
								                                   getResources().getString(R.string.menu_business_add_email));
								break;
							default:
								consumed = false;
								break;
						}
						return consumed;
					}
				});
				// To show pop-up menu on click on this view
				popupMenu.show();
			}
		});
	}

	private void actionSearchBar()
	{
		uiSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// IME_NULL accompanies key events such as Enter; only the key-down is handled, so
				// the key-up does not search twice.
				boolean consumed = false;
				// The event is null when the action comes from an IME action button
				if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_NULL)
				{
					// Get the search text from the SearchBar
					String search_text = uiSearchBar.getText().toString();
					// Take the value and pass to the new Activity
					if (!search_text.isEmpty())
					{
						// Internet is checked only for a non-empty query; the text is cleared and
						// the keyboard hidden whether or not the search started.
						if (MoUtility.isInternet(getApplicationContext()))
						{
							Intent businessSearch = new Intent(_activity, SearchActivity.class);
							// The query travels to SearchActivity as a string extra under
							// INTENT_SEARCH_NAME.
							businessSearch.putExtra(INTENT_SEARCH_NAME, search_text);
							startActivity(businessSearch);
						}
						else
						{
							MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
						}

						// Clear the SearchBar
						uiSearchBar.getText().clear();
						// Close the keyboard
						InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						// HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
						inputManager.hideSoftInputFromWindow(uiSearchBar.getApplicationWindowToken(),
						                                     InputMethodManager.HIDE_NOT_ALWAYS);
						// Only a non-empty Enter consumes the event; an empty query shows a toast
						// but returns false, so default handling continues.
						consumed = true;
					}
					else
					{
						Toast toast = Toast.makeText(_activity, getResources().getString(R.string.toast_search_enter_again),
						                             Toast.LENGTH_SHORT);
						toast.show();
					}
				}
				return consumed;
			}
		});
	}

	// -------------------------------------------------------------------------------
	// The OnClick Function Execution - Dialog / Activity etc..
	// -------------------------------------------------------------------------------

	private void actionGridViewCategory()
	{
		uiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Connectivity is checked before the category is read, so an offline tap only
				// shows the no-internet dialog.
				if (MoUtility.isInternet(getApplicationContext()))
				{
					// Reads the array from resources again; the position indexes the same order
					// the adapter was built from, so position 2 gives the third string.
					String category = getResources().getStringArray(R.array.main_grid_values)[position];
					Intent businessCategory = new Intent(_activity, CategoryActivity.class);
					businessCategory.putExtra(INTENT_CATEGORY_NAME, category);
					startActivity(businessCategory);
				}
				else
				{
					MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
				}
			}
		});
	}

	private void actionAdBanner()
	{
		// The count comes from anim_ad_urls1 alone but also bounds the loops for the second and
		// third banners, so all three URL arrays and each animation's frame count must be at least
		// this long, or getFrame or the array lookup goes out of range.
		final int NUM_BANNERS = getResources().getStringArray(R.array.anim_ad_urls1).length;
		uiImageAds[0].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (MoUtility.isInternet(getApplicationContext()))
				{
					for (int num = 0; num < NUM_BANNERS; num++)
					{
						// Finds the frame on screen by reference: getCurrent returns the drawable
						// now shown and the matching index picks the URL, so if frame 1 is
						// showing, anim_ad_urls1[1] is opened.
						if (uiImageAnimation[0].getCurrent() == uiImageAnimation[0].getFrame(num))
						{
							String urlWebsite = getResources().getStringArray(R.array.anim_ad_urls1)[num];
							// MoUtility.isStringValid decides whether the entry is used as a site;
							// otherwise a long toast reports that there is no website.
							if (MoUtility.isStringValid(urlWebsite))
							{
								if (!(urlWebsite.startsWith("http://") || urlWebsite.startsWith("https://")))
								{
									urlWebsite = "http://" + urlWebsite;
								}
								Uri webpage = Uri.parse(urlWebsite);
								Intent intentWebpage = new Intent(Intent.ACTION_VIEW, webpage);
								// ACTION_VIEW with a web URI lets the system choose a handler;
								// startActivity throws ActivityNotFoundException if none exists.
								startActivity(intentWebpage);
							}
							else
							{
								// Inside the anonymous listener this would name the listener, so
								// the activity is named explicitly.
								Toast toast = Toast.makeText(SmartDirectory.this,
								                             getResources().getString(R.string.toast_no_website),
								                             Toast.LENGTH_LONG);
								toast.show();
							}
						}
					}
				}
				else
				{
					MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
				}
			}
		});

		// Same flow as the first banner, using the second animation and anim_ad_urls2.
		uiImageAds[1].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (MoUtility.isInternet(getApplicationContext()))
				{
					for (int num = 0; num < NUM_BANNERS; num++)
					{
						if (uiImageAnimation[1].getCurrent() == uiImageAnimation[1].getFrame(num))
						{
							// Indexed by the frame of the second animation; anim_ad_urls2 needs at
							// least NUM_BANNERS entries.
							String urlWebsite = getResources().getStringArray(R.array.anim_ad_urls2)[num];
							if (MoUtility.isStringValid(urlWebsite))
							{
								if (!(urlWebsite.startsWith("http://") || urlWebsite.startsWith("https://")))
								{
									urlWebsite = "http://" + urlWebsite;
								}
								Uri webpage = Uri.parse(urlWebsite);
								Intent intentWebpage = new Intent(Intent.ACTION_VIEW, webpage);
								startActivity(intentWebpage);
							}
							else
							{
								Toast toast = Toast.makeText(SmartDirectory.this,
								                             getResources().getString(R.string.toast_no_website),
								                             Toast.LENGTH_LONG);
								toast.show();
							}
						}
					}
				}
				else
				{
					MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
				}
			}
		});

		// Same flow for the third banner, using the third animation and anim_ad_urls3.
		uiImageAds[2].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (MoUtility.isInternet(getApplicationContext()))
				{
					for (int num = 0; num < NUM_BANNERS; num++)
					{
						if (uiImageAnimation[2].getCurrent() == uiImageAnimation[2].getFrame(num))
						{
							// Indexed by the frame of the third animation; anim_ad_urls3 needs at
							// least NUM_BANNERS entries.
							String urlWebsite = getResources().getStringArray(R.array.anim_ad_urls3)[num];
							if (MoUtility.isStringValid(urlWebsite))
							{
								if (!(urlWebsite.startsWith("http://") || urlWebsite.startsWith("https://")))
								{
									urlWebsite = "http://" + urlWebsite;
								}
								Uri webpage = Uri.parse(urlWebsite);
								Intent intentWebpage = new Intent(Intent.ACTION_VIEW, webpage);
								startActivity(intentWebpage);
							}
							else
							{
								Toast toast = Toast.makeText(SmartDirectory.this,
								                             getResources().getString(R.string.toast_no_website),
								                             Toast.LENGTH_LONG);
								toast.show();
							}
						}
					}
				}
				else
				{
					MoUtility.Dialog.showDialog(_activity, DIALOG_TYPE_NO_INTERNET);
				}
			}
		});
	}
}
