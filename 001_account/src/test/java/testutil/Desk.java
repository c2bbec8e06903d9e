/*
 * Drives the login as a user would and gives tests small helpers: reading a private field by
 * reflection, running code on the Swing event thread, polling a condition, and closing all windows
 * after a test. login returns only once the main frame shows.
 */
package testutil;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import mainapp.MainFrame;
import system.LoginDialog;

/**
 * The desktop as a user starts it: a user logs in, and private widgets of a dialog are reached by field name.
 */
public class Desk {
    public static MainFrame loginAdmin() throws Exception {
        return login("admin", "admin");
    }

    public static MainFrame login(String id, String password) throws Exception {
        // The dialog is built on its own thread so this thread can go on to poll for it to show.
        new Thread(() -> new LoginDialog(null)).start();
        LoginDialog dialog = Gui.waitFor(LoginDialog.class);
        // Indexes count only editable text fields, so the id goes in the first and the password in
        // the second.
        Gui.type(dialog, 0, id);
        Gui.type(dialog, 1, password);
        Gui.press(dialog, "Login");
        return Gui.waitFor(MainFrame.class);
    }

    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        // Walks up from the runtime class, so a field declared in a superclass is still found, and
        // a same-named field nearer the runtime class wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // declared in a superclass
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Waits up to ten seconds for the condition. */
    public static void until(String what, Callable<Boolean> c) throws Exception {
        // 200 tries 50 ms apart give about ten seconds; an exception thrown by the condition ends
        // the wait at once.
        for (int i = 0; i < 200; i++) {
            if (c.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what);
    }

    public static void disposeAll() throws Exception {
        edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }
}
