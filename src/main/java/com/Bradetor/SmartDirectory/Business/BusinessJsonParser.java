package com.Bradetor.SmartDirectory.Business;

import android.content.Context;

import com.evlara.IConstants;

import org.json.JSONObject;

/**
 * One business of a list reply from the directory server. The unparsed object is kept so that a
 * tapped row can be handed to BusinessModel whole. A missing or JSON-null field reads as empty, and
 * a missing distance as -1, which the lists show as the no-distance label.
 */
public class BusinessJsonParser implements IConstants {
	private JSONObject businessJObj;
	private String business, business_kor, category, category_kor, addr, url_thumbnail;
	private double distance;

	public void parseBusiness(Context context, JSONObject jObjBusiness) {
		businessJObj = jObjBusiness;
		business = readString(COL_BUSINESS);
		business_kor = readString(COL_BUSINESS_KOR);
		category = readString(COL_CATEGORY);
		category_kor = readString(COL_CATEGORY_KOR);
		addr = readString(COL_ADDR);
		url_thumbnail = readString(COL_URL_THUMBNAIL);
		distance = readDouble(COL_DISTANCE, -1);
	}

	protected String readString(String name) {
		return businessJObj.isNull(name) ? "" : businessJObj.optString(name);
	}

	protected double readDouble(String name, double absent) {
		return businessJObj.isNull(name) ? absent : businessJObj.optDouble(name, absent);
	}

	public JSONObject getBusinessJObj() {
		return businessJObj;
	}

	public String getBusiness() {
		return business;
	}

	public String getBusiness_kor() {
		return business_kor;
	}

	public String getCategory() {
		return category;
	}

	public String getCategory_kor() {
		return category_kor;
	}

	public String getAddr() {
		return addr;
	}

	public String getUrl_thumbnail() {
		return url_thumbnail;
	}

	public double getDistance() {
		return distance;
	}
}
