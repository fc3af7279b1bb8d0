package com.zendarel.word.html

import org.apache.poi.hwpf.HWPFDocument
import org.apache.poi.hwpf.converter.WordToHtmlConverter
import java.io.File
import java.io.FileInputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

/**
 * Turns a Word 97 (.doc) file into an HTML page with Apache POI. Pictures are left out.
 */
object WordToHtml {

    /**
     * Writes the HTML beside the .doc (same name, ".html") and returns its path, or "" when the
     * file cannot be read or converted.
     */
    @JvmStatic
    fun toHtml(docPath: String): String {
        return try {
            val docFile = File(docPath)
            val htmlFile = File(docFile.parentFile, docFile.nameWithoutExtension + ".html")
            val document = FileInputStream(docFile).use { HWPFDocument(it) }
            val converter = WordToHtmlConverter(
                DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
            )
            converter.processDocument(document)
            val transformer = TransformerFactory.newInstance().newTransformer()
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8")
            transformer.setOutputProperty(OutputKeys.INDENT, "yes")
            transformer.setOutputProperty(OutputKeys.METHOD, "html")
            htmlFile.outputStream().use {
                transformer.transform(DOMSource(converter.document), StreamResult(it))
            }
            htmlFile.path
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
