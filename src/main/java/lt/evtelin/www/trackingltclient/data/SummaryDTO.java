/*
 * Carries a route's summary figures for the requested period, each kept as the text received, so
 * nothing here parses numbers or converts units.
 */
package lt.evtelin.www.trackingltclient.data;

/**
 * Totals of a route over the requested dates.
 */
@SuppressWarnings("UnusedDeclaration")
public class SummaryDTO {

    // fields
    private String driveTime;
    private String parkingTime;
    private String fuelConsumed;
    private String distance;
    private String odometer;
    /**
     * Also plain text; any list of countries inside it is not split here.
     */
    private String countriesPassed;

    // getters
    public String getDriveTime() {
        return driveTime;
    }

    public String getParkingTime() {
        return parkingTime;
    }

    public String getFuelConsumed() {
        return fuelConsumed;
    }

    public String getDistance() {
        return distance;
    }

    public String getOdometer() {
        return odometer;
    }

    public String getCountriesPassed() {
        return countriesPassed;
    }
}
