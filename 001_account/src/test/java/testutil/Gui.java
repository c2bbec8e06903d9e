package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's windows as a user would: finds shown windows, types into fields and
 * presses buttons on the event thread.
 */
public class Gui {
    /** Waits up to five seconds for a shown window of the class (or a subclass). */
    public static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
        // 100 tries of 50 ms each come to five seconds. Only showing windows count, so a disposed
        // window of the same class is never returned.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + type.getSimpleName());
    }

    /** Waits up to five seconds for the window to close. */
    public static void waitClosed(Window w) throws InterruptedException {
        // The wait ends as soon as the window closes. Only a window still showing after the five
        // seconds fails.
        for (int i = 0; i < 100 && w.isShowing(); i++) {
            Thread.sleep(50);
        }
        if (w.isShowing()) {
            throw new AssertionError("still open: " + w.getClass().getSimpleName());
        }
    }

    /** The text of the next shown message box, which is then closed. */
    public static String takeMessage() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // The first showing dialog holding a JOptionPane is taken, whichever box it is.
                if (w instanceof JDialog && w.isShowing()) {
                    List<JOptionPane> panes = find((JDialog) w, JOptionPane.class);
                    if (!panes.isEmpty()) {
                        // The text is read before the dialog is disposed.
                        String text = String.valueOf(panes.get(0).getMessage());
                        SwingUtilities.invokeAndWait(() -> w.dispose());
                        return text;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message shown");
    }

    public static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The search is depth first in component order. The children of a match are searched too,
        // and type relies on this order for its index.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** The index-th text field or password field of the window. */
    public static void type(Container c, int index, String text) throws Exception {
        // Only editable text components are counted, so read-only fields don't shift the index. An
        // index past the end throws.
        JTextComponent field = find(c, JTextComponent.class).stream()
                .filter(t -> t.isEditable()).toList().get(index);
        SwingUtilities.invokeAndWait(() -> field.setText(text));
    }

    /** Presses the button later on the event thread, so a modal dialog it opens doesn't block. */
    public static void press(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            // The first button in component order whose text matches exactly is taken.
            if (text.equals(b.getText())) {
                SwingUtilities.invokeLater(() -> b.doClick());
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Clicks the menu item at the path of menu texts (trimmed), later on the event thread. */
    public static void menu(javax.swing.JMenuBar bar, String... path) {
        javax.swing.MenuElement at = bar;
        for (String text : path) {
            javax.swing.MenuElement next = null;
            for (javax.swing.MenuElement e : at.getSubElements()) {
                // A JMenu's sub element is its JPopupMenu, so the item is looked up there by text.
                // The result is null when no item matches.
                if (e instanceof javax.swing.JPopupMenu) {
                    e = find((javax.swing.JPopupMenu) e, text);
                }
                // If several items match, the last one wins.
                if (e instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) e).getText().trim())) {
                    next = e;
                }
            }
            if (next == null) {
                throw new AssertionError("no menu " + text);
            }
            at = next;
        }
        // The last step of the path must be a menu item that can be clicked.
        javax.swing.JMenuItem item = (javax.swing.JMenuItem) at;
        SwingUtilities.invokeLater(item::doClick);
    }

    private static javax.swing.MenuElement find(javax.swing.JPopupMenu popup, String text) {
        for (javax.swing.MenuElement e : popup.getSubElements()) {
            if (text.equals(((javax.swing.JMenuItem) e).getText().trim())) {
                return e;
            }
        }
        return null;
    }

    /** Picks the file in the next shown file chooser. */
    public static void chooseFile(java.io.File file) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                List<javax.swing.JFileChooser> choosers = w.isShowing() ? find(w, javax.swing.JFileChooser.class) : List.of();
                if (!choosers.isEmpty()) {
                    javax.swing.JFileChooser chooser = choosers.get(0);
                    // This is queued rather than waited on, because approving a modal chooser
                    // hands control back to the code that opened it.
                    SwingUtilities.invokeLater(() -> {
                        chooser.setSelectedFile(file);
                        chooser.approveSelection();
                    });
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no file chooser");
    }
}
