/*
 * Checks Free programs over Calculation instructions. The interpreter appends each instruction to
 * steps as it executes, so the tests see exactly which instructions ran and in what order.
 */
package com.ralvinix.idioms

import scala.collection.mutable.ListBuffer

import com.ralvinix.idioms.DSLProgram._
import org.junit.Assert._
import org.junit.Test
import scalaz.{Free, ~>}

sealed trait Calculation[Next] extends DSL[Next]
case class Number(value: Int) extends Calculation[Int]
case class Add(left: Int, right: Int) extends Calculation[Int]

class DSLTest {

  private val steps = ListBuffer.empty[Calculation[_]]

  private val interpreter = new (Calculation ~> scalaz.Id.Id) {
    override def apply[A](instruction: Calculation[A]): A = {
      steps += instruction
      instruction match {
        case Number(value)     => value
        case Add(left, right)  => left + right
      }
    }
  }

  /**
   * Number(2) gives 2 and Add(2, 3) gives 5. If 5 exceeds limit, earlyReturn yields -1 without any
   * further instruction. Otherwise Add(5, 5) gives 10.
   */
  private def program(limit: Int): Free[Calculation, Int] =
    for {
      two <- DSL.asDSLProgram[Calculation, Int](Number(2))
      sum <- DSL.asDSLProgram[Calculation, Int](Add(two, 3))
      result <- if (sum > limit) DSL.earlyReturn[Calculation, Int](-1)
                else DSL.asDSLProgram[Calculation, Int](Add(sum, sum))
    } yield result

  @Test def programRunsItsInstructionsInOrder(): Unit = {
    assertEquals(10, program(100).execWith(interpreter))
    assertEquals(List(Number(2), Add(2, 3), Add(5, 5)), steps.toList)
  }

  /**
   * With limit 1, 5 > 1 holds, so the early return adds no step to steps.
   */
  @Test def earlyReturnGivesTheInterpreterNoStep(): Unit = {
    assertEquals(-1, program(1).execWith(interpreter))
    assertEquals(List(Number(2), Add(2, 3)), steps.toList)
  }
}
