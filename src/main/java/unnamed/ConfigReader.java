/*
 * Reads named string, double, boolean and long settings, each with a default value.
 */
package unnamed;

public interface ConfigReader {
    String getString(String param, String def);
    Double getDouble(String param, double def);
    Boolean getBoolean(String param, boolean def);
    Long getLong(long def, String param);
}
