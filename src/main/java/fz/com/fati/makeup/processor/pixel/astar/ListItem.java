package fz.com.fati.makeup.processor.pixel.astar;

/**
 * A list Item is stick into LinkedList. It's a helper class.
 */
public class ListItem {
	private Comparable mItem;

	private ListItem mNext;

	/**
	 * ListItem Constructor
	 *
	 * @param inItem Comparable
	 */
	public ListItem(Comparable inItem) {
		mItem = inItem;
		mNext = null;
	}

	/**
	 * getItem
	 *
	 * @return Comparable
	 */
	public Comparable getItem() {
		return mItem;
	}

	public void setItem(Comparable inItem) {
		mItem = inItem;
	}

	/**
	 * getNext
	 *
	 * @return ListItem
	 */
	public ListItem getNext() {
		return mNext;
	}

	/**
	 * setNext
	 *
	 * @param inItem ListItem
	 */
	public void setNext(ListItem inItem) {
		mNext = inItem;
	}

}// end Class
