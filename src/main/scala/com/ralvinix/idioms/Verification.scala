/*
 * Models a pass/fail check that carries an error only on failure, with combinators that chain
 * checks or turn one into a Challenge. Fail holds the error, while Succeed has none and throws if
 * asked for one. IfNot builds a Verification from a Boolean, and Verify wraps one.
 */
package com.ralvinix.idioms

import com.ralvinix.idioms.Challenges.Challenge
import com.ralvinix.idioms.Challenges.challenge.ToChallengeOps

sealed trait Verification[+E <: Any] extends Any {
  def fails: Boolean
  def succeeds: Boolean = ! fails
  def err: E
  def &[EE >: E](other: Verification[EE]): Verification[EE] = if (fails) this else other
  /**
   * The argument is by-name, so a failed left side never evaluates the right one, unlike &, which
   * evaluates it eagerly.
   */
  def &&[EE >: E](other: => Verification[EE]): Verification[EE] = if (fails) this else other
  def |[EE >: E](other: Verification[EE]): Verification[EE] = if (succeeds) this else other
  def ||[EE >: E](other: => Verification[EE]): Verification[EE] = if (succeeds) this else other

  /**
   * The action runs only on success; a failure yields its error without running it.
   */
  def ?[T](action: => T): Challenge[E, T] = if (succeeds) action.asSuccess else err.asError
  def ??[T, EE>:E](action: => Challenge[EE, T]): Challenge[EE, T] = if (succeeds) action else err.asError

  def map[A >: E, B](f: A => B): Verification[B] = if (fails) Fail(f(err)) else Succeed
}

final case class Fail[E](error: E) extends AnyVal with Verification[E] {
  override def fails: Boolean = true
  override def err: E = error
}
case object Succeed extends Verification[Nothing] {
  override def fails: Boolean = false
  /**
   * Check fails before reading err, since Succeed throws here.
   */
  override def err = throw new NoSuchElementException("Verify.err")
}

// alternative syntax
final case class IfNot(condition: Boolean) extends AnyVal {
  def fail[E](error: => E): Verification[E] = if (condition) Succeed else Fail(error)
}

// Alternative syntax
final case class Verify[+E <: Any](v: Verification[E]) extends AnyVal {
  def implies[T](action: => T) = v.?(action)
  def andThen[T, EE >: E](action: => Challenge[EE, T]) = v.??(action)
}
