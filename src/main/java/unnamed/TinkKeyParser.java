/*
 * Holds static helpers and an AES-CMAC key parser. resolveComponent unwraps nested holders,
 * toMantissaBits and isNormalValue work on the bit layout of a double, and parseAesCmacKey turns a
 * serialized key record into a key object. Two shared instances are created when the class loads.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.List;

public final class TinkKeyParser implements Identified, DefaultValueProvider {
   public static final int defaultVersion = 0;
   public static final LazyRegistry lazyRegistry = new LazyRegistry();
   public static final TinkKeyParser defaultInstance;
   public static final TinkKeyParser alternateInstance;

   static {
      defaultInstance = new TinkKeyParser();
      alternateInstance = new TinkKeyParser();
   }

   /**
    * Unwraps holders recursively until it reaches a ComponentMarker and casts it to type. Any
    * other object throws IllegalStateException, and a null holder throws NullPointerException when
    * its class is read for the message.
    */
   public static Object resolveComponent(Class type, Object holder) {
      if (holder instanceof ComponentMarker) {
         return type.cast(holder);
      } else if (holder instanceof ComponentHolder) {
         ComponentHolder componentHolder = (ComponentHolder)holder;
         Object component = componentHolder.getComponent();
         return resolveComponent(type, component);
      } else {
         StringBuilder message = new StringBuilder();
         message.append("Given component holder ");
         message.append(holder.getClass());
         message.append(" does not implement ");
         message.append(ComponentMarker.class);
         message.append(" or ");
         message.append(ComponentHolder.class);
         throw new IllegalStateException(message.toString());
      }
   }

   /**
    * Returns the significand as a 53-bit integer. The mask keeps the low 52 fraction bits; normal
    * values gain the implicit bit 2^52, so 1.0 gives 2^52 and 1.5 gives 2^52 + 2^51.
    */
   public static long toMantissaBits(double value) {
      ArgumentChecks.require("not a normal value", isNormalValue(value));
      int exponent = Math.getExponent(value);
      long mantissa = Double.doubleToRawLongBits(value) & 4503599627370495L;
      // An exponent of -1023 means zero or subnormal, which has no implicit bit, so the fraction
      // is doubled instead to match the scale of the minimum exponent.
      if (exponent == -1023L) {
         return mantissa + mantissa;
      } else {
         mantissa |= 4503599627370496L;
         return mantissa;
      }
   }

   public static boolean isNormalValue(double value) {
      boolean normal;
      // Math.getExponent returns 1024 only for NaN and infinities, so this accepts every finite
      // value, subnormals and zero included.
      if (Math.getExponent(value) <= 1023) {
         normal = true;
      } else {
         normal = false;
      }

      return normal;
   }

   @Override
   public ParsedKey parseAesCmacKey(KeyWrapper k) throws GeneralSecurityException {
      ParametersSerializer parametersSerializer = AesCmacSerialization.PARAMETERS_SERIALIZER;
      // Only records with the AesCmacKey type URL are accepted; any other URL goes to the failure
      // helper.
      if (!k.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
         TypeUrlErrors.fail("Wrong type URL in call to AesCmacProtoSerialization.parseKey");
         return null;
      } else {
         try {
            ProtoBytes value = k.value;
            ProtoExtensionRegistry defaultRegistry = ProtoExtensionRegistry.DEFAULT;
            int protoVersion = ProtoConstants.VERSION;
            AesCmacKeyProto protoKey = AesCmacKeyProto.parseFrom(value, ProtoExtensionRegistry.EMPTY);
            // Rejects any key version other than 0 before any parameters are built.
            if (protoKey.getVersion() != 0) {
               throw new GeneralSecurityException("Only version 0 keys are accepted");
            }

            AesCmacParametersBuilder parametersBuilder = new AesCmacParametersBuilder();
            // The key size is taken from the actual key bytes and the tag size from the stored
            // params, and the variant is mapped from the record's output prefix type.
            parametersBuilder.setKeySizeBytes(protoKey.getKeyValue().size());
            parametersBuilder.setTagSizeBytes(protoKey.getParams().getTagSize());
            parametersBuilder.variant = AesCmacSerialization.toVariant(k.outputPrefixType);
            AesCmacParams parameters = parametersBuilder.build();
            AesCmacKeyBuilder keyBuilder = new AesCmacKeyBuilder();
            keyBuilder.parameters = parameters;
            byte[] keyBytes = protoKey.getKeyValue().toByteArray();
            // The key bytes are copied into a ByteSequence before being wrapped as secret bytes.
            keyBuilder.keyBytes = new SecretKeyBytes(ByteSequence.copyFrom(keyBytes));
            keyBuilder.idRequirement = k.idRequirement;
            return keyBuilder.build();
         } catch (InvalidProtoException e) {
            ParseErrors.fail("Parsing AesCmacKey failed");
            return null;
         } catch (IllegalArgumentException e) {
            ParseErrors.fail("Parsing AesCmacKey failed");
            return null;
         }
      }
   }

   @Override
   public Object createDefaultValue() {
      List items = ListHolder.items;
      // Returns the current thread's holder value, narrowed to int.
      return (int)ThreadLocalHolder.current.get().getValue();
   }
}
