package drive.pi.infrastructure;

/**
 * Told when the Google account was chosen or forgotten.
 */
public interface IChooseAccountHandler {
    void onAccountChooseSuccess();
}
