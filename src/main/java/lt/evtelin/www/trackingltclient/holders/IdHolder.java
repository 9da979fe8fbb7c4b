/*
 * Immutable holder for one int value fixed at construction.
 */
package lt.evtelin.www.trackingltclient.holders;

public class IdHolder {

    private final int value;

    public IdHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
