/*
 * Stand-in for the sensor library com.sensor.orientation, which no registry serves.
 */
package com.sensor.orientation.listener;

import com.sensor.orientation.OrientationEvent;

public interface OrientationListener {

    void onOrientationChanged(OrientationEvent orientation);
}
