package unnamed;

import androidx.camera.core.internal.compat.quirk.BackportedFixQuirk;

import kotlin.jvm.functions.Function0;

public final class BackportQuirkFactory implements Function0 {

    @Override
    public final Object invoke() {
        // Reading the field makes sure the quirk class is initialized.
        Object quirk = BackportedFixQuirk.a;
        return new BackportQuirk();
    }
}
