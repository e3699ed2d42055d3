/*
 * A layered pane that holds one full-size component per layer: setComponent replaces whatever a
 * layer held, and resizeAllComponents stretches every child to the pane's size whenever it is
 * resized, moved, shown or given a size through setSize. main opens a demo window with labels on
 * three layers.
 */
package com.lorreren.common.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

public class LayeredComponents extends JLayeredPane implements ComponentListener {
    private static final long serialVersionUID = -1145222198308993053L;
    /**
     * Public layer numbers; a JLayeredPane paints higher layers over lower ones, so 50 sits above
     * 0.
     */
    public static int index_content = 0;
    public static int index_wait = 50;

    public LayeredComponents() {
        super();
        addComponentListener(this);
    }

    /**
     * Removes c from wherever it was and empties the target layer before adding c at the pane's
     * size, so each layer keeps only the last component set there.
     */
    public void setComponent(Component c, int layer) {

        remove(c);
        Component[] comps = this.getComponentsInLayer(layer);
        for (Component comp : comps) {
            remove(comp);
        }
        c.setSize(getSize());
        this.add(c);

        this.setLayer(c, layer);
    }

    public static void main(String[] args) {
        Dimension size = new Dimension(300, 300);

        JFrame jf = new JFrame();
        jf.setSize(size);

        LayeredComponents lc = new LayeredComponents();
        lc.setSize(size);
        lc.setComponent(new JLabel("test1111111111111"), 0);
        lc.setComponent(new JLabel("test1111111111111"), 1);
        lc.setComponent(new JLabel("test2111111111111"), 2);

        jf.add(lc);
        jf.setVisible(true);
    }

    private void resizeAllComponents() {
        // Each child is hidden while resized and shown again, then the pane repaints.
        for (Component c : getComponents()) {
            c.setVisible(false);
            c.setSize(getSize());
            c.setVisible(true);
        }

        repaint();
    }

    public void setSize(Dimension d) {
        super.setSize(d);
        resizeAllComponents();
    }

    public void setSize(int width, int height) {
        super.setSize(width, height);
        resizeAllComponents();
    }

    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        System.out.println("componentMoved");
        resizeAllComponents();
    }

    @Override
    public void componentResized(ComponentEvent arg0) {
        System.out.println("componentResized");
        resizeAllComponents();
    }

    @Override
    public void componentShown(ComponentEvent arg0) {
        System.out.println("componentShown");
        resizeAllComponents();
    }
}
