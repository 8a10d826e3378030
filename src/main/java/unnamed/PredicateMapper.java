/*
 * Maps each item to the validator's boolean verdict.
 */
package unnamed;

public final class PredicateMapper implements Mapper {
    public final Validator validator;

    public PredicateMapper(Validator validator) {
        this.validator = validator;
    }

    @Override
    public final Object apply(Object obj) {
        // new Boolean makes a fresh object on each call, so results must be compared with equals,
        // not ==.
        return new Boolean(this.validator.validate((Item) obj));
    }
}
