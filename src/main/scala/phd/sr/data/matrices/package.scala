package phd.sr.data

package object matrices {
  // hypernymy path, starting at the synset it was built for
  type PathInGraph[T] = Array[T]
}
