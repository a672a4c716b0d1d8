package com.elvenix.aquarius;

import java.util.Vector;

/**
 * A Vector that is ordered only when sort() is called. Adding elements does not keep it sorted.
 */
public final class SortedVector extends Vector
{
	// data

	/**
	 * The comparator used for sorting the array.
	 */
	private BiPredicate comparator = null;

	// construction

	/**
	 * Creates a new sorted array with an initial capacity of 64.
	 *
	 * @param comparator  the comparator to use for comparing entries in the
	 *                    array.
	 * @param capIncrease unused.
	 */
	public SortedVector(BiPredicate comparator, int capIncrease)
	{
		// capIncrease is not passed on, so the vector uses Vector's default growth.
		super(64);
		this.comparator = comparator;
	}

	/**
	 * Sorts the array according to the comparator used.
	 */
	public final void sort()
	{
		// An empty vector passes end -1, so the loop never runs.
		quickSort(0, size() - 1);
	}

	// internal

	/**
	 * The actual sort implementation, recursively calls itself
	 * until finished.
	 *
	 * @param start start index.
	 * @param end   end index (inclusive).
	 */
	private void quickSort(int start, int end)
	{
		// Only the left part is sorted recursively. The right part is handled by the next pass of
		// this loop.
		while (end > start)
		{
			Object pivot = elementAt(end);
			// lo and hi start one outside their first positions because the scans pre-increment
			// and pre-decrement.
			int lo = start - 1, hi = end;

			while (true)
			{
				// increment lo
				while (comparator.isLess(elementAt(++lo), pivot))
				{
				}
				// decrement hi
				while (hi > 0 && !comparator.isLessOrEqual(elementAt(--hi), pivot))
				{
				}
				// swap if pointers have crossed
				if (lo < hi)
				{
					swap(lo, hi);
				}
				else
				{
					break;
				}
			}

			// put the partition element into its place
			swap(lo, end);

			// sort the subarrays
			quickSort(start, lo - 1);

			start = lo + 1;
		}
	}

	/**
	 * Performs a swap operation between two elements.
	 *
	 * @param i index of first element.
	 * @param j index of second element.
	 */
	private void swap(int i, int j)
	{
		Object o = elementAt(i);
		setElementAt(elementAt(j), i);
		setElementAt(o, j);
	}
}
