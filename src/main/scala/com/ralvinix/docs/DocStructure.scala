/*
 * An immutable document tree: a DocStructure holds top-level paragraphs, and each Paragraph can
 * nest child paragraphs and carry styled Text blocks. Each with method returns a copy with its
 * argument appended at the end, so order is kept and callers must use the returned value.
 */
package com.ralvinix.docs

case class DocStructure(paragraphs: List[Paragraph] = Nil) {
  def withParagraph(paragraph: Paragraph): DocStructure =
    copy(paragraphs = paragraphs :+ paragraph)
}

sealed trait TextStyle
object TextStyles {
  case object BriefText        extends TextStyle
  case object Subtitle         extends TextStyle
  case object RegularText      extends TextStyle
  /**
   * A code block whose language is optional.
   */
  case class PieceOfCode(languague: Option[String]) extends TextStyle
  case object AltPieceOfCode   extends TextStyle
}

case class Text(style: TextStyle, text: List[String])

case class Paragraph(title: String = "",
                     paragraphs: List[Paragraph] = Nil,
                     text: List[Text] = Nil,
                     isLinkable: Boolean = false) {

  def withParagraph(paragraph: Paragraph): Paragraph =
    copy(paragraphs = paragraphs :+ paragraph)

  def withParagraphs(paragraphList: List[Paragraph]): Paragraph =
    // Appends the list after the existing children, keeping both orders.
    copy(paragraphs = paragraphs ++ paragraphList)

  def withTitle(name: String): Paragraph =
    copy(title = name)

  def withText(moreText: Text): Paragraph =
    copy(text = text :+ moreText)

  /**
    * Marks a paragraph as linkable, unless its title starts with an underscore
    * @return this paragraph if its title starts with "_", otherwise a copy marked as `isLinkable`
    */
  def linkable: Paragraph = title.startsWith("_") match {
    // For example, a title "_intro" returns this unchanged and stays unlinkable.
    case true  => this
    case false => copy(isLinkable = true)
  }

}
