package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Indicates the color that the renderer should use as the background to the whole page.
 */
class BackgroundColorSetting extends PageElement
{
    private Color color;
    
    /**
     * This method is used by the renderer to process this "page element"/command.
     * 
     * @param renderer an instance of the renderer class. Whenever the renderer encounters this
     * command, it calls this method which sets the background color field in a PageRenderer
     * instance.
     */
    public void render(java.awt.Graphics2D g, PageRenderer renderer)
    {
        renderer.penColor = color;
    }
    
    /**
     * Creates an instance with a certain color.
     * 
     * @param color the color to be used in rendering the page background.
     */
    public BackgroundColorSetting(Color color)
    {
        this.color = color;
    }
}
