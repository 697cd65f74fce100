package com.ralvinix

import com.ralvinix.idioms.Challenges.Challenge
import com.ralvinix.idioms.Challenges.challenge._
import scalaz.{-\/, \/-}

package object idioms {

  /**
    * Alias for successfully finishing Challenge that can be used when you don't have any result.
    */
  val asSuccess: Challenge[Nothing, Challenge.type] = Challenge.asSuccess

  /**
    * Alias for erroneously finishing Challenge.
    */
  val asError: Challenge[Challenge.type, Nothing] = Challenge.asError

  /**
    * Sugar syntax that allows to negate a condition.
    *
    * It allows to make the syntactic distinction between a condition that is make true and one that is made false.
    *
    * E.g. `ifNot (isNested) TheChallenge.requires(...)` what would read as follows *if is not nested, then the challenge requires*.
    *
    * Without `ifNot` you would have to choose between:
    *  - `if (!isNested) TheChallenge.requires(...)`
    *  - `if (isTopLevel) TheChallenge.requires(...)`
    *
    * which would be either a clear reading.
    */
  def ifNot(condition: Boolean): IfNot = new IfNot(condition)

  /** Makes an explicit verification from an existing [[Verification]]. Nice to start a chain of verification sequences. */
  def verify[E](v: Verification[E]): Verify[E] = Verify(v)

  object Implicits {

    /**
      * Allows to convert a Challenge into corresponding verification.
      * A successful result is interpreted as a success, an erroneous as a failure.
      */
    final implicit class UnitChallengeVerification[E](val challenge: Challenge[E, Unit]) extends AnyVal {

      def asVerification = challenge match {
        // The disjunction has only these two cases, so the match is exhaustive.
        case -\/(err) => Fail(err)
        case \/-(()) => Succeed
      }
    }

    /**
      * Allows to perform verification on an [[Option]].
      * A defined option is verified via the given function, an undefined option is acceptable and hence verified.
      */
    final implicit class OptionVerification[A](val option: Option[A]) extends AnyVal {
      def verify[E](verification: A => Verification[E]): Verification[E] =
        // None is accepted without calling the function.
        option.fold[Verification[E]](Succeed)(verification)
    }

    /**
      * Allows to perform verification on an [[TraversableOnce]] by ensuring all its elements are verified.
      */
    final implicit class TraversableOnceVerification[A](val traversableOnce: TraversableOnce[A]) extends AnyVal {
      def verify[E](verification: A => Verification[E]): Verification[E] =
        // Starts from Succeed, so an empty collection is verified. Every element's verification is
        // combined into the result with &&.
        traversableOnce.foldLeft[Verification[E]](Succeed) { (res, element) =>
          res && verification(element)
        }
    }

    /** Gives the elements that occur more than once in a list. */
    final implicit class ListExtension[A](val list: List[A]) extends AnyVal {
      def duplicates: Set[A] = {
        def duplicatesRec(unknowns: List[A], duplicates: Set[A]): Set[A] = {
          unknowns match {
            case Nil => duplicates
            // An element is added when it reappears later in the tail, and the Set keeps each one
            // once: List(1, 2, 1, 1) gives Set(1). An empty or repeat-free list gives an empty
            // set. Each step scans the rest of the list, so the cost grows quadratically with
            // length.
            case head :: tail if tail.contains(head) => duplicatesRec(tail, duplicates + head)
            case _ :: tail => duplicatesRec(tail, duplicates)
          }
        }

        duplicatesRec(list, Set.empty[A])
      }
    }

  }

}
