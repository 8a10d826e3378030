/*
 * Pairs a timestamp string with a JSON object, both fixed at construction.
 */
package unnamed;

import org.json.JSONObject;

public final class JsonEntry {
    public final String timestamp;
    public final JSONObject json;

    public JsonEntry(String timestamp, JSONObject json) {
        this.timestamp = timestamp;
        this.json = json;
    }
}
