/*
 * Describes a viewer bean to JavaBeans tools. The bean class is resolved once by name into a
 * static field, and every descriptor built here is bound to it. getBeanDescriptor supplies a
 * display name, getPropertyDescriptors builds eighteen property descriptors (some carry option
 * arrays attached through setValue), and getIcon returns one image for all icon kinds. All labels,
 * property names and attribute keys come from decode calls on PdfBoundingRect and PdfBrush. The
 * descriptors therefore work only if those results match the bean's accessor names.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfViewerBeanInfo extends SimpleBeanInfo {

	/**
	 * The lookup runs during static initialization, so if the name does not resolve, this class
	 * fails to initialize instead of handing out descriptors later.
	 */
	private static final Class beanClass = loadClass( "" );

	// Resolves the described bean class by its name
	static Class loadClass( String name ) {
		try {
			return Class.forName( name );
		}
		catch( ClassNotFoundException e ) {
			// ClassNotFoundException is checked and cannot escape a static field initializer, so
			// it is rethrown as an Error that keeps the original exception as its cause.
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause( e );
			throw error;
		}
	}
	
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor( beanClass );
		bd.setDisplayName( PdfBoundingRect.decode("") );
		return bd;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			
			// Each option array below is a flat list read in groups of three, with the Integer
			// value always in the middle slot; for example, the rotation list has four groups
			// carrying 0, 90, 180 and 270.
			Object pageLayoutOptionList[] = {
					PdfBrush.decode(""),
					new Integer( 1 ),
					PdfBoundingRect.decode(""),
					PdfBrush.decode(""),
					new Integer( 2 ),
					PdfBoundingRect.decode(""),
					PdfBrush.decode(""),
					new Integer ( 3 ),
					PdfBoundingRect.decode("")
			};
			
			Object rotateOptionList[] = {
				PdfBrush.decode(""), new Integer( 0 ), PdfBoundingRect.decode(""),
				PdfBrush.decode(""), new Integer( 90 ), PdfBoundingRect.decode(""),
				PdfBrush.decode(""), new Integer( 180 ), PdfBoundingRect.decode(""),
				PdfBrush.decode(""), new Integer( 270 ), PdfBoundingRect.decode("")
			};
			
			Object resolutionOptionList[] = {
					PdfBrush.decode(""), new Integer( 72 ), PdfBoundingRect.decode(""),
					PdfBrush.decode(""), new Integer( 96 ), PdfBoundingRect.decode(""),
					PdfBrush.decode(""), new Integer( 110 ), PdfBoundingRect.decode("")
			};
			
			Object zoomValues[] = {
					PdfBrush.decode(""), new Integer( 30 ), PdfBoundingRect.decode(""),
					PdfBrush.decode(""), new Integer( 31 ), PdfBoundingRect.decode(""),
					PdfBrush.decode(""), new Integer( 32 ), PdfBoundingRect.decode("")
			};
			
			Object imageRefreshOptionList[] = {
					PdfBrush.decode(""), new Integer( 20 ), PdfBoundingRect.decode(""),
					PdfBrush.decode(""), new Integer( 21 ), PdfBoundingRect.decode(""),
					PdfBrush.decode(""), new Integer( 22 ), PdfBoundingRect.decode("")
			};

			// Holds six groups of three whose middle values are 5, 3, 4, 1, 2 and 6; the fourth
			// group's label is a literal string rather than a decoded one.
			Object actionOptionList[] = {
				PdfBrush.decode(""), new Integer( 5 ), PdfBoundingRect.decode(""),
				PdfBrush.decode(""), new Integer( 3 ), PdfBoundingRect.decode(""),
				PdfBrush.decode(""), new Integer( 4 ), PdfBoundingRect.decode(""),
				"", new Integer( 1 ), PdfBrush.decode(""),
				PdfBoundingRect.decode(""), new Integer( 2 ), PdfBrush.decode(""),
				PdfBoundingRect.decode(""), new Integer( 6 ), PdfBrush.decode("")
			};
			
			Object scrollOptionList[] = {
				PdfBoundingRect.decode(""), new Integer( 1 ), PdfBrush.decode(""),
				PdfBoundingRect.decode(""), new Integer( 2 ), PdfBrush.decode(""),
				PdfBoundingRect.decode(""), new Integer( 0 ), PdfBrush.decode("")
			};

			// The two-argument PropertyDescriptor constructor looks up the standard is/get and set
			// accessors on beanClass and throws IntrospectionException if they are absent, so
			// every decoded name here must match a real property of the bean.
			PropertyDescriptor pageDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			pageDescriptor.setDisplayName( PdfBrush.decode("") );
			
			PropertyDescriptor pageCountDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			pageCountDescriptor.setDisplayName( PdfBrush.decode("") );

			PropertyDescriptor rotateDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			rotateDescriptor.setDisplayName( PdfBrush.decode("") );
			// The option list is stored as a named attribute on the descriptor, so only a tool
			// that reads that same key will see the listed values.
			rotateDescriptor.setValue( PdfBoundingRect.decode(""), rotateOptionList );

			PropertyDescriptor pageLayoutDescriptor = new PropertyDescriptor( PdfBrush.decode(""), beanClass );
			pageLayoutDescriptor.setDisplayName( PdfBoundingRect.decode("") );
			pageLayoutDescriptor.setValue( PdfBrush.decode(""), pageLayoutOptionList );

			PropertyDescriptor scrollToTopDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			scrollToTopDescriptor.setDisplayName( PdfBrush.decode("") );

			PropertyDescriptor scrollToBottomDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			scrollToBottomDescriptor.setDisplayName( PdfBrush.decode("") );

			PropertyDescriptor resolutionDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			resolutionDescriptor.setDisplayName( PdfBrush.decode("") );
			resolutionDescriptor.setValue( PdfBoundingRect.decode(""), resolutionOptionList );

			PropertyDescriptor zoomDescriptor = new PropertyDescriptor( PdfBrush.decode(""), beanClass );
			zoomDescriptor.setDisplayName( PdfBoundingRect.decode("") );
			zoomDescriptor.setValue( PdfBrush.decode(""), zoomValues );

			PropertyDescriptor imageRefreshDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			imageRefreshDescriptor.setDisplayName( PdfBrush.decode("") );
			imageRefreshDescriptor.setValue( PdfBoundingRect.decode(""), imageRefreshOptionList );

			PropertyDescriptor selectedTextDescriptor = new PropertyDescriptor( PdfBrush.decode(""), beanClass );
			selectedTextDescriptor.setDisplayName( PdfBoundingRect.decode("") );

			PropertyDescriptor actionDescriptor = new PropertyDescriptor( PdfBrush.decode(""), beanClass );
			// Unlike the other descriptors, this display name is a literal rather than a decoded
			// string.
			actionDescriptor.setDisplayName( "" );
			actionDescriptor.setValue( PdfBoundingRect.decode(""), actionOptionList );

			PropertyDescriptor scrollDescriptor = new PropertyDescriptor( PdfBrush.decode(""), beanClass );
			scrollDescriptor.setDisplayName( PdfBoundingRect.decode("") );
			scrollDescriptor.setValue( PdfBrush.decode(""), scrollOptionList );

			PropertyDescriptor lookInModeDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			lookInModeDescriptor.setDisplayName( PdfBrush.decode("") );

			PropertyDescriptor allowZoomChangeDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			allowZoomChangeDescriptor.setDisplayName( PdfBrush.decode("") );

			PropertyDescriptor readingModeDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			readingModeDescriptor.setDisplayName( PdfBrush.decode("") );

			PropertyDescriptor canGoBackDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			canGoBackDescriptor.setDisplayName( PdfBrush.decode("") );

			PropertyDescriptor canGoForwardDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			canGoForwardDescriptor.setDisplayName( PdfBrush.decode("") );

			PropertyDescriptor pageHistoryDescriptor = new PropertyDescriptor( PdfBoundingRect.decode(""), beanClass );
			pageHistoryDescriptor.setDisplayName( PdfBrush.decode("") );

			// Tools receive the descriptors in this array's order, and a descriptor built above
			// but left out of this array would not be exposed at all.
			PropertyDescriptor[] ret = { pageDescriptor, pageCountDescriptor, rotateDescriptor, pageLayoutDescriptor,
						   scrollToTopDescriptor, scrollToBottomDescriptor, resolutionDescriptor, zoomDescriptor,
						   imageRefreshDescriptor, selectedTextDescriptor, actionDescriptor, scrollDescriptor,
						   lookInModeDescriptor, allowZoomChangeDescriptor, readingModeDescriptor, canGoBackDescriptor,
						   canGoForwardDescriptor, pageHistoryDescriptor };
			
			return ret;
		}
		catch(IntrospectionException ex) {
			// A missing accessor becomes an unchecked Error that carries only the message text, so
			// the original exception and its stack trace are not kept.
			throw new Error(ex.toString());
		}
	}


	public Image getIcon(int iconKind) {
		// iconKind is ignored, so every requested size and colour mode gets the same image, which
		// SimpleBeanInfo.loadImage reads as a resource relative to this class.
		return loadImage( PdfBoundingRect.decode("") );
	}

}
