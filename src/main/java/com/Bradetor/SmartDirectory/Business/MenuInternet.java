/*
 * Shows the business website from BusinessModel inside a WebView, with an indeterminate progress
 * bar and a loading title while the page loads. onCreate sets the layout, init attaches a page
 * client and a progress client, and startInternet loads the URL only when there is a connection
 * and the URL is valid. Otherwise it shows a toast and hides the progress bar. The progress client
 * finds the bar in its constructor, so it must be created after setContentView.
 */
package com.Bradetor.SmartDirectory.Business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Bradetor.SmartDirectory.R;
import com.evlara.IConstants;
import com.evlara.MoUtility;

public class MenuInternet extends Activity implements IConstants
{
	private BusinessModel _businessModel;
	private WebView webview;
	private MWebViewClient _webViewClient;
	private MWebChromeClient _webChromeClient;

	
	/*-----------------------------------------------------------------------------
	 *  Activity Functions
	-----------------------------------------------------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_internet);
		
		init();
		startInternet();
		
	}

	private void init(){
		_businessModel = BusinessModel.getInstance();
		
		_webViewClient = new MWebViewClient();
		_webChromeClient = new MWebChromeClient();
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(_webViewClient);
		webview.setWebChromeClient(_webChromeClient);

	}
	
	private void startInternet(){
		String url = _businessModel.getWebsite();
		if (MoUtility.isInternet(this)){

			if (MoUtility.isStringValid(url)){
				//add "http://"
				String[] prefixes = {"http://", "https://"};
				if (!MoUtility.isStringStartWith(url, prefixes)){
					url = "http://"+url;
				}
							
				// The settings are applied before loadUrl so the first page already uses them.
				setWebviewSetting();
		        webview.loadUrl(url);
			}else{
				Toast.makeText(this, getResources().getString(R.string.toast_no_website), Toast.LENGTH_LONG).show();
				_webChromeClient.progressBar.setVisibility(View.GONE);
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.dialog_error_internet), Toast.LENGTH_LONG).show();
			_webChromeClient.progressBar.setVisibility(View.GONE);
		}
		
	}
	
	private void setWebviewSetting(){
		webview.getSettings().setJavaScriptEnabled(true);
		
		// Together with the wide viewport, the page is laid out at its own width and then zoomed
		// out to fit the screen.
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		
		//To hide the zoom controller
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
			// This hides the on-screen zoom buttons while pinch zoom from the built-in controls
			// stays on; the method exists only from Honeycomb on, which is why the version check
			// is needed.
			webview.getSettings().setDisplayZoomControls(false); 
		}
	}
	
	
	
	/*-----------------------------------------------------------------------------
	 * Web Client Classes
	-----------------------------------------------------------------------------*/
	private class MWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    super.onPageStarted(view, url, favicon);
		}
		
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Returning false lets the WebView load tapped links itself rather than handing them
	        // to another app.
	        return false;
	    }
	    
        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
		}

		
	}
	
	private class MWebChromeClient extends WebChromeClient {
		/**
		 * Shown from construction; it is hidden when progress reaches 100 or when startInternet
		 * does not load a page.
		 */
		private ProgressBar progressBar;
		
		public MWebChromeClient(){
			progressBar = (ProgressBar)findViewById(R.id.webview_progressbar);
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		      super.onProgressChanged(view, newProgress);
		      // Every progress update sets the loading title, and at 100 the title goes back to
		      // the app name and the bar is hidden.
		      MenuInternet.this.setTitle(MenuInternet.this.getResources().getString(R.string.dialog_progress_label));
		      if(newProgress == 100) {
		    	  MenuInternet.this.setTitle(MenuInternet.this.getResources().getString(R.string.app_name));
		    	  progressBar.setIndeterminate(false);
		    	  progressBar.setVisibility(View.GONE);
		      }
		   }		
	}
}
