/*
 * An action that disposes the PrintSettingsDialog given to its constructor each time it fires,
 * closing that dialog.
 */
package com.brinemex.pdfone;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrintSettingsDialog$1 extends AbstractAction
{
    private static final long serialVersionUID = 1L;
    
    private final PrintSettingsDialog dialog;

    public void actionPerformed(ActionEvent e)
    {
        this.dialog.dispose();
    }
    
    PrintSettingsDialog$1(PrintSettingsDialog dialog)
    {
        this.dialog = dialog;
    }
}
