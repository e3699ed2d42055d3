package com.brinemex.pdfone;

import java.awt.Graphics2D;

/**
 * This is abstract class responsible for any rendering
 */
abstract class RenderCommand
{
    /**
     * Renders this command
      
     * @param g The graphics context
     * @param v The PageRenderer object
    */

    protected abstract void render(Graphics2D g, PageRenderer v);
}
