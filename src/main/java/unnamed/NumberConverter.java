/*
 * Single-method contract that turns a ValueSource into a Number.
 */
package unnamed;

public interface NumberConverter {
    Number convert(
            ValueSource source);
}
