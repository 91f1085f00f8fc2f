/*
 * Keeps one shared accident report, reached through getInstance or replaced with setInstance,
 * whose fields map to JSON keys through Gson annotations. dataInit seeds every section, release
 * empties the lists, and toString joins each section's text in a fixed order.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AccidentToolData {

	private static AccidentToolData mAccidentToolData;

	@SerializedName("PersonalInfo")
	public PersonalInfo mPersonalInfo;

	@SerializedName("VehicleInfo")
	public VehicleInfo mVehicleInfo;

	@SerializedName("InsuranceInfo")
	public InsuranceInfo mInsuranceInfo;

	@SerializedName("LocationInfo")
	public LocationInfo mLocationInfo;

	@SerializedName("OtherDriverInfo")
	public ArrayList<DriverInfo> mOtherDriverInfoList = new ArrayList<>();

	@SerializedName("WitnessInfo")
	public ArrayList<WitnessInfo> mWitnessInfoList = new ArrayList<>();

	@SerializedName("PoliceInfo")
	public PoliceInfo mPoliceInfo;

	@SerializedName("ImagesCaptured")
	public ArrayList<String> mImagesCaptured = new ArrayList<>();


	private AccidentToolData() {
		dataInit();
	}

	public static void setInstance(AccidentToolData accidentToolData) {
		mAccidentToolData = accidentToolData;
	}
	/**
	 * Builds the instance on the first call. The constructor's dataInit clears the static before
	 * this assignment runs, so the new object is still the one stored.
	 */
	public static AccidentToolData getInstance() {
		if (mAccidentToolData == null) {
			mAccidentToolData = new AccidentToolData();
		}
		return mAccidentToolData;
	}

	public void dataInit() {
		// Dropping the shared reference makes the next getInstance build a fresh report. Each call
		// also appends one more driver and one more witness, both with index 1.
		mAccidentToolData = null;

		DriverInfo driverInfo = new DriverInfo();
		driverInfo.index = 1;
		mOtherDriverInfoList.add(driverInfo);

		WitnessInfo witnessInfo = new WitnessInfo();
		witnessInfo.index = 1;
		mWitnessInfoList.add(witnessInfo);

		mLocationInfo =new LocationInfo();
		mPoliceInfo = new PoliceInfo();

		mPersonalInfo = new PersonalInfo();
		mVehicleInfo = new VehicleInfo();
		mInsuranceInfo = new InsuranceInfo();
	}

	/**
	 * Empties only the three lists. The single-object sections stay in place, so toString still
	 * works after this call.
	 */
	public void release() {
		mOtherDriverInfoList.clear();
		mWitnessInfoList.clear();
		mImagesCaptured.clear();
	}

	@Override
	public String toString() {

		String driverInfo = "";
		for (int i = 0; i < mOtherDriverInfoList.size(); i++) {
			driverInfo += mOtherDriverInfoList.get(i).toString();
		}

		String witnessInfo = "";
		for (int i = 0; i < mWitnessInfoList.size(); i++) {
			witnessInfo += mWitnessInfoList.get(i).toString();
		}

		// The order is personal, vehicle, insurance, location, drivers, witnesses, then police. If
		// any single section is null, this line throws NullPointerException.
		return  mPersonalInfo.toString() +
				mVehicleInfo.toString() +
				mInsuranceInfo.toString() +
				mLocationInfo.toString() +
				driverInfo +
				witnessInfo +
				mPoliceInfo.toString();
	}
}
