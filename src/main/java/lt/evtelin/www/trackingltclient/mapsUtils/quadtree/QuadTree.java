/*
 * Spatial index that buckets items by the point each reports, for rectangle queries. Each node is
 * either a leaf holding a list of items or an inner node with four equal children. A leaf becomes
 * an inner node once it holds more than 50 items, unless it is already at depth 40. Insert, remove
 * and search all start at the root and route by comparing the point with each node's centre.
 * Insert and remove ignore points outside the root bounds.
 */
package lt.evtelin.www.trackingltclient.mapsUtils.quadtree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lt.evtelin.www.trackingltclient.mapsUtils.geometry.Bounds;
import lt.evtelin.www.trackingltclient.mapsUtils.geometry.Point;

/**
 * A QuadTree for fast searching of items.
 */
public class QuadTree<T extends QuadTree.Item> {
  private final Bounds bounds;
  /**
   * Non-null only in a leaf that has received an item; set to null when that leaf subdivides.
   */
  private List<T> items;
  private List<QuadTree<T>> children = null;
  private final int depth;

  /**
   * Creates a quad tree at the root, i.e. depth zero.
   */
  public QuadTree(double minX, double maxX, double minY, double maxY) {
    this(new Bounds(minX, maxX, minY, maxY));
  }

  public QuadTree(Bounds bounds) {
    this(bounds, 0);
  }

  private QuadTree(Bounds bounds, int depth) {
    this.bounds = bounds;
    this.depth = depth;
  }

  private QuadTree(double minX, double maxX, double minY, double maxY, int depth) {
    this(new Bounds(minX, maxX, minY, maxY), depth);
  }

  public void insert(T item) {
    Point point = item.getPoint();
    if (bounds.contains(point.x, point.y)) {
      insertAt(point.x, point.y, item);
    }
  }

  private void insertAt(double x, double y, T item) {
    if (children != null) {
      // Points on a midline go to the larger side: with bounds 0..100, x = 50 is routed to child 1
      // or 3.
      if (y < bounds.midY) {
        if (x < bounds.midX) {
          children.get(0).insertAt(x, y, item);
        } else {
          children.get(1).insertAt(x, y, item);
        }
      } else {
        if (x < bounds.midX) {
          children.get(2).insertAt(x, y, item);
        } else {
          children.get(3).insertAt(x, y, item);
        }
      }
      return;
    }

    if (items == null) {
      items = new ArrayList<T>();
    }
    items.add(item);
    // Splits on the 51st item; at depth 40 the leaf just keeps growing, so many identical points
    // cannot cause endless splitting.
    if (items.size() > 50 && depth < 40) {
      subdivide();
    }
  }

  private void subdivide() {
    children = new ArrayList<QuadTree<T>>(4);
    children.add(new QuadTree<T>(bounds.minX, bounds.midX, bounds.minY, bounds.midY, depth + 1));
    children.add(new QuadTree<T>(bounds.midX, bounds.maxX, bounds.minY, bounds.midY, depth + 1));
    children.add(new QuadTree<T>(bounds.minX, bounds.midX, bounds.midY, bounds.maxY, depth + 1));
    children.add(new QuadTree<T>(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY, depth + 1));

    // The field is nulled before reinserting so insertAt routes each item into the new children;
    // if all of them land in one quadrant, that child may subdivide in turn.
    List<T> items = this.items;
    this.items = null;
    for (T item : items) {
      insertAt(item.getPoint().x, item.getPoint().y, item);
    }
  }

  /**
   * @return true on successful removal
   */
  public boolean remove(T item) {
    Point point = item.getPoint();
    if (bounds.contains(point.x, point.y)) {
      return removeAt(point.x, point.y, item);
    }

    return false;
  }

  /**
   * Follows the same route as insert, so the item is found only if its point still equals the one
   * it was inserted with; matching uses the list's equals.
   */
  private boolean removeAt(double x, double y, T item) {
    if (children != null) {
      if (y < bounds.midY) {
        if (x < bounds.midX) {
          return children.get(0).removeAt(x, y, item);
        } else {
          return children.get(1).removeAt(x, y, item);
        }
      } else {
        if (x < bounds.midX) {
          return children.get(2).removeAt(x, y, item);
        } else {
          return children.get(3).removeAt(x, y, item);
        }
      }
    } else {
      // A leaf that never received an item has no list.
      return items != null && items.remove(item);
    }
  }

  /**
   * Drops all children and empties this node's list, keeping its bounds and depth.
   */
  public void clear() {
    children = null;
    if (items != null) {
      items.clear();
    }
  }

  public Collection<T> search(Bounds searchBounds) {
    Collection<T> results = new ArrayList<T>();
    searchInto(searchBounds, results);
    return results;
  }

  private void searchInto(Bounds searchBounds, Collection<T> results) {
    if (!bounds.intersects(searchBounds)) {
      return;
    }

    if (children != null) {
      for (QuadTree<T> child : children) {
        child.searchInto(searchBounds, results);
      }
    } else if (items != null) {
      // A leaf lying wholly inside the search box adds all its items without testing each point.
      if (searchBounds.containsBounds(bounds)) {
        results.addAll(items);
      } else {
        for (T item : items) {
          if (searchBounds.contains(item.getPoint())) {
            results.add(item);
          }
        }
      }
    }
  }

  /**
   * An item that can be inserted into a QuadTree.
   */
  public interface Item {
    public Point getPoint();
  }
}
