/*
 * Turns a 16-bit depth image into world-space points using the calibration in CameraParams. The
 * constructor rescales the colour-image intrinsics to depth resolution and stores depth width,
 * height and the direct-depth flag in static fields, so the latest instance sets them for all.
 * buildPointCloud walks a pixel rectangle and reads each sample, through a lens-distortion lookup
 * when usesDirectDepth is false. It converts in-range samples with pixelToWorldPoint;
 * transformPixelToWorld is a variant writing into a caller array.
 */
package unnamed;

import android.graphics.Rect;
import android.opengl.Matrix;

import com.google.ar.core.Pose;

import java.lang.reflect.Array;
import java.util.ArrayList;

public final class DepthPointCloud {
    /**
     * Set by every constructor call; true when the depth camera id equals the main camera id,
     * which selects the field-of-view projection over the pinhole-with-distortion one.
     */
    public static boolean usesDirectDepth = false;
    public final float fovX;
    public final float fovY;
    public final Rect imageBounds;
    public static int imageHeight;
    public static int imageWidth;
    public static final ProjectionBuffer sharedLock = new ProjectionBuffer();
    public final ProjectionBuffer lock;
    public final CameraParams input;
    public final float[] sensorOffset;
    public final float[] focalScale;
    public final float[] distortion;
    public final float[] depthIntrinsics;
    public final Vector3[][] depthCells;
    public final ArrayList<Vector3> pendingPoints;
    public final ArrayList pendingNormals;
    public final Vector3 rawSamples;
    public final float[][][] historyBuffer;
    public final Vector3 smoothedDepth;
    public final float[] normalizedPoint;
    public final float[] distortedPoint;
    public final Vector3 depthFilter;
    public final Vector3 confidenceFilter;
    public final Vector3 edgeFilter;
    public final float[] rotationAxis;
    public final float[] scratchVec;
    public final float[] scratchVecOut;
    public final float[] poseMatrix;
    public volatile ArRulerOverlay cachedDepthMap;
    public volatile PlaneFitter cachedFrame;
    public float maxDepth;
    /**
     * Shared by all instances: the last pixel whose centre lay within one pixel of the principal
     * point in both axes during a non-direct conversion.
     */
    public static final int[] lastPixelCoord = new int[2];
    public static final float[][] undistortedTable = (float[][]) Array.newInstance(Float.TYPE, 320, 320);

    public DepthPointCloud(CameraParams cameraParams) {
        this.rawSamples = new Vector3();
        this.historyBuffer = (float[][][]) Array.newInstance(Float.TYPE, 320, 320, 7);
        this.smoothedDepth = new Vector3();
        this.normalizedPoint = new float[3];
        this.distortedPoint = new float[3];
        this.depthFilter = new Vector3();
        this.confidenceFilter = new Vector3();
        this.edgeFilter = new Vector3();
        this.rotationAxis = new float[3];
        this.scratchVec = new float[4];
        this.scratchVecOut = new float[4];
        this.poseMatrix = new float[16];
        this.cachedDepthMap = null;
        this.cachedFrame = null;
        this.maxDepth = 100.0f;
        this.pendingPoints = new ArrayList();
        this.pendingNormals = new ArrayList();
        this.lock = new ProjectionBuffer();
        this.input = cameraParams;
        usesDirectDepth = cameraParams.depthCamera.id.equals(cameraParams.cameraId);
        float[] fArr = cameraParams.intrinsics;
        // Scales fx, fy, cx, cy from the colour image to the depth image: fx 1000 on a 1920-wide
        // image with depthWidth 240 becomes 1000 / 1920 * 240 = 125.
        float width = (fArr[0] / cameraParams.imageSize.getWidth()) * cameraParams.depthWidth;
        float height = (fArr[1] / cameraParams.imageSize.getHeight()) * cameraParams.depthHeight;
        float width2 = (fArr[2] / cameraParams.imageSize.getWidth()) * cameraParams.depthWidth;
        float height2 = (fArr[3] / cameraParams.imageSize.getHeight()) * cameraParams.depthHeight;
        this.sensorOffset = cameraParams.sensorOffset;
        this.focalScale = new float[]{width, height, width2, height2};
        this.distortion = cameraParams.distortion;
        imageWidth = cameraParams.depthWidth;
        imageHeight = cameraParams.depthHeight;
        this.depthCells = (Vector3[][]) Array.newInstance(Vector3.class, imageWidth, imageHeight);
        // Field of view in radians from 2·atan(w / 2f): sensor width 6.4 and focal length 4.0 give
        // 2·atan(0.8) ≈ 1.35.
        this.fovX = (float) (Math.atan(cameraParams.sensorWidth / (cameraParams.focalLength * 2.0f)) * 2.0d);
        this.fovY = (float) (Math.atan(cameraParams.sensorHeight / (cameraParams.focalLength * 2.0f)) * 2.0d);
        this.depthIntrinsics = cameraParams.depthCamera.intrinsics;
        this.imageBounds = new Rect(0, 0, imageWidth, imageHeight);
    }

