// Stand-in for ARCore's Trackable: something the simulated device tracks.
package com.google.ar.core;

public interface Trackable {
    TrackingState getTrackingState();
}
