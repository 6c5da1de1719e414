package phd.sr.data

package object synset {
  // index of a word lemma in WordsIndex
  type LemmaId = Int
}
