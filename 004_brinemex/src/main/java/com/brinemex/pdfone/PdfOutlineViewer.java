/*
 * Shows the outline the viewer holds as a Swing tree and runs a clicked bookmark's actions against
 * that viewer. setPdfViewer must be called before loadBookmarks, which takes the viewer's
 * bookmarks and builds the tree, or hides the panel when there are none. The tree's clicks come
 * back to mouseClicked, which may move the viewer to another page, run next/previous/first/last
 * page or open a URI. It also records views in the viewer's history and informs the optional
 * action handler and the viewer's change handler.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeSelectionModel;

public class PdfOutlineViewer extends JPanel
	implements MouseListener {
	
	PdfDocument document = null;
	/**
	 * Set through setPdfViewer; loadBookmarks throws without it, and mouseClicked drives it for
	 * every action.
	 */
	PdfViewer viewer;

	private OutlineBookmarks bookmarks;

	boolean bookmarksLoaded = false;
	
	/**
	 * Optional; when null, outline navigation simply goes unreported.
	 */
	PdfOutlineActionHandler actionHandler;

	private static final long serialVersionUID = 1L;

	public void mousePressed(MouseEvent arg0) {
	}

	/**
	 * Reads the bookmarks captured by loadBookmarks, so call it after that method.
	 */
	public boolean hasBookmarks() throws PdfException {
		return bookmarks.hasBookmarks();
	}

	public void mouseExited(MouseEvent arg0) {
	}

	public void mouseEntered(MouseEvent arg0) {
	}
	
	/**
	 * The tree is built and added only when the viewer reports bookmarks; otherwise the panel is
	 * hidden and holds nothing new.
	 */
	public void loadBookmarks()
	throws IOException, PdfException {
		if (viewer == null) {
			throw new PdfException(PdfMessages.getString(PdfCell.decryptString(""))); //$NON-NLS-1$
		}
		bookmarks = viewer.pdfViewerBookmarks;
		setLayout(new java.awt.BorderLayout());
		setBackground(Color.GRAY);
		if (bookmarks.hasBookmarks()) {
			JTree tree = new JTree(bookmarks.rootNode);
			tree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree.putClientProperty(PdfException.decryptString(""), ""); //$NON-NLS-1$ //$NON-NLS-2$
			// Clicks on the tree reach mouseClicked, which is the only listener method that does
			// anything.
			tree.addMouseListener(this);
			tree.setFont(new Font(PdfCell.decryptString(""), Font.PLAIN, 12)); //$NON-NLS-1$
			javax.swing.JScrollPane scroller = new javax.swing.JScrollPane(tree);
			scroller.setBackground(Color.WHITE);
			add(scroller);
			setVisible(true);
		}
		else {
			setVisible(false);
		}
	}

	/**
	 * Resolves the selected tree node to a bookmark node, either directly or through a
	 * BookmarkItem's node, then runs each of its actions in list order.
	 */
	public void mouseClicked(MouseEvent e) {
		// Any failure while running actions goes to the viewer's render error handler instead of
		// propagating to Swing.
		try {
			JTree tree = (JTree)e.getSource();
			Object selection = tree.getLastSelectedPathComponent();
			if (selection instanceof JTree.DynamicUtilTreeNode) {
				JTree.DynamicUtilTreeNode dynamicNode = (JTree.DynamicUtilTreeNode)selection;
				selection = dynamicNode.getUserObject();
				BookmarkNode2 node = null;
				if (selection instanceof BookmarkNode2) {
					node = (BookmarkNode2)selection;
				}
				else if (selection instanceof BookmarkItem) {
					BookmarkItem item = (BookmarkItem)selection;
					node = item.node;
				}
				ArrayList actions = node.actions;
				PdfAction action = null;
				Point viewLocation = null;
				for (int i = 0; i < actions.size(); i++) {
					action = (PdfAction)actions.get(i);
					switch (action.getActionType()) {
					case 1:
						PdfGotoAction goto_action = (PdfGotoAction)action;
						int pageNo = goto_action.getPageNo();
						// The view before the jump is stored with false; the one after is stored
						// later with true.
						viewer.addCurrentViewToHistoryManager(false);
						int destinationType = goto_action.getDestinationType();
						switch (destinationType) {
						case 0:
							// Destination types 0 and 1 place the position on the y axis; a pos of
							// 144.7 becomes Point(0, 144), since the cast truncates.
							viewLocation = new Point(0, (int)goto_action.getPos());
							viewer.setCurrentPage(pageNo, 0, viewLocation);
							break;
						case 1:
							viewLocation = new Point(0, (int)goto_action.getPos());
							viewer.setCurrentPage(pageNo, 1, viewLocation);
							break;
						case 2:
							// Types 2 and 3 put the same truncated position on the x axis instead.
							viewLocation = new Point((int)goto_action.getPos(), 0);
							viewer.setCurrentPage(pageNo, 2, viewLocation);
							break;
						case 3:
							viewLocation = new Point((int)goto_action.getPos(), 0);
							viewer.setCurrentPage(pageNo, 3, viewLocation);
							break;
						case 4:
							viewer.setCurrentPage(pageNo, 4);
							break;
						case 5:
							viewer.setCurrentPage(pageNo, 5);
							break;
						case 6:
							viewer.setCurrentPage(pageNo, goto_action.getRect().getRectangle2D());
							break;
						case 7:
							// A zoom of zero or less falls back to the viewer's current zoom, so
							// the page keeps its scale while moving to (left, top).
							double zoom = goto_action.getZoom();
							if (zoom <= 0.0D) {
								zoom = (double)viewer.getZoom();
							}
							viewLocation = new Point((int)goto_action.getLeft(), (int)goto_action.getTop());
							viewer.setCurrentPage(pageNo, viewLocation, zoom);
							break;
						default:
							// Display the page with default rendering
							viewer.setCurrentPage(pageNo);
							break;
						}
						// Queued so that the view recorded is the one after the page change has
						// been applied.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								viewer.addCurrentViewToHistoryManager(true);
							}
						});
						if (actionHandler != null) {
							actionHandler.notifyOutlineAction();
						}
						// Notify this action to the change handler
						if (viewer.getViewerChangeHandler() != null) {
							PdfViewerChangeHandler changeHandler = viewer.getViewerChangeHandler();
							changeHandler.onPageChange(viewer, viewer.getCurrentPage());
							changeHandler.onZoomChange(viewer, viewer.getZoom());
							changeHandler.onPageViewChange(viewer, viewer.getPageView());
							changeHandler.onChange(viewer, viewer.getCurrentPage(), viewer.getZoom(), viewer.getRotationAngle(),
									viewer.getPageView(), viewer.getPageLayout(), viewer.getPageColumnsCustomCount(),
									viewer.isShowGapsBetweenPages(), viewer.isShowCoverPageDuringSideBySide(),
									viewer.isShowPageBordersWhenNoPageGaps());
						}
						break;
					case 13:
						PdfNamedAction named_action = (PdfNamedAction)action;
						// Named actions 5 to 8 step or jump pages; other codes leave the view
						// unchanged, though both history entries are still recorded.
						viewer.addCurrentViewToHistoryManager(false);
						switch (named_action.getNamedAction()) {
						case 5:
							viewer.nextPage();
							if (actionHandler != null) {
								actionHandler.notifyOutlineAction();
							}
							break;
						case 6:
							viewer.previousPage();
							if (actionHandler != null) {
								actionHandler.notifyOutlineAction();
							}
							break;
						case 7:
							viewer.firstPage();
							if (actionHandler != null) {
								actionHandler.notifyOutlineAction();
							}
							break;
						case 8:
							viewer.lastPage();
							if (actionHandler != null) {
								actionHandler.notifyOutlineAction();
							}
							break;
						default:
							// No operation
							break;	
						}
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								viewer.addCurrentViewToHistoryManager(true);
							}
						});
						break;
					// Type 3 actions are cast to PdfURIAction and their URI goes to
					// BrowserLauncher; no history entry is made.
					case 3:
						String url = ((PdfURIAction)action).getUri();
						BrowserLauncher.openURL(url);
						break;
					default:
						// No operation
						break;	
					}
				}
			}
		}
		catch (Exception exception) {
			// Process possible exception
			viewer.sendErrorToRenderErrorHandler(exception);
		}
	}
	
	/**
	 * Same layout and background as loadBookmarks sets, so the panel looks the same before
	 * bookmarks are loaded.
	 */
	public PdfOutlineViewer() {
		super();
		setLayout(new java.awt.BorderLayout());
		setBackground(Color.GRAY);
	}

	public void mouseReleased(MouseEvent arg0) {
	}

	/**
	 * Clears the shown tree but keeps the bookmarks field, so hasBookmarks still answers from the
	 * last load.
	 */
	public void unloadBookmarks() {
		removeAll();
		validate();
	}

	public void setOutlineActionHandler(PdfOutlineActionHandler actionHandler) {
		this.actionHandler = actionHandler;
	}	

	public void setPdfViewer(PdfViewer viewer) {
		this.viewer = viewer;
	}
}
