/*
 * Dials a business phone number from BusinessModel without any layout of its own. onCreate
 * captures phone1 and phone2; onResume then offers a chooser when both are valid, dials directly
 * when only one is, or shows a toast and finishes when neither is. Each dial path hands the number
 * to the system dialer and then finishes, so the activity closes after handing off.
 */
package com.Bradetor.SmartDirectory.Business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.Bradetor.SmartDirectory.R;
import com.evlara.IConstants;
import com.evlara.MoUtility;

public class MenuCall extends Activity implements IConstants {
    private BusinessModel _businessModel;
    /**
     * Index 0 holds phone1 and index 1 holds phone2. The same array labels the chooser dialog, so
     * a tapped row index maps straight back to its number.
     */
    private String[] phones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init BusinessModel
        _businessModel = BusinessModel.getInstance();
        // Get business phone number to arrays
        phones = new String[]{_businessModel.getPhone1(), _businessModel.getPhone2()};
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Check business phone number is valid
        if (isPhoneNumberValid(phones[0]) && isPhoneNumberValid(phones[1])) {
            // Have both business phone number
            showDialogCallOption(phones);
        } else if (isPhoneNumberValid(phones[0]) && !isPhoneNumberValid(phones[1])) {
            // Have only business phone1
            startDial(phones[0]);
        } else if (!isPhoneNumberValid(phones[0]) && isPhoneNumberValid(phones[1])) {
            // Have only business phone2
            startDial(phones[1]);
        } else {
            // Do not have any phone numbers
            Toast.makeText(MenuCall.this,
                    getResources().getString(R.string.toast_no_phone), Toast.LENGTH_LONG)
                    .show();
            finish();
        }
    }

    private boolean isPhoneNumberValid(String phone) {
        return MoUtility.isStringValid(phone);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call. If
     * starting the intent throws, for example because no app handles it, a toast is shown. The
     * activity finishes in both cases.
     */
    private void startDial(String phone) {
        try {
            Intent intentDial = new Intent(Intent.ACTION_DIAL);
            intentDial.setData(Uri.parse("tel:" + phone));
            startActivity(intentDial);
        } catch (Exception exc) {
            Toast.makeText(MenuCall.this,
                    getResources().getString(R.string.toast_no_phone), Toast.LENGTH_LONG)
                    .show();
        }
        finish();
    }

    /**
     * The list rows show the raw numbers in phones order. Cancelling with back or an outside tap
     * finishes the activity, so it does not stay open with no dialog on screen.
     */
    private void showDialogCallOption(final String[] phones) {
        AlertDialog.Builder dialogDialOption;
        dialogDialOption = new AlertDialog.Builder(this);
        String titleDial = getResources().getString(R.string.dialog_call_choose_title);
        dialogDialOption.setTitle(titleDial);
        dialogDialOption.setItems(phones, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    startDial(phones[0]);
                } else if (which == 1) {
                    startDial(phones[1]);
                }
            }
        });
        dialogDialOption.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
        dialogDialOption.show();
    }
}
