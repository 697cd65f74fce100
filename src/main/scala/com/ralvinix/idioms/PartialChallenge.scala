/*
 * Wraps an error-returning function so that it can be chained, with andThen running steps left to
 * right and o running them right to left.
 */
package com.ralvinix.idioms

import scalaz.\/

object PartialChallenge {

  /**
   * This implicit conversion lets andThen and o be called on a bare function.
   */
  implicit def challengeFunctionToPartialChallenge[IN, OUT, ERR](f: IN => ERR \/ OUT): PartialChallenge[IN, OUT, ERR] =
    PartialChallenge(f)

}

case class PartialChallenge[IN, OUT, ERR](f: IN => ERR \/ OUT) {

  def apply(x: IN): ERR \/ OUT = f(x)

  def andThen[NEXT](g: OUT => ERR \/ NEXT): SequenceChallenges[IN, OUT, NEXT, ERR] = SequenceChallenges(f, g)

  // f runs last: g's result feeds into f
  def o[BEFORE](g: BEFORE => ERR \/ IN): ComposeChallenges[BEFORE, IN, OUT, ERR] = ComposeChallenges(f, g)

}
