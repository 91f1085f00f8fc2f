package drive.pi.model;

/**
 * The report's vehicle section; the report form fills no fields of it yet.
 */
public class VehicleInfo {

	@Override
	public String toString() {
		// HTML fragment in the form of DriverInfo.toString()
		return "<br><br><B>" + "Vehicle Information" + "</B>";
	}
}
