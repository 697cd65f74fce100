/*
 * Lifts a plain value or a single DSL instruction into a scalaz Free program, and gives DSL a
 * Functor built through Coyoneda.
 */
package com.ralvinix.idioms

import scala.language.higherKinds

import scalaz.Coyoneda
import scalaz.Free
import scalaz.Functor

object DSL {

  /**
   * Free.point makes a program with no instructions that just yields value, so a program can stop
   * without further steps.
   */
  def earlyReturn[Language[next] <: DSL[next], Return](value: Return): Free[Language, Return] = Free.point(value)

  /**
   * Free.liftF makes a one-step program whose result is whatever that instruction produces.
   */
  def asDSLProgram[Language[next] <: DSL[next], Result](dslUnit: Language[Result]): Free[Language, Result] = Free.liftF(dslUnit)

}

trait DSL[Next] {

  private[this] type DSLT[X] = DSL[X]

  // Functor instance built through Coyoneda
  private[this] implicit def functor: Functor[DSLT] = new Functor[DSLT] {
    override def map[A, B](fa: DSL[A])(f: A => B): DSL[B] = Coyoneda(fa)(f).unlift
  }

}
