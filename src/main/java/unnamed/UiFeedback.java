package unnamed;

import android.media.AudioManager;
import android.media.ToneGenerator;

/** A short click sound before a confirm dialog. */
public final class UiFeedback {
    private static ToneGenerator sTone;

    public static void play() {
        try {
            synchronized (UiFeedback.class) {
                if (sTone == null) {
                    sTone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 50);
                }
                sTone.startTone(ToneGenerator.TONE_PROP_BEEP, 50);
            }
        } catch (RuntimeException e) {
            // No audio output: the dialog opens without the sound.
        }
    }
}
