package com.rallaria.locationSearch;

/**
 * One stop of a trip as PickupDropView lists it: an id, its position and its address.
 */
public class StopData {

    /**
     * All fields are final, so a stop is changed by making a new one.
     */
    public final int id;
    public final double lat, lng;
    public final String address, placeId;

    public StopData(int id, double lat, double lng, String address, String placeId) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        this.placeId = placeId;
    }
}
