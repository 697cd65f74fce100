/*
 * Adds execWith to Free programs over a DSL, which runs a program by mapping each instruction
 * through an interpreter into a chosen monad.
 */
package com.ralvinix.idioms

import scala.language.higherKinds

import scalaz.Free
import scalaz.Monad
import scalaz.NaturalTransformation

object DSLProgram {

  class DSLProgramExtension[Language[next] <: DSL[next], Result, ResultWrapper[_]](program: Free[Language, Result]) {

    /**
     * foldMap sends each instruction through interpreter and joins the results with M's bind, so
     * ResultWrapper decides effects such as failure.
     */
    def execWith(interpreter: NaturalTransformation[Language, ResultWrapper])(implicit M: Monad[ResultWrapper]): ResultWrapper[Result] =
      program.foldMap(interpreter)(M)

  }

  /**
   * This implicit conversion lets execWith be called directly on a Free program.
   */
  implicit def DSLProgramExtension[Language[next] <: DSL[next], Result, ResultWrapper[_]](program: Free[Language, Result])
  : DSLProgramExtension[Language, Result, ResultWrapper] =
    new DSLProgramExtension(program)

}
