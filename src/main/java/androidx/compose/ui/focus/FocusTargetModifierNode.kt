package androidx.compose.ui.focus

import h1.h_2
import i1.a1_2
import i1.b0_2
import i1.b1_2
import i1.j_2
import i1.m0_2
import o0.f_2
import r0.e_2
import r0.m_2
import r0.n_2
import r0.o_2
import r0.w_2

internal class FocusTargetModifierNode : f_2.c_2(), a1_2, h_2 {
    var k: w_2 = w_2.Inactive

    /**
     * a() always builds a new node and c returns the node it is given unchanged. Equality is by
     * identity with a fixed hash, so every use of this object compares equal to every other.
     */
    object FocusTargetModifierElement : m0_2<FocusTargetModifierNode>() {
        override fun a(): FocusTargetModifierNode = FocusTargetModifierNode()
        override fun c(node: FocusTargetModifierNode) = node

        override fun hashCode(): Int = 1739042953

        override fun equals(other: Any?): Boolean = other === this
    }

    override fun H() {
        when (k) {
            w_2.Active, w_2.Captured -> {
                j_2.f(this).focusOwner.l(true)
            }
            w_2.ActiveParent -> {
                K()
                // K runs before the reset, so the ancestor walk sees the node while it is still
                // ActiveParent.
                k = w_2.Inactive
            }
            w_2.Inactive -> {
                K()
            }
            else -> {}
        }
    }

    // Walks up the ancestors, collecting properties until the first node of kind 0x400.
    fun I(): n_2 {
        val focusProperties = n_2()
        check(a.j)
        var node: f_2.c_2? = a.d
        var layoutNode: b0_2? = j_2.e(this)
        while (layoutNode != null) {
            // Nodes of a layout are scanned only if layoutNode.B.e.c shares a bit with the mask.
            // For example, kindSet 0x800 passes and is applied through h, while kindSet 0x400 ends
            // the walk with the properties gathered so far.
            if ((layoutNode.B.e.c and 0xc00) != 0) {
                while (node != null) {
                    val kindSet = node.b
                    if ((kindSet and 0xc00) != 0) {
                        if ((kindSet and 0x400) != 0) return focusProperties
                        check(node is o_2)
                        node.h(focusProperties)
                    }
                    node = node.d
                }
            }
            layoutNode = layoutNode.z()
            node = layoutNode?.B?.d
        }
        return focusProperties
    }

    fun J() {
        if (k == w_2.Active || k == w_2.Captured) {
            lateinit var focusProperties: m_2
            // The lateinit is read only after this block, so if b1_2.a does not run the block
            // first, reading it throws UninitializedPropertyAccessException.
            b1_2.a(this) {
                focusProperties = I()
            }
            if (!focusProperties.a()) {
                j_2.f(this).focusOwner.l(true)
            }
        }
    }

    // Hands every ancestor of kind 0x1000 that is not of kind 0x400 to the focus owner.
    fun K() {
        check(a.j)
        var node: f_2.c_2? = a.d
        var layoutNode: b0_2? = j_2.e(this)
        while (layoutNode != null) {
            if ((layoutNode.B.e.c and 0x1400) != 0) {
                while (node != null) {
                    val kindSet = node.b
                    // For example, kindSet 0x1000 is handed on, but kindSet 0x1400 is skipped
                    // because it has the 0x400 bit.
                    if ((kindSet and 0x1400) != 0 && (kindSet and 0x400) == 0) {
                        check(node is e_2)
                        j_2.f(this).focusOwner.e(node)
                    }
                    node = node.d
                }
            }
            layoutNode = layoutNode.z()
            node = layoutNode?.B?.d
        }
    }

    override fun v() {
        val previousFocusState = k
        J()
        if (previousFocusState != k) r0.f_2.b(this)
    }
}
