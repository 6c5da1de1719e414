/*
 * Holds an array of predicate group instances as one Resource value.
 */
package phd.sr.external.treebank

import phd.sr.data.PredicateGroupInstance
import mivirex.core.soa.Resource

case class TreeBankPredicateGroupDataset(instances: Array[PredicateGroupInstance]) 
		extends Resource {
}
