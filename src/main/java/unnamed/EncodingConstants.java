/*
 * Builds once, at class load, a default tag message whose value is set to "E".
 */
package unnamed;

public final class EncodingConstants {
  public static final TagMessage defaultTag;

  static {
    MessageBuilder builder = TagMessage.newBuilder();
    builder.copyOnWrite();
    ((TagMessage) builder.instance).setValue("E");
    defaultTag = (TagMessage) builder.build();
  }
}
