/*
 * Swing panel listing jumps between measures in a DragDropMenu. The static repeats vector holds
 * Repeat rows and placeholder labels, and every change ends with menu.setItems(repeats) to redraw.
 * addDummy appends a placeholder while the jump's target is being chosen; addRepeat puts the new
 * Repeat where that placeholder stood. saveRepeats writes each Repeat as "from->to" measure
 * numbers, one per line. loadRepeats parses such lines back against the converter's measure list.
 * Each row's remove button deletes that row.
 */
package com.lorreren.detect;

import com.lorreren.LorreRen;
import com.lorreren.common.swing.DragDropMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RepeatPanel extends JPanel {

	/**
	 * Static, so every RepeatPanel instance shares one list and it outlives any single panel.
	 */
	public static Vector<JComponent> repeats = new Vector<JComponent>();

	public RepeatPanel() {
		this.setLayout(new BorderLayout());
		// Field initializers run before the constructor body, so menu already exists here.
		this.add(menu, BorderLayout.CENTER);
		// Axis value 1 is BoxLayout.Y_AXIS, stacking the rows vertically.
		menu.setLayout(new BoxLayout(menu, 1));
		menu.setAutoOrientation(false);
		menu.setOpaque(false);
		
		this.setMinimumSize(new Dimension(200, 200));
		this.setPreferredSize(new Dimension(200, 200));
	}

	public void addRepeat(Measure from, Measure to) {
		if (dummy != null) {
			// The repeat takes the placeholder's position. Example: [R1, D] gives [R1, R, D], then
			// removing D leaves [R1, R].
			int i = repeats.indexOf(dummy);
			repeats.insertElementAt(new Repeat(from, to), i);
			repeats.remove(dummy);
			dummy = null;
		} else {
			repeats.add(new Repeat(from, to));
		}
		menu.setItems(repeats);
	}

	JLabel dummy = null;
	public void addDummy(Measure from) {
		dummy = new JLabel("<html> Adding Jump<br> from Measure "+from.number+" ...");
		Color c = new Color(74,141,189);
		dummy.setForeground(c); //Jump message in blue
		Font f = new Font(dummy.getFont().getName(), Font.BOLD, 13);
		dummy.setFont(f);
		dummy.setHorizontalAlignment(JLabel.CENTER);
		dummy.setAlignmentX(Component.CENTER_ALIGNMENT);
		repeats.add(dummy);
		menu.setItems(repeats);
	}

	public void saveRepeats(File file) throws IOException {

		BufferedWriter fw = new BufferedWriter(new FileWriter(file, false));

		// Placeholder labels are skipped; only Repeat rows are written.
		for (JComponent c : repeats) {
			if (c instanceof Repeat) {
				Repeat r = (Repeat) c;
				fw.write(r.getData());
				fw.newLine();
			}
		}
		fw.flush();
		fw.close();
	}
	/**
	 * Appends to the list (LorreRen.loadPDFFile empties it for each project). On a parse error,
	 * lines read so far stay added.
	 */
	public void loadRepeats(File file) {
		try {
			BufferedReader fr = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = fr.readLine()) != null) {
				repeats.add(parse(line));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		menu.setItems(repeats);
	}

	public DragDropMenu menu = new DragDropMenu() {

		@Override
		public JComponent getCompenentFromItem(Object item, int index) {
			return (JComponent) item;
		}

		@Override
		public void showComponentDragSource(JComponent c) {
			//No-implemented
		}

		@Override
		public void showComponentDragOver(JComponent c, JComponent source) {
			//No-implemented
		}

		@Override
		public void showComponentNormal(JComponent c) {
			//No-implemented
		}

		@Override
		public void orderOfItemsChanged(int from, int to) {//No-implemented
		}};

		public class Repeat extends JPanel implements ActionListener {
			public Measure from;
			public Measure to;
			JLabel fromL = new JLabel();
			JLabel tillL = new JLabel("-");
			JLabel toL = new JLabel();
			JButton remove = new JButton(LorreRen.loadIcon("delete.png", 40));

			public Repeat(Measure from, Measure to) {
				super();
				this.from = from;
				this.to = to;
				fromL.setText(""+from.number);
				toL.setText(""+to.number);
				Color c = new Color(74,141,189);
				toL.setForeground(c);
				tillL.setForeground(c);
				fromL.setForeground(c);
				Font f = new Font(fromL.getFont().getName(), fromL.getFont().getStyle(), 18);
				toL.setFont(f);
				tillL.setFont(f);
				fromL.setFont(f);
				toL.setHorizontalAlignment(JLabel.CENTER);
				tillL.setHorizontalAlignment(JLabel.CENTER);
				fromL.setHorizontalAlignment(JLabel.CENTER);

				// One row of four equal cells: from, dash, to and the remove button.
				this.setLayout(new GridLayout(1,4));
				this.add(fromL);
				this.add(tillL);
				this.add(toL);
				this.add(remove);
				remove.addActionListener(this);
				this.setOpaque(true);
				// The background color has alpha 0, so the row is transparent although it is
				// opaque.
				this.setBackground(new Color(0, 0, 0, 0));
				this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 15));
			}

			public void actionPerformed(ActionEvent e) {
				// Removes this row from the shared list and redraws the menu; nothing is written
				// to disk until saveRepeats.
				repeats.remove(this);
				menu.setItems(repeats);
			}

			public String getData() {
				// Example: a jump from measure 4 to 12 gives "4->12", the format parse expects.
				return this.from.number+"->"+this.to.number;
			}
		}

		public Repeat parse(String s) {
			String[] p = s.split("->");

			Vector<Measure> m = Converter.getConverter().getMeasures();

			// Measure numbers are 1-based: "4->12" picks m.get(3) and m.get(11). A malformed or
			// out-of-range line throws, and loadRepeats catches it.
			return new Repeat(m.get(Integer.parseInt(p[0])-1), m.get(Integer.parseInt(p[1])-1));
		}
}
