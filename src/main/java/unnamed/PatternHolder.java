/*
 * Serializable holder for a non-null regex whose string form is the pattern's source text.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Wraps a compiled java.util.regex pattern.
 */
public final class PatternHolder extends AbstractPattern implements Serializable {

    public final Pattern pattern;

    public PatternHolder(Pattern pattern) {

        super(false);
        // A null pattern throws NullPointerException here, after the superclass constructor has
        // already run.
        Objects.requireNonNull(pattern);
        this.pattern = pattern;
    }

    @Override
    public String toString() {

        // For Pattern.compile("a+") this returns "a+".
        return pattern.toString();
    }
}
