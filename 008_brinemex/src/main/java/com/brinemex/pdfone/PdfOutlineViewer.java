/*
 * Shows the bookmark tree of the document held by a PdfViewer in a scrollable Swing tree and, on a
 * click, runs the selected bookmark's actions against that viewer. setPdfViewer must be called
 * before loadBookmarks, which takes the viewer's bookmark builder, builds a single-selection JTree
 * on its root node and registers this panel as the tree's mouse listener. mouseClicked reads the
 * selected node's BookmarkNode, walks its action list in order and maps go-to, named and URI
 * actions onto viewer navigation calls. Around each navigation it records view history and
 * notifies the optional outline handler and the viewer's change handler, and it passes any
 * exception to the viewer's render-error handler.
 */
package com.brinemex.pdfone;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JTree.DynamicUtilTreeNode;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeSelectionModel;

/**
 * <code>PdfOutlineViewer</code> is a view component that shows the bookmarks in the current PDF document
 * and allows to navigate to the bookmark's destination by clicking a bookmark
 */
public class PdfOutlineViewer extends JPanel implements MouseListener {

	private static final long serialVersion = 1L;

	/**
	 * A <code>PdfViewer</code> instance is required in a <code>PdfOutlineViewer</code> instance to
	 * get data about the currently loaded <code>PdfDocument</code>.
	 */
	PdfViewer pdfViewer;
	
	/**
	 * @see <code>com.brinemex.pdfone.PdfOutlineActionHandler</code> class
	 */
	PdfOutlineActionHandler outlineActionHandler;

	PdfDocument document = null;

	/**
	 * Stays null until loadBookmarks runs, so hasBookmarks needs loadBookmarks to have been called
	 * first.
	 */
	private BookmarkTreeBuilder bookmarks;

	boolean bookmarksLoaded = false;

	/**
	 * @param viewer
	 */
	public void setPdfViewer(PdfViewer viewer) {
		this.pdfViewer = viewer;
	}
	/**
	 * Creates a new instance of <code>PdfOutlineViewer</code>
	 */
	public PdfOutlineViewer() {
		super();
		setLayout(new BorderLayout());
		setBackground(Color.GRAY);
	}
	/**
	 * This method lets you load the outline for an already loaded PDF document. 
	 * 
	 * @throws IOException
	 * @throws PdfException ex
	 */
	public void loadBookmarks() throws IOException, PdfException{
		// Without a viewer there is no bookmark source, so loading fails with a PdfException
		// instead of dereferencing null.
		if (this.pdfViewer == null) {
			throw new PdfException (PdfMessages.getString(PdfSearchItem.decodeString("")));
		}
		
		bookmarks=pdfViewer.bookmarks;
		setLayout(new BorderLayout());
		setBackground(Color.GRAY);
		// When the document has no bookmarks the whole panel is hidden instead of showing an empty
		// tree.
		if(bookmarks.hasBookmarks()) {
			JTree tree = new JTree(bookmarks.rootNode);
			// Single selection means getLastSelectedPathComponent in mouseClicked yields one node
			// per click.
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree.putClientProperty(PdfSearchItem.decodeString(""), "");
			// Registering this panel makes the tree the event source that mouseClicked casts to
			// JTree.
			tree.addMouseListener(this);
			tree.setFont(new Font(PdfSearchItem.decodeString(""), Font.PLAIN, 12));
			JScrollPane scrollPane = new JScrollPane(tree);
			scrollPane.setBackground(Color.WHITE);
			this.add(scrollPane);
			this.setVisible(true);
		} else
			this.setVisible(false);
	}

	/** 
	 * Check if the loaded PDF has bookmarks.
	 * @return <code>true</code> if the loaded PDF document has bookmarks, <code>false</code> otherwise
	 * @throws PdfException 
	 */
	public boolean hasBookmarks() throws PdfException {
		return bookmarks.hasBookmarks();
	}
	
	public void unloadBookmarks() {
		// Removing the tree and revalidating leaves the panel empty so a later loadBookmarks can
		// fill it again.
		removeAll();
		validate();
	}

	/**
	 * Sets the handler that is notified when an action is performed
	 * due to user interaction with the outline tree (<code>PdfOutlineViewer</code>).
	 * @param handler
	 * @see com.brinemex.pdfone.PdfOutlineActionHandler class
	 */
	public void setOutlineActionHandler(PdfOutlineActionHandler handler) {
		outlineActionHandler = handler;
	}

