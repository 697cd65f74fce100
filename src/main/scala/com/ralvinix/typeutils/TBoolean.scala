/*
 * Type-level true and false, as sealed marker traits without members.
 */
package com.ralvinix.typeutils

sealed trait TBoolean
sealed trait TTrue extends TBoolean
sealed trait TFalse extends TBoolean
