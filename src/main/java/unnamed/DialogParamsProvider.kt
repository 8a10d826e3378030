/*
 * Builds Bundles from the same three inputs: a() passes attributes.a(), converter and flag to
 * k46.a, while getParameters passes them to w7i.f.
 */
package unnamed

import android.os.Bundle

class DialogParamsProvider(
    val attributes: com.facebook.internal.a,
    val converter: b19<*, *>,
    val flag: Boolean
) : com.facebook.internal.j.a {
    override fun a(): Bundle = k46.a(attributes.a(), converter, flag)
    override fun getParameters(): Bundle = w7i.f(attributes.a(), converter, flag)
}
