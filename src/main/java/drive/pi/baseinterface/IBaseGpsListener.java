package drive.pi.baseinterface;

import android.location.GpsStatus;
import android.location.LocationListener;

/**
 * GPS fixes and GPS status changes in one listener.
 */
public interface IBaseGpsListener extends LocationListener, GpsStatus.Listener {
}
