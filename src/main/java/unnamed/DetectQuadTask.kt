package unnamed

import android.graphics.Bitmap
import android.util.Size
import java.io.File
import java.nio.ByteBuffer

/**
 * Holds the model file and the bitmap to search; detect does all the work and reads only these two
 * values.
 */
class DetectQuadTask(
    val modelFile: File,
    val bitmap: Bitmap
) {

    /**
     * Runs the model on the bitmap, keeps confident non-overlapping boxes, builds a 160x160
     * boolean mask per box and fits four edge lines to each mask to get a quad in bitmap pixels;
     * this body always returns a list, empty when nothing survives.
     */
    fun detect(): List<Quad<QuadPoint.Pixel>>? {
        // A model is built from modelFile on every call; nothing is kept between calls.
        val fastSamModel = FastSamModel(modelFile)

        val image = bitmap

        // Create preprocessor for the image.
        val imageProcessor = ImageProcessor.Builder()
            .add(InputResizeOp(
                FastSamModel.inputSize.width,
                FastSamModel.inputSize.height))
            .add(InputTensorOp())
            .build()

        // Preprocess the image and convert it into a TensorImage for detection.
        val tensorImage = imageProcessor.process(TensorImage.fromBitmap(image))

        // Prepare predictions data
        val inputs = tensorImage.buffer
        // One float buffer per entry of outputShapes, in the same order, so an index into
        // outputsList is also the output index handed to the interpreter.
        val outputsList = FastSamModel.outputShapes.map { shape ->
            TensorBuffer.createFixedSize(shape.toIntArray(), DataType.FLOAT32)
        }
        // Keys are output indices, so after the run outputsList[0] and outputsList[5] hold the
        // model's outputs 0 and 5.
        val outputsBuffer = hashMapOf<Int, ByteBuffer>().apply {
            outputsList.forEachIndexed { i, buffer ->
                put(i, buffer.buffer)
            }
        }

        // Run inference.
        // Run prediction with the TFLite interpreter.
        fastSamModel.interpreter.runForMultipleInputsOutputs(arrayOf(inputs), outputsBuffer)

        // Post-processing step

        val n = outputsList[0]
        val detection = outputsList[5]
        // Retrieve data array from output buffer
        val flatten = detection.floatArray
        val outputShape = detection.shape
        // Mask prototypes, indexed as [channel][row][column].
        val reshaped = Array(outputShape[2]) {
                      Array(outputShape[1]) {
                      Array(outputShape[0]) { 0f }
                 }}
        // The last shape dimension varies fastest; with shape[2]=32 and shape[1]=160, flat index
        // 33 gives channel 1, column 1, row 0.
        for (index in flatten.indices) {
            val channel = index % outputShape[2]
            val column = index / outputShape[2] % outputShape[1]
            val row = index / (outputShape[2] * outputShape[1])
            reshaped[channel][row][column] = flatten[index]
        }

        // Retrieve data array from output buffer
        val flatten2 = n.floatArray
        val outputShape2 = n.shape
        // One row per candidate box.
        val reshaped2 = Array(outputShape2[1]) { FloatArray(outputShape2[0]) }
        // Transposes the flat data: candidate row r gathers the values at flat indices r, r+N,
        // r+2N and so on, where N is shape2[1].
        for (index in flatten2.indices) {
            reshaped2[index % outputShape2[1]][index / outputShape2[1]] = flatten2[index]
        }

        val output = reshaped2

        val confThreshold = 0.25f
        val topk = 100
        val allBoxes = ArrayList<FloatArray>()

        // Each row holds cx, cy, w, h at positions 0 to 3, the score at 4 and coefficients from 5;
        // a row is kept only when its score is strictly above 0.25.
        for (arr in output) {
            if (arr[4] > confThreshold) {
                allBoxes.add(arr)
            }
        }
        // NMS
        var boxes = allBoxes.map { arr ->
            val xywh = arr.slice(0..3)
            val cx = xywh[0]
            val cy = xywh[1]
            val w = xywh[2]
            val h = xywh[3]
            // Converts centre and size to corners, then scales by 1/4; cx=100, cy=80, w=40, h=20
            // gives 80,70,120,90 and then 20,17.5,30,22.5.
            val xy = arrayOf(cx - w/2f, cy - h/2f, cx + w/2f, cy + h/2f)
            val scaled = xy.map { coord -> coord * (1f / 4) }
            BBox(
                coords = scaled,
                score = arr[4],
                data = arr.slice(5..<arr.size),
            )
        }
        // Only the 100 highest-scoring boxes go on to suppression.
        boxes = boxes.sortedByDescending { box -> box.score }.take(topk)
        val nms = ArrayList<BBox>()

        // Greedy suppression: boxes arrive best first and a box is kept only if its IoU with every
        // kept box is below 0.7; boxes 0,0,10,10 and 5,0,15,10 share 50 of a 150 union, so IoU is
        // 0.33 and both stay.
        for (box in boxes) {
            val overlaps = nms.any { keptBox ->
                val x = maxOf(box.coords[0], keptBox.coords[0])
                val y = maxOf(box.coords[1], keptBox.coords[1])
                val x2 = minOf(box.coords[2], keptBox.coords[2])
                val y2 = minOf(box.coords[3], keptBox.coords[3])
                val intersection = maxOf(0f, x2 - x) * maxOf(0f, y2 - y)
                val union = (keptBox.coords[2] - keptBox.coords[0]) * (keptBox.coords[3] - keptBox.coords[1]) + (box.coords[2] - box.coords[0]) * (box.coords[3] - box.coords[1]) - intersection
                // A non-positive union gives IoU 0, so degenerate boxes are never suppressed.
                val iou = if (union > 0f) intersection / union else 0f
                iou >= 0.7f
            }
            if (!overlaps) {
                nms.add(box)
            }
        }

        val masksResult =
            if (nms.isNotEmpty()) nms.map { bbox ->
                val layer = 160
                val maskArr = Array(layer) { BooleanArray(layer) { false } }
                // Start indices are clamped to 0..159 and end indices to 0..160 as exclusive
                // bounds, so a box partly outside the mask is cut and one fully outside loops over
                // nothing.
                val y1 = bbox.coords[1].toInt().coerceIn(0, layer - 1)
                val y2 = bbox.coords[3].toInt().coerceIn(0, layer)
                val x1 = bbox.coords[0].toInt().coerceIn(0, layer - 1)
                val x2 = bbox.coords[2].toInt().coerceIn(0, layer)
                for (i in y1..<y2) {
                    for (j in x1..<x2) {
                        // A pixel inside the box is set when the dot product of the box's first 32
                        // coefficients with the 32 prototype channels at that pixel is positive;
                        // pixels outside the box stay false.
                        val scores = (0..<32).map { k -> bbox.data[k] * reshaped[k][i][j] }
                        maskArr[i][j] = (scores.sum() > 0f)
                    }
                }
                BoxMask(
                    bbox = bbox.coords,
                    mask = maskArr
                )
            } else listOf()

        val contours = ArrayList<Quad<QuadPoint.Pixel>>()

        for (mask in masksResult) {
            val size = Size(image.width, image.height)
            // The box corners in mask coordinates, going round from (x1,y1) to (x2,y1), (x2,y2)
            // and (x1,y2); the fallback sides below are built from these.
            val arr = listOf(
                MaskPoint(mask.bbox[0], mask.bbox[1]),
                MaskPoint(mask.bbox[2], mask.bbox[1]),
                MaskPoint(mask.bbox[2], mask.bbox[3]),
                MaskPoint(mask.bbox[0], mask.bbox[3])
            )

            val boxMask = mask.mask

            val kernels = EdgeKernels.kernels
            // One list of edge pixels per kernel key, filled by the scan below.
            val p4 = kernels.keys.associateWith { mutableListOf<MaskPoint>() }

            // Clamp the box corners inside the mask.
            val p3 = arr.map { p ->
                val clampedX = p.x.coerceIn(1f, (boxMask.size - 2).toFloat())
                // Clamping to 1..size-2 keeps the i±1 and j±1 reads in the scan inside the mask.
                val clampedY = p.y.coerceIn(1f, (boxMask[0].size - 2).toFloat())
                MaskPoint(
                    clampedX,
                    clampedY
                )
            }

            val startY = p3[0].y.toInt()
            val endY   = p3[2].y.toInt()
            val startX = p3[0].x.toInt()
            val endX   = p3[2].x.toInt()

            // Collect the pixels whose 4-neighbourhood matches an edge kernel.
            for (i in startY..endY) {
                if (i > 0) {
                    for (j in startX..endX) {
                        for ((key, kernel) in kernels) {
                            val skSum = kernel[0] * (if (boxMask[i - 1][j]) 1 else 0) +
                                kernel[1] * (if (boxMask[i][j - 1]) 1 else 0) +
                                kernel[2] * (if (boxMask[i][j]) 1 else 0) +
                                kernel[3] * (if (boxMask[i][j + 1]) 1 else 0) +
                                kernel[4] * (if (boxMask[i + 1][j]) 1 else 0)

                            // A pixel is recorded under a key when the kernel-weighted sum of its
                            // up, left, centre, right and down cells is exactly 3; one pixel can
                            // be recorded under several keys.
                            if (skSum == 3) {
                                p4[key]?.add(MaskPoint(
                                    j.toFloat(), // x coordinate
                                    i.toFloat()  // y coordinate
                                ))
                            }
                        }
                    }
                }
            }

            // Keep the edge points whose local slope is close to the most frequent slope.
            val edges = p4.values.map { it.toList() }.map { points ->
                if (points.size < 3) {
                    // A list with fewer than three points becomes a single point, which the size
                    // filter below then drops.
                    listOf(MaskPoint(0f, 0f))
                } else {
                    val sorted = points.sortedBy { it.x }
                    // Slopes between x-sorted neighbours; the mode is the most frequent exact
                    // value and the tolerance is 20% of its size, so mode 2.0 accepts 1.6 to 2.4,
                    // while mode 0 accepts only 0; each kept point is the right end of an accepted
                    // pair.
                    val slopes = sorted.windowed(2) { (first, second) -> (second.y - first.y) / (second.x - first.x) }
                    val mode = (slopes.groupingBy { it }.eachCount().maxByOrNull { it.value }?.key ?: 0f).toDouble()
                    val tolerance = 0.2 * Math.abs(mode)
                    sorted.drop(1).filterIndexed { i, _ ->
                        val slope = slopes.getOrElse(i) { slopes.last() }.toDouble()
                        mode - tolerance <= slope && slope <= mode + tolerance
                    }
                }
            }

            // Each edge with at least two points becomes a line; only its first two points are
            // used when fitting.
            var lines: List<List<MaskPoint>> = edges.filter { it.size >= 2 }

            // Fewer than four edges: start from the box sides and put each found edge in place of the side it crosses.
            if (lines.size < 4) {
                // Fallback sides in the order right, bottom, left, top.
                val fallback = ArrayList<List<MaskPoint>>(listOf(
                    listOf(arr[1], arr[2]),
                    listOf(arr[2], arr[3]),
                    listOf(arr[3], arr[0]),
                    listOf(arr[0], arr[1])
                ))
                // The line through an edge's first two points, as slope and y-intercept.
                val fitted = lines.map { points ->
                    val first = points[0]
                    val second = points[1]
                    val slope = (second.y - first.y) / (second.x - first.x)
                    LineGeometry.Line(slope, first.y - first.x * slope)
                }
                val centerX = (arr[0].x + arr[2].x) / 2f
                val centerY = (arr[0].y + arr[2].y) / 2f
                // For a box from 0 to 100 on both axes the centre is 50,50; the line y = 0.1x + 70
                // gives yAtCenter 75, which lies between 50 and 100, so it replaces the bottom
                // side; a later line for the same side overwrites an earlier one.
                fitted.forEachIndexed { i, line ->
                    val yAtCenter = line.slope * centerX + line.intercept
                    val xAtCenter = (centerY - line.intercept) / line.slope
                    if (yAtCenter > centerY && yAtCenter < arr[2].y) {
                        fallback[1] = lines[i]
                    } else if (yAtCenter < centerY && yAtCenter > arr[0].y) {
                        fallback[3] = lines[i]
                    } else if (xAtCenter > centerX && xAtCenter < arr[2].x) {
                        fallback[0] = lines[i]
                    } else if (xAtCenter < centerX && xAtCenter > arr[0].x) {
                        fallback[2] = lines[i]
                    }
                }
                lines = fallback
            }

            // The corners are the intersections of consecutive edges.
            val corners = lines.zipWithNext { first, second -> LineGeometry.intersection(first, second) }
                .plus(LineGeometry.intersection(lines.last(), lines.first()))
                .filterNotNull()

            // Scale the points from the 160x160 mask back to the original image size
            val scaledPoints = corners.map { point ->
                MaskPoint(
                    point.x / 160f * size.width,
                    point.y / 160f * size.height
                )
            }

            // A quad is formed only when exactly four corners remain; otherwise this mask yields
            // nothing.
            val vertices = scaledPoints.map { point -> QuadPoint.Pixel(point.x, point.y) }
                .takeIf { it.size == 4 }

            // Keep the quad only when all its vertices lie inside the image.
            val quad = vertices?.let { Quad(it[0], it[1], it[2], it[3]) }
                ?.takeIf { q ->
                    q.vertices.all { vertex ->
                        vertex.x >= 0f && vertex.x < image.width &&
                            vertex.y >= 0f && vertex.y < image.height
                    }
                }
            // Quads are collected in the order of the masks, which follows descending box score.
            if (quad != null) {
                contours.add(quad)
            }
        }

        return contours

    }
}
