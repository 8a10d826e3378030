package unnamed;

/** Shows the reset-plane hint once the hint that was appearing has hidden. */
public final class ResetPlaneHintTask implements Runnable {
    public final ArHintManager hintManager;
    public final int textRes;

    public ResetPlaneHintTask(ArHintManager hintManager, int textRes) {
        this.hintManager = hintManager;
        this.textRes = textRes;
    }

    @Override
    public final void run() {
        hintManager.showArHint(hintManager.getActivity().topPlaneLayout, textRes, true);
    }
}
