/*
 * Copies subranges of a ByteSlice into new slices, reads single bytes and frees SlicedBuffer
 * values. The class keeps no state, so both shared instances and every newInstance result behave
 * alike.
 */
package unnamed;

import java.util.List;

public final class ByteSliceCodec implements SliceCodec, Identified, Releasable {
   public static final ByteSliceCodec BYTE_READER = new ByteSliceCodec();
   public static final ByteSliceCodec SLICER = new ByteSliceCodec();

   @Override
   public ByteSlice slice(ByteSlice source, int start, int end) {
      // The range is half-open: start 2 and end 5 on a 10-byte source copy indices 2 to 4 into a
      // new 3-byte array, and start equal to end yields an empty slice.
      if (start >= 0 && start <= end) {
         byte[] bytes = source.bytes;
         int length = bytes.length;
         if (end <= length && start <= end && end <= length) {
            int size = end - start;
            byte[] copy;
            if (size == 0) {
               copy = new byte[0];
            } else {
               copy = new byte[size];
               System.arraycopy(bytes, start, copy, 0, size);
            }

            return new ByteSlice(copy);
         }
      }

      // Negative start, start past end, or end past the source length all land here.
      throw new IndexOutOfBoundsException();
   }

   @Override
   public byte byteAt(ByteSlice slice, int index) {
      return slice.getByte(index);
   }

   @Override
   public Object size() {
      List items = ListHolder.EMPTY_LIST;
      // The size comes from SizeFlagSupplier and is returned boxed as an Integer.
      return (int) SizeFlagSupplier.INSTANCE.get().getSize();
   }

   @Override
   public SliceCodec newInstance() {
      return new ByteSliceCodec();
   }

   @Override
   public void release(Object v) {
      ((SlicedBuffer)v).free();
   }
}
