package com.belvirex.myads

import com.belvirex.myads.bean.MYAdsLoadedBean

/**
 * Orders bidding results by price, highest first.
 */
class PriceDescendingComparator<T> :
    Comparator<Pair<*, MYAdsLoadedBean>> {

    override fun compare(o1: Pair<*, MYAdsLoadedBean>, o2: Pair<*, MYAdsLoadedBean>): Int {
        // The arguments are swapped so higher prices sort first; equal prices return 0.
        return compareValues(o2.second.price, o1.second.price)
    }
}
