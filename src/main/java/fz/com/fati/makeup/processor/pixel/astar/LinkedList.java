package fz.com.fati.makeup.processor.pixel.astar;

/**
 * A simple singly linked list of Comparable items.
 */
public class LinkedList {
	/**
	 * The pointer to the head.
	 */
	private ListItem mFirst;

	public LinkedList() {
		mFirst = null;
	}

	/**
	 * isEmpty tells if the list has no items
	 */
	public boolean isEmpty() {
		return (mFirst == null);
	}

	/**
	 * addElement sticks an item in the front of the list
	 */
	public void addElement(Comparable inItem) {
		if (mFirst == null) {
			mFirst = new ListItem(inItem);
		} else {
			ListItem temp = mFirst;
			mFirst = new ListItem(inItem);
			mFirst.setNext(temp);
		}
	}// end addElement method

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
	 * isElement returns a bool telling if inItem is in the list or not
	 * performance of this function improved by short circuited comparison
	 */
	public boolean isElement(Comparable inItem) {
		boolean found = false;
		if (mFirst != null) {
			ListItem tempItem = mFirst;
			while (tempItem != null) {
				// Compares identity, not compareTo or equals, so only the exact same instance
				// counts as a member.
				if (tempItem.getItem() == inItem) {
					return true;
				} else {
					tempItem = tempItem.getNext();
				}
			}
		}
		return found;
	}

	/**
	 * removeElement handles removals at front or middle of list
	 */
	public void removeElement(Comparable inItem) {
		ListItem tempItem, prevItem;
		tempItem = mFirst; // start at front of list
		prevItem = null;
		while (tempItem != null) // stop at end of list
		{
			// Removes only the first occurrence found.
			if (tempItem.getItem() == inItem) {
				if (prevItem == null) { // will be null,
					// if we haven't
					// gone anywhere in the list
					mFirst = mFirst.getNext();
				} else {
					prevItem.setNext(tempItem.getNext());
				}
				break;// break, we've done our job
			} else {
				prevItem = tempItem;
				tempItem = tempItem.getNext();
			}
		}
	}// end removeElement method
}// end LinkedList class
