/*
 * Plain mutable holder for configuration parts; every field is public and unvalidated, and the map
 * and list are untyped.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class ConfigHolder {
   public ConfigMetadata metadata;
   public String url;
   public Boolean enabled;
   public Map attributes;
   public ConfigSettings settings;
   public ConfigProvider provider;
   public List items;
   public String name;
   public ConfigResolver resolver;
}
