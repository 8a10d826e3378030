/*
 * Reads 2D points, colors and numbers from a streaming JSON token reader. parsePoint accepts a
 * point written as an array, as an object with x and y keys, or as two bare numbers, and
 * multiplies both coordinates by the scale f. parsePoints reads an array of array points.
 * parseNumber accepts a number or an array whose first element is used, and parseColor turns an
 * array of 0–1 components into an opaque color.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

public final class JsonPointParser {
    public static final JsonTokenReader.Options POINT_NAMES = JsonTokenReader.Options.of("x", "y");

    /**
     * Example: [2, 3, 9] with f = 1.5 gives (3, 4.5), and the trailing element is skipped. In the
     * object branch, missing keys default to 0 and unknown keys are skipped.
     */
    public static PointF parsePoint(JsonTokenReader reader, float f) {
        switch (reader.peek().ordinal()) {
            case 0:
                reader.beginArray();
                float x = (float) reader.nextDouble();
                float y = (float) reader.nextDouble();
                while (reader.peek() != JsonTokenReader.Token.END_ARRAY) {
                    reader.skipValue();
                }
                reader.endArray();
                return new PointF(x * f, y * f);
            case 2:
                reader.beginObject();
                float f2 = 0.0f;
                float f3 = f2;
                while (reader.hasNext()) {
                    int selected = reader.selectName(POINT_NAMES);
                    if (selected == 0) {
                        f2 = parseNumber(reader);
                    } else if (selected != 1) {
                        reader.skipName();
                        reader.skipValue();
                    } else {
                        f3 = parseNumber(reader);
                    }
                }
                reader.endObject();
                return new PointF(f2 * f, f3 * f);
            // Here the two numbers are read from a container the caller already opened. The rest
            // of that container is skipped but not closed, so the caller must close it.
            case 6:
                float x2 = (float) reader.nextDouble();
                float y2 = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                return new PointF(x2 * f, y2 * f);
            default:
                ParseErrors.unknownToken(reader.peek(), "Unknown point starts with ");
                return null;
        }
    }

    /**
     * Components are expected in 0–1 and are scaled by 255 and truncated, so 0.5 becomes 127.
     * Alpha is always 255, and any fourth element is skipped.
     */
    public static int parseColor(JsonTokenReader reader) {
        reader.beginArray();
        int red = (int) (reader.nextDouble() * 255.0d);
        int green = (int) (reader.nextDouble() * 255.0d);
        int blue = (int) (reader.nextDouble() * 255.0d);
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return Color.argb(255, red, green, blue);
    }

    public static float parseNumber(JsonTokenReader reader) {
        JsonTokenReader.Token token = reader.peek();
        switch (token.ordinal()) {
            case 0:
                reader.beginArray();
                float value = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
                return value;
            case 6:
                return (float) reader.nextDouble();
            default:
                ValueErrors.unknownValue(token, "Unknown value for token of type ");
                return 0.0f;
        }
    }

    public static ArrayList parsePoints(JsonTokenReader reader, float f) {
        ArrayList points = new ArrayList();
        reader.beginArray();
        // Each inner array is opened here, so parsePoint sees its first number token and takes the
        // bare-number branch. The loop stops at the first token that is not an array. Example:
        // [[1,2],[3,4]] yields two points.
        while (reader.peek() == JsonTokenReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            points.add(parsePoint(reader, f));
            reader.endArray();
        }
        reader.endArray();
        return points;
    }
}
