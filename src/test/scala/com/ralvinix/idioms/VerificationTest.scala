/*
 * Checks how Verification values, Succeed or Fail(error), combine and convert to challenges.
 * unreachable throws when evaluated, so any assertion that uses it proves the operator never
 * evaluated that operand.
 */
package com.ralvinix.idioms

import com.ralvinix.idioms.Challenges.{Error, Ok}
import com.ralvinix.idioms.Implicits._
import org.junit.Assert._
import org.junit.Test

class VerificationTest {

  private val failA: Verification[String] = Fail("a")
  private def unreachable: Verification[String] = sys.error("evaluated after the outcome was known")

  /**
   * & evaluates both sides and keeps the first Fail. && and || skip the right side once the left
   * decides. | succeeds if either side does. ? wraps its value in Ok only on Succeed. ?? returns
   * the given challenge on Succeed.
   */
  @Test def operatorsKeepTheFirstDecidingVerification(): Unit = {
    assertEquals(failA, failA & Fail("b"))
    assertEquals(Fail("b"), Succeed & Fail("b"))
    assertEquals(failA, failA && unreachable)
    assertEquals(Succeed, failA | Succeed)
    assertEquals(Succeed, Succeed || unreachable)
    assertEquals(Fail("b"), failA || Fail("b"))
    assertEquals(Ok(1), Succeed ? 1)
    assertEquals(Error("a"), failA ? sys.error("action ran on failure"))
    assertEquals(Error("b"), Succeed ?? Error("b"))
    assertEquals(Fail(2), Fail(1).map((n: Int) => n + 1))
  }

  @Test def alternativeSyntax(): Unit = {
    assertEquals(Fail("e"), ifNot(false).fail("e"))
    // The error argument of fail is evaluated only when the condition is false.
    assertEquals(Succeed, ifNot(true).fail(sys.error("error built on success")))
    assertEquals(Ok(3), verify(Succeed).implies(3))
    assertEquals(Error("a"), verify(failA).andThen(Ok(1)))
  }

  @Test def implicitsVerifyChallengesOptionsAndCollections(): Unit = {
    assertEquals(Succeed, Ok(()).asVerification)
    assertEquals(Fail("e"), Error("e").asVerification)
    assertEquals(Fail("small"), Some(3).verify(n => ifNot(n > 5).fail("small")))
    assertEquals(Succeed, Option.empty[Int].verify[String](_ => sys.error("None was verified")))
    // 1 passes n < 2 and 2 fails, so the result is Fail(2). An empty collection gives Succeed.
    assertEquals(Fail(2), List(1, 2, 3).verify(n => ifNot(n < 2).fail(n)))
    assertEquals(Succeed, List.empty[Int].verify(n => Fail(n)))
    // Collects each element that occurs more than once, as a set.
    assertEquals(Set(1, 3), List(1, 2, 1, 3, 3, 1).duplicates)
  }

  @Test(expected = classOf[NoSuchElementException])
  def succeedHasNoError(): Unit = Succeed.err
}
