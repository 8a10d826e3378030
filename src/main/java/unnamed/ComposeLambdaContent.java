/*
 * Holds one captured value and a kind code, and when invoked runs one of two composable bodies
 * chosen by kind. Kind 0 casts the capture to r00 and the first argument to a bottom sheet, then
 * emits a10 content through sw1.b and tv2.d. Any other kind casts the capture to a Context and
 * emits a node holding a localized next-button label and an arrow icon. Both branches return
 * oea.a.
 */
package unnamed;

import android.content.Context;

import androidx.compose.ui.node.e$a;

import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

public final class ComposeLambdaContent implements ComposableFunction4 {

    public final int kind;
    public final Object captured;

    public ComposeLambdaContent(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Any kind other than 0 takes the default branch, so an unexpected kind does not fail
        // early; it casts captured to Context instead.
        switch (this.kind) {
            case 0: {
                r00 content = (r00) this.captured;
                com.google.android.material.bottomsheet.b sheet = (com.google.android.material.bottomsheet.b) p1;
                n02 composer = (n02) p2;
                // Static read whose value is not used.
                int archiveValue = ArchiveActivity.I0;
                tv2.d(sw1.b(-1638128660, new a10(sheet, content), composer), composer, 6);
                return oea.a;
            }
            default: {
                Context context = (Context) this.captured;
                ba8 scope = (ba8) p1;
                n02 composer = (n02) p2;
                int changed = (Integer) p3;
                // The second argument is false only when (changed & 0x11) equals 16; for example,
                // changed 16 gives false and changed 17 gives true. When o returns false, the else
                // branch calls composer.C instead of emitting anything.
                if (composer.o(changed & 1, (changed & 0x11) != 16)) {
                    n76.a modifier = n76.a.a;
                    n76 sizedModifier = b79.b(modifier, 48.0F);
                    aa8 measurePolicy = y98.a(m40.a, va.a.k, composer, 48);
                    int compositeKeyHash = Long.hashCode(composer.k());
                    w67 localMap = composer.m();
                    n76 materializedModifier = m02.c(composer, sizedModifier);
                    e$a nodeFactory = c02.a.b_3;
                    // A null composer.j() leads to um1.e() followed by throw null, so execution
                    // never goes past this check in that case.
                    if (composer.j() == null) {
                        um1.e();
                        throw null;
                    }
                    composer.z();
                    // f chooses between calling B with the node factory and calling n. The h and g
                    // calls after this run in both cases, passing the measure policy, local map,
                    // key hash and modifier.
                    if (composer.f()) {
                        composer.B(nodeFactory);
                    } else {
                        composer.n();
                    }
                    k02.h(composer, c02.a.f_3, measurePolicy);
                    k02.h(composer, c02.a.e_3, localMap);
                    Integer boxedHash = compositeKeyHash;
                    k02.h(composer, c02.a.g, boxedHash);
                    k02.g(composer, c02.a.h);
                    k02.h(composer, c02.a.d_3, materializedModifier);
                    // The label comes from string resources through the captured Context, so it
                    // follows that Context's locale.
                    String label = context.getString(com.alreno.aruler.R.string.onboarding_button_next);
                    long fontSize = h37.f(18);
                    sx3 fontWeight = sx3.c;
                    ox9.b(label, oy6.j(modifier, 0.0F, 0.0F, 10.0F, 0.0F, 11), 0L, null, fontSize, fontWeight, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, composer, 1597488, 0, 262060);
                    zk4.a(c17.a(com.alreno.aruler.R.drawable.ic_arrow_next, 0, composer), null, null, null, null,
                            0.0F, null, composer, 56, 124);
                    composer.q();
                } else {
                    composer.C();
                }
                return oea.a;
            }
        }
    }
}
