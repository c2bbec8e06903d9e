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

    /** The text of the next shown message box, which is then closed. */
    public static String takeMessage() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    List<JOptionPane> panes = find((JDialog) w, JOptionPane.class);
                    if (!panes.isEmpty()) {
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
        JTextComponent field = find(c, JTextComponent.class).stream()
                .filter(t -> t.isEditable()).toList().get(index);
        SwingUtilities.invokeAndWait(() -> field.setText(text));
    }

    /** Presses the button later on the event thread, so a modal dialog it opens doesn't block. */
    public static void press(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                SwingUtilities.invokeLater(() -> b.doClick());
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
