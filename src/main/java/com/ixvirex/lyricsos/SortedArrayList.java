package com.ixvirex.lyricsos;

import java.util.ArrayList;
import java.util.Collections;

/**
 * An ArrayList that insertSorted keeps in natural order.
 */
public class SortedArrayList<T extends Comparable<? super T>> extends ArrayList<T>
{
	public void insertSorted(T value)
	{
		int index = Collections.binarySearch(this, value);
		add(index < 0 ? -index - 1 : index, value);
	}
}
