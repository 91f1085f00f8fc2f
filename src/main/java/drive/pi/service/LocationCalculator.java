/*
 * Computes travel speed in km/h from successive location fixes and keeps the last accurate fix in
 * a lazily created shared instance. computeSpeed pairs each new fix with the stored one through
 * getSpeed, then stores the new fix if it has an accuracy value. getSpeedNew works from the two
 * fixes' timestamps alone, while distance measures the time from the stored oldTime to the current
 * clock.
 */
package drive.pi.service;

import android.location.Location;
import android.util.Log;

import java.util.Date;

public class LocationCalculator {
	/**
	 * Shared by every caller of getInstance, so all speed calculations use one stored previous
	 * fix.
	 */
	static LocationCalculator locationCalculator = null;
	public static LocationCalculator getInstance() {
		if (locationCalculator == null)
			locationCalculator = new LocationCalculator();
		return locationCalculator;
	}
	public LocationCalculator() {
		
	}
	
	
    Location oldLocation;
    long oldTime;
    /**
     * Returns 0 for the first fix or for any fix without an accuracy value. Such fixes are never
     * stored, so the next speed is measured against the last accurate fix: the first fix gives 0
     * and the second gives getSpeed(second, first).
     */
    public float computeSpeed(Location location)
    {
        float speed=0;
        if (oldLocation != null && location != null && location.hasAccuracy())
        {
        	
        	speed =(float)getSpeed(location, oldLocation);
        }
        
        if(location !=null && location.hasAccuracy())
        {
            oldLocation = location;
            oldTime = new Date().getTime();
        }
        
        return speed;
    } 

	/**
	 * Returns km/h: the fix's own speed (m/s) when it has one. Otherwise it derives a haversine
	 * distance from the previous fix.
	 */
	public double getSpeed(Location currentLoc,Location lastLoc){

		double R = 6371000;          // metres

		double lat1 = lastLoc.getLatitude();
		double lon1 = lastLoc.getLongitude();
		double lat2 = currentLoc.getLatitude();
		double lon2 = currentLoc.getLongitude();

		// A fix that carries its own speed skips the distance math; 10 m/s gives 36 km/h.
		if(currentLoc.hasSpeed())
		{
			return currentLoc.getSpeed() * 3.6;
		}

		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);

		double deltaPhi = Math.toRadians(lat2-lat1);
		double deltaLamda = Math.toRadians(lon2-lon1);

		// Haversine distance in metres
		double a = Math.sin(deltaPhi/2) * Math.sin(deltaPhi/2) + Math.cos(phi2)*Math.cos(phi1)*Math.sin(deltaLamda/2)*Math.sin(deltaLamda/2);
		double c = 2*Math.asin(Math.sqrt(a));
		double d = R*c;
		lastLoc.distanceTo(currentLoc);
		// Both timestamps are fix times in milliseconds: metres per millisecond times 3600 is km/h.
		double diff = (currentLoc.getTime() - lastLoc.getTime());
		String msg = "Lat/lon1: "+lat1+ " : "+lon1+" current: "+ lat2+" : "+lon2+" Distance: "+d;
		Log.d("Location: ", msg);
		// Example: 25 metres over 1000 ms gives 25 / 1000 * 3600 = 90 km/h.
		return (float) (d / diff * 3600);
	}

	public double getSpeedNew(Location CurrentLoc,Location OldLocation){
		// Uses the spherical law of cosines: the central angle in degrees times 60 gives nautical
		// miles, times 1.1515 gives statute miles and times 1.609344 gives kilometres, which are
		// then divided by the fix time gap in milliseconds.
		double unit = 1.609344;
		double theta = OldLocation.getLongitude() - CurrentLoc.getLongitude();
		double dist = Math.sin(Math.toRadians(OldLocation.getLatitude())) * Math.sin(Math.toRadians(CurrentLoc.getLatitude())) + Math.cos(Math.toRadians(OldLocation.getLatitude())) * Math.cos(Math.toRadians(CurrentLoc.getLatitude())) * Math.cos(Math.toRadians(theta));
		dist = Math.acos(dist);
		dist = Math.toDegrees(dist);
		dist = dist * 60 * 1.1515;
		dist = dist*unit;
		long diff = (CurrentLoc.getTime() - OldLocation.getTime());
		return dist/diff;
	}



	public double distance(Location currentLocation,Location oldLocation ) {
		int radius = 6371;
		double latDistance = Math.toRadians(currentLocation.getLatitude() - oldLocation.getLatitude());
		double lonDistance = Math.toRadians(currentLocation.getLongitude() - oldLocation.getLongitude());
		double distance;
		double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
				+ Math.cos(Math.toRadians(oldLocation.getLatitude())) * Math.cos(Math.toRadians(currentLocation.getLatitude()))
				* Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		distance = radius * c * 1000; // convert to meters
		double angle = 0.0;
		// With angle at 0, the square root below gives back the haversine distance unchanged.
		distance = Math.pow(distance, 2) + Math.pow(angle, 2);
		Date currentTime = new Date();
		// Milliseconds since computeSpeed last stored a fix, so metres per millisecond times 3600
		// is km/h.
		double elapsed = currentTime.getTime()-oldTime;
		float speed= (float) ((Math.sqrt(distance))/(elapsed)*3600);

		return speed;
	}
}
