package unnamed;

/** Kind 0: a second after the element icon shows, the AR hint manager shows its next hint. */
public final class ElementIconHintTask implements Runnable {
    public final ArHintManager hintManager;
    public final int kind;

    public ElementIconHintTask(ArHintManager hintManager, int kind) {
        this.hintManager = hintManager;
        this.kind = kind;
    }

    @Override
    public void run() {
        hintManager.manageArHint();
    }
}