    /**
     * Brown–Conrady lens model on a normalized point, with fArr holding radial k1, k2, k3 then
     * tangential p1, p2. With k1 = 0.1 and the rest zero, (0.5, 0) has r² = 0.25 and maps to
     * (0.5125, 0). All-zero coefficients leave the point unchanged.
     */
    public static void distortPointInto(float f, float f2, float[] fArr, float[] fArr2) {
        float f3 = (f2 * f2) + (f * f);
        float f4 = (fArr[0] * f3) + 1.0f;
        float f5 = fArr[1] * f3 * f3;
        float f6 = fArr[2] * f3 * f3 * f3;
        float f7 = fArr[3];
        float f8 = f * 2.0f;
        float f9 = f8 * f2;
        float f10 = fArr[4];
        fArr2[0] = (((f8 * f) + f3) * f10) + ((f7 * f9) + ((f4 + f5 + f6) * f));
        fArr2[1] = (((2.0f * f2 * f2) + f3) * f7) + ((f10 * f9) + (((fArr[0] * f3) + 1.0f + f5 + f6) * f2));
    }

    /**
     * Same model as distortPointInto, but returns a new two-element array.
     */
    public static float[] distortPoint(float f, float f2, float[] fArr) {
        float f3 = (f2 * f2) + (f * f);
        float f4 = (fArr[0] * f3) + 1.0f;
        float f5 = (fArr[1] * f3 * f3) + f4;
        float f6 = (fArr[2] * f3 * f3 * f3) + f5;
        float f7 = fArr[3];
        float f8 = f * 2.0f;
        float f9 = f8 * f2;
        float f10 = fArr[4];
        return new float[]{(((f8 * f) + f3) * f10) + ((f7 * f9) + (f6 * f)), (((2.0f * f2 * f2) + f3) * f7) + ((f10 * f9) + (f6 * f2))};
    }

    /**
     * Returns four floats per pixel of rect in row-major order, so a 3×2 rect gives 24. Each slot
     * holds world x, y, z and a flag: 1 for a valid point, -1 for depth outside 0.05–6 m, and 0
     * when the sample fell outside the depth image. sArr is indexed as imageWidth × imageHeight
     * samples.
     */
    public final float[] buildPointCloud(Pose pose, short[] sArr, Rect rect) {
        float[] fArr = new float[rect.height() * rect.width() * 4];
        float[] fArr2 = this.focalScale;
        float f = 1.0f / fArr2[0];
        float f2 = 1.0f / fArr2[1];
        int i = 0;
        int i2 = 0;
        for (int i3 = rect.top; i3 < rect.bottom; i3++) {
            for (int i4 = rect.left; i4 < rect.right; i4++) {
                // A pixel whose depth sample lies outside the depth image keeps its zeroed slot
                pixel:
                {
                    float f3;
                    if (usesDirectDepth) {
                        if (i3 < 0 || i3 > imageHeight || i4 < 0 || i4 > imageWidth) {
                            break pixel;
                        }
                        int i5 = (i3 * imageWidth) + i4;
                        if (i5 >= 0 && i5 < imageWidth * imageHeight) {
                            // Only the low 13 bits carry depth in millimetres, as in Android's
                            // DEPTH16 layout; the top three bits are dropped, so a sample of 9692
                            // (8192 + 1500) gives 1.5 m.
                            f3 = (sArr[i5] & 8191) * 0.001f;
                        } else {
                            f3 = 0.0f;
                        }
                    } else {
                        // Normalizes the pixel centre with the scaled intrinsics, with y flipped
                        // to point up, then distorts it to find which depth pixel to read.
                        float[] distortPoint = distortPoint(((i4 + 0.5f) - fArr2[2]) * f, (fArr2[3] - (i3 + 0.5f)) * f2, this.distortion);
                        int i6;
                        float f4;
                        float f5;
                        // Projects back with the scaled principal point when the depth camera
                        // reports one above 1 in both axes, otherwise around the image centre.
                        if (this.depthIntrinsics[2] > 1.0f && this.depthIntrinsics[3] > 1.0f) {
                            i6 = (int) ((distortPoint[0] * fArr2[0]) + fArr2[2]);
                            f4 = distortPoint[1] * fArr2[1];
                            f5 = fArr2[3];
                        } else {
                            i6 = (int) ((distortPoint[0] * fArr2[0]) + (imageWidth / 2));
                            f4 = distortPoint[1] * fArr2[1];
                            f5 = imageHeight / 2;
                        }
                        int i7 = (int) (-(f4 - f5));
                        if (i6 < 0 || i6 >= imageWidth || i7 < 0 || i7 >= imageHeight) {
                            break pixel;
                        }
                        int i8 = (i7 * imageWidth) + i6;
                        if (i8 >= 0 && (i3 * imageWidth) + i6 < imageWidth * imageHeight) {
                            f3 = (sArr[i8] & 8191) * 0.001f;
                        } else {
                            f3 = 0.0f;
                        }
                    }
                    // Samples nearer than 5 cm or farther than 6 m become a zero point flagged -1
                    // instead of being projected.
                    if (f3 < 0.05f || f3 > 6.0f) {
                        fArr[i] = 0.0f;
                        fArr[i + 1] = 0.0f;
                        fArr[i + 2] = 0.0f;
                        fArr[i + 3] = -1.0f;
                    } else {
                        float[] pixelToWorldPoint = pixelToWorldPoint(pose, i4, i3, f3);
                        fArr[i] = pixelToWorldPoint[0];
                        fArr[i + 1] = pixelToWorldPoint[1];
                        fArr[i + 2] = pixelToWorldPoint[2];
                        fArr[i + 3] = 1.0f;
                    }
                }
                // Advanced after the labeled block so that a break still moves on to the next
                // four-float slot.
                i2++;
                i = i2 * 4;
            }
        }
        return fArr;
    }

