package fz.com.fati.makeup.processor.pixel.astar;

import android.graphics.Color;
import android.graphics.Point;

import fz.com.fati.makeup.processor.pixel.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * A* aplicado somente a uma parte da imagem.
 * <p/>
 * Processar somente partes da região clicada
 */
public class BufferedGridRecursivo {
	// number of spaces in grid
	private MapNode[][] mGrid;
	private int mXSize;
	private int mYSize;

	// starting and ending spaces
	private Point mStart;
	private Point mEnd;
	private final int startX, startY, endX, endY, imageWidth;
	private final int[] inPixels;

	private final static int FINDING_PATH = 0;
	private final static int PATH_FOUND = 1;
	private final static int NO_PATH_FOUND = 2;
	private final static int FIND_NOT_INITIALIZED = 4;

	// only pixels of this color are traversable (opaque yellow by default)
	private int COR_VALIDA = Color.YELLOW;

	private PriorityQueue Open;
	private LinkedList Closed;
	private int mMax = 100;
	private int mPathFound = FIND_NOT_INITIALIZED;
	private int mHeuristicFactor = 0;

	int qtdErro = 0;

	public BufferedGridRecursivo(int[] inPixels, int startX, int endX, int startY, int endY, int imageWidth) {
		this.inPixels = inPixels;
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
		this.imageWidth = imageWidth;
		// Grid size is exclusive of the end bounds: startX=10, endX=30 gives 20 columns, grid x
		// 0..19 covering image x 10..29.
		mXSize = endX - startX;
		mYSize = endY - startY;
	}

	public void setEnd(Point p) {
		// Stored relative to the window, so the end point must lie inside startX..endX-1 and
		// startY..endY-1 or no node will ever match it.
		mEnd = new Point(p.x - startX, p.y - startY);
	}

	/**
	 * getNode returns the node at the given grid position, or null if outside
	 * the grid
	 *
	 * @return MapNode
	 */
	private MapNode getNode(int x, int y) {
		if (x < 0 || x >= mXSize || y < 0 || y >= mYSize) {
			return null;
		} else {
			// Indexed [x][y], column first, matching how calcShortestPath fills the grid.
			return mGrid[x][y];
		}
	}

	/**
	 * Recebe um Node e gera as possíveis adjacências transitáveis
	 *
	 * @return MapNode[]
	 */
	private MapNode[] getAdjacentNodes(MapNode a) {
		int i = 0;
		// Holds at most 8 neighbours, packed at the front; findMinNode relies on the first null
		// ending the list.
		MapNode[] nodes = new MapNode[8];

		MapNode temp = getNode(a.x - 1, a.y - 1);
		if (temp != null && isMoveOK(a, -1, -1)) {
			nodes[i++] = temp;
		}
		temp = getNode(a.x + 1, a.y - 1);
		if (temp != null && isMoveOK(a, 1, -1)) {
			nodes[i++] = temp;
		}
		temp = getNode(a.x - 1, a.y + 1);
		if (temp != null && isMoveOK(a, -1, 1)) {
			nodes[i++] = temp;
		}
		temp = getNode(a.x + 1, a.y + 1);
		if (temp != null && isMoveOK(a, 1, 1)) {
			nodes[i++] = temp;
		}

		temp = getNode(a.x + 1, a.y);
		if (temp != null && temp.weight != Integer.MAX_VALUE) {
			nodes[i++] = temp;
		}
		temp = getNode(a.x - 1, a.y);
		if (temp != null && temp.weight != Integer.MAX_VALUE) {
			nodes[i++] = temp;
		}
		temp = getNode(a.x, a.y + 1);
		if (temp != null && temp.weight != Integer.MAX_VALUE) {
			nodes[i++] = temp;
		}
		temp = getNode(a.x, a.y - 1);
		if (temp != null && temp.weight != Integer.MAX_VALUE) {
			nodes[i++] = temp;
		}

		return nodes;
	}

	private boolean isMoveDiagonal(MapNode a, MapNode b) {
		if ((Math.abs(a.x - b.x) == 1) && (Math.abs(a.y - b.y) == 1)) {
			return true;
		} else {
			return false;
		}
	}

