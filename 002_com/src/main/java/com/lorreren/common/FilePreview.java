/*
 * Renders a preview of the file selected in a JFileChooser, meant to sit as the chooser's
 * accessory and to listen to its property changes. On each event it paints a "Loading image..."
 * placeholder straight onto the panel and then decodes the file with ImageIO into img. For PDF
 * files, when a helper script exists under the working directory, it starts an external process to
 * write a temporary PNG and polls that file up to four times. paintComponent draws img scaled to
 * fit the panel's shorter side and centered.
 */
package com.lorreren.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class FilePreview extends JPanel implements PropertyChangeListener {

    private JFileChooser jfc;
    /**
     * Written by propertyChange and updateImage, read by paintComponent; null makes the panel show
     * "Not an image".
     */
    private Image img = null;

    public FilePreview(JFileChooser jfc, Dimension size) {

        this.jfc = jfc;
        setPreferredSize(size);

    }

    public void propertyChange(PropertyChangeEvent evt) {
        try {
            // Wrap everything in a huge try-catch to remove multiple try-catch throws
            File file = jfc.getSelectedFile();
            // Every chooser property change lands here, not just selection changes, so a hidden
            // panel or an empty selection ends it early.
            if (!isVisible() || file == null) {
                return;
            }
            // getGraphics returns null while the panel isn't displayable; the placeholder is drawn
            // outside the paint cycle and is replaced by the next repaint.
            Graphics g = getGraphics();
            if (g == null) {
                return;
            }
            g.setColor(Color.gray);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Color.black);
            g.drawString("Loading image...", 30, 100);
            // The PDF branch runs only when the script exists at this Windows-style relative path;
            // otherwise a PDF goes to updateImage, where ImageIO finds no reader and the panel
            // shows "Not an image".
            if (file != null && file.getName().toLowerCase().endsWith("pdf") && new File("Libraries\\Tiff2PDF\\PDFToImage.vbs").exists()) {

                // create a tempfile with a name in the temp directory, *.output image type.
                File temp = File.createTempFile("test", "output.png");
                String command = "cscript.EXE Libraries\\Tiff2PDF\\PDFToImage.vbs " + "\"" + file.getAbsolutePath() + "\"" + " " + "\"" + temp.getAbsolutePath() + "\"" + " " + 50;
                System.out.println(command);
                Process p = Runtime.getRuntime().exec(command);
                // wait needs this object's monitor; the block waits 500 ms and then retries up to
                // three more times, so the caller may be blocked for about two seconds.
                synchronized (this) {
                    wait(500);

                    // try again, not yet ready...
                    if (!updateImage(temp)) {
                        wait(500);
                    }
                    if (!updateImage(temp)) {
                        wait(500);
                    }
                    if (!updateImage(temp)) {
                        wait(500);
                    }
                }
                // The process is destroyed whether or not it has finished, then the temp file is
                // read once more; deleting it afterwards is fine because the decoded image stays
                // in memory.
                p.destroy();
                System.out.println("check:" + temp.exists());
                updateImage(temp);
                temp.delete();
            } else if (!file.isDirectory()) {
                updateImage(file);
            } else {
                // A directory clears the image so the panel shows "Not an image".
                img = null;
                repaint();
            }
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when ImageIO decoded the file; the null check avoids the
     * IllegalArgumentException ImageIO.read throws for a null input.
     */
    public boolean updateImage(File file) throws IOException {
        if (file == null) {
            System.out.println("empty");
            return false;
        }
        img = ImageIO.read(file);
        System.out.println("image" + file.getAbsolutePath() + ":" + (img != null));
        repaint();
        return img != null;
    }

    @Override
    public void paintComponent(Graphics g) {
        // For example, a 350 by 350 panel and a 700 by 350 image give side 700 and scale 0.5, so
        // the image is drawn 350 by 175 at (0, 87).
        double minimumSide = Math.min(getHeight(), getWidth());
        g.setColor(Color.gray);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (img != null) {
            int w = img.getWidth(null);
            int h = img.getHeight(null);
            int side = Math.max(w, h);
            double scale = minimumSide / side;
            w = (int) (scale * w);
            h = (int) (scale * h);
            int x = (getWidth() - w) / 2;
            int y = (getHeight() - h) / 2;

            g.drawImage(img, x, y, w, h, null);
        } else {
            g.setColor(Color.black);
            g.drawString("Not an image", 30, 100);
        }
    }

    /**
     * Demo wiring: the preview must be both a property change listener of the chooser and its
     * accessory to work.
     */
    public static void main(String[] args) {

        JFileChooser jfc = new JFileChooser();
        FilePreview preview = new FilePreview(jfc, new Dimension(400, 400));
        jfc.addPropertyChangeListener(preview);
        jfc.setAccessory(preview);

        jfc.showOpenDialog(null);
    }
}
