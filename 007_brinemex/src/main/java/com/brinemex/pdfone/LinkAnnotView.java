/*
 * Shows a clickable panel over a link annotation on a page and runs the annotation's actions when
 * it is clicked. The constructor copies the annotation's rectangle and action list, then places
 * the panel through resetBounds using the page view's zoom, rotation and size; resetBounds is
 * public so the placement can be recomputed later. A click walks the actions in list order. Go-to
 * actions move the viewer and notify its change handler, URI actions open a browser, and named
 * actions step between pages. View history is recorded before navigation and again after the click
 * has been handled.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class LinkAnnotView extends JPanel implements MouseListener
{
  private static final long serialVersionUID = 1L;
  private PdfViewer viewer;
  private PageView pageViewport;
  /**
   * Actions taken from the annotation and run in list order on each click; each entry is cast
   * according to its action type code.
   */
  List actions = null;
  /**
   * Link rectangle at zoom 1 and without rotation. resetBounds scales and rotates a fresh copy
   * each time, so this value never changes.
   */
  private Rectangle2D pageRect;

  /**
   * A null layout lets setBounds alone fix the panel's place. The panel registers itself as its
   * own mouse listener.
   */
  public LinkAnnotView( PdfViewer viewer, PageView pageViewport, PdfLinkAnnot linkAnnot )
  {
    super();
    this.setLayout( null );
    this.setOpaque( true );
    this.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
    this.setBackground( Color.white );
    this.viewer = viewer;
    this.pageViewport = pageViewport;
    this.addMouseListener( this );
    pageRect = linkAnnot.getRect().getRectangle2D();
    actions = linkAnnot.getAllActions();
    resetBounds( pageViewport.getZoom(), pageViewport.getRotation(), pageViewport.getSize() );
  }

  /**
   * Handles action type codes 1, 3 and 13 and ignores any other. Any exception, including a
   * ClassCastException from an action whose code does not match its class, goes to
   * handleRenderError and skips the remaining actions.
   */
  public void mouseClicked( MouseEvent arg0 )
  {
    try
    {
      PdfAction aAction = null;
      Point dest = null;
      for( int i = 0; i < actions.size(); i++ )
      {
        aAction = ( PdfAction ) actions.get( i );
        switch( aAction.getActionType() )
        {
          case 1: // go-to action
            PdfGotoAction ga = ( PdfGotoAction ) aAction;
            int pageNo = ga.getPageNo();

            // History is stored with false before the jump. It is stored again with true through
            // invokeLater below, so that entry is taken on the event thread after this handler
            // returns.
            viewer.addViewHistory( false );

            // Destination types 0 and 1 pass the position as y, while 2 and 3 pass it as x. Types
            // 4 and 5 ask for a fit mode, 6 shows a rectangle and 7 gives left, top and zoom. Any
            // other value just opens the page, and the int casts truncate fractional positions.
            switch( ga.getDestinationType() )
            {
              case 0:
                dest = new Point( 0, ( int ) ga.getPos() );
                viewer.setCurrentPageWithView( pageNo, 0, dest );
                break;
              case 1:
                dest = new Point( 0, ( int ) ga.getPos() );
                viewer.setCurrentPageWithView( pageNo, 1, dest );
                break;
              case 2:
                dest = new Point( ( int ) ga.getPos(), 0 );
                viewer.setCurrentPageWithView( pageNo, 2, dest );
                break;
              case 3:
                dest = new Point( ( int ) ga.getPos(), 0 );
                viewer.setCurrentPageWithView( pageNo, 3, dest );
                break;
              case 4:
                viewer.setCurrentPageFit( pageNo, 4 );
                break;
              case 5:
                viewer.setCurrentPageFit( pageNo, 5 );
                break;
              case 6:
                viewer.setCurrentPage( pageNo, ga.getRect().getRectangle2D() );
                break;
              case 7:
                double zoom = ga.getZoom();
                // A zoom of 0 or below keeps the viewer's current zoom, so a destination with zoom
                // 0 only moves to its left and top point.
                if( zoom <= 0 )
                {
                  zoom = viewer.getZoom();
                }
                dest = new Point( ( int ) ga.getLeft(), ( int ) ga.getTop() );
                viewer.setCurrentPage( pageNo, dest, zoom );
                break;
              default:
                viewer.setCurrentPage( pageNo );
                break;
            }

            SwingUtilities.invokeLater( new Runnable()
            {

              public void run()
              {
                viewer.addViewHistory( true );
              }
            } );

            // Listeners hear of the new page, zoom and view only for go-to actions; URI and named
            // actions do not notify the handler.
            if( viewer.getViewerChangeHandler() != null )
            {
              PdfViewerChangeHandler handler = viewer.getViewerChangeHandler();
              handler.onPageChange( viewer, viewer.getCurrentPage() );
              handler.onZoomChange( viewer, viewer.getZoom() );
              handler.onPageViewChange( viewer, viewer.getPageView() );
              handler.onChange( viewer, viewer.getCurrentPage(),
                  viewer.getZoom(), viewer.getRotationAngle(), viewer.getPageView(), viewer.getPageLayout(),
                  viewer.getPageColumnsCustomCount(), viewer.isShowGapsBetweenPages(),
                  viewer.isShowCoverPageDuringSideBySide(), viewer.isShowPageBordersWhenNoPageGaps() );
            }
            break;
          case 3: // URI action
            PdfURIAction ua = ( PdfURIAction ) aAction;
            BrowserLauncher.openURL( ua.getUri() );
            break;
          case 13: // named action
            PdfNamedAction na = ( PdfNamedAction ) aAction;

            viewer.addViewHistory( false );

            // Codes 5 to 8 map to next, previous, first and last page; any other code records
            // history without moving.
            switch( ( na.getNamedAction() ) )
            {
              case 5:
                viewer.nextPage();
                break;
              case 6:
                viewer.previousPage();
                break;
              case 7:
                viewer.firstPage();
                break;
              case 8:
                viewer.lastPage();
                break;
            }

            SwingUtilities.invokeLater( new Runnable()
            {

              public void run()
              {
                viewer.addViewHistory( true );
              }
            } );

            break;
        }
      }
    }
    catch( Exception e )
    {
      viewer.handleRenderError( e );
    }

  }

  public void mouseEntered( MouseEvent e )
  {
  }

  public void mouseExited( MouseEvent e )
  {
  }

  public void mousePressed( MouseEvent e )
  {
  }

  public void mouseReleased( MouseEvent e )
  {
  }
  
  /**
   * Rotates rect in place about the centre of size. The rotation is combined with a translation to
   * the rectangle's origin, so the transform's translation part is where that origin lands. The
   * corner is then shifted, because rotation moves it off the top-left. For 180 degrees on a 600 x
   * 800 size, the origin of (100, 200, 50, 20) lands at (500, 600), giving (450, 580, 50, 20).
   * Rotations of 90 and 270 also swap width and height, and any other angle leaves rect untouched.
   */
  private void applyRotation( Rectangle2D rect, int rot, Dimension size )
  {
    AffineTransform at = null;

    switch( rot )
    {
      case 0:
      {
        return;
      }
      case 90:
      {
        at = AffineTransform.getRotateInstance( Math.toRadians( 90D ), size.getWidth()/2D , size.getWidth()/2D );
        at.translate( rect.getX(), rect.getY() );
        rect.setRect( at.getTranslateX() - rect.getHeight(), at.getTranslateY(), rect.getHeight(), rect.getWidth() );
        break;
      }
      case 180:
      {
        at = AffineTransform.getRotateInstance( Math.toRadians( 180D ), size.getWidth()/2D, size.getHeight()/2D );
        at.translate( rect.getX(), rect.getY() );
        rect.setRect( at.getTranslateX() - rect.getWidth(), at.getTranslateY() - rect.getHeight(), rect.getWidth(), rect.getHeight() );
        break;
      }
      case 270:
      {
        at = AffineTransform.getRotateInstance( Math.toRadians( 270D ), size.getHeight()/2D, size.getHeight()/2D );
        at.translate( rect.getX(), rect.getY() );
        rect.setRect( at.getTranslateX(), at.getTranslateY() - rect.getWidth(), rect.getHeight(), rect.getWidth() );
        break;
      }
    }
  }

  public void resetBounds( double zoomFacter, int rotationAngle, Dimension newPageDimension )
  {
    // Scales every coordinate by the zoom; for example, zoom 1.5 turns (100, 200, 50, 20) into
    // (150, 300, 75, 30). The int casts below then truncate any fraction.
    Rectangle2D r = new Rectangle2D.Double( pageRect.getX() * zoomFacter,
        pageRect.getY() * zoomFacter, pageRect.getWidth() * zoomFacter, pageRect.getHeight() * zoomFacter );

    // r2 is the same object as r, so after applyRotation both hold the rotated rectangle. The
    // width and height read below are therefore already swapped for 90 and 270 degrees.
    Rectangle2D r2 = r;

    applyRotation( r2, rotationAngle, newPageDimension );

    int x = ( int ) r2.getX();
    int y = ( int ) r2.getY();
    int wi = ( int ) r.getWidth();
    int ht = ( int ) r.getHeight();
    this.setBounds( x, y, wi, ht );
  }



}
