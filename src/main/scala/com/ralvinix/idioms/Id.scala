/*
 * Exposes scalaz's identity-type instance as id, typed as Traverse1.
 */
package com.ralvinix.idioms

import scalaz.Traverse1
import scalaz.Scalaz.{ id => scalazId }

object Id {

  val id: Traverse1[scalaz.Id.Id] = scalazId

}
