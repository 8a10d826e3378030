/*
 * Abstract SpecBase subtype that adds no members or behaviour of its own.
 */
package unnamed;

public abstract class AbstractSpec extends SpecBase {
}
