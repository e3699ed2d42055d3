/*
 * Swing action that closes the page setup dialog it was built with by disposing it when triggered.
 */
package com.brinemex.pdfone;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class IdClosure2 extends AbstractAction {
  private final PageSetupDialog dialog;
  private static final long serialVersionUID = 1L;

  IdClosure2(PageSetupDialog dialog) {
    super();
    
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e) {
    this.dialog.dispose();
  }
}
