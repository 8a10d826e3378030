/*
 * Tracker that maps the isEnabled flag key to the Firebase performance collection setting; its
 * static instance starts as null.
 */
package unnamed;

public final class FirebasePerformanceFlag extends BaseTracker {

    public static FirebasePerformanceFlag instance = null;

    public FirebasePerformanceFlag() {
        super(7);
    }

    @Override
    public final String getFlagKey() {
        return "isEnabled";
    }

    @Override
    public final String getFirebaseKey() {
        return "firebase_performance_collection_enabled";
    }
}
