package drive.pi.model;

/**
 * The report's insurance section; the report form fills no fields of it yet.
 */
public class InsuranceInfo {

	@Override
	public String toString() {
		// HTML fragment in the form of DriverInfo.toString()
		return "<br><br><B>" + "Insurance Information" + "</B>";
	}
}
