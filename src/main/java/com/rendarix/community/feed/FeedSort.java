package com.rendarix.community.feed;

import com.rendarix.community.GenericObject;

import java.util.Comparator;

/* Orders feed items by their identifier */
public class FeedSort implements Comparator<GenericObject> {

	/**
	 * Sorts in ascending order of identifier: rendarix posts first, then coach, friend and group
	 * requests, then general feed items.
	 */
	@Override
	public int compare(GenericObject f1, GenericObject f2) {

		int result = 0;

		// A null item or identifier is caught here and the pair is treated as equal (0). Such
		// items keep their relative order.
		try {

			Integer i1 = f1.getIdentifier();
			Integer i2 = f2.getIdentifier();
			result = i1.compareTo(i2);

		} catch (Exception pe) {
			System.out.println("erro: " + pe);
		}

		return result;
	}

}
