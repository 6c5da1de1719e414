package phd.sr.data.test

import org.scalatest._

class TestDataset extends FlatSpec {
  /**
   * Two tab-separated five-field rows that differ only in the orth columns.
   */
  val datasetString =
    "predicateLemma\tpredicateOrth\tgroupLemma\tgroupOrth\tgroupType\npredicateLemma\tpredicateOrth1\tgroupLemma\tgroupOrth1\tgroupType"

  "Dataset" should "load correctly from source" in {

  }
}
