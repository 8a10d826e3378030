/*
 * Builds a ConsentError with code 3, saying the privacy options form is not required, and reports
 * it. It then calls onComplete on the form callback.
 */
package unnamed;

public final class PrivacyFormRunnable implements Runnable {
    public final FormCallback form;

    public PrivacyFormRunnable(FormCallback callback) {
        this.form = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        new ConsentError(3, "Privacy options form is not required.").report();
        this.form.onComplete();
    }
}
