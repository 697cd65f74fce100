/*
 * Feeds an in-memory loader a set of sections and checks how the builder sorts their symbols and
 * keeps debug bytes. It also checks how blocks decode into fixed-width little-endian items.
 */
package com.ralvinix.elfloader

import com.ralvinix.ElfSymbol
import com.ralvinix.elfloader.ElfLoaderInterface.RuntimeContext
import com.ralvinix.elfloader.ElfProgram.{Block, Entity, Symbol}
import org.junit.Assert._
import org.junit.Test

class ElfProgramTest {

  /**
   * Local labels such as LBB0_1, Ltmp3 and .Lstr appear in no map, and neither does the .bss
   * symbol. .mram and .mram.noinit merge into one map, and names starting with __ carry true. Only
   * .debug_info bytes are kept, without its symbols.
   */
  @Test def createProgramSortsPublicAndKernelSymbolsAndKeepsDebugBytes(): Unit = {
    val context = RuntimeContext.empty
    val loader = InMemoryLoader(List(
      (".text", Array.emptyByteArray, Map("main" -> ElfSymbol(0x10, 8), "__sys" -> ElfSymbol(0x20, 4),
        "LBB0_1" -> ElfSymbol(0x14, 0), "Ltmp3" -> ElfSymbol(0x18, 0))),
      (".data", Array.emptyByteArray, Map("counter" -> ElfSymbol(0x100, 4), "__stack" -> ElfSymbol(0x104, 64),
        ".Lstr" -> ElfSymbol(0x144, 6))),
      (".mram", Array.emptyByteArray, Map("buffer" -> ElfSymbol(0x8000, 256), "__heap" -> ElfSymbol(0x8100, 8))),
      (".mram.noinit", Array.emptyByteArray, Map("scratch" -> ElfSymbol(0x9000, 32))),
      (".debug_info", Array[Byte](1, 2, 3), Map("ignored" -> ElfSymbol(0, 0))),
      (".bss", Array[Byte](9), Map("zeroed" -> ElfSymbol(0x200, 4)))
    ), context)

    val program = ElfProgramBuilder.usingLoader(loader).createProgram

    assertEquals(Map("main" -> Symbol.Text(0x10, 8, false), "__sys" -> Symbol.Text(0x20, 4, true)),
      program.symbols.text)
    assertEquals(Map("counter" -> Symbol.Data(0x100, 4, false), "__stack" -> Symbol.Data(0x104, 64, true)),
      program.symbols.data)
    assertEquals(Map("buffer" -> Symbol.Mram(0x8000, 256, false), "__heap" -> Symbol.Mram(0x8100, 8, true),
      "scratch" -> Symbol.Mram(0x9000, 32, false)), program.symbols.mram)
    assertEquals(Set(".debug_info"), program.debug.blocks.keySet)
    assertArrayEquals(Array[Byte](1, 2, 3), program.debug.blocks(".debug_info").data)
    // The program holds the loader's very context object, not an equal copy.
    assertSame(context, program.runtimeContext)
  }

  /**
   * The second Block argument is the item count: 8-byte items for Iram, 4 for Wram, 1 for Mram.
   * Bytes 1,0,0,0,2,0,0,0 read little-endian give 0x0000000200000001, and the final 0,0,0,1 gives
   * 0x01000000.
   */
  @Test def blocksDecodeLittleEndianItems(): Unit = {
    val bytes = Array[Byte](1, 0, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 1)
    assertArrayEquals(Array(0x0000000200000001L, 0x0100000000000003L),
      Entity.Iram(new Block(bytes, 2)).toItemArray)
    assertArrayEquals(Array(1, 2, 3, 0x01000000), Entity.Wram(new Block(bytes, 4)).toItemArray)
    assertArrayEquals(bytes, Entity.Mram(new Block(bytes, 16)).toItemArray)
  }

  /**
   * Three bytes 1,0,0 pad to 1,0,0,0, which is 1. The second Iram item reads 2,0,0,0 plus four
   * zero bytes, which is 2.
   */
  @Test def blocksArePaddedWithZerosToWholeItems(): Unit = {
    assertArrayEquals(Array(1), Entity.Wram(new Block(Array[Byte](1, 0, 0), 1)).toItemArray)
    assertArrayEquals(Array(1L, 2L),
      Entity.Iram(new Block(Array[Byte](1, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0), 2)).toItemArray)
  }
}
