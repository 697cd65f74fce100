package com.ralvinix

/**
 * A symbol of an ELF section, as the loader hands it in: its value (the address) and its size.
 */
case class ElfSymbol(getValue: Int, getSize: Int)
