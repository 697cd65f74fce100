package com.ralvinix.docs

import java.io.PrintStream

/**
  * Xml based renderer
  *
  * This renderer uses custom tags to describe the intermediate representation.
  */
class XmlRenderer extends Renderer[XmlRendererContext] {

  /**
   * Opens the root element. Every context created here needs one close call so the closing root
   * tag balances it.
   */
  override def fromEmptyContext(output: PrintStream): XmlRendererContext =
    XmlRendererContext(output).println("<doxc>", 0)

  override def close(context: XmlRendererContext): Unit = context.println("</doxc>", 0)

  /**
   * Untitled paragraphs emit no tag. The open and close tags stay paired only if endParagraph gets
   * the same title as this call.
   */
  override def newParagraph(context: XmlRendererContext, depth: Int, title: String): XmlRendererContext =
    if (!title.isEmpty)
      context.println(s"<paragraph name='${title}'>", depth)
    else
      context

  /**
   * Hyperlinks produce no output, and the context is returned unchanged.
   */
  override def newHyperlink(context: XmlRendererContext, hlink: String): XmlRendererContext = context

  override def endParagraph(context: XmlRendererContext, depth: Int, title: String): XmlRendererContext =
    if (!title.isEmpty)
      context.println("</paragraph>", depth)
    else
      context

  override def newText(context: XmlRendererContext, depth: Int, text: Text): XmlRendererContext =
    text.style match {
      case TextStyles.BriefText => context.println(s"<brief>${text.text.mkString(" ")}</brief>", depth)
      case TextStyles.RegularText =>
        // Each text line is printed on its own line, at the same depth as the surrounding tags.
        context
          .printlns("<detailed>" +: text.text :+ "</detailed>", depth)
      case TextStyles.PieceOfCode(_) =>
        val xmlCompatibleCode = text.text.map(htmlEscapeChars)
        context
          .printlns("<code>" +: xmlCompatibleCode :+ "</code>", depth)
      case TextStyles.AltPieceOfCode => context.printlns("<info>" +: text.text :+ "</info>", depth)
      case TextStyles.Subtitle => context.printlns("<info>" +: text.text :+ "</info>", depth)
    }

  // html escaping is mandatory otherwise the result is not xml compliant
  private def htmlEscapeChars(string: String): String =
    string
      .replaceAllLiterally("&", "&amp;")
      .replaceAllLiterally("<", "&lt;")
      .replaceAllLiterally(">", "&gt;")
      .replaceAllLiterally("\"", "&quot;")
}

/**
  * Rendering context for the Xml renderer.
  */
protected case class XmlRendererContext(output: PrintStream) {

  /**
   * Every string, tags included, goes through xmlCompliantString, so each '&' that does not already
   * start an entity written by htmlEscapeChars becomes "&amp;".
   * Returning this lets calls chain.
   */
  def println(s: String, depth: Int): XmlRendererContext = {
    output.println(nSpaces(depth) + xmlCompliantString(s))
    this
  }

  def printlns(text: List[String], depth: Int): XmlRendererContext = {
    text.foreach(s => println(s, depth))
    this
  }

  /**
   * Four spaces per level, so depth 2 gives 8 spaces. Depth 0 or below gives no indent.
   */
  private def nSpaces(depth: Int) =
    "    " * depth

  // '<' and '>' are not escaped because the location where they appear implies that they
  // are part of the xml tags.
  private def xmlCompliantString(s: String): String = s.replaceAll("&(?!(amp|lt|gt|quot);)", "&amp;")
}
