/*
 * Runs each part of the library once, inside two named time trackers. It builds a small document
 * and renders it as plain text and XML to standard output and as Sphinx. It builds a program from
 * in-memory ELF sections and prints its symbols and debug section names. It then chains two
 * fallible checks, verifies a list, runs a two-step Greeting program through a console
 * interpreter, and prints the timing summary last so both trackers have recorded.
 */
package com.ralvinix

import com.ralvinix.docs._
import com.ralvinix.elfloader.{ElfProgramBuilder, InMemoryLoader}
import com.ralvinix.idioms._
import com.ralvinix.idioms.Challenges.{Error, Ok}
import com.ralvinix.idioms.DSLProgram._
import com.ralvinix.idioms.Implicits._
import com.ralvinix.profiling.TrackTimes
import scalaz.{\/, ~>}

/** The README's example: a caller of each part of the library. */
object Example {

  /**
   * Each instruction's type argument is the result the interpreter must return for it: Ask yields
   * a String, Say yields Unit.
   */
  sealed trait Greeting[Next] extends DSL[Next]
  case class Ask(question: String) extends Greeting[String]
  case class Say(text: String) extends Greeting[Unit]

  def main(args: Array[String]): Unit = {
    val documents = TrackTimes.newTracker("documents")
    val elf = TrackTimes.newTracker("elf")

    documents.time {
      val doc = DocStructure().withParagraph(
        Paragraph().withTitle("Usage").linkable
          .withText(Text(TextStyles.BriefText, List("how to __call__ it")))
          .withText(Text(TextStyles.RegularText, List("Build a document, then render it.")))
          .withText(Text(TextStyles.PieceOfCode(Some("scala")), List("if (a < b && c) go()")))
          .withText(Text(TextStyles.AltPieceOfCode, List("alternative")))
          .withText(Text(TextStyles.Subtitle, List("In short")))
          .withParagraph(Paragraph().withTitle("Details")))
      ProduceBasicTextDocument(doc, System.out)
      ProduceXmlDocument(doc, System.out)
      // The preliminary stream is written ahead of the body, and the name given to render prefixes
      // the link targets, as in manual_Usage.
      ProduceSphinxDocument(doc)
        .withPreliminaryTextFromFile(new java.io.ByteArrayInputStream("Manual\n======\n\n".getBytes("UTF-8")))
        .render("manual")
    }

    elf.time {
      // A real ELF loader is the caller's; this in-memory one stands in for it.
      val loader = InMemoryLoader(List(
        (".text", Array.emptyByteArray, Map("main" -> ElfSymbol(0x10, 8), "__boot" -> ElfSymbol(0, 16))),
        (".data", Array.emptyByteArray, Map("counter" -> ElfSymbol(0x100, 4))),
        (".debug_line", Array[Byte](1, 2, 3), Map.empty)))
      // Only .debug_line lands in program.debug. Its symbol map is empty, and the names starting
      // with __ are kept as flagged symbols.
      val program = ElfProgramBuilder.usingLoader(loader).createProgram
      println(s"symbols: ${program.symbols.all}")
      println(s"debug sections: ${program.debug.blocks.keys.mkString(", ")}")
    }

    val parse: String => String \/ Int = text => if (text.forall(_.isDigit)) Ok(text.toInt) else Error(s"not a number: $text")
    val positive: Int => String \/ Int = n => if (n > 0) Ok(n) else Error("not positive")
    // "42" parses and passes positive. "0" parses, then positive gives Error("not positive").
    val check = PartialChallenge(parse) andThen positive
    println(s"challenges: ${check("42")} ${check("0")}")
    // The first failing element decides the result, here Fail("3 is too big").
    println(s"verified: ${List(1, 2, 3).verify(n => ifNot(n < 3).fail(s"$n is too big"))}")

    // The for-comprehension only builds the program. Nothing runs until execWith.
    val greet = for {
      name <- DSL.asDSLProgram[Greeting, String](Ask("name?"))
      _ <- DSL.asDSLProgram[Greeting, Unit](Say(s"hello $name"))
    } yield name
    // Ask is answered with "reader" without reading input, so the run prints "hello reader" and
    // returns "reader".
    val console = new (Greeting ~> scalaz.Id.Id) {
      override def apply[A](instruction: Greeting[A]): A = instruction match {
        case Ask(_)    => "reader"
        case Say(text) => println(text)
      }
    }
    println(s"DSL returned: ${greet.execWith(console)}")

    print(TrackTimes.summarize)
  }
}
