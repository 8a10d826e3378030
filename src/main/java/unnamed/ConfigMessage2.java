/*
 * Protobuf-lite style message with an optional nested config and two byte fields. A default
 * instance is built and registered when the class loads, and both parse methods start from it. The
 * dispatcher hands out that instance, new instances, builders and a lazily created parser. The
 * config getter returns the nested type's default instance when the field is unset, so it never
 * returns null.
 */
package unnamed;

public final class ConfigMessage2 extends GeneratedMessageBase implements cgh {
   private ConfigMessage config;
   private static final ConfigMessage2 DEFAULT_INSTANCE;
   private static volatile ProtoParser PARSER;
   private int bitField0;
   private ByteData firstBytes = ByteData.EMPTY;
   private ByteData secondBytes;

   static {
      ConfigMessage2 defaultInstance = new ConfigMessage2();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageBase.registerDefaultInstance(ConfigMessage2.class, defaultInstance);
   }

   /**
    * The second byte field starts as the same value as the first, so both begin as ByteData.EMPTY.
    */
   public ConfigMessage2() {
      ByteData first = this.firstBytes;
      this.secondBytes = first;
   }

   public static ConfigMessage2 parseFrom(MessageInput input, Registry registry) {
      return GeneratedMessageBase.parseMessage(DEFAULT_INSTANCE, input, registry);
   }

   public static ConfigMessage2 parseFromBytes(byte[] bytes, Registry registry) throws MessageParseException {
      // Parses the whole array, then checkInitialized validates the result before it is cast back
      // to this type.
      GeneratedMessageBase message = GeneratedMessageBase.parsePartial(DEFAULT_INSTANCE, bytes, bytes.length, registry);
      GeneratedMessageBase.checkInitialized(message);
      return (ConfigMessage2)message;
   }

   public final ConfigMessage getConfig() {
      ConfigMessage current = this.config;
      ConfigMessage result = current;
      if (current == null) {
         result = ConfigMessage.getDefaultInstance();
      }

      return result;
   }

   public final ByteData getFirstBytes() {
      return this.firstBytes;
   }

   public final ByteData getSecondBytes() {
      return this.secondBytes;
   }

   // Dispatches the generated-message operations by their method index.
   @Override
   public final Object dynamicMethod(int method, GeneratedMessageBase other) {
      // Unlisted indices, including 1, fall to the default branch, where throw null raises a
      // NullPointerException.
      switch (EnumOrdinals.ordinal(method)) {
         case 0:
            return (byte)1;
         case 2:
            return new RawMessageFactory(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
         case 3:
            return new ConfigMessage2();
         case 4:
            return new ConfigMessage2Builder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6: {
            // The volatile field is read first, so the lock is taken only while it is unset; the
            // recheck inside the lock stops two threads from each creating a parser.
            ProtoParser parser = PARSER;
            if (parser == null) {
               synchronized(ConfigMessage2.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new LazyMessageParser(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         }
         default:
            throw null;
      }
   }
}
