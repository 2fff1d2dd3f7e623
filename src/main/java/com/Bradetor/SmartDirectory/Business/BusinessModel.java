package com.Bradetor.SmartDirectory.Business;

import android.content.Context;

import org.json.JSONObject;

/**
 * The one business being shown, for the whole process. A list fills it from the tapped row's
 * object before it opens BusinessActivity; the business screen and its actions read it. Absent
 * coordinates read as 0.0, which callers treat as no place.
 */
public class BusinessModel extends BusinessJsonParser {
	private static BusinessModel businessModel;

	private double latitude, longitude;
	private String phone1, phone2, email, website, ad_image;

	private BusinessModel() {}

	public static BusinessModel getInstance() {
		if (businessModel == null) {
			businessModel = new BusinessModel();
		}

		return businessModel;
	}

	@Override
	public void parseBusiness(Context context, JSONObject jObjBusiness) {
		super.parseBusiness(context, jObjBusiness);
		latitude = readDouble(COL_LATITUDE, LOC_DUMMY_COORD);
		longitude = readDouble(COL_LONGITUDE, LOC_DUMMY_COORD);
		phone1 = readString(COL_PHONE1);
		phone2 = readString(COL_PHONE2);
		email = readString(COL_EMAIL);
		website = readString(COL_WEBSITE);
		ad_image = readString(COL_AD_IMAGE);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getPhone1() {
		return phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public String getEmail() {
		return email;
	}

	public String getWebsite() {
		return website;
	}

	public String getAd_image() {
		return ad_image;
	}
}
