/*
 * Writes reStructuredText to a PrintStream. fromEmptyContext first copies the optional preliminary
 * stream into the output, then returns the context that later callbacks take. Each callback prints
 * one block and returns that same context. Headings are underlined with a character chosen by
 * depth, hyperlinks become prefixed link targets, and each text style becomes bullets, plain or
 * indented lines, emphasis or a code-block.
 */
package com.ralvinix.docs

import java.io.{InputStream, PrintStream}

import scala.io.Source

/**
 * println returns this so calls can chain, as newHyperlink does.
 */
protected case class RstRendererContext(output: PrintStream) {
  def println(s: String) = {
    output.println(s)
    this
  }
}

final protected case class RstRenderer(preliminaryTextFile: Option[InputStream], prefix: String) extends Renderer[RstRendererContext] {
  override def fromEmptyContext(output: PrintStream) = {
    writePreliminaryTextInto(output)
    RstRendererContext(output)
  }

  /**
   * Title "Intro" at depth 2 prints "Intro", then "+++++", then a blank line from the trailing
   * newline.
   */
  override def newParagraph(context: RstRendererContext, depth: Int, title: String) = context.println(s"${title}\n${underlineTitle(title, depth)}\n")
  override def endParagraph(context: RstRendererContext, depth: Int, title: String) = context
  /**
   * With prefix "api" and hlink "x" this prints ".. _api_x:" followed by an empty line.
   */
  override def newHyperlink(context: RstRendererContext, hlink: String) = context.println(s".. _${prefix}_$hlink:").println("")

  private def underlineTitle(title: String, depth: Int) = underlineCharForDepth(depth) * title.length
  /**
   * Depth 0, negative depths and depths above 6 all fall back to "#", the same as depth 6.
   */
  private def underlineCharForDepth(depth: Int) = {
    depth match {
      case 1 => "-"
      case 2 => "+"
      case 3 => "~"
      case 4 => "^"
      case 5 => "="
      case 6 => "#"
      case _ => "#"
    }
  }

  override def newText(context: RstRendererContext, depth: Int, text: Text) = {
    import TextStyles._
    val result = text match {
      case Text(BriefText, text) => s"${writeBriefText(text)}\n"
      case Text(RegularText, text) => s"${writeText(text)}\n"
      // Only the first line is used, and an empty list throws on head.
      case Text(Subtitle, text) => s"*${text.head}*\n"
      case Text(PieceOfCode(language), text) => s"${codeBlock(writeCode(text), language)}\n"
      case Text(AltPieceOfCode, text) => s"${writeAltCode(text)}\n"
    }
    context.println(result)
  }

  /**
   * A missing language is written as "none".
   */
  private def codeBlock(s: String, l: Option[String]) = s".. code-block:: ${l.getOrElse("none")}\n\n${s}"

  private def writeCode(text: List[String]) =
    text.foldLeft(StringBuilder.newBuilder) {
      // Each code line is trimmed, indented two spaces and followed by a blank line.
      case (acc, eachLineOfCode) => acc.append("  ").append(eachLineOfCode.trim()).append("\n\n")
    }.toString()

  private def writeAltCode(text: List[String]) =
    text.foldLeft(StringBuilder.newBuilder) {
      case (acc, eachLineOfCode) => acc.append("  * ").append(eachLineOfCode.trim()).append("\n")
    }.toString()

  private def writeBriefText(text: List[String]) =
    text.foldLeft(StringBuilder.newBuilder) {
      case (acc, eachString) => {
        val cleaned = eachString.trim().replaceAll("</?code>", "``")
        acc.append("  * ").append(s"${formatPortionOfBriefText(cleaned)}\n")
      }
    }.toString()

  private def formatPortionOfBriefText(text: String) = {
    // The empty check keeps head from throwing; "foo __bar__" becomes "Foo *bar*".
    if (text.isEmpty)
      ""
    else text.head.toUpper + text.tail.replaceAll("__", "*")
  }

  // Lines that do not start with a letter are indented
  private def writeText(text: List[String]) =
    text.foldLeft(StringBuilder.newBuilder) {
      case (acc, eachString) => {
        // Unlike brief text, lines are not trimmed, so a leading space makes a line count as
        // non-sentence.
        val cleanString = eachString.replaceAll("</?code>", "``")
        if (isARegularSentence(cleanString))
          acc.append(cleanString).append("\n")
        else
          acc.append("  ").append(cleanString).append("\n")
      }
    }.toString()

  private def writePreliminaryTextInto(output: PrintStream): Unit = preliminaryTextFile match {
    // The stream is printed character by character and is not closed here.
    case Some(inputStream) => Source.fromInputStream(inputStream) foreach output.print
    case None =>
  }

  private def isARegularSentence(text: String) = text.matches("[a-zA-Z].*")

  /**
   * Nothing is flushed or closed; the output stream stays with the caller.
   */
  override def close(context: RstRendererContext) = {
  }
}
