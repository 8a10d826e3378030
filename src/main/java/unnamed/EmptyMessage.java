/*
 * Message with no fields whose one default instance is created and registered when the class
 * loads, then returned by the getter and by the dispatcher.
 */
package unnamed;

public final class EmptyMessage extends LiteMessageBase implements LiteMessageMarker {
   private static final EmptyMessage defaultInstance = new EmptyMessage();

   static {
      LiteMessageBase.registerDefaultInstance(EmptyMessage.class, defaultInstance);
   }

   public static EmptyMessage getDefaultInstance() {
      return defaultInstance;
   }

   // Dispatches the generated-message operations by their method index.
   @Override
   public final Object dynamicMethod(int method) {
      // Subtracting one maps method 1 to case 0 and methods 3 to 6 to cases 2 to 5; method 2 and
      // any other value reach the default branch and throw a NullPointerException.
      switch (method - 1) {
         case 0:
            return (byte)1;
         case 2:
            return new RawMessageInfo(defaultInstance, "", (Object[])null);
         case 3:
            return new EmptyMessage();
         case 4:
            return new EmptyMessageBuilder(defaultInstance);
         case 5:
            return defaultInstance;
         default:
            throw null;
      }
   }
}
