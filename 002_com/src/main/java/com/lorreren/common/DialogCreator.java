/*
 * Shows message, yes/no, text-input and choice dialogs over one parent component, plus a load
 * chooser and a save chooser that asks before overwriting an existing file. The yes/no style
 * dialogs keep ALT pressed through a Robot while the modal dialog is open. The input and choice
 * dialogs build a JOptionPane, reach into its child panels to enlarge fields, fonts and buttons to
 * a given pixel height, and wrap it in a JDialog that may be non-modal. When enabled, the input
 * dialog registers this object for the pane's ancestor event, and propertyChange then docks one
 * lazily built Keyboard below it.
 */
package com.lorreren.common;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Robot;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DialogCreator implements PropertyChangeListener {

    public static final boolean DEBUG = false;
    public static boolean alwaysNative = false;

    /**
     * Parent for every dialog shown here; it can be replaced through setComponent, and a null
     * parent lets JOptionPane pick its default frame.
     */
    Component component;
    boolean addKeyBoard;

    boolean fullKeyboard = true;
    /**
     * Passed to the Keyboard constructor in getKeyboard, so it only matters when the keyboard is
     * first built.
     */
    int keyboard_key_size;

    public JFileChooser loadFileChooser = new JFileChooser();
    /**
     * The preview only redraws when it is registered as the chooser's property change listener, as
     * FilePreview.main shows.
     */
    public FilePreview filePreview = new FilePreview(loadFileChooser, new Dimension(350, 350));
    public JFileChooser saveFileChooser = new JFileChooser() {

        private static final long serialVersionUID = 4264508725933201754L;

        @Override
        public void approveSelection() {
            File f = getSelectedFile();
            if (null != f && f.exists()) {
                int answer = showSaveDisplayQuestion(f);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            }
            super.approveSelection();
        }

    };

    /**
     * Holds the option pane of the latest showInputDialog call; propertyChange reads its parent to
     * place the keyboard.
     */
    JComponent dialogCreator;
    Robot robot = null;

    public DialogCreator(Component staffView, boolean addKeyBoard, int keyboard_key_size)
    {
        this.component = staffView;
        this.addKeyBoard = addKeyBoard;
        this.keyboard_key_size = keyboard_key_size;
        // Robot creation can throw AWTException; robot then stays null and every dialog skips the
        // ALT press and release.
        try {
            robot = new Robot();
        } catch (AWTException e) {
            e.printStackTrace();
        }
    }

    public int showYesNoDialog(String question, String dialogTitle) {
        int option = JOptionPane.YES_NO_OPTION;
        int message = JOptionPane.QUESTION_MESSAGE;


        // ALT goes down before the blocking showOptionDialog call and is released only after the
        // dialog closes, so it stays held the whole time it is shown. The result is YES_OPTION
        // (0), NO_OPTION (1) or CLOSED_OPTION (-1).
        if (robot != null) {
            robot.keyPress(java.awt.event.KeyEvent.VK_ALT);
        }
        int showOptionDialog = JOptionPane.showOptionDialog(component, question, dialogTitle, option,
                message, null, null, null);
        if (robot != null) {
            robot.keyRelease(java.awt.event.KeyEvent.VK_ALT);
        }
        return showOptionDialog;
    }

    /**
     * Same ALT handling as showYesNoDialog, with an added CANCEL_OPTION (2) result and console
     * logging around the dialog.
     */
    public int showYesNoCancelDialog(String question, String dialogTitle) {
        int option = JOptionPane.YES_NO_CANCEL_OPTION;
        int message = JOptionPane.QUESTION_MESSAGE;

        System.out.println("showYesNoCancelDialog - SHOW OPTION DIALOG");
        if (robot != null) {
            robot.keyPress(java.awt.event.KeyEvent.VK_ALT);
        }
        int showOptionDialog = JOptionPane.showOptionDialog(component, question, dialogTitle,
                option, message, null, null, null);
        if (robot != null) {
            robot.keyRelease(java.awt.event.KeyEvent.VK_ALT);
        }
        System.out.println("showYesNoCancelDialog:" + showOptionDialog);
        return showOptionDialog;
    }

    public void showErrorDialog(String message, String title) {
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public void showConfirmDialog(String message, String title) {
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public String showInputDialog(String question, String dialogTitle, String standardValue, int height) {
    	return showInputDialog(question, dialogTitle, standardValue, height, true);
    }
    /**
     * Returns the typed text on OK, or null on cancel, on closing the window, or when a non-modal
     * dialog is still open when setVisible returns. height is used both as the side of the square
     * field and OK button sizes and as the font size.
     */
    public String showInputDialog(String question, String dialogTitle, String standardValue, int height, boolean modal) {
        Dimension d = new Dimension(height, height);
        // need JOptionPane
        JOptionPane optionPane = new JOptionPane(question, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        optionPane.setWantsInput(true);
        // standardValue must be non-null because its length is read below to select the whole
        // preset text.
        optionPane.setValue(standardValue);
        // The casts follow the panel tree the current look and feel builds inside JOptionPane; a
        // different tree throws ClassCastException or an index exception here.
        JPanel iPanel = (JPanel) optionPane.getComponent(0);
        JPanel iPanel2 = (JPanel) iPanel.getComponent(0);
        JPanel iPanel3 = null;
        // Handles both layouts of the message area: the text field sits either one panel deeper or
        // directly in iPanel2, always as child 1.
        if (iPanel2.getComponent(0) instanceof JPanel) {
            iPanel3 = (JPanel) iPanel2.getComponent(0);
        } else {
            iPanel3 = iPanel2;
        }
        iPanel3.getComponent(1).setMinimumSize(d);
        iPanel3.getComponent(1).setPreferredSize(d);
        Font font = iPanel3.getComponent(1).getFont();
        iPanel3.getComponent(1).setFont(new Font(font.getName(), Font.PLAIN, height));

        ((JTextField) iPanel3.getComponent(1)).setText(standardValue);
        ((JTextField) iPanel3.getComponent(1)).setSelectionStart(0);
        ((JTextField) iPanel3.getComponent(1)).setSelectionEnd(standardValue.length());

        JPanel bPanel = (JPanel) optionPane.getComponent(1);
        JButton okButton = (JButton) bPanel.getComponent(0);
        okButton.setMinimumSize(d);
        okButton.setPreferredSize(d);

        // for keyboard we need JDialog
        dialogCreator = optionPane;
        optionPane.removePropertyChangeListener("ancestor", this);
        if (addKeyBoard) {
            // The ancestor event fires when createDialog below adds the pane to its dialog, which
            // is when propertyChange attaches the keyboard.
            optionPane.addPropertyChangeListener("ancestor", this);
        }
        // When the keyboard is enabled, the ancestor event fired when the pane is added to this
        // dialog triggers propertyChange, which attaches the keyboard.
        JDialog dialog = optionPane.createDialog(component, dialogTitle);
        dialog.setModal(modal);
        // With modal true this blocks until the dialog closes; with false it returns at once.
        dialog.setVisible(true);
        Object input = optionPane.getInputValue();
        // Cancel or closing the window leaves the input value at UNINITIALIZED_VALUE, which maps
        // to null.
        if (input.equals(JOptionPane.UNINITIALIZED_VALUE)) {
            return null;
        } else {
            return input.toString();
        }
    }

    public Object showChooseDialog(String question, String dialogTitle, Object[] possibilities, Object standardValue, int height) {

    	return showChooseDialog(question, dialogTitle, possibilities, standardValue, height, true);
    }
    
    /**
     * Returns the chosen option, or null when the window is closed. In the non-modal case on the
     * event thread it still waits for a choice by running a secondary event loop.
     */
    public Object showChooseDialog(String question, String dialogTitle, Object[] possibilities, Object standardValue, int height, boolean modal) {

        // Custom JButton options don't set the pane value by themselves, so each gets a listener
        // that sets it to the button, reaching the pane as the button's grandparent. The array's
        // runtime type must be JButton[], or the cast throws ClassCastException.
        if (possibilities.length > 0 && possibilities[0] instanceof JButton) {
            for (JButton b : (JButton[]) possibilities) {
                b.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        ((JOptionPane) ((Component) e.getSource()).getParent().getParent()).setValue(e.getSource());
                    }

                });
            }
        }
        // using joptionpane
        JOptionPane optionPane = new JOptionPane(question, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION, null, possibilities, standardValue);
        JPanel iPanel = (JPanel) optionPane.getComponent(1);

        // Rows are length / 3, so with 7 options rows is 2 and GridLayout derives 4 columns,
        // giving 2 rows of 4; with 2 options rows is 0 and the columns value 2 gives one row. Zero
        // options makes both values 0, which GridLayout rejects with IllegalArgumentException.
        iPanel.setLayout(new GridLayout(possibilities.length / 3, Math.min(3, possibilities.length)));

        // resize buttons
        Dimension size = new Dimension(9 * height, Math.max(height * possibilities.length / 3, height));

        iPanel.setMinimumSize(size);
        iPanel.setPreferredSize(size);

        JDialog dialog = optionPane.createDialog(component, dialogTitle);
        dialog.setModal(modal);
        dialog.setVisible(true);
        Object object = optionPane.getValue();
        // This only triggers when setVisible returned before a choice, the non-modal case; the
        // secondary loop keeps dispatching events on the event thread until the value changes and
        // the listener exits the loop.
        if (object != null && object.equals(JOptionPane.UNINITIALIZED_VALUE)
                && SwingUtilities.isEventDispatchThread()) {
            final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            optionPane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    if (!JOptionPane.UNINITIALIZED_VALUE.equals(evt.getNewValue())) {
                        loop.exit();
                    }
                }

            });
            loop.enter();
            object = optionPane.getValue();
        }
        // Off the event thread this spins without sleeping until the value changes; closing the
        // window created by createDialog sets the value to null, which also ends the loop.
        while (object != null && object.equals(JOptionPane.UNINITIALIZED_VALUE)) {
            object = optionPane.getValue();
        }
        return object;

    }

    /**
     * Runs on the pane's ancestor event and docks the shared keyboard at BorderLayout.SOUTH of the
     * pane's parent, but only once per parent. Adding it to a new dialog moves it there, since a
     * component has only one parent.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (dialogCreator.getParent().isAncestorOf(getKeyboard()) == false) {
            System.out.println("com.lorreren.common.Keyboard adding");
            dialogCreator.getParent().add(getKeyboard(), BorderLayout.SOUTH);
            System.out.println("com.lorreren.common.Keyboard added");
        }
    }

    /**
     * Uses the same ALT handling as the yes/no dialogs, with a warning icon; approveSelection
     * treats only NO_OPTION as a refusal.
     */
    private int showSaveDisplayQuestion(File f) {
        int option = JOptionPane.YES_NO_OPTION;
        int message = JOptionPane.WARNING_MESSAGE;
        String question = "File  " + f.getAbsolutePath() + " already exists, want to overwrite?";
        String dialogTitle = "Overwrite file?";

        if (robot != null) {
            robot.keyPress(java.awt.event.KeyEvent.VK_ALT);
        }
        int showOptionDialog = JOptionPane.showOptionDialog(component, question, dialogTitle, option,
                message, null, null, null);
        if (robot != null) {
            robot.keyRelease(java.awt.event.KeyEvent.VK_ALT);
        }
        return showOptionDialog;
    }

    /**
     * Built on first use and shared by every input dialog of this instance.
     */
    Keyboard keyboard = null;

    private Keyboard getKeyboard() {
        if (keyboard == null) {
            keyboard = new Keyboard(keyboard_key_size, Color.lightGray, Color.black);
        }
        return keyboard;
    }

    public Component getComponent() {
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    public static boolean isAlwaysNative() {
        return alwaysNative;
    }

    public static void setAlwaysNative(boolean alwaysNative) {
        DialogCreator.alwaysNative = alwaysNative;
    }
}
