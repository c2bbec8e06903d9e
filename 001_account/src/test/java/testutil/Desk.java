package testutil;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import jxl.Sheet;
import jxl.Workbook;
import mainapp.MainFrame;
import system.LoginDialog;

/**
 * The desktop as a user starts it: a user logs in, private widgets of a dialog are reached by field name, and the XLS files a report writes are read back.
 */
public class Desk {
    public static MainFrame loginAdmin() throws Exception {
        return login("admin", "admin");
    }

    public static MainFrame login(String id, String password) throws Exception {
        new Thread(() -> new LoginDialog(null)).start();
        LoginDialog dialog = Gui.waitFor(LoginDialog.class);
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
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits up to ten seconds for the condition. */
    public static void until(String what, Callable<Boolean> c) throws Exception {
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

    public static Set<File> xlsFiles() {
        File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.endsWith(".xls"));
        return new HashSet<>(Arrays.asList(files));
    }

    /** The cells of the first sheet of the one XLS file not among the given ones, row by row. */
    public static String newXls(Set<File> before) throws Exception {
        Set<File> now = new HashSet<>();
        until("a new xls file", () -> {
            now.addAll(xlsFiles());
            now.removeAll(before);
            return !now.isEmpty();
        });
        edt(() -> { }); // the report's handler has closed the file and run cmd.exe
        Sheet s = Workbook.getWorkbook(now.iterator().next()).getSheet(0);
        StringBuilder b = new StringBuilder();
        for (int r = 0; r < s.getRows(); r++) {
            for (jxl.Cell c : s.getRow(r)) {
                b.append(c.getContents()).append('|');
            }
            b.append('\n');
        }
        return b.toString();
    }
}
