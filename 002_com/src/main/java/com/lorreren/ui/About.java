/*
 * Shows a modal About dialog with the program version and a registration status line, and offers
 * Register and Buy Now actions. Register asks for a name, an order ID and a key, stores each in
 * the user preference node, then re-checks the stored values. isRegisteredCopy decrypts the stored
 * key with an RSA object built from three fixed numbers and compares the result with the name, a
 * fixed joining string and the order ID. The widgets are built in $$$setupUI$$$, which the
 * constructor must call before it touches any of the widget fields.
 */
package com.lorreren.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorreren.LorreRen;
import com.lorreren.common.rsa.RSA;
import com.lorreren.common.rsa.RSAToString;
import com.lorreren.common.update.OSDetector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

/**
 * Widget fields are assigned only inside $$$setupUI$$$. The constructor wires their listeners.
 */
public class About extends JDialog {
    private JPanel contentPane;
    private JButton buttonOK;
    private JLabel version;
    private JLabel registration;
    private JButton registerButton;
    private JButton buyNowButton;

    public About(JFrame parent, boolean modal) {
        super(parent,modal);
        // Must run first: it creates contentPane and every button and label, so each setter and
        // addActionListener below would hit a null field without it.
        $$$setupUI$$$();

        setContentPane(contentPane);
        // Forces modality regardless of the modal argument passed to super, so the dialog is
        // always modal.
        setModal(true);
        setTitle("About LorreRen");
        getRootPane().setDefaultButton(buttonOK);

        // Sets the registration label from whatever is already stored in preferences at
        // construction time.
        checkRegistrationInfo();

        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOK();
            }
        });

        registerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onRegister();
            }
        });

        // Replaces the placeholder text "1.0" that $$$setupUI$$$ puts on the version label.
        version.setText(""+LorreRen.version);

        buyNowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBuyNow();
            }
        });
    }

    private void onOK() {
        dispose();
    }

    /**
     * These decimal strings are parsed into BigIntegers for the RSA object in both
     * isRegisteredCopy and main. Changing any of them changes which stored keys decrypt to a
     * match.
     */
    static String k1 = "0";
    static String k2 = "630640585263802829460445948305294397697";
    static String p1 = "261428922767600152605050788429017272533";

    /**
     * The node and the three key names are shared: onRegister writes under them and
     * isRegisteredCopy and checkRegistrationInfo read them back.
     */
    static String pref_node = "LorreRen";
    static String pref_username = "registration_user";
    static String pref_order = "registration_order";
    static String pref_key = "registration_key";

    /**
     * Each answer is saved as soon as it is entered. If the user cancels, showInputDialog returns
     * null and Preferences.put throws NullPointerException. The catch then skips the remaining
     * prompts, and values saved by earlier prompts stay stored.
     */
    public void onRegister() {
        try {
            Preferences prefs = Preferences.userRoot().node(pref_node);
            String name = JOptionPane.showInputDialog(this,
                    "Please enter registration name.", "Registration",
                    JOptionPane.QUESTION_MESSAGE);
            prefs.put(pref_username, name);

            String order = JOptionPane.showInputDialog(this,
                    "Please enter Order ID.", "Registration",
                    JOptionPane.QUESTION_MESSAGE);
            prefs.put(pref_order, order);

            String key = JOptionPane.showInputDialog(this,
                    "Please enter registration key.", "Registration",
                    JOptionPane.QUESTION_MESSAGE);
            prefs.put(pref_key, key);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs after both success and failure, so the label always reflects what ended up in
        // preferences.
        checkRegistrationInfo();
    }

    /**
     * Uses isRegisteredCopy for the decision. The stored name, defaulting to empty, is used only
     * for the displayed text.
     */
    public void checkRegistrationInfo() {
        Preferences prefs = Preferences.userRoot().node(pref_node);
        if (isRegisteredCopy()) {
            registration.setText("Registered to " + prefs.get(pref_username,""));
        } else {
            registration.setText("Unregistered Copy");
        }
    }

    /**
     * Inserted between the trimmed name and the trimmed order ID when building the string the
     * decrypted key must equal.
     */
    static String glue = "mpl";
    /**
     * Static, so it can be called without a dialog instance. Missing preference entries default to
     * "1", and all three values are trimmed before use. Any exception, such as a key that
     * RSAToString cannot decrypt, is printed and yields false.
     */
    public static boolean isRegisteredCopy() {
        try {
            Preferences prefs = Preferences.userRoot().node(pref_node);
            String name = prefs.get(pref_username,"1");
            String order = prefs.get(pref_order,"1");
            String key = prefs.get(pref_key,"1");

            RSAToString rts = new RSAToString(new RSA(new BigInteger(k1),
                    new BigInteger(k2),
                    new BigInteger(p1)));

            String decrypt = rts.doDecryption(key.trim());
            // Example: name " Ann " and order "42" give "Ann" + "mpl" + "42" = "Annmpl42". That is
            // 8 characters, so it is not shortened below.
            String precode = name.trim() + glue + order.trim();
            int max_length = 15;
            // Combined strings longer than max_length are cut down to a trailing portion, so only
            // the end of a long name plus the order ID is compared.
            if (precode.length() > max_length )
                precode = precode.substring(precode.length() - max_length - 1);

            // Exact, case-sensitive comparison of the whole decrypted text.
            return decrypt.equals(precode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Only Windows and Mac are handled. On any other system the button does nothing. A failed exec
     * is printed and otherwise ignored.
     */
    private void onBuyNow() {
        try {
            if ( OSDetector.isWindows() ) {
                // On Windows, rundll32 with url.dll's FileProtocolHandler hands the address to the
                // default handler. On Mac the open command does the same.
                Runtime.getRuntime().exec("rundll32 url.dll , FileProtocolHandler http://www.vendor.example");
            } else if ( OSDetector.isMac() ) {
                Runtime.getRuntime().exec("open http://www.vendor.example");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A standalone entry point that builds the same RSAToString as isRegisteredCopy and prints the
     * encryption of a fixed sample name. The dialog never calls it.
     */
    public static void main(String[] args) {
        RSAToString rts = new RSAToString(new RSA(new BigInteger(k1),
                new BigInteger(k2),
                new BigInteger(p1)));
        System.out.println("Encrypt:" + rts.doEncryption("Jane Example"));
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // The main panel is a 3×1 grid with the title in row 0, the info panel in row 1 and the
        // button row in row 2.
        final JPanel mainPanel;
        mainPanel = new JPanel();
        contentPane = mainPanel;
        mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel bottomPanel;
        bottomPanel = new JPanel();
        // In a 1×2 grid, a growing spacer in column 0 pushes the OK panel to the right edge.
        bottomPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(bottomPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer bottomSpacer;
        bottomSpacer = new Spacer();
        bottomPanel.add(bottomSpacer, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        final JPanel okPanel;
        okPanel = new JPanel();
        okPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        bottomPanel.add(okPanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JButton okButton;
        okButton = new JButton();
        buttonOK = okButton;
        okButton.setText("OK");
        okPanel.add(okButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel infoPanel;
        infoPanel = new JPanel();
        // A 7×3 grid: column 1 stacks the logo, version, registration label, Register and Buy Now
        // in rows 1–5. Spacers in rows 0 and 6 and in columns 0 and 2 keep that column centred.
        infoPanel.setLayout(new GridLayoutManager(7, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        infoPanel.setBackground(new Color(-6710887));
        mainPanel.add(infoPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel logoLabel;
        logoLabel = new JLabel();
        logoLabel.setHorizontalAlignment(0);
        logoLabel.setHorizontalTextPosition(0);
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/images/Logo_screen_LargeMusicPrint.png")));
        logoLabel.setText("");
        // Both the logo and the version label get a preferred width of 200 with height left free
        // (-1).
        infoPanel.add(logoLabel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(200, -1), null));
        final Spacer logoRightSpacer;
        logoRightSpacer = new Spacer();
        infoPanel.add(logoRightSpacer, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        final Spacer logoLeftSpacer;
        logoLeftSpacer = new Spacer();
        infoPanel.add(logoLeftSpacer, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        final JLabel versionLabel;
        versionLabel = new JLabel();
        version = versionLabel;
        Font versionFont = null;
        Font versionBaseFont;
        versionBaseFont = versionLabel.getFont();
        if (versionBaseFont != null) {
            // A style of -1 keeps the base font's style while changing the size to 18.
            versionFont = $$$getFont$$$(null, -1, 18, versionBaseFont);
            if (versionFont != null) versionLabel.setFont(versionFont);
        }
        versionLabel.setHorizontalAlignment(0);
        versionLabel.setHorizontalTextPosition(0);
        versionLabel.setText("1.0");
        infoPanel.add(versionLabel, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(200, -1), null));
        final JLabel registrationLabel;
        registrationLabel = new JLabel();
        registration = registrationLabel;
        registrationLabel.setText("Label");
        infoPanel.add(registrationLabel, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer registrationRightSpacer;
        registrationRightSpacer = new Spacer();
        infoPanel.add(registrationRightSpacer, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final Spacer registrationLeftSpacer;
        registrationLeftSpacer = new Spacer();
        infoPanel.add(registrationLeftSpacer, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JButton registerBtn;
        registerBtn = new JButton();
        registerButton = registerBtn;
        registerBtn.setText("Register");
        infoPanel.add(registerBtn, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer topSpacer;
        topSpacer = new Spacer();
        infoPanel.add(topSpacer, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final Spacer bottomInfoSpacer;
        bottomInfoSpacer = new Spacer();
        infoPanel.add(bottomInfoSpacer, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JButton buyNowBtn;
        buyNowBtn = new JButton();
        buyNowButton = buyNowBtn;
        buyNowBtn.setText("Buy Now");
        infoPanel.add(buyNowBtn, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel titleLabel;
        titleLabel = new JLabel();
        Font titleFont = null;
        Font titleBaseFont;
        titleBaseFont = titleLabel.getFont();
        if (titleBaseFont != null) {
            // Bold at size 20. The null name keeps the label's current font family.
            titleFont = $$$getFont$$$(null, Font.BOLD, 20, titleBaseFont);
            if (titleFont != null) titleLabel.setFont(titleFont);
        }
        titleLabel.setText("About");
        mainPanel.add(titleLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the panel built in $$$setupUI$$$, which is also installed as the dialog's
        // content pane.
        return contentPane;
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) return null;
        String resultName;
        if (fontName == null) resultName = currentFont.getName();
        else {
            final Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) resultName = fontName;
            else resultName = currentFont.getName();
        }
        final Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        // On Mac a plain Font is built. Elsewhere StyleContext supplies the font for the same
        // family, style and size.
        @SuppressWarnings("UndesirableClassUsage") final Font fontWithFallback = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac") ? new Font(font.getFamily(), font.getStyle(), font.getSize()) : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        // The result is always wrapped as a FontUIResource if it is not one already.
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }
}
