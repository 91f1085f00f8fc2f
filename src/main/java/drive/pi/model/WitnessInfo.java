package drive.pi.model;

import com.google.gson.annotations.SerializedName;

public class WitnessInfo {

	/**
	 * Shown in the heading as "Witness <index>".
	 */
	@SerializedName("index")
	public int index;

	@Override
	public String toString() {
		// HTML fragment in the form of DriverInfo.toString()
		return "<br><br><B>" + "Witness " + index + " Information" + "</B>";
	}
}
