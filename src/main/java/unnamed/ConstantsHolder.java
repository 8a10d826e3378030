package unnamed;

public final class ConstantsHolder {
    public static final int value;

    static {
        value = 0;
        // reading the field forces SharedConstants to be initialized
        int shared = SharedConstants.value;
    }
}
