/*
 * Checks the Either-based helpers in Check. parse records every input it sees, so the tests can
 * show that processing stops at the first Left.
 */
package com.ralvinix.idioms

import scala.collection.mutable.ListBuffer

import com.ralvinix.idioms.Check._
import org.junit.Assert._
import org.junit.Test

class CheckTest {

  private def parse(seen: ListBuffer[String])(text: String): OrElse[Int, String] = {
    seen += text
    if (text.forall(_.isDigit)) ASuccess(text.toInt) else AnError(s"not a number: $text")
  }

  @Test def traverseKeepsOrderAndStopsAtTheFirstError(): Unit = {
    val seen = ListBuffer.empty[String]
    // Results keep input order.
    assertEquals(Right(List(1, 2)), Check.traverse(List("1", "2"))(parse(seen)))
    seen.clear()
    // "y" is never parsed, because the Left for "x" ends the traversal.
    assertEquals(Left("not a number: x"), List("1", "x", "y").traverse(parse(seen)))
    assertEquals(List("1", "x"), seen.toList)
  }

  @Test def sequenceReturnsTheFirstError(): Unit = {
    assertEquals(Right(List(1, 2)), Check.sequence(List(Right(1), Right(2))))
    assertEquals(Left("a"), Check.sequence(List(Right(1), Left("a"), Left("b"))))
  }

  @Test def arraysOptionsAndErrorsMapFailFast(): Unit = {
    val seen = ListBuffer.empty[String]
    assertArrayEquals(Array(1, 2), Array("1", "2").mapOrFastError(parse(seen)).right.get)
    assertEquals(Left("not a number: x"), Array("x", "y").mapOrFastError(parse(seen)))
    // seen spans both calls: "1" and "2" from the first, and only "x" from the second.
    assertEquals(List("1", "2", "x"), seen.toList)
    // mapError changes only a Left: "e".length is 1. A Right passes through unchanged.
    assertEquals(Left(1), (Left("e"): OrElse[Int, String]).mapError(_.length))
    assertEquals(Right(5), (Right(5): OrElse[Int, String]).mapError(_.length))
    assertEquals(Right(1), Some(1).orError("e"))
    assertEquals(Left("e"), None.orError("e"))
  }
}
