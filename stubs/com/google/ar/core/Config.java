// Stand-in for ARCore's session Config: the modes are stored; the simulated device finds planes whatever they say.
package com.google.ar.core;

public class Config {
    public enum AugmentedFaceMode { DISABLED }
    public enum CloudAnchorMode { DISABLED }
    public enum DepthMode { DISABLED, AUTOMATIC }
    public enum FlashMode { OFF, TORCH }
    public enum FocusMode { FIXED, AUTO }
    public enum InstantPlacementMode { DISABLED }
    public enum LightEstimationMode { DISABLED, ENVIRONMENTAL_HDR }
    public enum PlaneFindingMode { HORIZONTAL, HORIZONTAL_AND_VERTICAL }
    public enum TextureUpdateMode { EXPOSE_HARDWARE_BUFFER }
    public enum UpdateMode { LATEST_CAMERA_IMAGE }

    private AugmentedFaceMode augmentedFaceMode = AugmentedFaceMode.DISABLED;
    private CloudAnchorMode cloudAnchorMode = CloudAnchorMode.DISABLED;
    private DepthMode depthMode = DepthMode.DISABLED;
    private FlashMode flashMode = FlashMode.OFF;
    private FocusMode focusMode = FocusMode.FIXED;
    private InstantPlacementMode instantPlacementMode = InstantPlacementMode.DISABLED;
    /**
     * Starts DISABLED here, while ARCore's default light estimation mode is AMBIENT_INTENSITY, a
     * value this enum lacks.
     */
    private LightEstimationMode lightEstimationMode = LightEstimationMode.DISABLED;
    private PlaneFindingMode planeFindingMode = PlaneFindingMode.HORIZONTAL;
    /**
     * Starts at EXPOSE_HARDWARE_BUFFER here, while ARCore's default is
     * BIND_TO_TEXTURE_EXTERNAL_OES, a value this enum lacks.
     */
    private TextureUpdateMode textureUpdateMode = TextureUpdateMode.EXPOSE_HARDWARE_BUFFER;
    /**
     * Starts at LATEST_CAMERA_IMAGE here, while ARCore's default is BLOCKING, a value this enum
     * lacks.
     */
    private UpdateMode updateMode = UpdateMode.LATEST_CAMERA_IMAGE;

    public Config(Session session) {
    }

    public AugmentedFaceMode getAugmentedFaceMode() { return augmentedFaceMode; }
    public Config setAugmentedFaceMode(AugmentedFaceMode mode) { augmentedFaceMode = mode; return this; }
    public CloudAnchorMode getCloudAnchorMode() { return cloudAnchorMode; }
    public Config setCloudAnchorMode(CloudAnchorMode mode) { cloudAnchorMode = mode; return this; }
    public DepthMode getDepthMode() { return depthMode; }
    public Config setDepthMode(DepthMode mode) { depthMode = mode; return this; }
    public FlashMode getFlashMode() { return flashMode; }
    public Config setFlashMode(FlashMode mode) { flashMode = mode; return this; }
    public FocusMode getFocusMode() { return focusMode; }
    public Config setFocusMode(FocusMode mode) { focusMode = mode; return this; }
    public InstantPlacementMode getInstantPlacementMode() { return instantPlacementMode; }
    public Config setInstantPlacementMode(InstantPlacementMode mode) { instantPlacementMode = mode; return this; }
    public LightEstimationMode getLightEstimationMode() { return lightEstimationMode; }
    public Config setLightEstimationMode(LightEstimationMode mode) { lightEstimationMode = mode; return this; }
    public PlaneFindingMode getPlaneFindingMode() { return planeFindingMode; }
    public Config setPlaneFindingMode(PlaneFindingMode mode) { planeFindingMode = mode; return this; }
    public TextureUpdateMode getTextureUpdateMode() { return textureUpdateMode; }
    public Config setTextureUpdateMode(TextureUpdateMode mode) { textureUpdateMode = mode; return this; }
    public UpdateMode getUpdateMode() { return updateMode; }
    public Config setUpdateMode(UpdateMode mode) { updateMode = mode; return this; }
}
