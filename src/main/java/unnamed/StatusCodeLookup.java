/*
 * Builds, once at class initialization, a table from negative long values to StatusCode. Values
 * are first grouped under their code with GroupedMapBuilder, copied into an immutable
 * FrozenGroupedMap, checked to lie between -82 and -1, and then inverted into a HashMap in which
 * each value may belong to only one code. A failed check throws CodeMappingException from the
 * static block, so the class fails to initialize and valueToCode is never set.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class StatusCodeLookup {
   /**
    * Keys are Long, so lookups must pass a Long: valueToCode.get(-42L) gives CODE_42_64, while an
    * Integer -42 matches nothing.
    */
   public static final HashMap<Long, StatusCode> valueToCode;

   static {
      // Each call lists all the values for one code; CODE_42_64 receives both -42 and -64.
      GroupedMapBuilder builder = new GroupedMapBuilder();
      builder.putValues(new Long[]{-42L, -64L}, StatusCode.CODE_42_64);
      builder.putValues(new Long[]{-6L, -53L}, StatusCode.CODE_6_53);
      builder.putValues(new Long[]{-41L, -31L}, StatusCode.CODE_41_31);
      builder.putValues(new Long[]{-40L, -28L}, StatusCode.CODE_40_28);
      builder.putValues(new Long[]{-29L, -37L}, StatusCode.CODE_29_37);
      builder.putValues(new Long[]{-80L, -32L}, StatusCode.CODE_80_32);
      builder.putValues(new Long[]{-17L, -36L}, StatusCode.CODE_17_36);
      builder.putValues(new Long[]{-82L, -35L}, StatusCode.CODE_82_35);
      builder.putValues(new Long[]{-63L, -52L}, StatusCode.CODE_63_52);
      builder.putValues(new Long[]{-23L, -11L}, StatusCode.CODE_23_11);
      builder.putValues(new Long[]{-69L, -68L}, StatusCode.CODE_69_68);
      builder.putValues(new Long[]{-62L, -55L}, StatusCode.CODE_62_55);
      builder.putValues(new Long[]{-78L, -25L}, StatusCode.CODE_78_25);
      builder.putValues(new Long[]{-71L, -3L}, StatusCode.CODE_71_3);
      builder.putValues(new Long[]{-18L, -4L}, StatusCode.CODE_18_4);
      builder.putValues(new Long[]{-67L, -19L}, StatusCode.CODE_67_19);
      builder.putValues(new Long[]{-58L}, StatusCode.CODE_58);
      builder.putValues(new Long[]{-2L}, StatusCode.CODE_2);
      builder.putValues(new Long[]{-34L}, StatusCode.CODE_34);
      builder.putValues(new Long[]{-30L}, StatusCode.CODE_30);
      builder.putValues(new Long[]{-56L}, StatusCode.CODE_56);
      builder.putValues(new Long[]{-57L}, StatusCode.CODE_57);
      builder.putValues(new Long[]{-66L}, StatusCode.CODE_66);
      builder.putValues(new Long[]{-60L}, StatusCode.CODE_60);
      builder.putValues(new Long[]{-27L}, StatusCode.CODE_27);
      builder.putValues(new Long[]{-26L}, StatusCode.CODE_26);
      builder.putValues(new Long[]{-74L}, StatusCode.CODE_74);
      builder.putValues(new Long[]{-77L}, StatusCode.CODE_77);
      builder.putValues(new Long[]{-38L}, StatusCode.CODE_38);
      builder.putValues(new Long[]{-79L}, StatusCode.CODE_79);
      builder.putValues(new Long[]{-7L}, StatusCode.CODE_7);
      builder.putValues(new Long[]{-51L}, StatusCode.CODE_51);
      builder.putValues(new Long[]{-9L}, StatusCode.CODE_9);
      builder.putValues(new Long[]{-47L}, StatusCode.CODE_47);
      builder.putValues(new Long[]{-70L}, StatusCode.CODE_70);
      builder.putValues(new Long[]{-14L}, StatusCode.CODE_14);
      builder.putValues(new Long[]{-5L}, StatusCode.CODE_5);
      builder.putValues(new Long[]{-39L}, StatusCode.CODE_39);
      builder.putValues(new Long[]{-8L}, StatusCode.CODE_8);
      builder.putValues(new Long[]{-54L}, StatusCode.CODE_54);
      builder.putValues(new Long[]{-15L}, StatusCode.CODE_15);
      builder.putValues(new Long[]{-12L}, StatusCode.CODE_12);
      builder.putValues(new Long[]{-21L}, StatusCode.CODE_21);
      builder.putValues(new Long[]{-43L}, StatusCode.CODE_43);
      builder.putValues(new Long[]{-20L}, StatusCode.CODE_20);
      builder.putValues(new Long[]{-81L}, StatusCode.CODE_81);
      builder.putValues(new Long[]{-46L}, StatusCode.CODE_46);
      builder.putValues(new Long[]{-61L}, StatusCode.CODE_61);
      builder.putValues(new Long[]{-44L}, StatusCode.CODE_44);
      builder.putValues(new Long[]{-59L}, StatusCode.CODE_59);
      builder.putValues(new Long[]{-49L}, StatusCode.CODE_49);
      builder.putValues(new Long[]{-75L}, StatusCode.CODE_75);
      builder.putValues(new Long[]{-24L}, StatusCode.CODE_24);
      builder.putValues(new Long[]{-13L}, StatusCode.CODE_13);
      builder.putValues(new Long[]{-1L}, StatusCode.CODE_1);
      builder.putValues(new Long[]{-33L}, StatusCode.CODE_33);
      builder.putValues(new Long[]{-45L}, StatusCode.CODE_45);
      builder.putValues(new Long[]{-50L}, StatusCode.CODE_50);
      builder.putValues(new Long[]{-65L}, StatusCode.CODE_65);
      builder.putValues(new Long[]{-16L}, StatusCode.CODE_16);
      builder.putValues(new Long[]{-73L}, StatusCode.CODE_73);
      builder.putValues(new Long[]{-10L}, StatusCode.CODE_10);
      builder.putValues(new Long[]{-48L}, StatusCode.CODE_48);
      builder.putValues(new Long[]{-22L}, StatusCode.CODE_22);
      builder.putValues(new Long[]{-76L}, StatusCode.CODE_76);
      builder.putValues(new Long[]{-72L}, StatusCode.CODE_72);
      // A null or empty grouped map falls back to the shared EmptyGroupedMap instance.
      GroupMap map = builder.entriesByKey;
      FrozenGroupedMap immutable;
      // Counts every value kept across all codes; it is passed to FrozenGroupedMap as its size.
      int total = 0;
      if (map == null) {
         immutable = EmptyGroupedMap.INSTANCE;
      } else {
         Set entries = map.entrySet();
         if (entries.isEmpty()) {
            immutable = EmptyGroupedMap.INSTANCE;
         } else {
            GroupEntrySet groupEntries = (GroupEntrySet) entries;
            // Sized by the number of codes, not the number of values.
            FrozenMapBuilder mapBuilder = new FrozenMapBuilder(groupEntries.backingMap.size());

            for (Map.Entry entry : (Iterable<Map.Entry>) groupEntries) {
               Object key = entry.getKey();
               // Each code's values are copied into a FrozenSet; codes left with no values are
               // skipped, and total counts the values kept. With the table above, sixteen codes
               // add two values and fifty add one, so total reaches 82.
               AbstractCollection mapValues = FrozenSet.copyOf(((ValueGroup) entry.getValue()).contents());
               if (!mapValues.isEmpty()) {
                  mapBuilder.put(key, mapValues);
                  total += mapValues.size();
               }
            }

            FrozenMap frozen = mapBuilder.build(true);
            immutable = new FrozenGroupedMap<>(frozen, total);
         }
      }

      // The entry view is created on first use and cached on immutable.entries, so the second pass
      // below reuses the same view.
      GroupedEntries entryView = immutable.entries;
      if (entryView == null) {
         entryView = new GroupedEntries(immutable);
         immutable.entries = entryView;
      }
      Iterator iterator = entryView.entryIterator();

      while (iterator.hasNext()) {
         Map.Entry entry = (Map.Entry) iterator.next();
         // Any value above -1 or below -82 aborts the build: 0 and -83 fail, while -1 and -82
         // pass.
         if ((Long) entry.getValue() > -1L || (Long) entry.getValue() < -82L) {
            throw new CodeMappingException(StringDecoder.decode("") + entry.getValue());
         }
      }

      HashMap<Long, StatusCode> codesByValue = new HashMap<>();
      GroupedEntries checkedView = immutable.entries;
      if (checkedView == null) {
         checkedView = new GroupedEntries(immutable);
         immutable.entries = checkedView;
      }
      iterator = checkedView.entryIterator();

      // Yields one (code, value) pair per value, so a code with two values appears twice.
      while (iterator.hasNext()) {
         Map.Entry entry = (Map.Entry) iterator.next();
         StatusCode key = (StatusCode) entry.getKey();
         Long value = (Long) entry.getValue();
         long longValue = value;
         // The first code seen for a value is stored; a second code with the same value throws,
         // naming the value and both codes, so listing -42 under two codes stops class
         // initialization.
         if (!codesByValue.containsKey(value)) {
            codesByValue.put(value, key);
         } else {
            throw new CodeMappingException(StringDecoder.decode("") + longValue + StringDecoder.decode("")
                  + codesByValue.get(value) + StringDecoder.decode("") + key);
         }
      }

      // Set only after both passes finish, so a published table holds only in-range values with
      // one code each.
      valueToCode = codesByValue;
   }
}
