package phd.sr.scorer.pd

import phd.sr.data.PredicateGroupDataset._

/**
 * Constant 0 marks `option1` as the observed one, and 1 marks `option2`.
 */
object PseudoDisambugiationInstance {
  val CORRECT_IS_ONE = 0
  val CORRECT_IS_TWO = 1
  val IGNORE = -1
}

// _groupType2 of -3 means the second group type is the same as groupType1
class PseudoDisambugiationInstance(correct: Int, option1: Int, option2: Int,
                                   headLemma: Int,
                                   headOrth: Int,
                                   groupType1: GroupType,
                                   val _groupType2: GroupType = -3) extends Serializable {

  /**
   * The value -3 is resolved here, so callers reading `groupType2` always get a concrete group
   * type.
   */
  val groupType2 = if (_groupType2 == -3) groupType1 else _groupType2

  def this() {
    this(0, 0, 0, 0, 0, 0)
  }
}
