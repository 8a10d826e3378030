/*
 * Three content kinds whose toString returns their lowercase label, so JAVASCRIPT prints as
 * javascript.
 */
package unnamed;

public enum ContentType {
    HTML("html"),
    NATIVE("native"),
    JAVASCRIPT("javascript");

    public final String value;

    ContentType(String value) {
        this.value = value;
    }

    @Override // java.lang.Enum, java.lang.Object
    public final String toString() {
        return this.value;
    }
}
