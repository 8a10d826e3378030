// Stand-in for ARCore's SharedCamera (the camera shared with Camera2); the simulated device exposes nothing through it.
package com.google.ar.core;

public class SharedCamera {
}
