/*
 * An on-screen keyboard panel that turns clicks on Swing buttons into synthetic key events through
 * java.awt.Robot, so the events reach whichever component has keyboard focus. The constructor
 * fixes one key unit and the colours, and initComponents builds rows whose widths are multiples of
 * that unit. Each button's listener forwards to the single private actionPerformed. That method
 * picks an action by the clicked component: Enter, Backspace, Delete and Tab send their key codes,
 * the Shift and Ctrl toggles change shared state, and any other button types the first character
 * of its label. That character is sent either as Alt held around decimal digits, or as one key
 * code with Shift around capitals when macSupport or Ctrl is on. The toggle states of shift, cap
 * and control and the static macSupport flag are read on every character key, and ancestorRemoved
 * releases Shift and Ctrl when the panel leaves the screen.
 */
package com.lorreren.common;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Extends JPanel so the whole keyboard can be placed in any container, and listens to its own
 * ancestor events. Registering itself in the constructor lets ancestorRemoved run when the panel
 * is removed or hidden; that is where a held Ctrl is released and both modifier toggles are
 * cleared without a click.
 */
public class Keyboard extends JPanel implements AncestorListener {
    /**
     * Compile-time switch for console tracing. While true, every character key prints the digit
     * string it builds. The single-key path also prints the code and character it types, and the
     * Alt path prints each digit with its key code.
     */
    private static final boolean DEBUG = true;
    /**
     * Static, so one call to setMacSupport changes the typing path for every Keyboard instance in
     * the JVM. When true, character keys are sent as a single key code with Shift held for
     * capitals instead of as an Alt digit sequence. It starts false, so the Alt path is the
     * default unless Ctrl is toggled on.
     */
    private static boolean macSupport = false;

    private static final long serialVersionUID = 1L;


	/**
	 * Key footprints in multiples of the unit size: size1 is one key square and each sizeN is N
	 * units wide by one unit high. Buttons take their minimum, maximum and preferred size from the
	 * same object, so BoxLayout neither grows nor shrinks them. For example, with size 23, size2
	 * is 46 by 23 pixels and size4 is 92 by 23.
	 */
	Dimension size1;
	Dimension size2;
	Dimension size3;
	Dimension size4;
	Dimension size5;
    /**
     * Edge length in pixels of one key unit; every panel width and height in initComponents is a
     * multiple of it. The 23 here is always overwritten, since the only constructor assigns its
     * argument before initComponents reads the field.
     */
    int size = 23;
    /**
     * Colours and border given to every key. border is built once from borderColor, and that one
     * LineBorder instance is shared by all buttons.
     */
    Color bgColor;
    Color borderColor;
    Border border;
    
