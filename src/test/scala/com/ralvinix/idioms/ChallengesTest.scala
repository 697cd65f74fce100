/*
 * Checks that challenges, String \/ Int values built with Ok and Error, convert from Option and
 * Try and chain so that the first Error ends the run.
 */
package com.ralvinix.idioms

import scala.util.Try

import com.ralvinix.idioms.Challenges._
import com.ralvinix.idioms.Challenges.challenge._
import com.ralvinix.idioms.PartialChallenge._
import org.junit.Assert._
import org.junit.Test
import scalaz.\/

class ChallengesTest {

  private val parse: String => String \/ Int = text => Try(text.toInt).toOption.asChallenge(s"not a number: $text")
  private val half: Int => String \/ Int = n => if (n % 2 == 0) Ok(n / 2) else Error(s"odd: $n")
  /**
   * Throws if ever called, so a passing test proves no stage ran after an Error.
   */
  private val unreachable: Int => String \/ Int = _ => sys.error("a stage ran after an error")

  @Test def challengesWrapResultsAndErrors(): Unit = {
    assertEquals(Ok(2), Some(2).asChallenge("none"))
    assertEquals(Error("none"), Option.empty[Int].asChallenge("none"))
    assertEquals(Error("none"), optionAsChallenge(Option.empty[Int])("none"))
    assertEquals(Ok(1), Try(1).asChallenge)
    // A failed Try keeps its exception on the error side, and swap moves it where exists can test
    // it.
    assertTrue(Try(1 / 0).asChallenge.swap.exists(_.isInstanceOf[ArithmeticException]))
    assertEquals(Error("x"), "x".asError[Int])
    assertEquals(Ok(1), 1.asSuccess[String])
    assertEquals(Ok(Challenge), asSuccess)
    assertEquals(Error(Challenge), asError)
  }

  @Test def sequencedChallengesStopAtTheFirstError(): Unit = {
    // "8" goes 8, 4, 2. "6" goes 6, 3, then fails as odd.
    val chain = PartialChallenge(parse) andThen half andThen half
    assertEquals(Ok(2), chain("8"))
    assertEquals(Error("odd: 3"), chain("6"))
    assertEquals(Error("not a number: x"), (PartialChallenge(parse) andThen unreachable andThen half)("x"))
  }

  @Test def composedChallengesRunRightToLeftAndStopAtTheFirstError(): Unit = {
    // o composes right to left, so parse runs first. With "3", half fails and unreachable never
    // runs.
    assertEquals(Ok(2), (half o half o parse)("8"))
    assertEquals(Error("odd: 3"), (unreachable o half o parse)("3"))
  }
}
