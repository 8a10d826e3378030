/*
 * Key parser for the given class that forwards each serialized key to a parsing function and
 * returns its result unchanged, letting any GeneralSecurityException it throws propagate.
 */
package unnamed;

import java.security.GeneralSecurityException;

/**
 * Parses keys by delegating to a {@link KeyParsingFunction}.
 */
public final class DelegatingKeyManager extends KeyParser {

    public final KeyParsingFunction delegate;

    public DelegatingKeyManager(Class cls, KeyParsingFunction keyFormat) {
        super(cls);
        this.delegate = keyFormat;
    }

    @Override
    public final ParsedKey parseKey(SerializedKey byteString) throws GeneralSecurityException {
        return delegate.parse(byteString);
    }
}