    /**
     * Stores the appearance settings and derived sizes first, because initComponents reads size,
     * size1, size2, size4, bgColor and border while configuring each button; calling it earlier
     * would see nulls and the default unit. Nothing checks size, so a zero or negative value
     * yields zero or negative dimensions for every key and row.
     */
    public Keyboard(int size, Color bgColor, Color borderColor) {
    	
    	this.bgColor = bgColor;
		this.borderColor = borderColor;
		// A one-pixel line border. Each key gets a bevel border first and this border later;
		// setBorder keeps only the last value, so this one is what shows.
		this.border = new LineBorder (borderColor, 1);
		
    	// Echoes the requested unit to standard output on every construction, independent of
    	// DEBUG.
    	System.out.println("size:"+size);
    	this.size = size;
    	// Example: size 30 gives size1 30x30 and size2 60x30, used by Shift, Tab, Enter,
    	// Backspace, Delete and CAP. It gives size4 120x30 for the space bar, and size3 and size5
    	// follow the same rule.
    	this.size1 = new Dimension(size, size);
    	this.size2 = new Dimension(2*size, size);
    	this.size3 = new Dimension(3*size, size);
    	this.size4 = new Dimension(4*size, size);
    	this.size5 = new Dimension(5*size, size);
    	// Events arrive only once the panel sits in a component hierarchy, which happens after
    	// construction. So the shift and control fields used by ancestorRemoved already exist even
    	// though they are built after this call.
    	this.addAncestorListener(this);
        // Builds every row; it must run after the size and colour fields above are set.
        initComponents();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // All panels and buttons are created up front, so every field is non-null before any of
        // them is configured or added. The creation order has no effect on layout, which follows
        // the order of the add calls below.
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jButton24 = new JButton();
        jButton17 = new JButton();
        jButton13 = new JButton();
        jButton26 = new JButton();
        dollar = new JButton();
        jButton18 = new JButton();
        jButton27 = new JButton();
        jButton21 = new JButton();
        jButton20 = new JButton();
        jButton11 = new JButton();
        jButton12 = new JButton();
        jButton22 = new JButton();
        jButton9 = new JButton();
        jButton6 = new JButton();
        jButton23 = new JButton();
        jPanel11 = new JPanel();
        jButton5 = new JButton();
        jButton3 = new JButton();
        jButton39 = new JButton();
        jButton41 = new JButton();
        jButton4 = new JButton();
        jButton36 = new JButton();
        jButton35 = new JButton();
        jButton19 = new JButton();
        jButton33 = new JButton();
        jButton34 = new JButton();
        jButton40 = new JButton();
        jButton8 = new JButton();
        jButton10 = new JButton();
        backspace = new JButton();
        jPanel10 = new JPanel();
        jPanel8 = new JPanel();
        jPanel5 = new JPanel();
        cap = new JToggleButton();
        a = new JButton();
        s = new JButton();
        d = new JButton();
        f = new JButton();
        g = new JButton();
        h = new JButton();
        j = new JButton();
        k = new JButton();
        l = new JButton();
        jButton16 = new JButton();
        enter = new JButton();
        jPanel4 = new JPanel();
        tab = new JButton();
        q = new JButton();
        w = new JButton();
        e = new JButton();
        r = new JButton();
        t = new JButton();
        y = new JButton();
        u = new JButton();
        i = new JButton();
        o = new JButton();
        p = new JButton();
        jButton29 = new JButton();
        jButton30 = new JButton();
        jPanel6 = new JPanel();
        shift = new JToggleButton();
        control = new JToggleButton();
        z = new JButton();
        x = new JButton();
        c = new JButton();
        v = new JButton();
        b = new JButton();
        n = new JButton();
        m = new JButton();
        jButton14 = new JButton();
        jButton31 = new JButton();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton7 = new JButton();
        jButton15 = new JButton();
        jPanel7 = new JPanel();
        euro = new JButton();
        pound = new JButton();
        yang = new JButton();
        jButton37 = new JButton();
        jButton38 = new JButton();
        spatie = new JButton();
        jButton25 = new JButton();
        jButton28 = new JButton();
        slash = new JButton();
        backslash = new JButton();
        jButton32 = new JButton();
        delete = new JButton();

        // The outer panel holds a single child, jPanel1, in CENTER, so jPanel1 is stretched to
        // whatever space this keyboard is given.
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        // jPanel1 may grow without limit but asks for 16 units by 5. Those rows are the digits (or
        // the shifted symbols), the three letter rows in jPanel10, and the Ctrl and space row.
        // With size 23 that is 368 by 115 pixels; the minimum keeps the full width but allows 4
        // units of height.
        jPanel1.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        jPanel1.setMinimumSize(new java.awt.Dimension(16*size, 4*size));
        jPanel1.setPreferredSize(new java.awt.Dimension(16*size, 5*size));
        // jPanel2 stacks the rows top to bottom in the order they are added: jPanel3, jPanel11,
        // jPanel10, then jPanel7.
        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.Y_AXIS));

        jPanel2.setFocusable(false);
        jPanel2.setMaximumSize(new java.awt.Dimension(16*size, 32767));
        jPanel2.setMinimumSize(new java.awt.Dimension(16*size, size));
        jPanel2.setOpaque(false);
        // These fixed pixel values do not follow size. jPanel1 has its own preferred size and puts
        // jPanel2 in CENTER, so jPanel2 is sized to fill jPanel1 rather than by this value.
        jPanel2.setPreferredSize(new java.awt.Dimension(570, 140));
        // Row of shifted symbols, added above the digit row but hidden at the end of its setup.
        // actionPerformed shows it only while the Shift toggle is selected and shows the digit row
        // otherwise, so the two rows take turns in the same slot.
        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.X_AXIS));

        jPanel3.setFocusable(false);
        jPanel3.setMaximumSize(new java.awt.Dimension(16*size, size));
        jPanel3.setMinimumSize(new java.awt.Dimension(16*size, size));
        jPanel3.setOpaque(false);
        jPanel3.setPreferredSize(new java.awt.Dimension(16*size, size));
        // Each key block follows one pattern: the first setBackground and setBorder are replaced
        // further down by bgColor and the shared border, because each setter keeps only its last
        // value. The Insets margin only pads the label; the fixed size1 box decides the key's
        // footprint.
        jButton24.setBackground(java.awt.Color.lightGray);
        jButton24.setText("~");
        jButton24.setAlignmentY(0.0F);
        jButton24.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        // Keys are not focusable, so clicking one does not take keyboard focus away from the
        // component that should receive the Robot events.
        jButton24.setFocusable(false);
        jButton24.setMargin(new java.awt.Insets(2, 10, 2, 10));
        // Equal minimum, maximum and preferred sizes pin the key at one unit square inside the
        // BoxLayout row.
        jButton24.setMaximumSize(size1);
        jButton24.setMinimumSize(size1);
        jButton24.setPreferredSize(size1);
        jButton24.setBorder(border);
        jButton24.setBackground(bgColor);
        // Every key, toggle or not, forwards to the one private actionPerformed, which decides
        // what to send by checking which component fired the event.
        jButton24.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        // Keys appear left to right in the order they are added. The shifted row holds 15 one-unit
        // keys, so it fills 15 of the row's 16 units.
        jPanel3.add(jButton24);

        // The shifted digit symbols follow in keyboard order. In the default mode each is typed
        // from its own code, so ! (33) becomes Alt with 3 and 3.
        jButton17.setBackground(java.awt.Color.lightGray);
        jButton17.setText("!");
        jButton17.setAlignmentY(0.0F);
        jButton17.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton17.setFocusable(false);
        jButton17.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton17.setMaximumSize(size1);
        jButton17.setMinimumSize(size1);
        jButton17.setPreferredSize(size1);
        jButton17.setBorder(border);
        jButton17.setBackground(bgColor);
        jButton17.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton17);

        jButton13.setBackground(java.awt.Color.lightGray);
        jButton13.setText("@");
        jButton13.setAlignmentY(0.0F);
        jButton13.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton13.setFocusable(false);
        jButton13.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton13.setMaximumSize(size1);
        jButton13.setMinimumSize(size1);
        jButton13.setPreferredSize(size1);
        jButton13.setBorder(border);
        jButton13.setBackground(bgColor);
        jButton13.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton13);

        jButton26.setBackground(java.awt.Color.lightGray);
        jButton26.setText("#");
        jButton26.setAlignmentY(0.0F);
        jButton26.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton26.setFocusable(false);
        jButton26.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton26.setMaximumSize(size1);
        jButton26.setMinimumSize(size1);
        jButton26.setPreferredSize(size1);
        jButton26.setBorder(border);
        jButton26.setBackground(bgColor);
        jButton26.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton26);

        dollar.setBackground(java.awt.Color.lightGray);
        dollar.setText("$");
        dollar.setAlignmentY(0.0F);
        dollar.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        dollar.setFocusable(false);
        dollar.setMargin(new java.awt.Insets(2, 10, 2, 10));
        dollar.setMaximumSize(size1);
        dollar.setMinimumSize(size1);
        dollar.setPreferredSize(size1);
        dollar.setBorder(border);
        dollar.setBackground(bgColor);
        dollar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(dollar);

        jButton18.setBackground(java.awt.Color.lightGray);
        jButton18.setText("%");
        jButton18.setAlignmentY(0.0F);
        jButton18.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton18.setFocusable(false);
        jButton18.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton18.setMaximumSize(size1);
        jButton18.setMinimumSize(size1);
        jButton18.setPreferredSize(size1);
        jButton18.setBorder(border);
        jButton18.setBackground(bgColor);
        jButton18.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton18);

        jButton27.setBackground(java.awt.Color.lightGray);
        jButton27.setText("^");
        jButton27.setAlignmentY(0.0F);
        jButton27.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton27.setFocusable(false);
        jButton27.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton27.setMaximumSize(size1);
        jButton27.setMinimumSize(size1);
        jButton27.setPreferredSize(size1);
        jButton27.setBorder(border);
        jButton27.setBackground(bgColor);
        jButton27.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton27);

        jButton21.setBackground(java.awt.Color.lightGray);
        jButton21.setText("&");
        jButton21.setAlignmentY(0.0F);
        jButton21.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton21.setFocusable(false);
        jButton21.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton21.setMaximumSize(size1);
        jButton21.setMinimumSize(size1);
        jButton21.setPreferredSize(size1);
        jButton21.setBorder(border);
        jButton21.setBackground(bgColor);
        jButton21.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton21);

        jButton20.setBackground(java.awt.Color.lightGray);
        jButton20.setText("*");
        jButton20.setAlignmentY(0.0F);
        jButton20.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton20.setFocusable(false);
        jButton20.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton20.setMaximumSize(size1);
        jButton20.setMinimumSize(size1);
        jButton20.setPreferredSize(size1);
        jButton20.setBorder(border);
        jButton20.setBackground(bgColor);
        jButton20.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton20);

        jButton11.setBackground(java.awt.Color.lightGray);
        jButton11.setText("(");
        jButton11.setAlignmentY(0.0F);
        jButton11.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton11.setFocusable(false);
        jButton11.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton11.setMaximumSize(size1);
        jButton11.setMinimumSize(size1);
        jButton11.setPreferredSize(size1);
        jButton11.setBorder(border);
        jButton11.setBackground(bgColor);
        jButton11.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton11);

        jButton12.setBackground(java.awt.Color.lightGray);
        jButton12.setText(")");
        jButton12.setAlignmentY(0.0F);
        jButton12.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton12.setFocusable(false);
        jButton12.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton12.setMaximumSize(size1);
        jButton12.setMinimumSize(size1);
        jButton12.setPreferredSize(size1);
        jButton12.setBorder(border);
        jButton12.setBackground(bgColor);
        jButton12.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton12);

        jButton22.setBackground(java.awt.Color.lightGray);
        jButton22.setText("_");
        jButton22.setAlignmentY(0.0F);
        jButton22.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton22.setFocusable(false);
        jButton22.setMargin(new java.awt.Insets(2, 12, 2, 12));
        jButton22.setMaximumSize(size1);
        jButton22.setMinimumSize(size1);
        jButton22.setPreferredSize(size1);
        jButton22.setBorder(border);
        jButton22.setBackground(bgColor);
        jButton22.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton22);

        jButton9.setBackground(java.awt.Color.lightGray);
        jButton9.setText("+");
        jButton9.setAlignmentY(0.0F);
        jButton9.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton9.setFocusable(false);
        jButton9.setMargin(new java.awt.Insets(2, 12, 2, 12));
        jButton9.setMaximumSize(size1);
        jButton9.setMinimumSize(size1);
        jButton9.setPreferredSize(size1);
        jButton9.setBorder(border);
        jButton9.setBackground(bgColor);
        jButton9.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton9);

        // The action command set here is never read. actionPerformed chooses by event source and,
        // for character keys, by the first character of the label, so this key types the
        // apostrophe from getText.
        jButton6.setBackground(java.awt.Color.lightGray);
        jButton6.setText("'");
        jButton6.setActionCommand("'");
        jButton6.setAlignmentY(0.0F);
        jButton6.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton6.setFocusable(false);
        jButton6.setMargin(new java.awt.Insets(2, 12, 2, 12));
        jButton6.setMaximumSize(size1);
        jButton6.setMinimumSize(size1);
        jButton6.setPreferredSize(size1);
        jButton6.setBorder(border);
        jButton6.setBackground(bgColor);
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton6);

        jButton23.setBackground(java.awt.Color.lightGray);
        // The escaped literal gives a one-character label, the double quote, code 34. It is below
        // 128, so actionPerformed sends it as Alt with 3 then 4 unless macSupport or Ctrl is on.
        jButton23.setText("\"");
        jButton23.setActionCommand("\"");
        jButton23.setAlignmentY(0.0F);
        jButton23.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton23.setFocusable(false);
        jButton23.setMargin(new java.awt.Insets(2, 12, 2, 12));
        jButton23.setMaximumSize(size1);
        jButton23.setMinimumSize(size1);
        jButton23.setPreferredSize(size1);
        jButton23.setBorder(border);
        jButton23.setBackground(bgColor);
        jButton23.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel3.add(jButton23);

        // Hidden right after being added, so the keyboard first shows the digit row. BoxLayout
        // gives invisible children zero size, which keeps the visible height at 5 units.
        jPanel2.add(jPanel3);
        jPanel3.setVisible(false);

        // Digit row: backquote, 1 to 0, minus and equals at one unit each, plus the two-unit
        // backspace, 15 units in all.
        jPanel11.setLayout(new javax.swing.BoxLayout(jPanel11, javax.swing.BoxLayout.X_AXIS));

        jPanel11.setFocusable(false);
        jPanel11.setMaximumSize(new java.awt.Dimension(16*size, size));
        jPanel11.setMinimumSize(new java.awt.Dimension(16*size, size));
        jPanel11.setPreferredSize(new java.awt.Dimension(16*size, size));
        // Backquote has code 96, one below a. The strict 96 < ascii test in actionPerformed keeps
        // it from being shifted down to 64.
        jButton5.setBackground(java.awt.Color.lightGray);
        jButton5.setText("`");
        jButton5.setAlignmentY(0.0F);
        jButton5.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton5.setFocusable(false);
        jButton5.setMargin(new java.awt.Insets(2, 9, 2, 9));
        jButton5.setMaximumSize(size1);
        jButton5.setMinimumSize(size1);
        jButton5.setPreferredSize(size1);
        jButton5.setBorder(border);
        jButton5.setBackground(bgColor);
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton5);

        // Digit keys skip the lightGray step and turn off focus painting, but end with the same
        // bgColor and border as the others. A click types the digit through the generic character
        // branch; for example, 7 (55) becomes Alt with the digits 5 and 5 in the default mode.
        jButton3.setText("1");
        jButton3.setAlignmentY(0.0F);
        jButton3.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton3.setFocusPainted(false);
        jButton3.setFocusable(false);
        jButton3.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton3.setMaximumSize(size1);
        jButton3.setMinimumSize(size1);
        jButton3.setPreferredSize(size1);
        jButton3.setBorder(border);
        jButton3.setBackground(bgColor);
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton3);

        jButton39.setText("2");
        jButton39.setAlignmentY(0.0F);
        jButton39.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton39.setFocusPainted(false);
        jButton39.setFocusable(false);
        jButton39.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton39.setMaximumSize(size1);
        jButton39.setMinimumSize(size1);
        jButton39.setPreferredSize(size1);
        jButton39.setBorder(border);
        jButton39.setBackground(bgColor);
        jButton39.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton39);

        jButton41.setText("3");
        jButton41.setAlignmentY(0.0F);
        jButton41.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton41.setFocusPainted(false);
        jButton41.setFocusable(false);
        jButton41.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton41.setMaximumSize(size1);
        jButton41.setMinimumSize(size1);
        jButton41.setPreferredSize(size1);
        jButton41.setBorder(border);
        jButton41.setBackground(bgColor);
        jButton41.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton41);

        jButton4.setText("4");
        jButton4.setAlignmentY(0.0F);
        jButton4.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton4.setFocusPainted(false);
        jButton4.setFocusable(false);
        jButton4.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton4.setMaximumSize(size1);
        jButton4.setMinimumSize(size1);
        jButton4.setPreferredSize(size1);
        jButton4.setBorder(border);
        jButton4.setBackground(bgColor);
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton4);

        jButton36.setText("5");
        jButton36.setAlignmentY(0.0F);
        jButton36.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton36.setFocusPainted(false);
        jButton36.setFocusable(false);
        jButton36.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton36.setMaximumSize(size1);
        jButton36.setMinimumSize(size1);
        jButton36.setPreferredSize(size1);
        jButton36.setBorder(border);
        jButton36.setBackground(bgColor);
        jButton36.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton36);

        jButton35.setText("6");
        jButton35.setAlignmentY(0.0F);
        jButton35.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton35.setFocusPainted(false);
        jButton35.setFocusable(false);
        jButton35.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton35.setMaximumSize(size1);
        jButton35.setMinimumSize(size1);
        jButton35.setPreferredSize(size1);
        jButton35.setBorder(border);
        jButton35.setBackground(bgColor);
        jButton35.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton35);

        jButton19.setText("7");
        jButton19.setAlignmentY(0.0F);
        jButton19.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton19.setFocusPainted(false);
        jButton19.setFocusable(false);
        jButton19.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton19.setMaximumSize(size1);
        jButton19.setMinimumSize(size1);
        jButton19.setPreferredSize(size1);
        jButton19.setBorder(border);
        jButton19.setBackground(bgColor);
        jButton19.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton19);

        jButton33.setText("8");
        jButton33.setAlignmentY(0.0F);
        jButton33.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton33.setFocusPainted(false);
        jButton33.setFocusable(false);
        jButton33.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton33.setMaximumSize(size1);
        jButton33.setMinimumSize(size1);
        jButton33.setPreferredSize(size1);
        jButton33.setBorder(border);
        jButton33.setBackground(bgColor);
        jButton33.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton33);

        jButton34.setText("9");
        jButton34.setAlignmentY(0.0F);
        jButton34.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton34.setFocusPainted(false);
        jButton34.setFocusable(false);
        jButton34.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton34.setMaximumSize(size1);
        jButton34.setMinimumSize(size1);
        jButton34.setPreferredSize(size1);
        jButton34.setBorder(border);
        jButton34.setBackground(bgColor);
        jButton34.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton34);

        jButton40.setText("0");
        jButton40.setAlignmentY(0.0F);
        jButton40.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton40.setFocusPainted(false);
        jButton40.setFocusable(false);
        jButton40.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButton40.setMaximumSize(size1);
        jButton40.setMinimumSize(size1);
        jButton40.setPreferredSize(size1);
        jButton40.setBorder(border);
        jButton40.setBackground(bgColor);
        jButton40.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton40);

        // Minus and equals close the digit row before the backspace key; each is typed from its
        // own code like the other symbols.
        jButton8.setBackground(java.awt.Color.lightGray);
        jButton8.setText("-");
        jButton8.setAlignmentY(0.0F);
        jButton8.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton8.setFocusable(false);
        jButton8.setMargin(new java.awt.Insets(2, 9, 2, 9));
        jButton8.setMaximumSize(size1);
        jButton8.setMinimumSize(size1);
        jButton8.setPreferredSize(size1);
        jButton8.setBorder(border);
        jButton8.setBackground(bgColor);
        jButton8.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton8);

        jButton10.setBackground(java.awt.Color.lightGray);
        jButton10.setText("=");
        jButton10.setAlignmentY(0.0F);
        jButton10.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton10.setFocusable(false);
        jButton10.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButton10.setMaximumSize(size1);
        jButton10.setMinimumSize(size1);
        jButton10.setPreferredSize(size1);
        jButton10.setBorder(border);
        jButton10.setBackground(bgColor);
        jButton10.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(jButton10);

        // Two units wide. Its label is never typed: actionPerformed matches backspace by identity
        // before the label-based branch and sends VK_BACK_SPACE.
        backspace.setText("<=");
        // This command string is only attached to the event; actionPerformed never reads it, since
        // dispatch is by source and label.
        backspace.setActionCommand("actionPerformed");
        backspace.setAlignmentY(0.0F);
        backspace.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        backspace.setFocusPainted(false);
        backspace.setFocusable(false);
        backspace.setMaximumSize(size2);
        backspace.setMinimumSize(size2);
        backspace.setPreferredSize(size2);
        backspace.setBorder(border);
        backspace.setBackground(bgColor);
        backspace.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel11.add(backspace);

        // The digit row goes second, directly under the hidden symbol row that replaces it while
        // Shift is on.
        jPanel2.add(jPanel11);

        // jPanel10 is exactly 3 units high and holds jPanel8, which carries the three letter rows.
        jPanel10.setLayout(new java.awt.BorderLayout());

        jPanel10.setFocusable(false);
        jPanel10.setMaximumSize(new java.awt.Dimension(16*size, 3*size));
        jPanel10.setMinimumSize(new java.awt.Dimension(16*size, 3*size));
        jPanel10.setOpaque(false);
        jPanel10.setPreferredSize(new java.awt.Dimension(16*size, 3*size));
        // BorderLayout places jPanel4 (the Tab row) at NORTH, jPanel5 (the CAP row) at CENTER and
        // jPanel6 (the Shift row) at SOUTH. So the rows appear in that order, not in the order
        // they are built.
        jPanel8.setLayout(new java.awt.BorderLayout());

        jPanel8.setAlignmentX(0.0F);
        jPanel8.setAlignmentY(0.0F);
        jPanel8.setFocusable(false);
        jPanel8.setMaximumSize(new java.awt.Dimension(16*size, size));
        jPanel8.setMinimumSize(new java.awt.Dimension(16*size, size));
        jPanel8.setOpaque(false);
        jPanel8.setPreferredSize(new java.awt.Dimension(16*size, size));
        // CAP row: CAP (2 units), the registered sign, a to l, the question mark and Enter (2
        // units), 15 units in all.
        jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.X_AXIS));

        jPanel5.setAlignmentX(0.0F);
        jPanel5.setAlignmentY(0.0F);
        jPanel5.setFocusable(false);
        jPanel5.setMaximumSize(new java.awt.Dimension(16*size, size));
        jPanel5.setMinimumSize(new java.awt.Dimension(16*size, size));
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new java.awt.Dimension(16*size, size));
        // A JToggleButton, not a JButton, so a click on it falls through every branch of
        // actionPerformed and sends no key. Its only effect is its selected state, which the
        // character branch reads to upper-case a to z. Unlike Shift it is never cleared after a
        // character, and ancestorRemoved leaves it alone, so it stays on until clicked again.
        cap.setText("CAP");
        cap.setActionCommand("actionPerformed");
        cap.setAlignmentY(0.0F);
        cap.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        cap.setFocusable(false);
        cap.setMaximumSize(size2);
        cap.setMinimumSize(size2);
        cap.setPreferredSize(size2);
        cap.setBorder(border);
        cap.setBackground(bgColor);
        cap.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(cap);

        // Its code is at least 128, so actionPerformed takes the digit string 0174 from the switch
        // instead of using the char value.
        jButton38.setBackground(java.awt.Color.lightGray);
        jButton38.setText("®");
        jButton38.setActionCommand("®");
        jButton38.setAlignmentY(0.0F);
        jButton38.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton38.setFocusable(false);
        jButton38.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButton38.setMaximumSize(size1);
        jButton38.setMinimumSize(size1);
        jButton38.setPreferredSize(size1);
        jButton38.setBorder(border);
        jButton38.setBackground(bgColor);
        jButton38.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(jButton38);

        // Letter labels are lower case. The character branch upper-cases them when Shift or CAP is
        // selected, by subtracting 32 (for example, a 97 becomes 65), so one button serves both
        // cases.
        a.setText("a");
        a.setActionCommand("actionPerformed");
        a.setAlignmentY(0.0F);
        a.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        a.setFocusable(false);
        a.setMaximumSize(size1);
        a.setMinimumSize(size1);
        a.setPreferredSize(size1);
        a.setBorder(border);
        a.setBackground(bgColor);
        a.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(a);

        s.setText("s");
        s.setActionCommand("actionPerformed");
        s.setAlignmentY(0.0F);
        s.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        s.setFocusable(false);
        s.setMaximumSize(size1);
        s.setMinimumSize(size1);
        s.setPreferredSize(size1);
        s.setBorder(border);
        s.setBackground(bgColor);
        s.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(s);

        d.setText("d");
        d.setActionCommand("actionPerformed");
        d.setAlignmentY(0.0F);
        d.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        d.setFocusable(false);
        d.setMaximumSize(size1);
        d.setMinimumSize(size1);
        d.setPreferredSize(size1);
        d.setBorder(border);
        d.setBackground(bgColor);
        d.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(d);

        f.setText("f");
        f.setActionCommand("actionPerformed");
        f.setAlignmentY(0.0F);
        f.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        f.setFocusable(false);
        f.setMaximumSize(size1);
        f.setMinimumSize(size1);
        f.setPreferredSize(size1);
        f.setBorder(border);
        f.setBackground(bgColor);
        f.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(f);

        g.setText("g");
        g.setActionCommand("actionPerformed");
        g.setAlignmentY(0.0F);
        g.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        g.setFocusable(false);
        g.setMaximumSize(size1);
        g.setMinimumSize(size1);
        g.setPreferredSize(size1);
        g.setBorder(border);
        g.setBackground(bgColor);
        g.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(g);

        h.setText("h");
        h.setActionCommand("actionPerformed");
        h.setAlignmentY(0.0F);
        h.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        h.setFocusable(false);
        h.setMaximumSize(size1);
        h.setMinimumSize(size1);
        h.setPreferredSize(size1);
        h.setBorder(border);
        h.setBackground(bgColor);
        h.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(h);

        j.setText("j");
        j.setActionCommand("actionPerformed");
        j.setAlignmentY(0.0F);
        j.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        j.setFocusable(false);
        j.setMaximumSize(size1);
        j.setMinimumSize(size1);
        j.setPreferredSize(size1);
        j.setBorder(border);
        j.setBackground(bgColor);
        j.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(j);

        k.setText("k");
        k.setActionCommand("actionPerformed");
        k.setAlignmentY(0.0F);
        k.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        k.setFocusable(false);
        k.setMaximumSize(size1);
        k.setMinimumSize(size1);
        k.setPreferredSize(size1);
        k.setBorder(border);
        k.setBackground(bgColor);
        k.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(k);

        l.setText("l");
        l.setActionCommand("actionPerformed");
        l.setAlignmentY(0.0F);
        l.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        l.setFocusable(false);
        l.setMaximumSize(size1);
        l.setMinimumSize(size1);
        l.setPreferredSize(size1);
        l.setBorder(border);
        l.setBackground(bgColor);
        l.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(l);

        // The question mark sits in the letter row here, not with the shifted symbols, so it types
        // without Shift.
        jButton16.setBackground(java.awt.Color.lightGray);
        jButton16.setText("?");
        jButton16.setAlignmentY(0.0F);
        jButton16.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton16.setFocusable(false);
        jButton16.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButton16.setMaximumSize(size1);
        jButton16.setMinimumSize(size1);
        jButton16.setPreferredSize(size1);
        jButton16.setBorder(border);
        jButton16.setBackground(bgColor);
        jButton16.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(jButton16);

        // Two units wide. It is matched by identity in actionPerformed and sent as VK_ENTER, so
        // its multi-character label is only a caption.
        enter.setText("Enter =>");
        enter.setActionCommand("actionPerformed");
        enter.setAlignmentY(0.0F);
        enter.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        enter.setFocusPainted(false);
        enter.setFocusable(false);
        enter.setMargin(new java.awt.Insets(2, 4, 2, 4));
        enter.setMaximumSize(size2);
        enter.setMinimumSize(size2);
        enter.setPreferredSize(size2);
        enter.setBorder(border);
        enter.setBackground(bgColor);
        enter.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel5.add(enter);

        jPanel8.add(jPanel5, java.awt.BorderLayout.CENTER);

        jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.X_AXIS));

        jPanel4.setAlignmentX(0.0F);
        jPanel4.setAlignmentY(0.0F);
        jPanel4.setFocusable(false);
        jPanel4.setMaximumSize(new java.awt.Dimension(16*size, size));
        jPanel4.setMinimumSize(new java.awt.Dimension(16*size, size));
        jPanel4.setOpaque(false);
        jPanel4.setPreferredSize(new java.awt.Dimension(16*size, size));
        // Matched by identity in actionPerformed and sent as VK_TAB. Keys in this row set no Y
        // alignment and keep the component default.
        tab.setText("Tab");
        tab.setActionCommand("actionPerformed");
        tab.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        tab.setFocusable(false);
        tab.setMaximumSize(size2);
        tab.setMinimumSize(size2);
        tab.setPreferredSize(size2);
        tab.setBorder(border);
        tab.setBackground(bgColor);
        tab.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(tab);

        // Sent through the switch in actionPerformed as the digits 0169 under Alt, or as a single
        // key code when macSupport or Ctrl is on.
        jButton37.setBackground(java.awt.Color.lightGray);
        jButton37.setText("©");
        jButton37.setActionCommand("©");
        jButton37.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton37.setFocusable(false);
        jButton37.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButton37.setMaximumSize(size1);
        jButton37.setMinimumSize(size1);
        jButton37.setPreferredSize(size1);
        jButton37.setBorder(border);
        jButton37.setBackground(bgColor);
        jButton37.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(jButton37);

        q.setText("q");
        q.setActionCommand("actionPerformed");
        q.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        q.setFocusable(false);
        q.setMaximumSize(size1);
        q.setMinimumSize(size1);
        q.setPreferredSize(size1);
        q.setBorder(border);
        q.setBackground(bgColor);
        q.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(q);

        w.setText("w");
        w.setActionCommand("actionPerformed");
        w.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        w.setFocusable(false);
        w.setMaximumSize(size1);
        w.setMinimumSize(size1);
        w.setPreferredSize(size1);
        w.setBorder(border);
        w.setBackground(bgColor);
        w.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(w);

        e.setText("e");
        e.setActionCommand("actionPerformed");
        e.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        e.setFocusable(false);
        e.setMaximumSize(size1);
        e.setMinimumSize(size1);
        e.setPreferredSize(size1);
        e.setBorder(border);
        e.setBackground(bgColor);
        e.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(e);

        // This r is the button field. Inside actionPerformed and ancestorRemoved a local Robot
        // named r hides it, so code there that says r means the Robot, and the r key is recognised
        // only by its label.
        r.setText("r");
        r.setActionCommand("actionPerformed");
        r.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        r.setFocusable(false);
        r.setMaximumSize(size1);
        r.setMinimumSize(size1);
        r.setPreferredSize(size1);
        r.setBorder(border);
        r.setBackground(bgColor);
        r.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(r);

        t.setText("t");
        t.setActionCommand("actionPerformed");
        t.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        t.setFocusable(false);
        t.setMaximumSize(size1);
        t.setMinimumSize(size1);
        t.setPreferredSize(size1);
        t.setBorder(border);
        t.setBackground(bgColor);
        t.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(t);

        y.setText("y");
        y.setActionCommand("actionPerformed");
        y.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        y.setFocusable(false);
        y.setMaximumSize(size1);
        y.setMinimumSize(size1);
        y.setPreferredSize(size1);
        y.setBorder(border);
        y.setBackground(bgColor);
        y.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(y);

        u.setText("u");
        u.setActionCommand("actionPerformed");
        u.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        u.setFocusable(false);
        u.setMaximumSize(size1);
        u.setMinimumSize(size1);
        u.setPreferredSize(size1);
        u.setBorder(border);
        u.setBackground(bgColor);
        u.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(u);

        i.setText("i");
        i.setActionCommand("actionPerformed");
        i.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        i.setFocusable(false);
        i.setMaximumSize(size1);
        i.setMinimumSize(size1);
        i.setPreferredSize(size1);
        i.setBorder(border);
        i.setBackground(bgColor);
        i.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(i);

        o.setText("o");
        o.setActionCommand("actionPerformed");
        o.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        o.setFocusable(false);
        o.setMaximumSize(size1);
        o.setMinimumSize(size1);
        o.setPreferredSize(size1);
        o.setBorder(border);
        o.setBackground(bgColor);
        o.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(o);

        p.setText("p");
        p.setActionCommand("actionPerformed");
        p.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        p.setFocusable(false);
        p.setMaximumSize(size1);
        p.setMinimumSize(size1);
        p.setPreferredSize(size1);
        p.setBorder(border);
        p.setBackground(bgColor);
        p.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(p);

        // Square brackets close the Tab row; like all symbol keys they type the first character of
        // their label through the generic branch.
        jButton29.setBackground(java.awt.Color.lightGray);
        jButton29.setText("[");
        jButton29.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton29.setFocusable(false);
        jButton29.setMargin(new java.awt.Insets(2, 12, 2, 12));
        jButton29.setMaximumSize(size1);
        jButton29.setMinimumSize(size1);
        jButton29.setPreferredSize(size1);
        jButton29.setBorder(border);
        jButton29.setBackground(bgColor);
        jButton29.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(jButton29);

        jButton30.setBackground(java.awt.Color.lightGray);
        jButton30.setText("]");
        jButton30.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton30.setFocusable(false);
        jButton30.setMargin(new java.awt.Insets(2, 12, 2, 12));
        jButton30.setMaximumSize(size1);
        jButton30.setMinimumSize(size1);
        jButton30.setPreferredSize(size1);
        jButton30.setBorder(border);
        jButton30.setBackground(bgColor);
        jButton30.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel4.add(jButton30);

        jPanel8.add(jPanel4, java.awt.BorderLayout.NORTH);

        // Shift row: Shift (2 units), z to m, then the angle brackets, comma, period, semicolon
        // and colon, 15 units.
        jPanel6.setLayout(new javax.swing.BoxLayout(jPanel6, javax.swing.BoxLayout.X_AXIS));

        jPanel6.setFocusable(false);
        jPanel6.setMaximumSize(new java.awt.Dimension(16*size, size));
        jPanel6.setMinimumSize(new java.awt.Dimension(16*size, size));
        jPanel6.setOpaque(false);
        jPanel6.setPreferredSize(new java.awt.Dimension(16*size, size));
        // A JToggleButton whose selected state is the pending Shift. actionPerformed reads it to
        // upper-case letters and to swap the top row between symbols and digits, and clears it
        // after the next character key.
        shift.setText("Shift");
        shift.setActionCommand("actionPerformed");
        shift.setAlignmentY(0.0F);
        shift.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        shift.setFocusable(false);
        shift.setMaximumSize(size2);
        shift.setMinimumSize(size2);
        shift.setPreferredSize(size2);
        shift.setBorder(border);
        shift.setBackground(bgColor);
        shift.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(shift);

        z.setText("z");
        z.setActionCommand("actionPerformed");
        z.setAlignmentY(0.0F);
        z.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        z.setFocusable(false);
        z.setMaximumSize(size1);
        z.setMinimumSize(size1);
        z.setPreferredSize(size1);
        z.setBorder(border);
        z.setBackground(bgColor);
        z.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(z);

        x.setText("x");
        x.setActionCommand("actionPerformed");
        x.setAlignmentY(0.0F);
        x.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        x.setFocusable(false);
        x.setMaximumSize(size1);
        x.setMinimumSize(size1);
        x.setPreferredSize(size1);
        x.setBorder(border);
        x.setBackground(bgColor);
        x.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(x);

        c.setText("c");
        c.setActionCommand("actionPerformed");
        c.setAlignmentY(0.0F);
        c.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        c.setFocusable(false);
        c.setMaximumSize(size1);
        c.setMinimumSize(size1);
        c.setPreferredSize(size1);
        c.setBorder(border);
        c.setBackground(bgColor);
        c.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(c);

        v.setText("v");
        v.setActionCommand("actionPerformed");
        v.setAlignmentY(0.0F);
        v.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        v.setFocusable(false);
        v.setMaximumSize(size1);
        v.setMinimumSize(size1);
        v.setPreferredSize(size1);
        v.setBorder(border);
        v.setBackground(bgColor);
        v.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(v);

        b.setText("b");
        b.setActionCommand("actionPerformed");
        b.setAlignmentY(0.0F);
        b.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        b.setFocusable(false);
        b.setMaximumSize(size1);
        b.setMinimumSize(size1);
        b.setPreferredSize(size1);
        b.setBorder(border);
        b.setBackground(bgColor);
        b.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(b);

        n.setText("n");
        n.setActionCommand("actionPerformed");
        n.setAlignmentY(0.0F);
        n.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        n.setFocusable(false);
        n.setMaximumSize(size1);
        n.setMinimumSize(size1);
        n.setPreferredSize(size1);
        n.setBorder(border);
        n.setBackground(bgColor);
        n.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(n);

        m.setText("m");
        m.setActionCommand("actionPerformed");
        m.setAlignmentY(0.0F);
        m.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        m.setFocusable(false);
        m.setMaximumSize(size1);
        m.setMinimumSize(size1);
        m.setPreferredSize(size1);
        m.setBorder(border);
        m.setBackground(bgColor);
        m.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(m);

        // Angle brackets and punctuation fill the Shift row after m. Each is typed from its own
        // code; for example, < (60) becomes Alt with 6 and 0.
        jButton14.setBackground(java.awt.Color.lightGray);
        jButton14.setText("<");
        jButton14.setAlignmentY(0.0F);
        jButton14.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton14.setFocusable(false);
        jButton14.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButton14.setMaximumSize(size1);
        jButton14.setMinimumSize(size1);
        jButton14.setPreferredSize(size1);
        jButton14.setBorder(border);
        jButton14.setBackground(bgColor);
        jButton14.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(jButton14);

        jButton31.setBackground(java.awt.Color.lightGray);
        jButton31.setText(">");
        jButton31.setAlignmentY(0.0F);
        jButton31.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton31.setFocusable(false);
        jButton31.setMargin(new java.awt.Insets(2, 7, 2, 7));
        jButton31.setMaximumSize(size1);
        jButton31.setMinimumSize(size1);
        jButton31.setPreferredSize(size1);
        jButton31.setBorder(border);
        jButton31.setBackground(bgColor);
        jButton31.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(jButton31);

        jButton1.setBackground(java.awt.Color.lightGray);
        jButton1.setText(",");
        jButton1.setAlignmentY(0.0F);
        jButton1.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton1.setFocusable(false);
        jButton1.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButton1.setMaximumSize(size1);
        jButton1.setMinimumSize(size1);
        jButton1.setPreferredSize(size1);
        jButton1.setBorder(border);
        jButton1.setBackground(bgColor);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(jButton1);

        jButton2.setBackground(java.awt.Color.lightGray);
        jButton2.setText(".");
        jButton2.setAlignmentY(0.0F);
        jButton2.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton2.setFocusable(false);
        jButton2.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButton2.setMaximumSize(size1);
        jButton2.setMinimumSize(size1);
        jButton2.setPreferredSize(size1);
        jButton2.setBorder(border);
        jButton2.setBackground(bgColor);
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(jButton2);

        jButton7.setBackground(java.awt.Color.lightGray);
        jButton7.setText(";");
        jButton7.setAlignmentY(0.0F);
        jButton7.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton7.setFocusable(false);
        jButton7.setMargin(new java.awt.Insets(2, 7, 2, 7));
        jButton7.setMaximumSize(size1);
        jButton7.setMinimumSize(size1);
        jButton7.setPreferredSize(size1);
        jButton7.setBorder(border);
        jButton7.setBackground(bgColor);
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(jButton7);

        jButton15.setBackground(java.awt.Color.lightGray);
        jButton15.setText(":");
        jButton15.setAlignmentY(0.0F);
        jButton15.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton15.setFocusable(false);
        jButton15.setMargin(new java.awt.Insets(2, 7, 2, 7));
        jButton15.setMaximumSize(size1);
        jButton15.setMinimumSize(size1);
        jButton15.setPreferredSize(size1);
        jButton15.setBorder(border);
        jButton15.setBackground(bgColor);
        jButton15.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel6.add(jButton15);

        // jPanel6 goes to SOUTH, completing the three-row block inside jPanel8.
        jPanel8.add(jPanel6, java.awt.BorderLayout.SOUTH);

        jPanel10.add(jPanel8, java.awt.BorderLayout.CENTER);

        // jPanel10, with the three letter rows, is the third item in the column.
        jPanel2.add(jPanel10);

        // Bottom row: Ctrl (1 unit), euro, pound, yen, the 4-unit space bar, bar, both braces,
        // backslash, slash and Delete (2 units), 15 units in all.
        jPanel7.setLayout(new javax.swing.BoxLayout(jPanel7, javax.swing.BoxLayout.X_AXIS));

        jPanel7.setFocusable(false);
        jPanel7.setMaximumSize(new java.awt.Dimension(16*size, size));
        jPanel7.setMinimumSize(new java.awt.Dimension(16*size, size));
        jPanel7.setOpaque(false);
        jPanel7.setPreferredSize(new java.awt.Dimension(16*size, size));
        // Ctrl is one unit wide, unlike the other modifiers. Selecting it presses VK_CONTROL and
        // leaves it down; deselecting it, or ancestorRemoved, releases it. While it is selected,
        // character keys skip the Alt digit path.
        control.setText("Ctrl");
        control.setActionCommand("actionPerformed");
        control.setAlignmentY(0.0F);
        control.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        control.setFocusable(false);
        control.setMaximumSize(size1);
        control.setMinimumSize(size1);
        control.setPreferredSize(size1);
        control.setBorder(border);
        control.setBackground(bgColor);
        control.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel7.add(control);

        // Its char value is far above 127, so actionPerformed replaces it with the digit string
        // 0128 from the switch before typing it under Alt.
        euro.setBackground(java.awt.Color.lightGray);
        euro.setText("€");
        euro.setActionCommand("€");
        euro.setAlignmentY(0.0F);
        euro.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        euro.setFocusable(false);
        euro.setMargin(new java.awt.Insets(2, 8, 2, 8));
        euro.setMaximumSize(size1);
        euro.setMinimumSize(size1);
        euro.setPreferredSize(size1);
        euro.setBorder(border);
        euro.setBackground(bgColor);
        euro.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel7.add(euro);

        pound.setBackground(java.awt.Color.lightGray);
        pound.setText("£");
        pound.setActionCommand("£");
        pound.setAlignmentY(0.0F);
        pound.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        pound.setFocusable(false);
        pound.setMargin(new java.awt.Insets(2, 8, 2, 8));
        pound.setMaximumSize(size1);
        pound.setMinimumSize(size1);
        pound.setPreferredSize(size1);
        pound.setBorder(border);
        pound.setBackground(bgColor);
        pound.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel7.add(pound);

        yang.setBackground(java.awt.Color.lightGray);
        yang.setText("¥");
        yang.setActionCommand("¥");
        yang.setAlignmentY(0.0F);
        yang.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        yang.setFocusable(false);
        yang.setMargin(new java.awt.Insets(2, 8, 2, 8));
        yang.setMaximumSize(size1);
        yang.setMinimumSize(size1);
        yang.setPreferredSize(size1);
        yang.setBorder(border);
        yang.setBackground(bgColor);
        yang.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel7.add(yang);

        // The label is a single space, code 32. That keeps getText non-empty, so the generic
        // branch types it: Alt with 3 and 2 in the default mode.
        spatie.setText(" ");
        spatie.setActionCommand("actionPerformed");
        spatie.setAlignmentY(0.0F);
        spatie.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        spatie.setFocusable(false);
        // Four units wide, the widest key.
        spatie.setMaximumSize(size4);
        spatie.setMinimumSize(size4);
        spatie.setPreferredSize(size4);
        spatie.setBorder(border);
        spatie.setBackground(bgColor);
        spatie.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel7.add(spatie);

        // The vertical bar has code 124, outside the letter range, so Shift and CAP do not change
        // it.
        jButton32.setBackground(java.awt.Color.lightGray);
        jButton32.setText("|");
        jButton32.setAlignmentY(0.0F);
        jButton32.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton32.setFocusable(false);
        jButton32.setMargin(new java.awt.Insets(2, 9, 2, 9));
        jButton32.setMaximumSize(size1);
        jButton32.setMinimumSize(size1);
        jButton32.setPreferredSize(size1);
        jButton32.setBorder(border);
        jButton32.setBackground(bgColor);
        jButton32.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel7.add(jButton32);

        // Braces sit in the bottom row. { has code 123, one past z, so the a-to-z range check in
        // actionPerformed never upper-cases it.
        jButton25.setBackground(java.awt.Color.lightGray);
        jButton25.setText("{");
        jButton25.setActionCommand("{");
        jButton25.setAlignmentY(0.0F);
        jButton25.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton25.setFocusable(false);
        jButton25.setMargin(new java.awt.Insets(2, 12, 2, 12));
        jButton25.setMaximumSize(size1);
        jButton25.setMinimumSize(size1);
        jButton25.setPreferredSize(size1);
        jButton25.setBorder(border);
        jButton25.setBackground(bgColor);
        jButton25.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel7.add(jButton25);

        jButton28.setBackground(java.awt.Color.lightGray);
        jButton28.setText("}");
        jButton28.setActionCommand("}");
        jButton28.setAlignmentY(0.0F);
        jButton28.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton28.setFocusable(false);
        jButton28.setMargin(new java.awt.Insets(2, 12, 2, 12));
        jButton28.setMaximumSize(size1);
        jButton28.setMinimumSize(size1);
        jButton28.setPreferredSize(size1);
        jButton28.setBorder(border);
        jButton28.setBackground(bgColor);
        jButton28.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel7.add(jButton28);

        // The escape yields a one-character backslash label, code 92, typed like the other ASCII
        // symbols.
        backslash.setBackground(java.awt.Color.lightGray);
        backslash.setText("\\");
        backslash.setActionCommand("\\");
        backslash.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        backslash.setFocusable(false);
        backslash.setAlignmentY(0.0F);
        backslash.setMargin(new java.awt.Insets(2, 12, 2, 12));
        backslash.setMaximumSize(size1);
        backslash.setMinimumSize(size1);
        backslash.setPreferredSize(size1);
        backslash.setBorder(border);
        backslash.setBackground(bgColor);
        backslash.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel7.add(backslash);

        // Slash, code 47, is typed as Alt with 4 and 7 in the default mode.
        slash.setBackground(java.awt.Color.lightGray);
        slash.setText("/");
        slash.setActionCommand("/");
        slash.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        slash.setFocusable(false);
        slash.setAlignmentY(0.0F);
        slash.setMargin(new java.awt.Insets(2, 12, 2, 12));
        slash.setMaximumSize(size1);
        slash.setMinimumSize(size1);
        slash.setPreferredSize(size1);
        slash.setBorder(border);
        slash.setBackground(bgColor);
        slash.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel7.add(slash);

        // Matched by identity and sent as VK_DELETE; two units wide.
        delete.setText("Delete");
        delete.setActionCommand("actionPerformed");
        delete.setAlignmentY(0.0F);
        delete.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        delete.setFocusPainted(false);
        delete.setFocusable(false);
        delete.setMaximumSize(size2);
        delete.setMinimumSize(size2);
        delete.setPreferredSize(size2);
        delete.setBorder(border);
        delete.setBackground(bgColor);
        delete.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Keyboard.this.actionPerformed(evt);
            }
        });
        jPanel7.add(delete);

        // The bottom row is added last, so the column reads symbols or digits, then three letter
        // rows, then Ctrl and space.
        jPanel2.add(jPanel7);

        // jPanel2 fills jPanel1's centre, and jPanel1 fills this panel's centre.
        jPanel1.add(jPanel2, java.awt.BorderLayout.CENTER);

        add(jPanel1, java.awt.BorderLayout.CENTER);

    }

