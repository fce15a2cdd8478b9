package lv.lu.mii.lx.runtime;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A list that can only grow; an iteration under way also sees the items added during it.
 */
public class ExpandOnlyList<T> extends AbstractList<T> {

	private final List<T> items = new ArrayList<T>();

	@Override
	public T get(int index) {
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public void add(int index, T element) {
		// modCount is never raised, so a running iterator sees added items without a
		// ConcurrentModificationException. set and remove stay unsupported.
		items.add(index, element);
	}
}
