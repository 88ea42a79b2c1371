package fz.com.fati.makeup.processor.pixel.astar;

/**
 * This class states a node and some of its attributes.
 */
public class MapNode implements Comparable {
	/**
	 * The weight and position of the node.
	 */
	public int weight, x, y;

	/**
	 * visited: sets to true once the node is looked at to check if it is
	 * traversable or not path: sets to true if the node is part of the path
	 * that is specified once a path is found g = distance of node from start,
	 * sometimes in a straight line other times as a result of many traversals
	 * h = distance to finish, varies with heuristic... by setting it to zero,
	 * the a-star algorithm behaves like Dijkstra's algorithm f = g + h, is
	 * updated as the end results of both g and h change and is the value that
	 * determines the probability that the node should be traversed
	 */
	public boolean visited, path;
	public int g, h, f;

	/**
	 * MapNode Constructor
	 */
	public MapNode() {
		// set data members
		// sets weight to default weight of 1
		weight = 1;

		// sets x and y to -1
		x = -1;
		y = -1;

		visited = false;
		path = false;

		h = 0;
		f = 0;
		g = 0;
	}

	public MapNode(int inW, int inX, int inY) {
		// call the set method
		set(inW, inX, inY);
	}

	/**
	 * public set updates the weight and coordinates of the object and resets
	 * the search state
	 */
	public void set(int inW, int inX, int inY) {
		// set data members
		weight = inW;
		x = inX;
		y = inY;
		visited = false;
		path = false;
		// MAX_VALUE means "not reached yet"; the start node is reset to 0 by AStarSearchInit.
		h = Integer.MAX_VALUE;
		f = Integer.MAX_VALUE;
		g = Integer.MAX_VALUE;
	}

	public void set(int inX, int inY) {
		// set data members
		x = inX;
		y = inY;
		visited = false;
		path = false;
		h = Integer.MAX_VALUE;
		f = Integer.MAX_VALUE;
		g = Integer.MAX_VALUE;
	}

	/**
	 * compareTo returns an int equal to: -1 if this node is of lower
	 * f-value than the passed in node, 0 if it is equal f-value, 1 if it is
	 * of higher f-value
	 */
	public int compareTo(Object inObject) {
		int returnVal = 0;
		MapNode inNode = (MapNode) inObject;
		// Relational comparison, not subtraction, so f values such as MAX_VALUE or large negatives
		// cannot overflow here.
		if (this.f < inNode.f) {
			returnVal = -1;
		} else if (this.f > inNode.f) {
			returnVal = 1;
		}
		return returnVal;
	}

	/**
	 * toString
	 *
	 * @return String
	 */
	public String toString() {
		return "(" + x + "," + y + "): " + g;
	}
}
