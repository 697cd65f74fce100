/*
 * Runs two error-returning functions left to right and passes f's Right value to g, while andThen
 * adds more steps by nesting.
 */
package com.ralvinix.idioms

import scalaz.\/
import scalaz.-\/
import scalaz.\/-

import Challenges.challenge._

case class SequenceChallenges[IN, IO, OUT, ERR](f: IN => ERR \/ IO, g: IO => ERR \/ OUT) {

  def apply(x: IN): (ERR \/ OUT) = f(x) match {
    // A Left from f stops the chain here, so g never runs.
    case -\/(e) => e.asError
    case \/-(y) => g(y)
  }

  /**
   * This pair becomes the first step, so h runs last.
   */
  def andThen[AFTER](h: OUT => ERR \/ AFTER): SequenceChallenges[IN, OUT, AFTER, ERR] = SequenceChallenges[IN, OUT, AFTER, ERR](this.apply, h)

}
