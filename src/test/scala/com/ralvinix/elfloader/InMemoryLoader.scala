package com.ralvinix.elfloader

import com.ralvinix.ElfSymbol
import com.ralvinix.elfloader.ElfLoaderInterface.RuntimeContext

/**
 * The caller's part: an ELF loader over sections held in memory, standing in for a real one.
 * Each section is its name, its bytes and its symbols, in the order they are listed.
 */
case class InMemoryLoader(sections: List[(String, Array[Byte], Map[String, ElfSymbol])],
                          getRuntimeContext: RuntimeContext = RuntimeContext.empty)
    extends ElfLoaderInterface {
  override def getSectionList: List[String] = sections.map(_._1)
  override def getSection(sectionName: String): Array[Byte] = sections.find(_._1 == sectionName).get._2
  override def getSymbols(sectionName: String): Map[String, ElfSymbol] = sections.find(_._1 == sectionName).get._3
}
