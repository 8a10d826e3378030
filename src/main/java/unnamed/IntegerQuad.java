/*
 * Mutable holder of four nullable Integer fields with no behaviour.
 */
package unnamed;

public final class IntegerQuad
{
    public Integer first;
    public Integer second;
    public Integer third;
    public Integer fourth;
}
