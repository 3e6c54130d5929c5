/*
 * Stand-in for the sensor library com.sensor.orientation, which no registry serves:
 * one reading of the device's orientation.
 */
package com.sensor.orientation;

public class OrientationEvent {

    /** 2097152 marks values in degrees; this replacement leaves it 0 and gives radians. */
    public int type;
    /** Azimuth, pitch and roll. */
    public float[] values;
}
