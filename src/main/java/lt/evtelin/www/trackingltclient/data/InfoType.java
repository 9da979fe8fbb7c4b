package lt.evtelin.www.trackingltclient.data;

/**
 * The kinds of tracker info rows, named as the server sends them.
 */
public enum InfoType {
    /**
     * Constants are spelled exactly as the server's values, so renaming one stops that value from
     * mapping to it.
     */
    bearing,
    speed,
    lastDataTime,
    driverName,
    trailerLicence,
    licence,
    location,
    power,
    battery,
    trailerSpeed,
    brand,
    trailerBrand,
    parking,
    place,
    adc4,
    temperature,
    trailerTemperature,
    door,
    trailerDoor,
    fuelFms,
    fuelMeas1,
    fuelMeas2,
    satellite_0,
    satellite_25,
    satellite_50,
    satellite_75,
    satellite_100
}
