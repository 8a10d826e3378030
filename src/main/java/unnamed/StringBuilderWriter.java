/*
 * Adapts a StringBuilder to the Writer API, so text written through a Writer lands in the builder.
 * Every write and append goes straight to builder.append. The char-array write wraps the caller's
 * array in one reused CharArraySequence instead of copying it first. flush and close act only if
 * the builder object also implements Flushable or Closeable.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;
import java.util.Objects;

public final class StringBuilderWriter extends Writer {

    /**
     * Reusable view over the char array passed to {@link #write(char[], int, int)}.
     */
    public final CharArraySequence sequenceView = new CharArraySequence();

    /** The underlying string builder. */
    public final StringBuilder builder;

    /**
     * Creates a new instance of this class with an
     * underlying string builder.
     * @param builder to write to.
     */
    public StringBuilderWriter(@NonNull StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void write(int c) throws IOException {
        // Writer.write(int) keeps only the low 16 bits; for example, 0x10041 appends 'A'.
        builder.append((char) c);
    }

    @Override
    public final void write(@NonNull String str, int off, int len) throws IOException {
        // Without this check, StringBuilder.append would write the text "null" for a null string
        // instead of failing.
        Objects.requireNonNull(str);
        // append takes an end index, not a length, so off + len converts the range; for example,
        // off 2 and len 3 append characters 2 to 4.
        builder.append(str, off, len + off);
    }

    /** Char sequence backed by a char array, caching its string form. */
    public static final class CharArraySequence implements CharSequence {
        /**
         * The whole array is exposed, and length() reports its full size; the off and len range is
         * chosen by the start and end passed to append.
         */
        public char[] chars;
        public String cachedString;

        @Override public final int length() { return chars.length; }
        @Override public final char charAt(int index) { return chars[index]; }
        @NonNull @Override public final CharSequence subSequence(int start, int end) {
            // Copies the requested range into a new String, so the result does not change when the
            // array is reused later.
            return new String(chars, start, end - start);
        }

        @NonNull
        @Override
        public final String toString() {
            // The string form of the whole array is built once and reused until write clears
            // cachedString.
            if (cachedString == null) {
                cachedString = new String(chars);
            }
            return cachedString;
        }
    }

    @Override
    public final void write(@NonNull char[] cbuf, int off, int len) throws IOException {
        sequenceView.chars = cbuf;
        // The array has just changed, so any string cached for the previous array must be dropped.
        sequenceView.cachedString = null;
        // Same length-to-end conversion as the String overload.
        builder.append(sequenceView, off, len + off);
    }

    @Override
    public final void flush() throws IOException {
        // StringBuilder implements neither Flushable nor Closeable, so for a plain builder both
        // flush and close do nothing; the cast to Object lets this instanceof compile.
        if ((Object) builder instanceof Flushable f) {
            f.flush();
        }
    }

    @Override
    public final void close() throws IOException {
        if ((Object) builder instanceof Closeable c) {
            c.close();
        }
    }

    @Override
    public final Writer append(CharSequence csq, int start, int end) throws IOException {
        // Unlike write, this receives start and end indexes and passes them on unchanged.
        builder.append(csq, start, end);
        return this;
    }

    @Override
    public final Writer append(CharSequence csq) throws IOException {
        builder.append(csq);
        return this;
    }
}
