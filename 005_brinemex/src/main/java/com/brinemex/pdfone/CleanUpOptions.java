package com.brinemex.pdfone;

/**
 * Provides document clean-up options.
 *
 */
public interface CleanUpOptions {
	/**
	 * The clean-up option to update the actions associated with all affected link annotations.
	 */
	public static final int UPDATE_AFFECTED_LINK_ANNOTATION_ACTIONS=0x0001;
	
	/**
	 * The clean-up option to remove all affected link annotations that do not specify a valid action.
	 */
	public static final int REMOVE_AFFECTED_EMPTY_LINK_ANNOTATIONS=0x0004;
	
	
	/**
	 * Do not pick any option.
	 */
	public static final int NONE = 0;
	
	/**
	 * Pick all the options.
	 */
	public static final int ALL = 15;
}
