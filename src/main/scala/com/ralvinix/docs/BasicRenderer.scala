/*
 * Renders a document as indented plain text on a PrintStream, with the context only wrapping the
 * stream and being handed back unchanged from every call. Hyperlinks, paragraph ends and closing
 * write nothing. Titles are indented by depth spaces, and text blocks are laid out by style
 * through three fold-based helpers.
 */
package com.ralvinix.docs

import java.io._

protected final class BasicRenderer extends Renderer[BasicRendererContext] {
  override def fromEmptyContext(output: PrintStream) = new BasicRendererContext(output)

  override def close(context: BasicRendererContext): Unit = ()

  override def newParagraph(context: BasicRendererContext, depth: Int, title: String) =
    // The title gets exactly depth leading spaces, so depth 2 with "Intro" prints "  Intro".
    context.println(s"${nWhiteSpaces(depth)}$title")

  override def newHyperlink(context: BasicRendererContext, hlink: String) = context

  override def endParagraph(context: BasicRendererContext,
                            depth: Int,
                            title: String): BasicRendererContext = {
    context
  }

  override def newText(context: BasicRendererContext, depth: Int, text: Text) =
    text.style match {
      case TextStyles.RegularText =>
        // The helpers end every line with "\n", so println adds one extra blank line after each
        // block.
        context.println(linesOfText(depth, text.text))
      case TextStyles.BriefText =>
        // Brief text sits two columns deeper than the depth the caller gives.
        context.println(flattenText(text.text, depth + 2))
      case TextStyles.Subtitle =>
        context.println(linesOfText(depth, text.text))
      case TextStyles.PieceOfCode(_) =>
        context.println(linesOfCode(depth, text.text))
      case TextStyles.AltPieceOfCode =>
        context.println(linesOfCode(depth, text.text))
    }

  /**
   * A depth of zero or less yields an empty string.
   */
  private def nWhiteSpaces(depth: Int) = " " * depth

  /**
   * Each line has every "__" removed and is trimmed, then gets a trailing space; depth 1 with "
   * __x__ " gives "   x \n".
   */
  private def flattenText(text: List[String], depth: Int) =
    text
      .foldLeft(new StringBuilder) { (string, eachLine) =>
        string
          .append(nWhiteSpaces(depth))
          .append(eachLine.replaceAll("__", "").trim)
          .append(" ")
          .append("\n")
      }
      .toString

  private def linesOfCode(depth: Int, code: List[String]) =
    code
      .foldLeft(new StringBuilder) {
        case (string, eachLine) =>
          // Depth 2 with "val a" gives "   > val a\n": two spaces, then " > ".
          string.append(s"${nWhiteSpaces(depth)} > ${eachLine}\n")
      }
      .toString

  private def linesOfText(depth: Int, text: List[String]) =
    text
      .foldLeft(new StringBuilder) {
        case (string, eachLine) =>
          // Body text is indented four columns deeper than the title at the same depth.
          string.append(s"${nWhiteSpaces(depth + 4)}${eachLine}\n")
      }
      .toString

}

protected case class BasicRendererContext(output: PrintStream) {
  /**
   * Returning this lets the renderer pass the same context on through its folds.
   */
  def println(s: String): BasicRendererContext = {
    output.println(s)
    this
  }
}
