package drive.pi.service;

/**
 * Holds the callback for a shake of the device.
 */
public class ShakeListener {
    public interface OnShakeListener {
        void onShake();
    }
}
