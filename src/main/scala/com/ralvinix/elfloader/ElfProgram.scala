/*
 * Models a loaded ELF program as an immutable value: named debug sections, symbol tables split
 * into text, data and mram maps, and a runtime context. Each builder method returns a copy with
 * one part changed or merged, so calls can be chained starting from empty. Raw ElfSymbol values
 * are converted into Symbol case classes, marked as kernel or non-kernel, as they are merged.
 * BlockEntity subclasses turn a block's raw bytes into typed item arrays, using the shared toItems
 * decoder for multi-byte items.
 */
package com.ralvinix.elfloader

import java.nio.ByteBuffer

import com.ralvinix.ElfSymbol
import com.ralvinix.elfloader.ElfProgram.{Block, Entity, Symbol}

object ElfProgram {
  sealed trait Entity

  /**
   * Implementations pick an item width and decoder. Iram and Wram go through toItems, while Mram
   * hands back the block bytes unchanged.
   */
  sealed trait BlockEntity[T] extends Entity {
    def block: Block

    def toItemArray: Array[T]

    /**
     * Bytes are cut into non-overlapping chunks of byteLen and each chunk is reversed before
     * decoding. ByteBuffer reads big-endian by default, so the data is effectively read as
     * little-endian: bytes 01 00 00 00 decode to 1. The block is first padded with zeros to a
     * whole number of items, so bytes 01 00 00 decode to 1 too.
     */
    protected def toItems[ITEM](byteLen: Int, converter: Array[Byte] => ITEM): Iterator[ITEM] = {
      val padded = block.data.padTo((block.data.length + byteLen - 1) / byteLen * byteLen, 0.toByte)
      val slices = padded.sliding(byteLen, byteLen)
      // each slice is reversed before it is converted
      slices.map(bytes => converter(bytes.reverse))
    }
  }

  /**
   * withDebug sets nrItems to the byte count, so for debug blocks it is the number of bytes, not
   * decoded items.
   */
  class Block(val data: Array[Byte], val nrItems: Int)

  object Entity {
    case class Iram(block: Block) extends BlockEntity[Long] {
      override def toItemArray: Array[Long] = {
        toItems(8, ByteBuffer.wrap(_).getLong).toArray
      }
    }

    case class Wram(block: Block) extends BlockEntity[Int] {
      override def toItemArray: Array[Int] = {
        // With 6 bytes of data, the block is padded to 8 (because (6+3)/4*4 = 8), giving two ints.
        // Empty data gives an empty array.
        toItems(4, ByteBuffer.wrap(_).getInt).toArray
      }
    }

    case class Mram(block: Block) extends BlockEntity[Byte] {
      override def toItemArray: Array[Byte] = {
        // The block's own array is returned rather than a copy, so writes to the result change the
        // block.
        block.data
      }
    }

    case class Debug(blocks: Map[String, Block]) extends Entity {
      /**
       * Adding a name that is already present replaces its earlier block.
       */
      def ++(blockName: String, newBlock: Block): Debug = copy(blocks + ((blockName, newBlock)))
    }

    case class Symbols(text: Map[String, Symbol.Text],
                       data: Map[String, Symbol.Data],
                       mram: Map[String, Symbol.Mram]) extends Entity {
      /**
       * Holds only the text and data maps. If a name appears in both, the data entry wins because
       * it is added last. Being lazy, it is computed once per Symbols instance and again for every
       * copy.
       */
      lazy val all: Map[String, Symbol] = text ++ data
      /**
       * On a name clash, entries in more replace existing ones. The same applies to the data and
       * mram variants.
       */
      def withTextSymbols(more: Map[String, Symbol.Text]): Symbols = copy(text = text ++ more)
      def withDataSymbols(more: Map[String, Symbol.Data]): Symbols = copy(data = data ++ more)
      def withMramSymbols(more: Map[String, Symbol.Mram]): Symbols = copy(mram = mram ++ more)
    }
  }

  sealed trait Symbol {
    def value: Int

    def size: Int
  }

  object Symbol {

    case class Text(value: Int, size: Int, isKernel: Boolean) extends Symbol

    case class Data(value: Int, size: Int, isKernel: Boolean) extends Symbol

    case class Mram(value: Int, size: Int, isKernel: Boolean) extends Symbol

  }

  /**
   * Starting point for the builder chain, with no debug blocks, no symbols and an empty runtime
   * context.
   */
  def empty = ElfProgram(
    debug = ElfProgram.Entity.Debug(Map.empty),
    symbols = ElfProgram.Entity.Symbols(Map.empty, Map.empty, Map.empty),
    runtimeContext = ElfLoaderInterface.RuntimeContext.empty
  )
}

case class ElfProgram(debug: Entity.Debug,
                      symbols: Entity.Symbols,
                      runtimeContext: ElfLoaderInterface.RuntimeContext) {

  def withRuntimeContext(context: ElfLoaderInterface.RuntimeContext): ElfProgram = {
    copy(runtimeContext = context)
  }

  def withDebug(sectionName: String, data: Array[Byte]): ElfProgram = {
    copy(debug = debug ++(sectionName, new Block(data, data.length)))
  }

  /**
   * The kernel variants mark every converted symbol with isKernel true. The non-kernel variants
   * below mark them false. Otherwise the conversion is the same.
   */
  def withTextKernelSymbols(syms: Map[String, ElfSymbol]): ElfProgram = {
    val remap = syms.map({ case (name, symbol) =>
      name -> Symbol.Text(symbol.getValue, symbol.getSize, true)
    })
    copy(symbols = symbols.withTextSymbols(remap))
  }

  def withDataKernelSymbols(syms: Map[String, ElfSymbol]): ElfProgram = {
    val remap = syms.map({ case (name, symbol) =>
      name -> Symbol.Data(symbol.getValue, symbol.getSize, true)
    })
    copy(symbols = symbols.withDataSymbols(remap))
  }

  def withMramKernelSymbols(syms: Map[String, ElfSymbol]): ElfProgram = {
    val remap = syms.map({ case (name, symbol) =>
      name -> Symbol.Mram(symbol.getValue, symbol.getSize, true)
    })
    copy(symbols = symbols.withMramSymbols(remap))
  }

  def withTextSymbols(syms: Map[String, ElfSymbol]): ElfProgram = {
    val remap = syms.map({ case (name, symbol) =>
      name -> Symbol.Text(symbol.getValue, symbol.getSize, false)
    })
    copy(symbols = symbols.withTextSymbols(remap))
  }

  def withDataSymbols(syms: Map[String, ElfSymbol]): ElfProgram = {
    val remap = syms.map({ case (name, symbol) =>
      name -> Symbol.Data(symbol.getValue, symbol.getSize, false)
    })
    copy(symbols = symbols.withDataSymbols(remap))
  }

  def withMramSymbols(syms: Map[String, ElfSymbol]): ElfProgram = {
    val remap = syms.map({ case (name, symbol) =>
      name -> Symbol.Mram(symbol.getValue, symbol.getSize, false)
    })
    copy(symbols = symbols.withMramSymbols(remap))
  }

}
