package com.ralvinix.idioms

import scala.reflect.ClassTag

object Check {
  type Check[+OnSuccess, +OnError] = Either[OnError, OnSuccess]
  type OrElse[+OnSuccess, +OnError] = Check[OnSuccess, OnError]

  type ASuccess[+OnError, +OnSuccess] = Right[OnError, OnSuccess]
  type AnError[+OnError, +OnSuccess] = Left[OnError, OnSuccess]

  val ASuccess = Right
  val AnError = Left

  val unitSuccess: Right[Nothing, Unit] = ASuccess(())

  /*
  Here we choose the name "traverse" because of the similarity with Haskell's Traversable.
  Note that "traverse" in the above sense might be implemented as a "chain" of flatMaps,
  as a fold-left or also as a sequence of map and sequence.
  Here, we use an implementation that is made "fail-fast" by the behavior of Either.
   */
  def traverse[A, B, E](inputs: List[A])(f: A => OrElse[B, E]): OrElse[List[B], E] = {
    @inline
    def rec(ins: List[A], result: List[B]): OrElse[List[B], E] = {
      ins match {
        // Empty input succeeds with an empty list.
        case Nil =>
          ASuccess(result)
        case head :: tail =>
          // Fail-fast: the first error is returned and f is never applied to the remaining inputs.
          f(head) match {
            case AnError(error) =>
              AnError(error)
            case ASuccess(success) =>
              // Appending keeps outputs in input order, and the tail call keeps long lists from
              // deepening the stack.
              rec(tail, result :+ success)
          }
      }
    }

    rec(inputs, List.empty)
  }

  /*
  This time "sequence" is about the List structure, not what happens inside the Either per-se.
   */
  def sequence[A, E](inputs: List[OrElse[A, E]]): OrElse[List[A], E] = {
    @inline
    def rec(ins: List[OrElse[A, E]], result: List[A]): OrElse[List[A], E] = {
      ins match {
        case Nil =>
          ASuccess(result)
        case head :: tail =>
          head match {
            // Returns the first error in list order; later elements are not inspected.
            case AnError(error) =>
              AnError(error)
            case ASuccess(success) =>
              rec(tail, result :+ success)
          }
      }
    }

    rec(inputs, List.empty)
  }

  /*
  Provides the mapError method on Check values.
   */

  final implicit class CheckExtensionOps[A, B](val check: OrElse[A, B]) extends AnyVal {
    def mapError[C](op: B => C): OrElse[A, C] =
      // Only the error side is transformed; a success passes through unchanged.
      check.left.map(op)
  }

  final implicit class ArrayExtensionOps[A](val array: Array[A]) extends AnyVal {
    def mapOrFastError[B: ClassTag, C](op: A => OrElse[B, C]): OrElse[Array[B], C] = {
      val length = array.length
      // The ClassTag lets the generic array be allocated; on error this partly filled array is
      // dropped.
      val result = Array.ofDim[B](array.length)

      @inline
      def rec(currentIndex: Int): OrElse[Array[B], C] = {
        // An empty array reaches this at once and succeeds with an empty result.
        if (currentIndex == length) {
          ASuccess(result)
        } else {
          op(array(currentIndex)) match {
            case AnError(e) =>
              AnError(e)
            case ASuccess(b) =>
              result(currentIndex) = b
              rec(currentIndex + 1)
          }
        }
      }

      rec(0)
    }
  }

  final implicit class OptionExtensionOps[O](val option: Option[O]) extends AnyVal {
    def orError[E](e: E): OrElse[O, E] = option match {
      case None => AnError(e)
      case Some(value) => ASuccess(value)
    }
  }

  final implicit class ListExtensionOps[A](val list: List[A]) extends AnyVal {
    def traverse[B, E](f: A => OrElse[B, E]): OrElse[List[B], E] =
      Check.traverse(list)(f)
  }
}
