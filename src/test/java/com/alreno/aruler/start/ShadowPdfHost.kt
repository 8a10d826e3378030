/*
 * Stands in for PdfDocument's native writer by keeping each started page as an ARGB bitmap that
 * the page's Canvas draws on, and turning those bitmaps into PDF bytes only when writeTo is
 * called. startPage is the only method that changes state. It appends to the pages list, so pages
 * come out in the order they were started. finishPage and close do nothing, so the bitmaps stay in
 * memory, and each writeTo call writes every page started so far.
 */
package com.alreno.aruler.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.util.zip.DeflaterOutputStream

/**
 * The device's PDF writer (native Skia), which Robolectric lacks: each page is drawn on a bitmap of its size
 * and written as one full-page image, so writeTo gives a valid PDF of what was drawn. Registered in
 * robolectric.properties.
 */
@Implements(PdfDocument::class)
class ShadowPdfHost {
    /**
     * Bitmaps in start order; in writeTo, page i becomes objects 3+3i (page), 4+3i (content) and
     * 5+3i (image).
     */
    private val pages = ArrayList<Bitmap>()

    /**
     * Replaces the real constructor body, so no native document is set up.
     */
    @Implementation
    fun __constructor__() = Unit

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        val bitmap = Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888)
        pages.add(bitmap)
        // Page has no public constructor, so the first declared one with two parameters is made
        // accessible and given the canvas and the page info.
        val make = PdfDocument.Page::class.java.declaredConstructors.first { it.parameterCount == 2 }
        make.isAccessible = true
        return make.newInstance(Canvas(bitmap), info) as PdfDocument.Page
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) = Unit

    @Implementation
    fun close() = Unit

    @Implementation
    fun writeTo(out: OutputStream) {
        val pdf = ByteArrayOutputStream()
        val offsets = ArrayList<Int>()
        // Each object's byte offset is recorded before it is written, and the offset list's new
        // size is its object number, so objects must be written in exactly the order their numbers
        // are referenced.
        fun obj(body: String, stream: ByteArray? = null) {
            offsets.add(pdf.size())
            pdf.write("${offsets.size} 0 obj\n$body\n".toByteArray())
            if (stream != null) { pdf.write("stream\n".toByteArray()); pdf.write(stream); pdf.write("\nendstream\n".toByteArray()) }
            pdf.write("endobj\n".toByteArray())
        }
        pdf.write("%PDF-1.4\n".toByteArray())
        // Object 1 is the catalog and 2 the page tree, then three objects per page; for two pages
        // kids is "3 0 R 6 0 R".
        val kids = pages.indices.joinToString(" ") { "${3 + it * 3} 0 R" }
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        obj("<< /Type /Pages /Kids [$kids] /Count ${pages.size} >>")
        pages.forEachIndexed { i, bitmap ->
            val w = bitmap.width; val h = bitmap.height
            // Rows from the top, three bytes per pixel; write keeps only the low 8 bits, so the
            // shifts select red, green and blue, and alpha is dropped before deflating.
            val rgb = ByteArrayOutputStream().also { raw ->
                DeflaterOutputStream(raw).use { z -> for (y in 0 until h) for (x in 0 until w) bitmap.getPixel(x, y).let { z.write(it shr 16); z.write(it shr 8); z.write(it) } }
            }.toByteArray()
            // The cm matrix scales the image's unit square to w by h, so the image fills the
            // MediaBox.
            val draw = "q $w 0 0 $h 0 0 cm /Im Do Q".toByteArray()
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im ${5 + i * 3} 0 R >> >> /Contents ${4 + i * 3} 0 R >>")
            obj("<< /Length ${draw.size} >>", draw)
            obj("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length ${rgb.size} >>", rgb)
        }
        // Each xref line is exactly 20 bytes (ten-digit offset, generation, flag, newline); entry
        // 0 heads the free list, so Size is the object count plus one.
        val xref = pdf.size()
        pdf.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
        offsets.forEach { pdf.write(String.format("%010d 00000 n \n", it).toByteArray()) }
        pdf.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        out.write(pdf.toByteArray())
    }
}
