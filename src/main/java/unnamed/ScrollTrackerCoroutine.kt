package unnamed

suspend fun `vm__invokeSuspend$trackScrollPositionCycle`(vm: sz1, scrollValue: Float): Float {
    // Throws if no emitter is found.
    val emitter =
        zn8.a(vm.a.d, xn8.e) ?: throw dd.a("Required value was null.")
    vm.a.d.d(no8.w)
    // Packed offset: x = 0 in the high bits, the scroll value in the low bits
    val point = HitPoint(
        (0.0f.toRawBits().toLong() shl 32) or (scrollValue.toRawBits().toLong() and 0xffffffffL)
    )
    val lp = emitter.invoke(point) as HitPoint
    // Only the low 32 bits of the result, the scroll part, are returned.
    return Float.fromBits((lp.a and 0xFFFFFFFFL).toInt())
}
