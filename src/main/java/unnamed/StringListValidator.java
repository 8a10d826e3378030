/*
 * Validates a list of strings and rejects it by throwing ValidationException.
 */
package unnamed;

import java.util.List;

public interface StringListValidator {
    void validate(List<String> key) throws ValidationException;
}
