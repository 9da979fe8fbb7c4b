package lt.evtelin.www.trackingltclient.listeners;

/**
 * Receives text typed or a toggle changed in an input view.
 */
public interface InputListener {
    void onTextEntered(String text);
    void onToggled(boolean checked);
}