	private int movementCost(MapNode a, MapNode b) {
		int theCost;
		if (isMoveDiagonal(a, b)) {
			theCost = 14;// fixed diagonal cost
		} else {
			theCost = b.weight;
		}
		return theCost;
	}

	/**
	 * Sorts the non-null prefix in place; an all-null array returns null.
	 */
	private MapNode findMinNode(MapNode[] inNodes) {
		// set the length to length of array
		int length = inNodes.length;
		// shorten the length to the first null position
		for (int i = 0; i < inNodes.length; i++) {
			if (inNodes[i] == null) {
				length = i;
				break;
			}
		}
		// bubble sort the non-null nodes based on their g val
		for (int i = 0; i < length - 1; i++) {
			for (int j = i + 1; j < length; j++) {
				if (inNodes[i].g > inNodes[j].g) {
					MapNode temp = inNodes[i];
					inNodes[i] = inNodes[j];
					inNodes[j] = temp;
				}
			}
		}
		return inNodes[0];
	}

	protected int goalDistEstimate(MapNode inNode) {
		int xd = inNode.x - mEnd.x;
		int yd = inNode.y - mEnd.y;
		// the goal itself gets the lowest possible estimate
		if (xd == 0 && yd == 0) {
			// MIN_VALUE makes the goal's f = g + MIN_VALUE very negative, so it sorts to the front
			// of Open as soon as it is reached.
			return Integer.MIN_VALUE;
		}
		// With factor 0 the estimate is always 0 and the search orders by g alone, like Dijkstra.
		return (int) (Math.sqrt((xd * xd) + (yd * yd)) * mHeuristicFactor);
	}

	private void successor(MapNode inNode, int tox, int toy) {

		if (!isMoveOK(inNode, tox, toy)) {
			return;
		}

		MapNode newNode;
		newNode = getNode(inNode.x + tox, inNode.y + toy);
		if (newNode == null) {
			return;
		}
		// mMax eliminates moves whose cost is too high
		int newPathWeight;
		newPathWeight = movementCost(inNode, newNode);

		// Orthogonal steps cost the node weight (1) and diagonals cost 14, so with mMax = 100
		// every move passes this check.
		if (newPathWeight >= mMax) {
			return;
		} else {
			// newPathWeight equals the edge weight between newNode and inNode
			newPathWeight += inNode.g;

			// Only a strictly cheaper existing g rejects the move; an equal cost still rewrites
			// the node and can move it from Closed back to Open.
			if ((Open.isElement(newNode) || Closed.isElement(newNode)) && newNode.g < newPathWeight) {
				// The node is already registered with a cheaper path than
				// this new one, so stop the procedure here
				qtdErro++;
				return;
			}

			newNode.visited = true;
			newNode.g = newPathWeight;
			newNode.h = goalDistEstimate(newNode);
			newNode.f = newNode.g + newNode.h;
			if (Closed.isElement(newNode)) {
				Closed.removeElement(newNode);
			}

			// An already-open node is not re-inserted, so its position in the sorted queue keeps
			// the old f even though f was just lowered.
			if (!Open.isElement(newNode)) {
				Open.addElement(newNode);
			}
		}// end else
	}

	private boolean isMoveOK(MapNode a, int tox, int toy) {
		MapNode b = getNode(a.x + tox, a.y + toy);
		if (b == null) {
			// outside bounds of grid
			return false;
		} else if (b.weight == Integer.MAX_VALUE) {
			// not traversable
			return false;
		} else {
			return true;
		}
	}

