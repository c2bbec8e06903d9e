package testutil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import mainapp.MainFrame;

/**
 * Points the program at a copy of the shipped database (db/ into target/testdb), through a
 * settings file of its own, before any class reads the settings. Every test class calls open().
 */
public class TestDatabase {
    private static boolean opened = false;

    public static synchronized void open() throws IOException {
        if (opened) {
            return;
        }
        File db = new File("target/testdb");
        db.mkdirs();
        for (String name : new String[] { "acts.script", "acts.properties" }) {
            Files.copy(new File("db", name).toPath(), new File(db, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File config = new File("target/test-config.txt");
        try (FileWriter w = new FileWriter(config)) {
            w.write("db_type=file\ndb_path=target/testdb\ndb_user=sa\nerr_msg_out=\n"
                    + "font_path=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf\n"
                    + "update_url=" + new File("target/latest_version.txt").toURI() + "\n");
        }
        MainFrame.CONFIG = config.getPath();
        opened = true;
    }
}
