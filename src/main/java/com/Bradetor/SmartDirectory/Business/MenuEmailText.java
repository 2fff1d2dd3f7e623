/*
 * Lets the user contact a business by email or SMS, using the email address and two phone numbers
 * that onCreate reads from the BusinessModel singleton. The activity sets no layout. onResume
 * picks the action from which of the three values are valid. With a single channel it starts that
 * channel directly; with several it shows a list dialog through showDialogEmailText; with none it
 * shows a toast and finishes. Sending an SMS and cancelling a dialog both finish the activity, and
 * sending email finishes it only when the chooser starts.
 */
package com.Bradetor.SmartDirectory.Business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.Bradetor.SmartDirectory.R;
import com.evlara.IConstants;
import com.evlara.MoUtility;

public class MenuEmailText extends Activity implements IConstants{
	private BusinessModel _businessModel;

	/**
	 * Dialog kinds: email plus both phones gives three items, email plus one phone gives two, and
	 * two phones with no email gives two SMS items.
	 */
	private static final String OPTION_EMAIL_AND_TEXTS = "emailTexts";
	private static final String OPTION_EMAIL_AND_TEXT = "emailText";
	private static final String OPTION_TEXTS = "texts";
	
	private String email;
	private String phone1;
	private String phone2;
	
	/*-----------------------------------------------------------------------------
	 *  Activity Functions
	-----------------------------------------------------------------------------*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_businessModel = BusinessModel.getInstance();
		email = _businessModel.getEmail();
		phone1 = _businessModel.getPhone1();
		phone2 = _businessModel.getPhone2();

	}
	
	/**
	 * Opens the messaging app on an sms: URI for the given number, and shows a toast when no app
	 * can handle it.
	 */
	private void sendTextMessage(String toPhoneNumber){
		Intent intentText = new Intent(android.content.Intent.ACTION_VIEW);
		intentText.setData(Uri.parse("sms:"+toPhoneNumber));		
		try {
			startActivity(intentText);
		} catch (ActivityNotFoundException exception) {
			Toast.makeText(this, getResources().getString(R.string.toast_no_email_app_text), Toast.LENGTH_SHORT).show();
		}
		// Finishing whether or not the SMS app started means leaving it does not return to this
		// screen.
		finish();
	}

	
	/**
	 * The parameter shadows the field of the same name. The subject is the localized subject
	 * label, a space, then the business name, using the Korean name when MoUtility reports the
	 * device language as Korean. For example, a label L and a business B give the subject "L B".
	 */
	private void sendEmail(String email){
		Intent intentEmail = new Intent(android.content.Intent.ACTION_VIEW);
		intentEmail.setType("message/rfc822");
		intentEmail.setData(Uri.parse("mailto:"+email));
		StringBuilder subject = new StringBuilder();
		subject.append(getResources().getString(R.string.dialog_email_subject));
		subject.append(" ");
		if (MoUtility.Language.isLanguageKorean(getApplicationContext())){
			subject.append(_businessModel.getBusiness_kor());
		}else{
			subject.append(_businessModel.getBusiness());
		}
		intentEmail.putExtra(Intent.EXTRA_SUBJECT, subject.toString());
		
		try {
		    startActivity(Intent.createChooser(intentEmail, getResources().getString(R.string.dialog_add_business_button_email)));
			// Reached only when the chooser starts, so on failure the activity stays open after
			// the toast.
			finish();
		} catch (ActivityNotFoundException exception) {
			Toast.makeText(this, this.getResources().getString(R.string. toast_no_email_app_text), Toast.LENGTH_SHORT).show();


		}
		
	}

	
	/*-----------------------------------------------------------------------------
	 * Event Functions
	-----------------------------------------------------------------------------*/
	@Override
	protected void onResume()
	{
		super.onResume();
		// The choice is made in onResume, so it runs again each time the activity returns to the
		// front before finishing. For example, a valid email, an empty phone1 and a valid phone2
		// give the options {email, phone2} in a two-item email-and-text dialog.
		if (MoUtility.isStringValid(email)){
			if (MoUtility.isStringValid(phone1) && MoUtility.isStringValid(phone2)){
				String[] options = {email, phone1, phone2};
				showDialogEmailText(OPTION_EMAIL_AND_TEXTS, options);
			} else if (MoUtility.isStringValid(phone1) && !MoUtility.isStringValid(phone2)){
				String[] options = {email, phone1};
				showDialogEmailText(OPTION_EMAIL_AND_TEXT, options);			

			} else if (!MoUtility.isStringValid(phone1) && MoUtility.isStringValid(phone2)){
				String[] options = {email, phone2};
				showDialogEmailText(OPTION_EMAIL_AND_TEXT, options);			

			} else {
				sendEmail(email); //only email
			}
		}else { //no valid email
			if (MoUtility.isStringValid(phone1) && MoUtility.isStringValid(phone2)){
				String[] options = {phone1, phone2};
				showDialogEmailText(OPTION_TEXTS, options);
			} else if (MoUtility.isStringValid(phone1) && !MoUtility.isStringValid(phone2)){
				sendTextMessage(phone1);
			} else if (!MoUtility.isStringValid(phone1) && MoUtility.isStringValid(phone2)){
				sendTextMessage(phone2);
			}else{
				Toast.makeText(this, getResources().getString(R.string.toast_no_email_text), Toast.LENGTH_LONG).show();
				finish();
			}
		}

	}
	
