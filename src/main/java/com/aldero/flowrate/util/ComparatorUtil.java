/*
 * Builds comparators that order DailyFlowrateAppInfoBean objects by monthMobileTotal, descending
 * or ascending. A third variant compares the totals in coarse units of 100. The raw Comparator
 * return type leaves the element type unchecked for callers.
 */
package com.aldero.flowrate.util;

import com.aldero.flowrate.bean.DailyFlowrateAppInfoBean;

import java.util.Comparator;

public class ComparatorUtil {
	/**
	 * 根据移动流量月流量S_M_24进行排序大到小
	 * 
	 * @return
	 */
	public static Comparator sortByMonthMobileTotalDesc() {
		Comparator Mcomparator = new Comparator<DailyFlowrateAppInfoBean>() {
			@Override
			public int compare(DailyFlowrateAppInfoBean obj1,
					DailyFlowrateAppInfoBean obj2) {
				long l1 = ((DailyFlowrateAppInfoBean) obj1).monthMobileTotal; // 强制转换
				long l2 = ((DailyFlowrateAppInfoBean) obj2).monthMobileTotal;
				// Explicit comparisons return -1, 0 or 1 without subtracting the longs. Equal
				// totals give 0, so a stable sort keeps their order.
				return l2 > l1 ? 1 : (l2 < l1 ? -1 : 0);
			}
		};
		return Mcomparator;
	}

	/**
	 * 根据移动流量月流量S_M_24进行排序小到大
	 * 
	 * @return
	 */
	public static Comparator sortByMonthMobileTotalAsc() {
		Comparator Mcomparator = new Comparator<DailyFlowrateAppInfoBean>() {
			@Override
			public int compare(DailyFlowrateAppInfoBean obj1,
					DailyFlowrateAppInfoBean obj2) {
				long l1 = ((DailyFlowrateAppInfoBean) obj1).monthMobileTotal; // 强制转换
				long l2 = ((DailyFlowrateAppInfoBean) obj2).monthMobileTotal;
				// Same comparison as above with the operands swapped, so smaller totals come
				// first.
				return l1 > l2 ? 1 : (l1 < l2 ? -1 : 0);
			}
		};
		return Mcomparator;
	}

	/**
	 * 根据移动流量月流量S_M_24进行排序/100大到小
	 * 
	 * @return
	 */
	public static Comparator sortByMonthMobileTotalBigDesc() {
		Comparator Mcomparator = new Comparator<DailyFlowrateAppInfoBean>() {
			@Override
			public int compare(DailyFlowrateAppInfoBean obj1,
					DailyFlowrateAppInfoBean obj2) {
				int l1 = (int) (((DailyFlowrateAppInfoBean) obj1).monthMobileTotal / 100); // 强制转换
				int l2 = (int) (((DailyFlowrateAppInfoBean) obj2).monthMobileTotal / 100);
				// Both totals are divided by 100 before subtracting, so close values tie. For
				// example, 250 and 299 both become 2 and compare as equal.
				return l2 - l1;
			}
		};
		return Mcomparator;
	}
}
