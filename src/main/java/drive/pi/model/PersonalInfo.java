package drive.pi.model;

/**
 * The report's personal section; the report form fills no fields of it yet.
 */
public class PersonalInfo {

	@Override
	public String toString() {
		// HTML fragment in the form of DriverInfo.toString()
		return "<br><br><B>" + "Personal Information" + "</B>";
	}
}
