package system;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Started at every login. With the setting autoCheckUpdate on, it reads the latest version and
 * shows CheckUpdateDialog once for a newer version that the user has not seen yet; without a
 * network it stays silent.
 */
public class CheckUpdateThread extends Thread {
    private JFrame g_Frame;

    public CheckUpdateThread(JFrame frame) {
        g_Frame = frame;
        // As a daemon, a check still waiting on the network never keeps the JVM alive after the
        // windows close.
        setDaemon(true);
    }

    @Override
    public void run() {
        if (!Config.getS(Config.autoCheckUpdate).equals(SystemCode.YN__Y)) {
            return;
        }
        String latest = CheckUpdateDialog.getLatestVersion();
        int user_seq = UserSession.getLoginUserSeq();
        // isNewer rejects null, so it must run first; latest.equals is never reached with a null
        // latest.
        if (!CheckUpdateDialog.isNewer(latest) || latest.equals(new User(user_seq).getKnown_version())) {
            return;
        }
        // Stored before the dialog shows, so each version is announced to a user only once, even
        // if the dialog is closed unread.
        User.setKnownVersion(latest, user_seq);
        // Swing components must be built on the event thread, not on this one.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new CheckUpdateDialog(g_Frame, true).setShow();
            }
        });
    }
}
