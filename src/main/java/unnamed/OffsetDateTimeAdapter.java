/*
 * JSON adapter that stores an OffsetDateTime as an object with dateTime and offset members, each
 * handled by its own delegate adapter. Reading accepts the two members in either order and skips
 * unknown names. Writing always emits dateTime before offset.
 */
package unnamed;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

public final class OffsetDateTimeAdapter extends ValueAdapter {
    public final ValueAdapter.Wrapped timeAdapter;
    public final ValueAdapter offsetAdapter;

    public OffsetDateTimeAdapter(ValueAdapter.Wrapped timeAdapter, ValueAdapter offsetAdapter) {
        this.timeAdapter = timeAdapter;
        this.offsetAdapter = offsetAdapter;
    }

    @Override
    public final Object fromJson(JsonInput reader) {
        reader.beginObject();
        LocalDateTime time = null;
        ZoneOffset offset = null;
        // Loops to the object's end; if a name repeats, the last value wins.
        while (reader.peek() != JsonToken.END_OBJECT) {
            String name = reader.nextName();
            if (name.equals("offset")) {
                offset = (ZoneOffset) this.offsetAdapter.fromJson(reader);
            } else if (name.equals("dateTime")) {
                time = (LocalDateTime) this.timeAdapter.fromJson(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // The presence checks run after endObject, so a missing member is reported once the whole
        // object is consumed; for example, an object holding only offset fails on dateTime.
        JsonChecks.requirePresent(time, "dateTime", reader);
        JsonChecks.requirePresent(offset, "offset", reader);
        // Joins the local time and the offset without shifting the clock time.
        return OffsetDateTime.of(time, offset);
    }

    @Override
    public final void toJson(JsonOutput writer, Object value) throws IOException {
        // The cast throws ClassCastException for any value that is not an OffsetDateTime.
        OffsetDateTime it = (OffsetDateTime)value;
        writer.beginObject();
        writer.name("dateTime");
        this.timeAdapter.toJson(writer, it.toLocalDateTime());
        writer.name("offset");
        this.offsetAdapter.toJson(writer, it.getOffset());
        writer.endObject();
    }
}