	/**
	 * Each branch builds the same kind of list dialog, and the tapped index selects the matching
	 * entry of options. Index 0 is the email in both email kinds, and every index is a phone
	 * number in the texts kind. A type that matches none of the three constants shows nothing.
	 */
	private void showDialogEmailText(String dialogType, String[] options ){
		if (dialogType.equals(OPTION_EMAIL_AND_TEXTS)){
		    String title = MenuEmailText.this.getResources().getString(R.string.dialog_email_or_text);
		    AlertDialog.Builder dialogOptions = new AlertDialog.Builder(MenuEmailText.this);			
		    dialogOptions.setTitle(title);							
			dialogOptions.setItems(options, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int optionIndex) {
			        switch (optionIndex) {
			        	case 0:  sendEmail(options[0]); break;
			            case 1:  sendTextMessage(options[1]); break;
			            case 2:  sendTextMessage(options[2]); break;		            
			        }
			        // After a choice the dialog is dismissed; an SMS choice has already finished
			        // the activity.
			        dialog.dismiss();
			    }
			});
			dialogOptions.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					// Finishing on cancel keeps the user from being left on the activity's empty
					// screen.
					finish();
				}
			});
			dialogOptions.show();
		}
		else if (dialogType.equals(OPTION_EMAIL_AND_TEXT)){
		    String title = MenuEmailText.this.getResources().getString(R.string.dialog_email_or_text);
		    AlertDialog.Builder dialogOptions = new AlertDialog.Builder(MenuEmailText.this);			
		    dialogOptions.setTitle(title);							
			dialogOptions.setItems(options, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int optionIndex) {
			        switch (optionIndex) {
			        	case 0:  sendEmail(options[0]); break;
			            case 1:  sendTextMessage(options[1]); break;	            
			        }
			        dialog.dismiss();
			    }
			});
			dialogOptions.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					finish();
				}
			});
			dialogOptions.show();

		    
			
		}else if (dialogType.equals(OPTION_TEXTS)){
		    String title = MenuEmailText.this.getResources().getString(R.string.dialog_text_msg);
		    AlertDialog.Builder dialogOptions = new AlertDialog.Builder(MenuEmailText.this);			
		    dialogOptions.setTitle(title);							
			dialogOptions.setItems(options, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int optionIndex) {
			        switch (optionIndex) {
			            case 0:  sendTextMessage(options[0]); break;
			            case 1:  sendTextMessage(options[1]); break;		            
			        }
			        dialog.dismiss();
			    }
			});
			dialogOptions.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					finish();
				}
			});
			dialogOptions.show();
		}
	}


}
