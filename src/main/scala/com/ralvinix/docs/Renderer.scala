/*
 * Renderer contract in which each callback takes a context and returns the next one; newText does
 * nothing unless overridden.
 */
package com.ralvinix.docs

import java.io.PrintStream

protected trait Renderer[CTXT] {
  def fromEmptyContext(output: PrintStream): CTXT
  def close(context: CTXT)

  def newParagraph(context: CTXT, depth: Int, title: String): CTXT
  def endParagraph(context: CTXT, depth: Int, title: String): CTXT
  def newHyperlink(context: CTXT, hlink: String): CTXT
  def newText(context: CTXT, depth: Int, text: Text): CTXT = context
}
