/*
 * Typed configuration flag holding a name, a default value and a type code. resolveValue reads the
 * value from the registry's current reader when one is set, and otherwise returns the stored
 * default.
 */
package unnamed;

public class ConfigFlag {
  public final String name;
  public final Object value;
  public final int type;

  public ConfigFlag(int type, Object value, String name) {
    this.name = name;
    this.value = value;
    this.type = type;
  }

  public static ConfigFlag ofBoolean(String name, boolean defaultValue) {
    return new ConfigFlag(1, defaultValue, name);
  }

  public static ConfigFlag ofLong(long defaultValue, String name) {
    return new ConfigFlag(2, defaultValue, name);
  }

  public final Object resolveValue() {
    ConfigReader configReader = (ConfigReader) ConfigReaderRegistry.current.get();
    if (configReader != null) {
      // Type codes start at 1, so type 1 (from ofBoolean) maps to case 0 and type 2 (from ofLong)
      // to case 1. Any code other than 1 to 3 falls through to the string read.
      switch (type - 1) {
        case 0:
          return configReader.getBoolean(name, (Boolean) value);
        case 1:
          return configReader.getLong((Long) value, name);
        case 2:
          return configReader.getDouble(name, (Double) value);
        default:
          return configReader.getString(name, (String) value);
      }
    } else {
      // With no reader, the flag provider is only queried and its answer is ignored, so the
      // default is returned either way.
      if (ConfigReaderRegistry.getFlagProvider() != null) {
        ConfigReaderRegistry.getFlagProvider().isEnabled();
      }
      return value;
    }
  }
}
