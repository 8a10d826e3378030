package unnamed;

import android.media.AudioManager;
import android.media.ToneGenerator;

/** A short click sound before a confirm dialog. */
public final class UiFeedback {
    public static void play() {
        try {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 50);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 50);
        } catch (RuntimeException e) {
            // No audio output: the dialog opens without the sound.
        }
    }
}
