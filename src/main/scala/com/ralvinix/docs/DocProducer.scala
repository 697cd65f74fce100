/*
 * Walks a DocStructure depth-first and threads a renderer-specific context through every renderer
 * call. Top-level paragraphs start at level 1. Each paragraph optionally emits a hyperlink, then
 * its title, its texts, its sub-paragraphs one level deeper, and finally its end. The entry
 * objects choose the renderer and its context type.
 */
package com.ralvinix.docs

import java.io._

case class DocProducer[CTXT, R <: Renderer[CTXT]](renderer: R) {
  def write(doc: DocStructure, output: PrintStream): Unit = {
    val context = doc.paragraphs.foldLeft(renderer.fromEmptyContext(output)) {
      case (currentContext, eachParagraph) =>
        writeParagraph(currentContext, 1, eachParagraph)
    }
    // close receives the context as it stands after the last top-level paragraph.
    renderer.close(context)
  }

  private def writeParagraph(context: CTXT, level: Int, paragraph: Paragraph): CTXT = {

    var ctxt = context
    if (paragraph.isLinkable) {
      // The title doubles as the link text, and the link comes before the title.
      ctxt = renderer.newHyperlink(ctxt, paragraph.title)
    }
    ctxt = renderer.newParagraph(ctxt, level, paragraph.title)

    ctxt = writeParagraphText(ctxt, level, paragraph.text)

    // the context returned by the sub-paragraphs is not kept
    paragraph.paragraphs.foldLeft(ctxt) { (ctxt, eachParagraph) =>
      writeParagraph(ctxt, level + 1, eachParagraph)
    }
    // endParagraph gets the same level and title as the matching newParagraph.
    ctxt = renderer.endParagraph(ctxt, level, paragraph.title)
    ctxt
  }

  /**
   * All texts of one paragraph share that paragraph's depth.
   */
  private def writeParagraphText(context: CTXT, depth: Int, text: List[Text]) =
    text.foldLeft(context) {
      case (context, eachText) =>
        renderer.newText(context, depth, eachText)
    }
}

object ProduceBasicTextDocument {
  def apply(doc: DocStructure, output: PrintStream) = {
    new DocProducer[BasicRendererContext, BasicRenderer](new BasicRenderer).write(doc, output)
  }
}

object ProduceXmlDocument {
  def apply(doc: DocStructure, output: PrintStream) = new DocProducer[XmlRendererContext, XmlRenderer](new XmlRenderer).write(doc, output)
}

/**
 * Builder-style settings: each setter returns a copy, and the defaults are no preliminary file and
 * standard output.
 */
case class ProduceSphinxDocument(
  doc:                DocStructure,
  preliminaryFile:    Option[InputStream] = None,
  output:             PrintStream         = System.out) {
  def withPreliminaryTextFromFile(file: InputStream) = this.copy(preliminaryFile = Some(file))
  def toPrintInto(o: PrintStream)                    = this.copy(output          = o)
  /**
   * A fresh RstRenderer is built on each call with the current preliminary file and the given
   * prefix.
   */
  def render(prefix: String)                         = new DocProducer[RstRendererContext, RstRenderer](new RstRenderer(preliminaryFile, prefix)).write(doc, output)
}
