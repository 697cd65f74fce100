/*
 * Renames scalaz's disjunction as Challenge, with Error as its left side and Ok as its right side.
 * It also adds ways to build one from a plain value, an Option or a Try. Importing challenge._
 * brings asError and asSuccess into scope for any value.
 */
package com.ralvinix.idioms

import scala.util.{Failure, Success, Try}
import scalaz.{-\/, \/, \/-}

object Challenges {

  /*
  Either with fancy names
   */
  type Challenge[+A, +B] = A \/ B
  val Challenge = \/
  type Error[+A] = -\/[A]
  val Error = -\/
  type Ok[+B] = \/-[B]
  val Ok = \/-

  // Implicits to streamline conversions and ease adoption

  object challenge extends ToChallengeOps

  final class ChallengeOps[A](self: A) {
    def asError[B]: Challenge[A, B] = Error(self)
    /**
     * The value becomes the right side, so the type parameters are swapped: B is the error type.
     */
    def asSuccess[B]: Challenge[B, A] = Ok(self)
  }

  implicit class OptionToChallenge[B](val option: Option[B]) {
    def asChallenge[A](a: A): Challenge[A, B] =
      option match {
        case Some(x) => Ok(x)
        // An empty Option becomes an error, for example None.asChallenge("missing") gives
        // Error("missing").
        case None => Error(a)
      }
  }

  def optionAsChallenge[A, B](option: Option[B])(a: A): Challenge[A, B] = {
    option match {
      case Some(x) => Ok(x)
      case None => Error(a)
    }
  }

  implicit class TryToChallenge[B](val tryValue: Try[B]) {
    /**
     * The caught Throwable is kept as the error value.
     */
    def asChallenge : Challenge[Throwable, B] = {
      tryValue match {
        case Failure(exception) => Error(exception)
        case Success(value) => Ok(value)
      }
    }
  }

  trait ToChallengeOps {
    implicit def ToChallengeOps[A](a: A): ChallengeOps[A] = new ChallengeOps(a)
  }

}
