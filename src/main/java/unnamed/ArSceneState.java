package unnamed;

/** Whether a tracker could start on the scene: AVAILABLE once it found its shape, else UNAVAILABLE. */
public enum ArSceneState {AVAILABLE, UNAVAILABLE}
