/*
 * Parses a string and a JSONObject into ParsedConfig, or throws ConfigParseException.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonObjectParser {
    ParsedConfig parse(String str, JSONObject jSONObject) throws ConfigParseException;
}
