/*
 * Gives dialogs a resizable window whose registered child components follow its size. Components
 * added with addResizeComp grow or shrink, and those added with addRelocateComp move, by the
 * change in window width or height on the axes flagged for them. showDialog packs the window,
 * records its size in g_Width and g_Height, and installs the listeners. Each rearrangeComp call
 * applies the difference from the recorded size and then records the new one. A double-click on
 * the dialog toggles it between screen size and its earlier size, centred.
 */
package ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;

import system.Lang;

import util.RecordList;

/**
 * Dialog Base Class. 自動 validate resize & relocate Component
 */
public class ListDialog extends DataDialog {

    // Field Data
    private int g_Width;
    /**
     * Together with g_Width, holds the window size at the last showDialog or rearrangeComp; each
     * rearrangement applies only the change since then.
     */
    private int g_Height;
    /**
     * Each row holds comp, h and v: the component and whether it follows width and height changes;
     * g_RelocateComps has the same shape for components that move instead.
     */
    private RecordList g_ResizeComps;
    private RecordList g_RelocateComps;

    /**
     * Creates neither component list, so registering components and rearranging them need one of
     * the titled constructors.
     */
    public ListDialog() {
    }

    public ListDialog(ListDialog f, String title, boolean modal) {

        super(f, Lang.set(title), modal);

        initComponents();
    }

    public ListDialog(JFrame f, String title, boolean modal) {

        super(f, Lang.set(title), modal);

        initComponents();
    }

    private void initComponents() {
        // Field Factory


        g_ResizeComps = new RecordList(
                new String[]{
                    "comp",
                    "h",
                    "v"
                });
        g_RelocateComps = new RecordList(
                new String[]{
                    "comp",
                    "h",
                    "v"
                });

    }

    /**
     * h and v pick the axes: with h set, a window that becomes 100 pixels wider makes the
     * component 100 pixels wider.
     */
    public void addResizeComp(Component c, boolean h, boolean v) {

        g_ResizeComps.addItem(new Object[]{c, new Boolean(h), new Boolean(v)});
    }

    /**
     * Moves instead of resizing: with v set, a window 50 pixels taller shifts the component 50
     * pixels down, keeping its distance from the bottom edge.
     */
    public void addRelocateComp(Component c, boolean h, boolean v) {

        g_RelocateComps.addItem(new Object[]{c, new Boolean(h), new Boolean(v)});
    }

    // Set Default JButton for Dialog
    public void setDefaultButton(JButton b) {

        getRootPane().setDefaultButton(b);
    }

    public void showDialog() {

        // Window Fit Components (If MinSize Windows < pack Size)
        this.setMinimumSize(this.getSize());
        // The screen size is both the cap for manual resizing and the size maxOrRestore enlarges
        // to.
        this.setMaximumSize(Toolkit.getDefaultToolkit().getScreenSize());
        this.setResizable(true);

        // Window Fit Components
        this.pack();

        // Save IO Dialog Size
        g_Width = getWidth();
        // The packed size is the baseline; without it the first resize would measure against zero
        // and grow every component by the whole window size.
        g_Height = getHeight();

        // Add Listener 可調整子框大小
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent evt) {

                rearrangeComp();
            }
        });

        // Add Mouse Listener 可縮放至全螢幕，雙擊還原
        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {

                if (evt.getClickCount() == 2) {

                    // rearrangeComp runs at once rather than waiting for the resize event; because
                    // it records the new size, the later componentResized call finds no change and
                    // moves nothing.
                    maxOrRestore();
                    // 移動內容
                    rearrangeComp();
                }
            }
        });

        // Shown last: a modal dialog blocks here until it is closed.
        this.setVisible(true);
    }

    /**
     * Any size other than the maximum set in showDialog is saved as the preferred size before the
     * window fills the screen; at screen size, that saved size is restored and centred, clamped at
     * 0: a 1920x1080 screen and an 800x600 window give location 560, 240.
     */
    public void maxOrRestore() {

        Component c = this;

        if (!c.getSize().equals(c.getMaximumSize())) {

            c.setPreferredSize(c.getSize());
            c.setLocation(0, 0); // 左上角
            c.setSize(c.getMaximumSize());

        } else {

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension windowSize = c.getPreferredSize();

            c.setLocation(
                    Math.max(0, (screenSize.width - windowSize.width) / 2),
                    Math.max(0, (screenSize.height - windowSize.height) / 2));
            c.setSize(c.getPreferredSize());
        }
    }

    // 依視窗大小縮放 Table Size & Check Box Location
    private void rearrangeComp() {

        // 取得上次記錄的大小
        int width = g_Width;
        int height = g_Height;

        // 重設各調整大小物件的大小
        for (int i = 0; i < g_ResizeComps.size(); i++) {

            // setCurrentRow selects the row that getObj reads, so it must come before the three
            // reads.
            g_ResizeComps.setCurrentRow(i);
            Component c = (Component) g_ResizeComps.getObj("comp");
            boolean h = ((Boolean) g_ResizeComps.getObj("h")).booleanValue();
            boolean v = ((Boolean) g_ResizeComps.getObj("v")).booleanValue();

            // Example: the window goes from 600 to 700 wide; a component registered with h and 400
            // wide becomes 500 wide.
            c.setSize(
                    (h) ? c.getWidth() + getWidth() - width : c.getWidth(),
                    (v) ? c.getHeight() + getHeight() - height : c.getHeight()
            );
        }

        // 重設各調位置物件的位置
        for (int i = 0; i < g_RelocateComps.size(); i++) {

            g_RelocateComps.setCurrentRow(i);
            Component c = (Component) g_RelocateComps.getObj("comp");
            boolean h = ((Boolean) g_RelocateComps.getObj("h")).booleanValue();
            boolean v = ((Boolean) g_RelocateComps.getObj("v")).booleanValue();

            // With the same change, a component registered with h at x 520 moves to 620.
            c.setLocation(
                    (h) ? c.getX() + getWidth() - width : c.getX(),
                    (v) ? c.getY() + getHeight() - height : c.getY()
            );
        }

        // 記錄大小
        g_Width = getWidth();
        // Recording the size makes a repeated call with no size change move nothing.
        g_Height = getHeight();

        // Lays the dialog out again after its children's bounds changed.
        this.validate();

    }
}
