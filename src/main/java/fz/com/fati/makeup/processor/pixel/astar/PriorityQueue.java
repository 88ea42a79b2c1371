package fz.com.fati.makeup.processor.pixel.astar;

/**
 * priority queue keeps things sorted by their values, from lowest to highest
 * (or highest to lowest); assumes object element Comparable, for comparisons
 * to work properly
 */
public class PriorityQueue {
	private ListItem mFirst;

	private boolean mAscendingOrder;

	private int mNumItems;

	public PriorityQueue() {
		mFirst = null;
		mAscendingOrder = true;
		mNumItems = 0;
	}// end PriorityQueue constructor

	// inAscOrder chooses between ascending and descending order
	public PriorityQueue(boolean inAscOrder) {
		mFirst = null;
		mAscendingOrder = inAscOrder;
		mNumItems = 0;
	}// end alternate PriorityQueue constructor

	public boolean isEmpty() {
		return (mFirst == null);
	}

	// empties the queue
	public void removeAll() {
		mFirst = null;
		mNumItems = 0;

	}// end removeAll method

	/**
	 * addElement inserts a new item into a priorityQueue, maintained in the
	 * queue's order returns nothing
	 *
	 */
	public void addElement(Comparable inItem) {
		// add Element to the numItems count
		mNumItems = mNumItems + 1;
		// if list is empty we start it
		if (mFirst == null) {
			mFirst = new ListItem(inItem);
		} else { // else, we find the correct position and insert it

			ListItem tempItem, prevItem;

			tempItem = mFirst;
			prevItem = null;

			// looks for the first item that is greater (smaller in descending
			// order) than inItem
			while (tempItem != null && (mAscendingOrder ? (tempItem
					.getItem().compareTo(inItem) <= 0) : (tempItem.getItem()
					.compareTo(inItem) >= 0))) {
				prevItem = tempItem;
				tempItem = tempItem.getNext();
			}

			// special case sets the front of the list
			if (prevItem == null) {
				tempItem = new ListItem(inItem);
				tempItem.setNext(mFirst);
				mFirst = tempItem;
			} else
			// else it sets it in the middle or end
			{
				tempItem = prevItem.getNext();
				prevItem.setNext(new ListItem(inItem));
				prevItem.getNext().setNext(tempItem);
			} // end else

		}// end else
	}

	/**
	 * toString
	 *
	 * @return String
	 */
	public String toString() {
		ListItem temp;

		String myStr = "";
		temp = mFirst;
		while (temp != null) {
			myStr = myStr + temp.getItem() + " ";
			temp = temp.getNext();
		}
		return myStr;
	}

	/**
	 * removeMinElement removes and returns the minimum element
	 * in the list... means first basically as we are always
	 * adding in order
	 *
	 * @return Comparable
	 */
	public Comparable removeMinElement() {
		Comparable first;
		first = mFirst.getItem();

		mFirst = mFirst.getNext();

		mNumItems = mNumItems - 1;

		return first;
	}

	/**
	 * If object is found, then remove it
	 */
	public void removeElement(Comparable inItem) {
		ListItem tempItem, prevItem;

		tempItem = mFirst;
		prevItem = null;

		while (tempItem != null) {
			// Matches by reference, the same rule isElement uses.
			if (tempItem.getItem() == inItem) {
				if (prevItem == null) {
					mFirst = mFirst.getNext();
				} else {
					prevItem.setNext(tempItem.getNext());
				}
				mNumItems = mNumItems - 1;
				return;
			}
			prevItem = tempItem;
			tempItem = tempItem.getNext();
		}
	}

	/**
	 * isElement returns a bool telling if inItem is in the list
	 * or not performance of this function improved by short
	 * circuited comparison
	 */
	public boolean isElement(Object inObject) {
		boolean found = false;
		if (mFirst != null) {
			ListItem tempItem = mFirst;
			while (tempItem != null) {

				if (tempItem.getItem() == inObject) {
					return true;
				} else {
					tempItem = tempItem.getNext();
				}
			}
		}
		return found;
	}

	/**
	 * public int getMNumItems returns number of items in this queue
	 *
	 * @return numItems
	 */
	public int getMNumItems() {
		return mNumItems;
	}

}// end PriorityQueue class
