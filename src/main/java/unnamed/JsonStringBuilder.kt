/*
 * Builds JSON text in a growable char array, and size marks the end of the written text. buffer
 * must be set before any call. append and appendLong copy raw text. appendQuotedString writes a
 * quoted string and escapes the characters flagged in escapeCodeMarkers. toString returns the
 * filled prefix. recycle offers the array back to CharArrayPool while the pool's character total
 * stays under its limit.
 */
package unnamed

class JsonStringBuilder {
    @JvmField
    var buffer: CharArray? = null
    @JvmField
    var size: Int = 0

    /**
     * Uses the given position rather than the field. It grows when position plus additional
     * reaches the array length, either to twice the position or to the required size if that is
     * larger. Example: position 10 and additional 30 on a 32-char array give 40.
     */
    fun ensureCapacity(size: Int, additional: Int) {
        val requiredSize = size + additional
        if (buffer!!.size <= requiredSize) {
            val newBuffer = buffer!!.copyOf(if (requiredSize < size * 2) size * 2 else requiredSize)
            buffer = newBuffer
        }
    }

    fun recycle() {
        val pool = CharArrayPool.instance
        val buf = buffer!!
        synchronized(pool) {
            val total = pool.charsTotal
            // The array is pooled only if the new total stays strictly below MAX_CHARS_IN_POOL;
            // otherwise the pool is left unchanged.
            if (buf.size + total < ArrayPools.MAX_CHARS_IN_POOL) {
                pool.charsTotal = total + buf.size
                pool.arrays.addLast(buf)
            }
        }
    }

    fun append(v: String) {
        val newElements = v.length
        // An empty string leaves both the buffer and size untouched.
        if (newElements == 0) return
        ensureCapacity(size, newElements)
        buffer!!.let { v.toCharArray(it, size) }
        size = size + newElements
    }

    fun appendLong(v: Long) = append(v.toString())

    fun appendQuotedString(v: String) {
        // 2 additional chars for quotation marks
        ensureCapacity(size, v.length + 2)
        val buffer = buffer!!
        var currentPos = size
        // Writes the opening quote.
        buffer[currentPos++] = '"'
        val additionalLen = v.length
        // Copies the whole string first and then scans the copy, so a string with nothing to
        // escape costs only one copy plus the closing quote.
        v.toCharArray(buffer, currentPos)
        val lastPos = currentPos + additionalLen
        for (i in currentPos until lastPos) {
            val c = buffer[i]
            // Characters at or beyond the marker table length are never escaped. The first flagged
            // character switches the method to the slow path.
            if (c.code < escapeCodeMarkers.size && escapeCodeMarkers[c.code].toInt() != 0) {
                // We have char in the original v that needs to be escaped: i.e.
                //   object A {
                //     val str = "a\nb"
                //   }
                // We allocate space for possible escapings and go from the marker
                var currentPositionInSb = i
                // Restarts at the flagged character's offset in v and writes from position i over
                // the copied text. The characters before it are already in place.
                for (j in i - currentPos until additionalLen) {
                    // Reserves two characters on each step, enough for the backslash form.
                    ensureCapacity(currentPositionInSb, 2)
                    val cc = v[j]
                    if (cc.code < escapeCodeMarkers.size) {
                        val ech = escapeCodeMarkers[cc.code]
                        // Marker 0 copies the character as it is. Marker 1 writes the sequence
                        // from escapeCodes, and any other marker writes a backslash followed by
                        // the marker taken as a character.
                        when (ech.toInt()) {
                            0 -> {
                                this.buffer!![currentPositionInSb++] = cc
                            }
                            1 -> {
                                val esc = escapeCodes[cc.code]!!
                                // An escapeCodes sequence can be longer than two characters, so it
                                // reserves its own length.
                                ensureCapacity(currentPositionInSb, esc.length)
                                esc.toCharArray(this.buffer!!, currentPositionInSb)
                                currentPositionInSb += esc.length
                                size = currentPositionInSb
                            }
                            else -> {
                                val current = this.buffer!!
                                current[currentPositionInSb] = '\\'
                                current[currentPositionInSb + 1] = ech.toInt().toChar()
                                currentPositionInSb += 2
                                size = currentPositionInSb
                            }
                        }
                    } else {
                        this.buffer!![currentPositionInSb++] = cc
                    }
                }

                // Reserves room for the closing quote after the escaped text.
                ensureCapacity(currentPositionInSb, 1)
                this.buffer!![currentPositionInSb] = '"'
                size = currentPositionInSb + 1
                return
            }
        }

        // The earlier reservation of length plus two guarantees room here for the closing quote.
        buffer[lastPos] = '"'
        size = lastPos + 1
    }

    override fun toString(): String {
        return buffer!!.concatToString(0, size)
    }
}
