package mivirex.core.utils.test

import java.io.{ByteArrayOutputStream, ObjectOutputStream}

import mivirex.core.utils._
import org.scalatest._
import org.scalatest.matchers.ShouldMatchers._

class TestTroveMap extends FlatSpec {
  "TroveMap" should "build various types of maps" in {
    var intMap = TroveMap[Int]()
    var doubleMap = TroveMap[Double]()
    var stringMap = TroveMap[String]()
    intMap += 2 -> 3
    intMap +=(5 -> 7)
    // Reassigning key 2 replaces its earlier value 3, so only the values 2 and 7 remain.
    intMap += 2 -> 2
    intMap(2) should equal(2)
    intMap(5) should equal(7)
    // Values are sorted before comparing, so the check does not depend on the map's iteration
    // order.
    intMap.values.toList.sorted should equal(List(2, 7))
    val mappedIntMap = intMap map {case (k, v) => (k, v * 2)}
    doubleMap(5) = 6.3
    stringMap(7) = "aaa"

    val oos = new ObjectOutputStream(new ByteArrayOutputStream())
    // The test fails if writeObject throws, which checks that a map holding arrays can be
    // serialized.
    oos.writeObject(TroveMap[Array[Int]]())
  }

}
