package unnamed;

/** An action kept until its time comes (a size is known, a dialog button is pressed). */
public interface PendingAction {
    void run();
}
