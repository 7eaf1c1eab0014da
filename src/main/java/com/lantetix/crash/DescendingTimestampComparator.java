/*
 * Orders Long values largest first. For example, comparing 5 with 3 returns -1, so 5 sorts ahead.
 * Arguments that are not Long values throw ClassCastException.
 */
package com.lantetix.crash;

import java.util.Comparator;

public final class DescendingTimestampComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		if (((Long) lhs).longValue() > ((Long) rhs).longValue()) {
			return -1;
		} else if (((Long) lhs).longValue() < ((Long) rhs).longValue()) {
			return 1;
		}
		return 0;
	}
}
