/*
 * Plugs JsonValueReader.readValue in as a Parser, passing each reader straight through without
 * extra handling.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public final class JsonReaderAdapter implements JsonValueReader.Parser {

    @Override
    public final Object parse(JsonReader jsonReader) throws IOException {
        return JsonValueReader.readValue(jsonReader);
    }
}
