package drive.pi.baseinterface;

/**
 * Receives the current speed computed from GPS fixes.
 */
public interface ISpeedUpdateListener {
    void onSpeedUpdate(String speed);
}
