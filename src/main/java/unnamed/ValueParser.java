/*
 * Single-method contract that turns a raw value into a parsed object and may fail with JSON or
 * value-related exceptions.
 */
package unnamed;

import org.json.JSONException;

public interface ValueParser {
    Object parse(Object value) throws JSONException, InvalidValueException, ValueReadException;
}
