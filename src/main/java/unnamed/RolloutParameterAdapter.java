/*
 * Reads one JSON object into a RolloutParameter through its builder. The top-level keys
 * parameterKey, parameterValue and templateVersion fill builder fields directly. rolloutVariant is
 * a nested object whose rolloutId and variantId must both be present to form a RolloutVariant.
 * Unknown keys at either level are skipped, a null string or missing variant id goes to a failure
 * helper and returns null, and the builder runs only after the closing brace is read.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public final class RolloutParameterAdapter implements JsonParsing.JsonAdapter {
  /**
   * Always throws, so it never returns normally.
   */
  public static void fail() {
    throw new FailureException();
  }

  @Override
  public Object read(JsonReader reader) throws IOException {
    RolloutParameter.Builder builder = new RolloutParameter.Builder();
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "parameterKey":
          String parameterKey = reader.nextString();
          if (parameterKey == null) {
            NullChecks.fail("Null parameterKey");
            return null;
          }
          builder.parameterKey = parameterKey;
          break;
        case "parameterValue":
          String parameterValue = reader.nextString();
          if (parameterValue == null) {
            NullChecks.fail("Null parameterValue");
            return null;
          }
          builder.parameterValue = parameterValue;
          break;
        case "templateVersion":
          builder.templateVersion = reader.nextLong();
          // Bit 0 of setMask records that templateVersion was read, since a primitive long has no
          // null to show it is absent.
          builder.setMask |= 1;
          break;
        case "rolloutVariant":
          reader.beginObject();
          String variantId = null;
          String rolloutId = null;
          while (reader.hasNext()) {
            switch (reader.nextName()) {
              case "variantId":
                variantId = reader.nextString();
                if (variantId == null) {
                  NullChecks.fail("Null variantId");
                  return null;
                }
                break;
              case "rolloutId":
                rolloutId = reader.nextString();
                if (rolloutId == null) {
                  NullChecks.fail("Null rolloutId");
                  return null;
                }
                break;
              default:
                reader.skipValue();
            }
          }
          // Closing the nested object here leaves the reader on the next top-level name.
          reader.endObject();
          // Example: {"rolloutId":"r"} leaves variantId null, so only " variantId" is appended to
          // the missing list.
          if (rolloutId == null || variantId == null) {
            StringBuilder missing = new StringBuilder();
            if (rolloutId == null) {
              missing.append(" rolloutId");
            }
            if (variantId == null) {
              missing.append(" variantId");
            }
            StateChecks.fail(TextJoin.join("Missing required properties:", missing));
            return null;
          }
          builder.rolloutVariant = new RolloutVariant(rolloutId, variantId);
          break;
        default:
          // Skipping the whole value, nested objects included, keeps the reader lined up on the
          // next name.
          reader.skipValue();
      }
    }
    reader.endObject();
    // Built only after the outer object is fully read, so the order of keys does not matter.
    return builder.build();
  }
}
