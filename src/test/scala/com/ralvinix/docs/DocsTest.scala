/*
 * Checks the three document producers against exact or partial expected output. A shared document
 * covers every TextStyle, a nested paragraph, an ampersand title for XML escaping, and a title
 * starting with _ for link targets. rendered captures whatever a producer writes to a PrintStream
 * and returns it as a string.
 */
package com.ralvinix.docs

import java.io.{ByteArrayInputStream, ByteArrayOutputStream, PrintStream}

import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Assert._
import org.junit.Test

class DocsTest {

  private val document = DocStructure()
    .withParagraph(
      Paragraph()
        .withTitle("Intro")
        .linkable
        .withText(Text(TextStyles.BriefText, List(" see __this__ ")))
        .withText(Text(TextStyles.RegularText, List("Plain words", "42 items")))
        .withText(Text(TextStyles.PieceOfCode(Some("c")), List("if (a < b && c) 1")))
        .withText(Text(TextStyles.AltPieceOfCode, List("other")))
        .withText(Text(TextStyles.Subtitle, List("Sub")))
        .withParagraph(Paragraph().withTitle("R & D").linkable))
    .withParagraph(Paragraph().withTitle("_hidden").linkable)

  /**
   * Encodes and decodes with the same UTF-8 charset, so the returned string matches what the
   * producer printed.
   */
  private def rendered(write: PrintStream => Unit): String = {
    val bytes = new ByteArrayOutputStream
    write(new PrintStream(bytes, true, "UTF-8"))
    bytes.toString("UTF-8")
  }

  @Test def basicTextIndentsByDepth(): Unit = {
    val doc = DocStructure().withParagraph(
      Paragraph()
        .withTitle("Intro")
        .withText(Text(TextStyles.BriefText, List(" see __this__ ")))
        .withText(Text(TextStyles.RegularText, List("Plain words")))
        .withText(Text(TextStyles.PieceOfCode(None), List("x = 1")))
        .withParagraph(Paragraph().withTitle("Details")))

    // Titles nest by depth: " Intro" and one space deeper "  Details". The brief drops the __
    // markers but keeps its outer spaces. Code gets a "  > " prefix.
    assertEquals(" Intro\n   see this \n\n     Plain words\n\n  > x = 1\n\n  Details\n",
      rendered(ProduceBasicTextDocument(doc, _)))
  }

  @Test def xmlParsesAndReadsBackCodeAndTitles(): Unit = {
    val xml = rendered(ProduceXmlDocument(document, _))
    // A standard DOM parse proves the output is well-formed, so "<", "&&" and "R & D" must come
    // out escaped. The brief keeps its __ markers here, unlike the text renderer.
    val root = DocumentBuilderFactory.newInstance.newDocumentBuilder
      .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
      .getDocumentElement

    assertEquals("doxc", root.getTagName)
    assertEquals("see __this__", root.getElementsByTagName("brief").item(0).getTextContent.trim)
    assertEquals("if (a < b && c) 1", root.getElementsByTagName("code").item(0).getTextContent.trim)
    val paragraphs = root.getElementsByTagName("paragraph")
    // getElementsByTagName walks in document order, so the nested "R & D" sits between its parent
    // and the next top-level paragraph.
    assertEquals(List("Intro", "R & D", "_hidden"),
      (0 until paragraphs.getLength).map(i => paragraphs.item(i).getAttributes.getNamedItem("name").getNodeValue).toList)
  }

  @Test def sphinxWritesPreliminaryTextTargetsAndUnderlines(): Unit = {
    val preliminary = new ByteArrayInputStream("Preface\n".getBytes("UTF-8"))
    val rst = rendered(out =>
      ProduceSphinxDocument(document).withPreliminaryTextFromFile(preliminary).toPrintInto(out).render("doc"))

    // The preliminary text comes first, verbatim. Each target is render's name, an underscore and
    // the title. Top-level underlines use '-' and nested ones '+', both as long as the title.
    assertTrue(rst, rst.startsWith("Preface\n.. _doc_Intro:\n\nIntro\n-----\n"))
    assertTrue(rst, rst.contains(".. _doc_R & D:\n\nR & D\n+++++\n"))
    // The brief becomes a bullet: trimmed, first letter capitalised, __ turned into *.
    assertTrue(rst, rst.contains("  * See *this*\n"))
    assertTrue(rst, rst.contains(".. code-block:: c\n\n  if (a < b && c) 1\n"))
    // The lines of one regular text are joined, and each following line is indented by two spaces.
    assertTrue(rst, rst.contains("Plain words\n  42 items\n"))
    assertTrue(rst, rst.contains("_hidden\n-------\n"))
    assertFalse("a title starting with _ is never a link target", rst.contains(".. _doc__hidden:"))
  }
}
