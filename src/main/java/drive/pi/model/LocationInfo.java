/*
 * Holds the accident's location step: text fields, coordinates and road-condition flags. Gson
 * reads and writes these under the names in the SerializedName annotations, so those names, not
 * the field names, fix the stored format. toString turns the data into the report's HTML section.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where and when the accident happened, and the road conditions ticked in the form.
 */
public class LocationInfo {

	@SerializedName("Date")
	public String mDate = "";

	@SerializedName("Time")
	public String mTime = "";

	@SerializedName("Address")
	public String mAddress = "";

	@SerializedName("City")
	public String mCity = "";

	@SerializedName("Province")
	public String mProvince = "";

	@SerializedName("Country")
	public String mCountry = "";

	/**
	 * Stays 0.0 until a location is set, and the report prints it as such.
	 */
	@SerializedName("Latitude")
	public double mLatitude;

	@SerializedName("Longitude")
	public double mLongitude;

	@SerializedName("Dry")
	public boolean mDry;

	@SerializedName("Raining")
	public boolean mRaining;

	@SerializedName("Clear")
	public boolean mClear;

	@SerializedName("Snowing")
	public boolean mSnowing;

	@SerializedName("Wet")
	public boolean mWet;

	@SerializedName("SnowCovered")
	public boolean mSnowCovered;

	@SerializedName("Icy")
	public boolean mIcy;

	@SerializedName("Other")
	public String mOther = "";

	@Override
	public String toString() {
		// Each ticked flag adds a space and its label. Example: Dry and Wet ticked give " Dry Wet"
		// after the colon; with none ticked the line reads just "Road Conditions:".
		String conditions = (mDry ? " Dry" : "") + (mRaining ? " Raining" : "") + (mClear ? " Clear" : "")
				+ (mSnowing ? " Snowing" : "") + (mWet ? " Wet" : "") + (mSnowCovered ? " Snow covered" : "")
				+ (mIcy ? " Icy" : "");
		// HTML fragment in the form of DriverInfo.toString(); mProvince is labelled "State".
		return "<br><br><B>" + "Location Information" + "</B>"
				+ "<br>Date: " + mDate
				+ "<br>Time: " + mTime
				+ "<br>Address: " + mAddress
				+ "<br>City: " + mCity
				+ "<br>State: " + mProvince
				+ "<br>Country: " + mCountry
				+ "<br>Latitude: " + mLatitude
				+ "<br>Longitude: " + mLongitude
				+ "<br>Road Conditions:" + conditions
				+ "<br>Other: " + mOther;
	}
}
