/*
 * Encodes a rollout assignment as four named fields through the given no6 context. The shared
 * INSTANCE holds no state, so it can be reused for every assignment.
 */
package unnamed;

import java.io.IOException;

public final class RolloutAssignmentEncoder implements mo6 {
    public static final RolloutAssignmentEncoder INSTANCE = new RolloutAssignmentEncoder();
    /**
     * The field names are built once and reused for every encode.
     */
    public static final xk3 rolloutVariantKey = xk3.a("rolloutVariant");
    public static final xk3 parameterKeyKey = xk3.a("parameterKey");
    public static final xk3 parameterValueKey = xk3.a("parameterValue");
    public static final xk3 templateVersionKey = xk3.a("templateVersion");

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        be2.f.d.e assignment = (be2.f.d.e) value;
        no6 context = (no6) encoderContext;
        // Fields are written in the same order the keys are declared above.
        context.a(rolloutVariantKey, assignment.c());
        context.a(parameterKeyKey, assignment.a());
        context.a(parameterValueKey, assignment.b());
        // The template version goes through g, while the other three fields go through a.
        context.g(templateVersionKey, assignment.d());
    }
}
