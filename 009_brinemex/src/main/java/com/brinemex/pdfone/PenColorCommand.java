package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * This class extends RenderCommand and is used for setting the
 * pen color.
 * @see com.brinemex.pdfone.RenderCommand
 */
class PenColorCommand extends RenderCommand
{
    private Color color;

    /**
     * Creates a new PenColorCommand object
     * @param c The color
     */
    public PenColorCommand(Color c)
    {
        color = c;
    }

    /**
     * renders the PenColorCommand
     * @param g The graphics context
     * @param v The PageRenderer object
	 * @see RenderCommand#render
     */
    public void render(Graphics2D g, PageRenderer v)
    {
        v.penColor = color;
    }
}
