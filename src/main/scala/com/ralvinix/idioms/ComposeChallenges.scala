/*
 * Chains two error-returning functions right to left: f runs first and g gets its Right value,
 * while o puts a new step in front.
 */
package com.ralvinix.idioms

import scalaz.\/
import scalaz.-\/
import scalaz.\/-

import Challenges.challenge._

case class ComposeChallenges[IN, IO, OUT, ERR](g: IO => ERR \/ OUT, f: IN => ERR \/ IO) {

  def apply(x: IN): (ERR \/ OUT) = f(x) match {
    // A Left from f ends the chain here, so g is skipped.
    case -\/(e) => e.asError
    case \/-(y) => g(y)
  }

  /**
   * Nests this whole pair as the later step, so h runs before f.
   */
  def o[BEFORE](h: BEFORE => ERR \/ IN): ComposeChallenges[BEFORE, IN, OUT, ERR] = ComposeChallenges[BEFORE, IN, OUT, ERR](this.apply, h)

}