    /**
     * Converts pixel (i, i2) at depth f metres into fArr, with the camera looking down -z and y
     * up. Writes through the shared scratchVec, so calls on one instance must not overlap. The
     * direct path needs three elements in fArr; the other path multiplies by poseMatrix with
     * Matrix.multiplyMV, which writes four.
     */
    public final void transformPixelToWorld(Pose pose, int i, int i2, float f, float[] fArr) {
        float[] fArr3 = this.scratchVec;
        if (usesDirectDepth) {
            float f4 = imageWidth;
            float f5 = (imageHeight * 0.5f) - (i2 + 0.5f);
            double d = f;
            // The pixel's offset from the image centre becomes an angle proportional to the field
            // of view. With width 160, column 119 is 39.5 pixels right, giving 0.247·fovX, and x =
            // tan(angle)·depth.
            float f2 = (float) (Math.tan((this.fovX * ((i + 0.5f) - (f4 * 0.5f))) / f4) * d);
            float f3 = (float) (Math.tan((this.fovY * f5) / imageHeight) * d);
            fArr3[0] = f2;
            fArr3[1] = f3;
            fArr3[2] = -f;
            fArr3[3] = 1.0f;
            System.arraycopy(pose.transformPoint(fArr3), 0, fArr, 0, 3);
            return;
        }
        float[] fArr2 = this.focalScale;
        float f2 = (((i + 0.5f) - fArr2[2]) / fArr2[0]) * f;
        float f3 = ((fArr2[3] - (i2 + 0.5f)) / fArr2[1]) * f;
        float[] fArr4 = this.sensorOffset;
        // The sensor offset crosses axes: x subtracts offset[1] and y adds offset[0].
        fArr3[0] = f2 - fArr4[1];
        fArr3[1] = fArr4[0] + f3;
        fArr3[2] = -f - fArr4[2];
        fArr3[3] = 1.0f;
        // f2·fx/f equals the pixel centre's distance from cx, so this holds only within one pixel
        // of the principal point. A zero depth makes it NaN, so nothing is recorded.
        if (Math.abs((f2 * fArr2[0]) / f) < 1.0f && Math.abs((f3 * fArr2[1]) / f) < 1.0f) {
            int[] iArr = lastPixelCoord;
            iArr[0] = i;
            iArr[1] = i2;
        }
        Matrix.multiplyMV(fArr, 0, this.poseMatrix, 0, fArr3, 0);
    }

    /**
     * Same conversion as transformPixelToWorld, but returns a fresh array from pose.transformPoint
     * on both paths and uses no scratch buffer.
     */
    public final float[] pixelToWorldPoint(Pose pose, int i, int i2, float f) {
        if (usesDirectDepth) {
            float f4 = imageWidth;
            float f5 = (imageHeight * 0.5f) - (i2 + 0.5f);
            double d = f;
            return pose.transformPoint(new float[]{(float) (Math.tan((this.fovX * ((i + 0.5f) - (f4 * 0.5f))) / f4) * d), (float) (Math.tan((this.fovY * f5) / imageHeight) * d), -f});
        }
        float[] fArr = this.focalScale;
        float f2 = (((i + 0.5f) - fArr[2]) / fArr[0]) * f;
        float f3 = ((fArr[3] - (i2 + 0.5f)) / fArr[1]) * f;
        float[] fArr2 = this.sensorOffset;
        float[] fArr3 = {f2 - fArr2[1], fArr2[0] + f3, -f - fArr2[2], 1.0f};
        if (Math.abs((f2 * fArr[0]) / f) < 1.0f && Math.abs((f3 * fArr[1]) / f) < 1.0f) {
            int[] iArr = lastPixelCoord;
            iArr[0] = i;
            iArr[1] = i2;
        }
        float[] fArr5 = fArr3.clone();
        return pose.transformPoint(new float[]{fArr5[0], fArr5[1], fArr5[2]});
    }
}
