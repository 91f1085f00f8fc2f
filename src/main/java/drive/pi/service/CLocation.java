package drive.pi.service;

import android.location.Location;

/**
 * A GPS fix whose distances and speed can be read in metric or imperial units.
 */
public class CLocation extends Location {
    private boolean bUseMetricUnits;

    public CLocation(Location location, boolean bUseMetricUnits) {
        super(location);
        this.bUseMetricUnits = bUseMetricUnits;
    }

    public void setUseMetricunits(boolean bUseMetricUnits) {
        this.bUseMetricUnits = bUseMetricUnits;
    }
}
