/*
 * Orders loaded ads by price, highest first.
 */
package com.belvirex.myads

import com.belvirex.myads.bean.MYAdsLoadedBean

internal class PriceDescendingComparator : Comparator<MYAdsLoadedBean> {
    override fun compare(o1: MYAdsLoadedBean, o2: MYAdsLoadedBean): Int {
        val price1 = o1.price
        val price2 = o2.price
        // The arguments are swapped to reverse natural order: prices 3 and 7 give a positive
        // result, so 7 sorts ahead.
        return compareValues(price2, price1)
    }
}