/**
 * Handles every key click on the Swing event thread. It first restores the digit row, then tests
 * the source against enter, backspace, delete, tab, shift and control in that order. Anything else
 * that is a JButton with a non-empty label types the first character of its label. A new Robot
 * sends the events each time, and the method always ends with a pause of about 100 ms, even when
 * the Robot could not be created.
 */
private void actionPerformed(java.awt.event.ActionEvent evt) {

    // Reset before dispatch: every click hides the symbol row and shows the digits, so clicking a
    // shifted symbol already brings the digits back. Only the Shift branch below can show the
    // symbol row again.
    jPanel3.setVisible(false);
    jPanel11.setVisible(true);

    try {
	    // Robot construction throws AWTException when the platform does not allow synthetic input,
	    // which skips the rest of the try. This local r hides the r key field for the whole
	    // method.
	    Robot r = new Robot();

        // Identity checks come before the label branch, so captions such as Enter or Delete never
        // reach charAt(0).
        if (evt.getSource().equals(enter)) {
            r.keyPress(KeyEvent.VK_ENTER);
            r.keyRelease(KeyEvent.VK_ENTER);
        } else if (evt.getSource().equals(backspace)) {
            r.keyPress(KeyEvent.VK_BACK_SPACE);
            r.keyRelease(KeyEvent.VK_BACK_SPACE);
        } else if (evt.getSource().equals(delete)) {
            r.keyPress(KeyEvent.VK_DELETE);
            r.keyRelease(KeyEvent.VK_DELETE);
        } else if (evt.getSource().equals(tab)) {
            r.keyPress(KeyEvent.VK_TAB);
            r.keyRelease(KeyEvent.VK_TAB);
        } else if (evt.getSource().equals(shift)) {
            // Selecting Shift presses and at once releases VK_SHIFT, so the physical modifier is
            // not held. The pending shift lives only in the toggle's selected state, which the
            // character branch reads.
            if (shift.isSelected()) {
                r.keyPress(KeyEvent.VK_SHIFT);
                r.keyRelease(KeyEvent.VK_SHIFT);
            }
            // Shows the symbol row while Shift is selected and the digit row when it is not,
            // overriding the reset at the top of the method.
            jPanel3.setVisible(shift.isSelected());
            jPanel11.setVisible(!shift.isSelected());
        } else if (evt.getSource().equals(control)) {
            // Ctrl stays pressed between clicks: the press and the release happen on separate
            // clicks of the toggle, and character keys typed in between are sent while it is down.
            if (control.isSelected()) {
                r.keyPress(KeyEvent.VK_CONTROL);
            } else {
                r.keyRelease(KeyEvent.VK_CONTROL);
            }
        } else if (evt.getSource() instanceof JButton && ((JButton) evt.getSource()).getText().length() > 0) {
            //Hier proberen via de ascii-codes uit te voeren
            char key = ((JButton) evt.getSource()).getText().charAt(0);
            // ascii holds the UTF-16 code of the label's first character, not necessarily an ASCII
            // value; the five sign and currency keys give codes of 128 or more.
            int ascii = key;    // Convert character to ASCII code
            // The default digit string is the decimal code, for example 37 for %, and is used
            // unchanged when no branch below rewrites it.
            String asciiString = "" + ascii;
            // Set only in the macSupport branch; the single-key path further down also sets it
            // when ascii was shifted.
            boolean capital = false;
            
            // Default mode for codes below 128: letters are shifted in the code itself, so the Alt
            // digits already carry the case. Example: with Shift on, key g (103) gives ascii 71
            // and asciiString 71.
            if (ascii < 128 && !macSupport) {
                // 96 < ascii < 123 covers exactly a to z (97 to 122); digits and symbols are never
                // changed, so Shift and CAP have no effect on them here.
                if (96 < ascii && ascii < 123 && (shift.isSelected() || cap.isSelected())) {
                    ascii = ascii - 32;
                }
                // Recomputed so the digit string matches the code, which may have been shifted.
                asciiString = "" + ascii;
               
            } else if (ascii < 128 && macSupport) {
                // In mac mode the code stays as it is; only the flag records that Shift must be
                // held around the key.
                if (96 < ascii && ascii < 123 && (shift.isSelected() || cap.isSelected())) {
                	capital=true;
                }
            	
            } else {
                // Reached only for codes of 128 or more, which on this keyboard are the five sign
                // and currency keys; each gets a four-digit string with a leading zero. A label
                // outside these cases would keep its raw decimal code.
                switch (key){
                    case '£':
                        asciiString = "0163";
                    break;
                    case '©': 
                        asciiString = "0169";
                    break;
                    case '®': 
                        asciiString = "0174";
                    break;
                    case '€': 
                        asciiString = "0128";
                    break;
                    case '¥': 
                        asciiString = "0165";
                    break;
                }
                
            }
            // Prints the digit string even when the single-key path below does not use it.
            if (DEBUG) { System.out.println(asciiString); }
            
            // macSupport or a selected Ctrl both take the single-key path, and asciiString is not
            // used there. In the default mode this sends Ctrl with a letter as Ctrl plus that
            // letter's key instead of as Alt digits.
            if (macSupport || control.isSelected()) {
            	// A letter shifted above for the Alt code is sent as its own key with Shift.
            	capital = capital || ascii != key;
            	// Shift is pressed before and released after the one key press and release, so it
            	// covers only that key.
            	if (capital) {
            		r.keyPress(KeyEvent.VK_SHIFT);
            	}
            	
                // Prints the code and its character; for example, it prints ascii:65-A when CAP is
                // on, Ctrl is selected and a is clicked.
                if (DEBUG) { System.out.println("ascii:"+ascii+"-" + (char) ascii); }
	            // In mac mode, or while Ctrl is held: the character itself is turned into one key
	            // code, and Shift is held around it for capitals. Example: 'a' with Shift or CAP on gives keyCode for
	            // 'a' pressed between Shift press and release.
	            int keyCode = Char2VK.convertChar2VK(key);
	            r.keyPress(keyCode);
	            r.keyRelease(keyCode);
            	
            	if (capital) {
            		r.keyRelease(KeyEvent.VK_SHIFT);
            	}
            } else {

                // Type the character as an Alt + digit code
                r.keyRelease(KeyEvent.VK_ALT);
	            // The release just above comes first so Alt starts from the up state; Alt is then
	            // held across every digit. Example: the pound key in the default mode sends Alt
	            // down, the keys for 0, 1, 6 and 3, then Alt up.
	            r.keyPress(KeyEvent.VK_ALT);
	            // One press and release per digit of asciiString, left to right; the loop variable
	            // i hides the i key field.
	            for (int i = 0; i < asciiString.length(); i++) {
	                char number = asciiString.charAt(i);
	                // Each digit character gets its key code from Char2VK.convertChar2VK, the same
	                // helper the single-key path uses for whole characters.
	                int keyCode = Char2VK.convertChar2VK(number);
	                if (DEBUG) { System.out.println("key:"+number+"-"+keyCode);}
	                r.keyPress(keyCode);
	                r.keyRelease(keyCode);
	            }
	            
	            // Releasing Alt closes the sequence that the press above opened.
	            r.keyRelease(KeyEvent.VK_ALT);
            }
            // Shift is one-shot: any character key clears it, on either path. setSelected fires no
            // action event, so the row swap is not run again; the symbol row was already hidden at
            // the top of this call.
            shift.setSelected(false);
            
        }

    } catch (AWTException ex) {
        // A failed Robot leaves the click without key events. The stack trace is the only report,
        // and the pause below still runs.
        ex.printStackTrace();
    }
    // wait needs this object's monitor, hence the synchronized block. Nothing in this class calls
    // notify, so the call returns after about 100 ms, holding the event thread and delaying the
    // handling of the next click.
    synchronized (this) {
        try {
            wait(100);
        } catch (InterruptedException e) {
            // An interruption ends the pause early; the exception is printed and the method
            // returns normally. The local e hides the e key field here.
            e.printStackTrace();
        }
    }
}

