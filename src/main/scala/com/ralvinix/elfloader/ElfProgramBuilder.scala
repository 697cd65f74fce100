package com.ralvinix.elfloader
import com.ralvinix.ElfSymbol

object ElfProgramBuilder {
  def usingLoader(loader: ElfLoaderInterface): ElfProgramBuilder = new ElfProgramBuilder(loader)
}

class ElfProgramBuilder(loader: ElfLoaderInterface) {

  /**
   * Sections are folded in getSectionList order. The runtime context is attached only after every
   * section is registered.
   */
  def createProgram: ElfProgram = {
    loader.getSectionList
      .foldLeft(ElfProgram.empty) { (program, sectionName) =>
        registerSection(program, sectionName)
      }
      .withRuntimeContext(loader.getRuntimeContext)
  }

  /**
    * Register a section to the program by extracting the different kind of symbols and organising them
    * into public and kernel symbols.
    *
    * The mram symbols come from two sections, one containing the initialised variables, the other
    * the uninitialised variables.
    */
  private def registerSection(program: ElfProgram, name: String): ElfProgram = {
    name match {
      // Program code is in the text section, meta program definition is in debug sections

      case sectionName @ ".text" =>
        val symbols = loader.getSymbols(sectionName)
        program.withTextSymbols(getPublicTextSymbols(symbols)).withTextKernelSymbols(getPrivateSymbols(symbols))

      case sectionName @ ".data" =>
        val symbols = loader.getSymbols(sectionName)
        program.withDataSymbols(getPublicDataSymbols(symbols)).withDataKernelSymbols(getPrivateSymbols(symbols))

      case sectionName @ ".mram" =>
        val symbols = loader.getSymbols(sectionName)
        program.withMramSymbols(getPublicDataSymbols(symbols)).withMramKernelSymbols(getPrivateSymbols(symbols))

      // Both mram sections go through withMramSymbols and withMramKernelSymbols.
      case sectionName @ ".mram.noinit" =>
        val symbols = loader.getSymbols(sectionName)
        program.withMramSymbols(getPublicDataSymbols(symbols)).withMramKernelSymbols(getPrivateSymbols(symbols))

      // A section whose name starts with ".debug" is stored as raw bytes under its own name. Its
      // symbols are not read.
      case sectionName if sectionName.startsWith(".debug") =>
        val data = loader.getSection(sectionName)
        program.withDebug(sectionName, data)

      // Any other section leaves the program unchanged.
      case _ =>
        program
    }
  }

  // Hides the "__" prefixed symbols and the local labels
  private def getPublicTextSymbols(from: Map[String, ElfSymbol]): Map[String, ElfSymbol] =
    // For example, "main" is kept while "__sys", "LBB0_1" and "Ltmp3" are dropped. "LBB" and
    // "Ltmp" names appear in neither the public nor the kernel set.
    from.collect {
      case (name, symbol)
          if !name.startsWith("__")
            && !name.startsWith("LBB")
            && !name.startsWith("Ltmp") =>
        (name, symbol)
    }

  // Hides the "__" and "." prefixed symbols
  private def getPublicDataSymbols(from: Map[String, ElfSymbol]): Map[String, ElfSymbol] =
    from.collect {
      case (name, symbol)
          if !name.startsWith("__") && !name.startsWith(".") =>
        (name, symbol)
    }

  /**
   * Only "__" names become kernel symbols, so "."-prefixed data names end up in neither set.
   */
  private def getPrivateSymbols(from: Map[String, ElfSymbol]): Map[String, ElfSymbol] =
    from.collect {
      case (name, symbol) if name.startsWith("__") => (name, symbol)
    }
}
