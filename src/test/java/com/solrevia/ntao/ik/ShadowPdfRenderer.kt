/*
 * Both shadows must be installed together. openPage builds a real PdfRenderer.Page through its
 * constructor by reflection, which works only because ShadowPage replaces that constructor with
 * one that does nothing; the page then reports the shadow's size.
 */
package com.solrevia.ntao.ik

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream

/**
 * Test infrastructure: Robolectric has no PdfRenderer. The page count is that of the file's page objects; pages are
 * blank, 600 x 800.
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject
    lateinit var real: PdfRenderer
    private var pages = 0

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        // ISO-8859-1 maps each byte to one char, so a binary PDF survives as text for the regex.
        val text = String(FileInputStream(input.fileDescriptor).readBytes(), Charsets.ISO_8859_1)
        // \b stops /Type /Pages from counting: one /Pages entry plus three /Page entries gives 3.
        pages = Regex("/Type\\s*/Page\\b").findAll(text).count()
    }

    @Implementation
    fun getPageCount() = pages

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, real), ClassParameter.from(Int::class.javaPrimitiveType, index))

    @Implementation
    fun close() = Unit

    @Implements(PdfRenderer.Page::class)
    class ShadowPage {
        @Implementation
        protected fun __constructor__(renderer: PdfRenderer, index: Int) = Unit

        @Implementation
        fun getWidth() = 600

        @Implementation
        fun getHeight() = 800

        @Implementation
        fun render(bitmap: Bitmap, clip: Rect?, transform: Matrix?, mode: Int) = Unit

        @Implementation
        fun close() = Unit
    }
}