	/** 
	 * Mouse click event handler for the outline tree
	 */
	public void mouseClicked(MouseEvent evt) {
		try {
			// A source that is not a JTree raises ClassCastException, which the catch block
			// reports.
			JTree tree = (JTree) evt.getSource();
			// The click acts on the current tree selection rather than on the mouse position.
			Object selectedNode = tree.getLastSelectedPathComponent();
			if (selectedNode instanceof DynamicUtilTreeNode) {
				Object nodeUserObject = ((DynamicUtilTreeNode) selectedNode)
					.getUserObject();
				// A node may carry a BookmarkNode directly or a BookmarkEntry holding one in its
				// outline field; with any other user object bnode stays null and reading its
				// actions throws into the catch block.
				BookmarkNode bnode = null;
				if (nodeUserObject instanceof BookmarkNode) {
					bnode = (BookmarkNode) nodeUserObject;
				} else if (nodeUserObject instanceof BookmarkEntry) {
					BookmarkEntry bentry = (BookmarkEntry) nodeUserObject;
					bnode = bentry.outline;
				}
				ArrayList actions=bnode.actions;
				PdfAction action = null;
				Point pt = null;
				// Every action of the bookmark runs in list order, so one bookmark can both
				// navigate and open a link.
				for (int i=0;i<actions.size(); i++) {
					action = (PdfAction)actions.get(i);
					switch (action.getActionType()) {
						case 1: {
							PdfGotoAction gotoAction = (PdfGotoAction) action;
							int pageNum = gotoAction.getPageNo();
							// History is recorded with false before the jump and with true after
							// it; the second call is queued with invokeLater so it runs after this
							// handler returns.
							pdfViewer.addViewHistory(false); 
							switch(gotoAction.getDestinationType()) {
							// Types 0 and 1 put getPos into y, types 2 and 3 into x; for example
							// type 0 with pos 540.7 gives Point(0, 540) because the cast
							// truncates.
							case 0: pt = new Point(0, (int) gotoAction.getPos());
									pdfViewer.setCurrentPageWithView(pageNum, 0, pt);
									break;
							case 1:pt = new Point(0, (int) gotoAction.getPos());
									pdfViewer.setCurrentPageWithView(pageNum, 1, pt);
									break;
							case 2: pt = new Point((int) gotoAction.getPos(), 0);
									pdfViewer.setCurrentPageWithView(pageNum, 2, pt);
									break;
							case 3:pt = new Point((int) gotoAction.getPos(), 0);
									pdfViewer.setCurrentPageWithView(pageNum, 3, pt);
									break;
							// Types 4 and 5 pass only the page and the type, with no position.
							case 4: pdfViewer.setCurrentPageFit(pageNum, 4);
									break;
							case 5:pdfViewer.setCurrentPageFit(pageNum, 5);
									break;
							case 6:pdfViewer.setCurrentPage(pageNum, gotoAction.getRect().getRectangle2D());
									break;
							// A zoom of zero or less keeps the viewer's current zoom; for example
							// getZoom returning 0 while the viewer is at 1.5 moves to left/top at
							// 1.5.
							case 7: double zoom; 
									if ((zoom = gotoAction.getZoom()) <= 0) {
										zoom = pdfViewer.getZoom();
									}
									pt = new Point((int)gotoAction.getLeft(), (int)gotoAction.getTop());
									pdfViewer.setCurrentPage(pageNum, pt, zoom);
									break;
							// Any other destination type still moves to the page, without
							// positioning.
							default: pdfViewer.setCurrentPage(pageNum);
									break;
							}
							SwingUtilities.invokeLater(
								new Runnable() {
								public void run() {
									pdfViewer.addViewHistory(true);
								}
							});
							if (outlineActionHandler != null)
								outlineActionHandler.notifyOutlineAction();
							// The change handler gets values read back from the viewer after the
							// jump, in the order page, zoom, view, then the combined onChange.
							if (pdfViewer.getViewerChangeHandler() != null) {
								PdfViewerChangeHandler pvCh = pdfViewer.getViewerChangeHandler();
								pvCh.onPageChange(pdfViewer, pdfViewer.getCurrentPage());
								pvCh.onZoomChange(pdfViewer, pdfViewer.getZoom());
								pvCh.onPageViewChange(pdfViewer, pdfViewer.getPageView());
								pvCh.onChange(pdfViewer, pdfViewer.getCurrentPage(),
										pdfViewer.getZoom(), pdfViewer.getRotationAngle(),
										pdfViewer.getPageView(), pdfViewer.getPageLayout(),
										pdfViewer.getPageColumnsCustomCount(),
										pdfViewer.isShowGapsBetweenPages(),
										pdfViewer.isShowCoverPageDuringSideBySide(),
										pdfViewer.isShowPageBordersWhenNoPageGaps());
							}
							break;
						}
						// Codes 7, 8, 5 and 6 map to first, last, next and previous page and
						// notify the outline handler; other codes change nothing but still record
						// history.
						case 13: {
							PdfNamedAction namedAction = (PdfNamedAction) action;
							pdfViewer.addViewHistory(false);
							switch (namedAction.getNamedAction()) {
							case 7:
								pdfViewer.firstPage();
								if (outlineActionHandler != null)
									outlineActionHandler.notifyOutlineAction();
								break;
							case 8:
								pdfViewer.lastPage();
								if (outlineActionHandler != null)
									outlineActionHandler.notifyOutlineAction();
								break;
							case 5:
								pdfViewer.nextPage();
								if (outlineActionHandler != null)
									outlineActionHandler.notifyOutlineAction();
								break;
							case 6:
								pdfViewer.previousPage();
								if (outlineActionHandler != null)
									outlineActionHandler.notifyOutlineAction();
								break;
							default:
								break;
							}
							SwingUtilities.invokeLater(
								new Runnable() {
									public void run() {
										pdfViewer.addViewHistory(true);
									}
								});
							break;
						}
						// The URI is opened through BrowserLauncher without touching view history
						// or notifying any handler.
						case 3:
							PdfURIAction uriAction = (PdfURIAction) action;
							BrowserLauncher.openURL(uriAction.getUri());
							break;
						default:
							break;
					}
				}
			}
		} catch (Exception ex) {
			// An exception stops the remaining actions of this bookmark and is reported through
			// the viewer instead of reaching the Swing event thread.
			pdfViewer.handleRenderError(ex);
		}
	}

	/**
	 * Only clicks are handled; the remaining MouseListener methods exist for the interface and do
	 * nothing.
	 */
	public void mouseEntered(MouseEvent evt) {}
	public void mouseExited(MouseEvent evt) {}
	public void mousePressed(MouseEvent evt) {}
	public void mouseReleased(MouseEvent evt) {}
}