	/**
	 * calcShortestPath identifica todos os Nodes na cor válida. estabelecer
	 * start e end faz o A* no caminho buscado
	 *
	 * @param inHeuristic
	 */
	public List<Point> calcShortestPath(int inHeuristic) {
		mHeuristicFactor = inHeuristic;
		// Decide a cor válida para o path. Só considero os pixels dessa cor.

		// Rebuilt on every call, so all nodes start with g, h and f at Integer.MAX_VALUE and no
		// state carries over between searches.
		mGrid = new MapNode[mXSize][mYSize];

		for (int x = startX; x < endX; x++) {
			for (int y = startY; y < endY; y++) {
				int pos = ColorUtil.getPosition(x, y, imageWidth);
				int cor = inPixels[pos];

				// Exact match on the full ARGB value, alpha included; a pixel differing in any
				// channel becomes a wall.
				if (cor == COR_VALIDA) {
					mGrid[x - startX][y - startY] = new MapNode(1, x - startX, y - startY);
				} else {
					// Integer.MAX_VALUE marks a blocked node; isMoveOK and getAdjacentNodes test
					// for exactly this value.
					mGrid[x - startX][y - startY] = new MapNode(Integer.MAX_VALUE, x - startX, y - startY);
				}
			}
		}

		AStarSearchInit();
		List<Point> retorno = AStarSearchIterate();

		return retorno;
	}// end calcShortestPath method

	// our main loop upon which the search algorithm operates
	// returns the path found, or null if there is none
	private List<Point> AStarSearchIterate() {
		// The -1 check only catches a point at -1 relative to the window; setStart and setEnd
		// store an image point exactly one pixel before startX or startY this way.
		if (mStart.x == -1 || mStart.y == -1 || mEnd.x == -1 || mEnd.y == -1) {
			return null;
		}

		// lista de pontos que compoem o caminho gerado
		List<Point> retorno = new ArrayList<>();
		Point tempPoint;
		while (mPathFound == FINDING_PATH) {
			MapNode node;
			// if Open is empty, then there is no more items
			// to be searched, so the path has not been found
			if (Open.isEmpty()) {
				mPathFound = NO_PATH_FOUND;
				System.out.println("****************************** No path found *************** start = " + mStart + " ; end = " + mEnd);
				return null;
			}

			// sets node to the the node in open with lowest total cost
			// removes it from open as well
			node = (MapNode) Open.removeMinElement();

			// if node is the ending point, then we are done and can build
			// the solution
			if (node.x == mEnd.x && node.y == mEnd.y) {
				tempPoint = new Point(startX + node.x, startY + node.y);
				retorno.add(0, tempPoint);
				mPathFound = PATH_FOUND;

				// starting at end node, work backwards to start
				while (! (node.x == mStart.x && node.y == mStart.y)) {
					node.path = true;
					MapNode[] nodes = getAdjacentNodes(node);
					// find min node based on g value
					node = findMinNode(nodes);
					tempPoint = new Point(startX + node.x, startY + node.y);
					retorno.add(0, tempPoint);
				}
			}
			// else we keep searching...
			successor(node, -1, -1); // northwest
			successor(node, 1, -1); // northeast
			successor(node, -1, 1); // southwest
			successor(node, 1, 1); // southeast
			successor(node, -1, 0); // west
			successor(node, 1, 0); // east
			successor(node, 0, -1); // north
			successor(node, 0, 1); // south

			// stick node in closed
			Closed.addElement(node);

		}// end while
		return retorno;
	}// end AStarSearchIterate method

	private void AStarSearchInit() {

		if (mStart.x == -1 || mStart.y == -1 || mEnd.x == -1 || mEnd.y == -1) {
			return;
		}

		MapNode start;
		// Throws ArrayIndexOutOfBoundsException if the start lies outside the window, since mGrid
		// is indexed directly here instead of through getNode.
		start = mGrid[mStart.x][mStart.y];
		System.out.println("BufferedGrid.AStarSearchInit() " + start.x + " , " + start.y);

		// make new open list with ascending order
		Open = new PriorityQueue(true);

		// make new closed list
		Closed = new LinkedList();

		start.path = true;
		start.g = 0;
		start.h = goalDistEstimate(start);
		start.f = start.g + start.h;
		start.visited = true;

		// add it to Open and change path status to FINDING_PATH
		Open.addElement(start);
		mPathFound = FINDING_PATH;
	}

	public void setStart(Point start) {
		// Converted to window coordinates like setEnd; must be called before calcShortestPath,
		// since the search reads mStart without a null check.
		mStart = new Point(start.x - startX, start.y - startY);
	}

	public void setPathColor(int rgb) {
		COR_VALIDA = rgb;

	}

}
