/*
 * Plain holder of a coordinate pair, longitude and latitude as doubles.
 */
package common.support.location.bean;

public class Location {
    public double longitude;
    public double latitude;
}
