/*
 * One function class with two behaviours, chosen by kind.
 */
package unnamed;

public final class MultiplexFunction implements SingleArgFunction {
    public final int kind;

    public MultiplexFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 returns true only when BuildFlags.disabled is false and the event has a target.
        // Any other kind boxes the Integer into an IntBox. A null argument throws at getClass in
        // either branch.
        switch (this.kind) {
            case 0:
                Event event = (Event) obj;
                event.getClass();
                if (BuildFlags.disabled || event.target == null) {
                    return false;
                }
                return true;
            default:
                obj.getClass();
                Integer num = (Integer) obj;
                return new IntBox(num.intValue());
        }
    }
}
