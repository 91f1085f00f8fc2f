/*
 * Describes one other driver in the accident report, using Gson JSON keys, and renders that driver
 * as an HTML-tagged block through toString.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

public class DriverInfo {
	
	@SerializedName("OwnerImagePath")
	public String mOwnerImagePath = "";
	
	/**
	 * Position of this driver in the list. AccidentToolData seeds the first driver with 1, and
	 * only index 1 prints the owner name line.
	 */
	@SerializedName("index")
	public int index;

	@SerializedName("OwnerName")
	public String mOwnerName = "";

	@SerializedName("DriverName")
	public String mDriverName = "";

	@SerializedName("LicenseNo")
	public String mLicenseNo = "";

	@SerializedName("DriverPhone")
	public String mDriverPhone = "";

	@SerializedName("LicensePlate")
	public String mLicensePlate = "";

	@SerializedName("Province")
	public String mProvince = "";

	@SerializedName("InsuranceCompany")
	public String mInsuranceComp = "";

	@SerializedName("InsurancePolicyNo")
	public String mInsurancePolicyNo = "";

	@SerializedName("VehicleMake")
	public String mVehicleMake = "";

	@SerializedName("VehicleModel")
	public String mVehicleModel = "";

	@SerializedName("OwnerInsuranceComp")
	public String mOwnerInsuranceComp = "";
	
	@SerializedName("DriverInsuranceComp")
	public String mDriverInsuranceComp = "";

	@Override
	public String toString() {
		// For any other index this stays empty, so the block shows two breaks in a row between the
		// heading and Driver Name.
		String ownerName = "";
		if (index == 1) {
			ownerName = "Owner Name: " + mOwnerName;
		}
		// Each field starts after a <br> break. The fields default to empty strings, so an
		// untouched driver prints every label with a blank value. For index 2 the heading reads
		// Driver 2 Information.
		String driverInfo = "<br><br><B>" + "Driver " + index + " Information" + "</B><br>"
				+ ownerName
				+ "<br>Driver Name: " + mDriverName
				+ "<br>Driver Phone: " + mDriverPhone
				+ "<br>License Plate: " + mLicensePlate
				+ "<br>License No: " + mLicenseNo
				+ "<br>State: " + mProvince
				+ "<br>Insurance Company: " + mInsuranceComp
				+ "<br>Policy No: " + mInsurancePolicyNo
				+ "<br>Vehicle Make: " + mVehicleMake
				+ "<br>Vehicle Model: " + mVehicleModel
				+ "<br>Owner Insurance Company: "+mOwnerInsuranceComp
				+ "<br>Driver Insurance Company: " + mDriverInsuranceComp;
		return driverInfo;
	}

}
