/*
 * A Swing panel that shows a list of item objects as components in a row or column and lets the
 * user reorder them by dragging one onto another. Subclasses turn each item into a component and
 * supply the highlight hooks. setItems sorts the items and shows them, and each newly built
 * component gets a drag gesture recognizer. A recognized gesture records the dragged component as
 * transferSource, and dragOver highlights the component under the pointer. On drop, a release on
 * the source itself clicks it; otherwise the source's item moves to the target's index and
 * orderOfItemsChanged is called, with the shared dragging flag blocking a second drag meanwhile.
 */
package com.lorreren.common.swing;

import com.lorreren.common.util.JavaClassUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Hashtable;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public abstract class DragDropMenu extends JPanel implements DragGestureListener,
        DragSourceListener, DropTargetListener, AncestorListener {
    private static final long serialVersionUID = 1L;
    /**
     * Gates part of the trace output; several println calls run regardless of this flag.
     */
    private static boolean DEBUG = true;
    /**
     * Maps each item to the component built for it, so rebuilds reuse components and their drag
     * recognizers; lookups rely on the item's equals and hashCode, and no entry is ever removed.
     */
    private Hashtable<Object, JComponent> component_cache = new Hashtable<Object, JComponent>();
    /**
     * Component being dragged, set by dragGestureRecognized and reset to null by drop.
     */
    private Component transferSource;
    protected Vector<Object> items = new Vector<Object>();
    /**
     * Size of one slot; the panel's size and each component's size limits are multiples of it.
     */
    private Dimension item_size = new Dimension(100, 100);

    protected DragSource ds = new DragSource();
    private DropTarget dt = new DropTarget(this, this);

    /**
     * Component last highlighted as a drop target, kept so it can be returned to normal when the
     * pointer reaches another one or the drop ends.
     */
    private Component lastOver = null;
    protected int dragAction = DnDConstants.ACTION_MOVE;
    /**
     * Set by dragGestureRecognized and dragEnter, cleared by dragExit, drop and showItems;
     * dragOver does nothing while it is false.
     */
    protected boolean dragging = false;

    public DragDropMenu() {
        super();
        addAncestorListener(this);
        ds.addDragSourceListener(this);
        try {
            // The DropTarget built above already holds this panel as its single listener and
            // throws TooManyListenersException on a second add, so the listener is removed first.
            dt.removeDropTargetListener(this);
            dt.addDropTargetListener(this);
        } catch (TooManyListenersException e) {
            // CAN ONLY have one listener
            e.printStackTrace();
        }
    }

    boolean autoOrientation = true;

    // DataFlavor used for our own in-VM objects
    static DataFlavor localObjectFlavor;
    static {
        try {
            // Flavor for object references within the same JVM; if construction fails the field
            // stays null.
            localObjectFlavor = new DataFlavor(
                    "application/x-java-jvm-local-objectref");
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
    }

    // Supported DataFlavors
    static DataFlavor[] supportedFlavors = { localObjectFlavor, };

    public void setAutoOrientation(boolean on) {
        this.autoOrientation = on;
    }

    /**
     * Picks a column when the panel is taller than wide and a row otherwise; e.g. 200x600 gives
     * Y_AXIS, while a 0x0 panel not yet laid out gives X_AXIS.
     */
    private void detectOrientation() {
        if (!autoOrientation)
            return;
        Dimension size = this.getSize();
        boolean vertical = false;
        if (size.height > size.width) {
            vertical = true;
        }
        if (vertical) {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        } else {
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        }

    }

    /**
     * A null or empty list leaves the panel unchanged.
     */
    public void reloadItems() {
        if (items != null && items.size() > 0)
            showItems(items);
    }

    public Vector<Object> getMenuItems() {
        return items;
    }

    /**
     * Instantiates every top-level, non-synthetic class found in the package through its public
     * no-argument constructor and passes the results to setItems. A class that fails to
     * instantiate is logged and skipped, and a Component instance that reports itself invisible is
     * left out.
     */
    public void setItemsFromPackage(String packagePath) {
        try {
            Class[] classes = JavaClassUtils.getClasses(packagePath).toArray(
                    new Class[0]);
            System.out.println(packagePath + " Classes:" + classes.length);
            Vector<Object> menuItems = new Vector<Object>();
            for (Class c : classes) {
                try {
                    // Check if class has class flags we don't want to use
                    if (c.isLocalClass() || c.isMemberClass()
                            || c.isAnonymousClass() || c.isSynthetic())
                        continue;

                    Object obj = c.getConstructor().newInstance();
                    if (obj instanceof Component) {
                        Component component = (Component) obj;
                        if (!component.isVisible())
                            continue;
                    }

                    menuItems.add(obj);
                } catch (Exception e) {
                    System.out.println("Problem");
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            setItems(menuItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setItems(Vector items) {
        detectOrientation();
        sortItems(items);
        showItems(items);
    }

    /**
     * Rebuilds the children in list order, so a child's index in getComponents matches its item's
     * index, which drop relies on. The panel stays hidden during the rebuild.
     */
    private void showItems(Vector items) {
        System.out.println("Show Items1");
        dragging = false;
        this.setVisible(false);
        this.items = items;
        removeAll();

        int itemCount = 0;
        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);

            // A component and its drag recognizer are created only the first time an item is seen.
            JComponent component = component_cache.get(obj);
            if (component == null) {
                component = getCompenentFromItem(obj, i);
                component_cache.put(obj, component);
                ds.createDefaultDragGestureRecognizer(component, dragAction,
                        this);
            }

            component.setMinimumSize(item_size);
            // Preferred size scales with the child count: a group of 3 children at 100x100 prefers
            // 300x300, while a component with no children gets 0x0 and falls back on its minimum.
            component.setPreferredSize(new Dimension(component
                    .getComponentCount() * item_size.width, component
                    .getComponentCount() * item_size.height));
            component.setMaximumSize(new Dimension(item_size.width * 5,
                    item_size.height * 5));
            // Components that implement MenuItem get their current list position stored on them.
            if (component instanceof MenuItem) {
                MenuItem mi = (MenuItem) component;
                mi.setItemLocation(i);
            }
            component.setVisible(true);
            add(component);
            if (component.getComponentCount() > 0) {
                // Component is a group
                // push this new menu right by the number of items in the group
                itemCount += component.getComponentCount();
            } else {
                itemCount++;
            }
        }
        Dimension size = this.getSize();
        // With 100x100 slots and 3 slots counted the panel asks for 300x100, or 100x300 when it is
        // currently taller than wide.
        Dimension totalSize = new Dimension(item_size.width * itemCount,
                item_size.height);
        if (size.height > size.width) {
            totalSize = new Dimension(item_size.width, item_size.height
                    * itemCount);
        }

        this.setMinimumSize(totalSize);
        this.setPreferredSize(totalSize);

        this.setVisible(true);

        System.out.println("Show Items2");
    }

    /**
     * Bubble sort on getItemLocation that repeats passes until one makes no swap. Only adjacent
     * pairs where both implement MenuItem are compared, so a non-MenuItem entry never moves and
     * nothing crosses it; equal locations keep their order.
     */
    public void sortItems(Vector<Object> menuItems) {
        boolean sorting = true;
        while (sorting) {
            sorting = false;
            for (int i = 0; i < menuItems.size() - 1; i++) {
                Object item1 = menuItems.get(i);
                Object item2 = menuItems.get(i + 1);
                if (item1 instanceof MenuItem && item2 instanceof MenuItem) {
                    MenuItem menuItem1 = (MenuItem) item1;
                    MenuItem menuItem2 = (MenuItem) item2;
                    if (menuItem1.getItemLocation() > menuItem2
                            .getItemLocation()) {
                        menuItems.set(i, item2);
                        menuItems.set(i + 1, item1);
                        sorting = true;
                    }
                }

            }
        }
    }

    public abstract JComponent getCompenentFromItem(Object item, int index);

    public abstract void showComponentDragSource(JComponent source);

    public abstract void showComponentDragOver(JComponent target,
                                               JComponent source);

    public abstract void showComponentNormal(JComponent component);

    public abstract void orderOfItemsChanged(int from, int to);

    /**
     * Removes the first occurrence of the item and reinserts it at the target index, then
     * rebuilds. For [A, B, C], moveItem(0, 2) gives [B, C, A] and moveItem(2, 0) gives [C, A, B].
     */
    public void moveItem(int from, int to) {
        if (DEBUG)
            System.out.println("Switch Items");
        Object o = items.get(from);
        items.remove(o);
        items.insertElementAt(o, to);
        reloadItems();
        orderOfItemsChanged(from, to);
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        dragging = true;
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
        dragging = false;
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        if (!dragging) {
            System.out.println("Drag over filtered");
            return;
        }
        if (DEBUG)
            System.out.println("Drag Over Target");
        Point location = dtde.getLocation();
        // Returns the child under the pointer, or this panel itself over empty space, which the
        // check below excludes.
        Component target = getComponentAt(location);
        if (transferSource != null && target != null
                && !transferSource.equals(target) && !target.equals(this)) {
            // Unhighlights the previous target first, so at most one target appears hovered.
            if (lastOver != null && !lastOver.equals(target)) {
                showComponentNormal((JComponent) lastOver);
            }
            lastOver = target;

            showComponentDragOver((JComponent) target,
                    (JComponent) transferSource);
            showComponentDragSource((JComponent) transferSource);
            // The source stays disabled while another item is hovered; drop enables it again.
            transferSource.setEnabled(false);
        }
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        if (DEBUG)
            System.out.println("Drop Target");
        Point location = dtde.getLocation();
        Component target = getComponentAt(location);
        // Released on its own component: handled as a click, with no reordering.
        if (transferSource != null && transferSource.equals(target)) {
            if (!transferSource.isEnabled())
                transferSource.setEnabled(true);

            dragging = false;

            // Do single click on item if dropped on itself
            if (target instanceof AbstractButton) {
                final AbstractButton t = (AbstractButton) target;
                // doClick runs on a new thread, so drop returns before the button's actions run.
                new Thread() { // click on a separate thread
                    public void run() {
                        t.doClick();
                    }
                }.start();

            }

            if (DEBUG)
                System.out.println("Drop Target END");
            if (lastOver != null)
                showComponentNormal((JComponent) lastOver);
            showComponentNormal((JComponent) transferSource);
            transferSource = null;
            lastOver = null;
            return;
        }

        // Child order equals item order, so these indices go straight to moveItem; a drop on empty
        // panel space leaves the target index at -1 and no move happens.
        Component[] components = getComponents();
        int indexSource = -1;
        int indexTarget = -1;
        for (int i = 0; i < components.length; i++) {
            if (components[i].equals(transferSource)) {
                indexSource = i;
            }
            if (components[i].equals(target)) {
                indexTarget = i;
            }
        }
        if (DEBUG)
            System.out.println("Source:" + indexSource);
        if (DEBUG)
            System.out.println("Target:" + indexTarget);

        if (DEBUG)
            System.out.println("Switch Items???");
        if (indexSource > -1 && indexTarget > -1 && indexSource != indexTarget)
            moveItem(indexSource, indexTarget);

        if (lastOver != null) {
            System.out.println("LastOverToNomal1");
            showComponentNormal((JComponent) lastOver);
            System.out.println("LastOverToNomal2");
        }
        lastOver = null;
        if (transferSource != null) {
            System.out.println("TSToNomal1");
            showComponentNormal((JComponent) transferSource);
            if (!transferSource.isEnabled())
                transferSource.setEnabled(true);
            System.out.println("TSToNomal2");
        }
        transferSource = null;
        // Accepted with the configured action and reported complete even when no move took place.
        dtde.acceptDrop(dragAction);
        dtde.dropComplete(true);

        dragging = false;
        System.out.println("Dragging=false");

    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        // A gesture while a drag is active is ignored.
        if (dragging) {
            if (DEBUG)
                System.out.println("Dragging blocked");
            return; // Already dragging an item
        }
        if (DEBUG)
            System.out.println("Drag Gesture Recognized");
        try {
            // Wraps the dragged component itself; drop works from transferSource rather than
            // reading this data.
            Transferable trans = new RJLTransferable(dge.getComponent());
            ds.startDrag(dge, Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR),
                    trans, this);

            transferSource = dge.getComponent();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when startDrag threw, in which case transferSource keeps its earlier value.
        dragging = true;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
        // Any move of an ancestor rebuilds the panel from the current items.
        reloadItems();
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
    }

    /**
     * Offers only the local-object flavor, whose data is the dragged component; any other flavor
     * raises UnsupportedFlavorException.
     */
    class RJLTransferable implements Transferable {
        Component comp;

        public RJLTransferable(Component c) {
            comp = c;
        }

        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException, IOException {
            if (isDataFlavorSupported(flavor)) {
                return comp;
            } else {
                throw new UnsupportedFlavorException(flavor);
            }
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(localObjectFlavor);
        }

        public DataFlavor[] getTransferDataFlavors() {
            return supportedFlavors;
        }
    }

    public Dimension getItem_size() {
        return item_size;
    }

    /**
     * The new slot size applies at the next showItems; the preferred width becomes one slot while
     * the current height is kept.
     */
    public void setItem_size(Dimension item_size) {
        this.item_size = item_size;
        this.setPreferredSize(new Dimension(item_size.width, getSize().height));
    }
}
