/*
 * Builds the scheduling policy table: each of three priorities gets a PriorityPolicy, and the
 * table is wrapped with a fresh PolicyConfig into a PriorityPolicyMap. The result is null, after a
 * warning, if any Priority value is left without a policy.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class JobPolicyFactory implements Provider {
    @Override
    public final Object get() {
        PolicyConfig config = new PolicyConfig();
        HashMap<Priority, PriorityPolicy> policies = new HashMap<>();
        // DEFAULT and HIGHEST share this empty set, so neither carries any constraint.
        Set<JobConstraints.Constraint> constraints = Collections.EMPTY_SET;
        if (constraints == null) {
            ErrorReporter.reportNull("Null flags");
            return null;
        }

        Priority priority1 = Priority.DEFAULT;
        // DEFAULT and HIGHEST differ only in the first long, 30000 versus 1000; both use 86400000
        // as the second.
        PriorityPolicy policy2 = new PriorityPolicy(30000L, 86400000L, constraints);
        policies.put(priority1, policy2);
        if (constraints == null) {
            ErrorReporter.reportNull("Null flags");
            return null;
        }

        Priority priority2 = Priority.HIGHEST;
        PriorityPolicy policy1 = new PriorityPolicy(1000L, 86400000L, constraints);
        policies.put(priority2, policy1);
        if (constraints == null) {
            ErrorReporter.reportNull("Null flags");
            return null;
        }

        // VERY_LOW is the only priority that requires DEVICE_IDLE, and it uses 86400000 for both
        // longs.
        JobConstraints.Constraint[] constraintsArray = {JobConstraints.Constraint.DEVICE_IDLE};
        Set<JobConstraints.Constraint> idleConstraints =
                Collections.unmodifiableSet(new HashSet<>(Arrays.asList(constraintsArray)));
        if (idleConstraints == null) {
            ErrorReporter.reportNull("Null flags");
            return null;
        }
        PriorityPolicy policy = new PriorityPolicy(86400000L, 86400000L, idleConstraints);
        policies.put(Priority.VERY_LOW, policy);
        int numPolicies = policies.keySet().size();
        // With three keys filled, this succeeds only if Priority has exactly these three
        // constants.
        if (numPolicies < Priority.values().length) {
            IllegalStateUtil.warn("Not all priorities have been configured");
            return null;
        } else {
            new HashMap();
            return new PriorityPolicyMap(config, policies);
        }
    }
}
