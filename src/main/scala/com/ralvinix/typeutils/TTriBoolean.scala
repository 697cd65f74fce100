/*
 * Three-valued type-level booleans; TTriMaybe extends both TTriTrue and TTriFalse, so it satisfies
 * a bound on either.
 */
package com.ralvinix.typeutils

sealed trait TTriBoolean
sealed trait TTriTrue extends TTriBoolean
sealed trait TTriFalse extends TTriBoolean
sealed trait TTriMaybe extends TTriBoolean with TTriFalse with TTriTrue
