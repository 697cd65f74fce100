/*
 * Describes a loader that exposes an ELF image as named sections, each readable as raw bytes or as
 * a map of symbols, plus a RuntimeContext holding optional runtime symbols and named mutex,
 * semaphore and barrier symbols. Callers list the sections first, then query each name.
 */
package com.ralvinix.elfloader

import com.ralvinix.ElfSymbol
import ElfLoaderInterface.RuntimeContext

object ElfLoaderInterface {

  class RuntimeContext(
      val nrOfThreadsEnabled: Int,
      val initHeapPointerAddress: Option[ElfSymbol],
      val heapPointerAddress: Option[ElfSymbol],
      val waitQueueTableAddress: Option[ElfSymbol],
      val stdoutBufferAddress: Option[ElfSymbol],
      val stdoutWritePointerAddress: Option[ElfSymbol],
      val stackTableAddress: Option[ElfSymbol],
      val mailboxTableAddress: Option[ElfSymbol],
      val systemMailboxAddress: Option[ElfSymbol],
      val bootstrapStopAddress: Option[ElfSymbol],
      val mutexInfo: Map[String, ElfSymbol],
      val semaphoreInfo: Map[String, ElfSymbol],
      val barrierInfo: Map[String, ElfSymbol]
  )

  object RuntimeContext {
    /**
     * Starting value with zero threads, every address None and all three maps empty.
     */
    def empty: RuntimeContext = new RuntimeContext(
      0,
      None,
      None,
      None,
      None,
      None,
      None,
      None,
      None,
      None,
      Map.empty,
      Map.empty,
      Map.empty
    )
  }

}

trait ElfLoaderInterface {
  def getSectionList: List[String]
  def getSection(sectionName: String): Array[Byte]
  /**
   * Keys are symbol names, which the program builder sorts into public and kernel sets by prefix,
   * such as "__".
   */
  def getSymbols(sectionName: String): Map[String, ElfSymbol]
  def getRuntimeContext: RuntimeContext
}
