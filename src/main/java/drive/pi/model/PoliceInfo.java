package drive.pi.model;

/**
 * The report's police section; the report form fills no fields of it yet.
 */
public class PoliceInfo {

	@Override
	public String toString() {
		// HTML fragment in the form of DriverInfo.toString()
		return "<br><br><B>" + "Police Information" + "</B>";
	}
}
