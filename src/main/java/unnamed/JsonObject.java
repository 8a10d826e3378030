/*
 * JSON object node whose members are kept in an fh5 map keyed by name. equals and hashCode depend
 * only on that map, so two objects with equal members are equal.
 */
package unnamed;

import java.util.Comparator;

public final class JsonObject extends vz4 {
    public final fh5<String, vz4> members;

    public JsonObject() {
        Comparator comparator = fh5.i;
        members = new fh5<>(false);
    }

    @Override
    public final boolean equals(Object other) {
        return other == this || other instanceof JsonObject && ((JsonObject)other).members.equals(this.members);
    }

    @Override
    public final int hashCode() {
        return this.members.hashCode();
    }
}