/**
 * Nothing is needed when the panel is shown or moved; all cleanup happens in ancestorRemoved.
 */
@Override
public void ancestorAdded(AncestorEvent arg0) {
}

@Override
public void ancestorMoved(AncestorEvent arg0) {
}

/**
 * Runs when this panel or an ancestor is removed from the hierarchy or made invisible. It releases
 * Shift and Ctrl through a new Robot and clears both toggles, so a Ctrl held down by the toggle
 * does not stay down after the keyboard disappears. CAP keeps its state.
 */
@Override
public void ancestorRemoved(AncestorEvent arg0) {
	try {
        // Printed on every removal, independent of DEBUG.
        System.out.println("removed!");
	    Robot r = new Robot();
        // The releases are sent whether or not the keys were down; this local r also hides the r
        // key field.
        r.keyRelease(KeyEvent.VK_SHIFT);
	    r.keyRelease(KeyEvent.VK_CONTROL);
        // setSelected fires no action event, so clearing the toggles here does not re-enter
        // actionPerformed.
        shift.setSelected(false);
        control.setSelected(false);
	} catch (AWTException ex) {
	    // If the Robot cannot be created, neither key is released and the toggles keep their
	    // state, because the setSelected calls come after the constructor inside the try.
	    ex.printStackTrace();
	}
	
}

    /**
     * Key buttons: letter and sign keys are named after their character, the others by number.
     * actionPerformed compares event sources only with enter, backspace, delete, tab, shift and
     * control; every other key is handled through its label.
     */
    private javax.swing.JButton a;
    private javax.swing.JButton b;
    private javax.swing.JButton backslash;
    private javax.swing.JButton backspace;
    private javax.swing.JButton c;
    /**
     * Caps state: it is read by the character branch and is never cleared by code.
     */
    private javax.swing.JToggleButton cap;
    private javax.swing.JButton d;
    private javax.swing.JButton delete;
    private javax.swing.JButton dollar;
    private javax.swing.JButton e;
    private javax.swing.JButton enter;
    private javax.swing.JButton euro;
    private javax.swing.JButton f;
    private javax.swing.JButton g;
    private javax.swing.JButton h;
    private javax.swing.JButton i;
    private javax.swing.JButton j;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton10;
    private javax.swing.JButton jButton11;
    private javax.swing.JButton jButton12;
    private javax.swing.JButton jButton13;
    private javax.swing.JButton jButton14;
    private javax.swing.JButton jButton15;
    private javax.swing.JButton jButton16;
    private javax.swing.JButton jButton17;
    private javax.swing.JButton jButton18;
    private javax.swing.JButton jButton19;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton20;
    private javax.swing.JButton jButton21;
    private javax.swing.JButton jButton22;
    private javax.swing.JButton jButton23;
    private javax.swing.JButton jButton24;
    private javax.swing.JButton jButton25;
    private javax.swing.JButton jButton26;
    private javax.swing.JButton jButton27;
    private javax.swing.JButton jButton28;
    private javax.swing.JButton jButton29;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton30;
    private javax.swing.JButton jButton31;
    private javax.swing.JButton jButton32;
    private javax.swing.JButton jButton33;
    private javax.swing.JButton jButton34;
    private javax.swing.JButton jButton35;
    private javax.swing.JButton jButton36;
    private javax.swing.JButton jButton37;
    private javax.swing.JButton jButton38;
    private javax.swing.JButton jButton39;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton40;
    private javax.swing.JButton jButton41;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JButton jButton9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JButton k;
    private javax.swing.JButton l;
    private javax.swing.JButton m;
    private javax.swing.JButton n;
    private javax.swing.JButton o;
    private javax.swing.JButton p;
    private javax.swing.JButton pound;
    private javax.swing.JButton q;
    private javax.swing.JButton r;
    private javax.swing.JButton s;
    /**
     * Pending Shift: it is set by the user, and cleared after each character key and in
     * ancestorRemoved.
     */
    private javax.swing.JToggleButton shift;
    /**
     * Ctrl state: while selected, VK_CONTROL is held down and character keys use the single-key
     * path.
     */
    private javax.swing.JToggleButton control;
    private javax.swing.JButton slash;
    private javax.swing.JButton spatie;
    private javax.swing.JButton t;
    private javax.swing.JButton tab;
    private javax.swing.JButton u;
    private javax.swing.JButton v;
    private javax.swing.JButton w;
    private javax.swing.JButton x;
    private javax.swing.JButton y;
    private javax.swing.JButton yang;
    private javax.swing.JButton z;


	
	/**
	 * Switches every instance at once because the flag is static. It takes effect on the next
	 * character key and does not touch keys already sent or a Ctrl already held.
	 */
	public static void setMacSupport(boolean on) {
		macSupport = on;
	}
}
