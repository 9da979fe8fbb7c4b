package lt.evtelin.www.trackingltclient.listeners;

/**
 * Receives an error message to show or a change of the loading state.
 */
public interface InputListener {
    void onErrorMessage(String message);
    void onLoadingChanged(boolean loading);
}
