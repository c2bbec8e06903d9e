package system;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import mainapp.MainFrame;

/**
 * Values read once from the settings file at MainFrame.CONFIG (a java.util.Properties file), which
 * main sets before anything touches this class. A missing key gives "".
 */
public class Constants {
	public static final String VERSION = "1.2.2";
	public static final String VERSION_DESC = "";
	private static final Properties CONFIG = load();
	// Read first: MsgOut, which every error message goes through, reads it.
	public static final String ERR_MSG_OUT = get("err_msg_out");
	public static final String DB_TYPE = get("db_type");
	public static final String DB_PATH = get("db_path");
	public static final String DB_USER = get("db_user");
	public static final String DB_PASSWORD = get("db_password");
	public static final String FONT_PATH = get("font_path");
	public static final String FONT_INDEX = get("font_index");
	public static final String UPDATE_URL = get("update_url");

	private static Properties load() {
		Properties config = new Properties();
		String path = (MainFrame.CONFIG == null) ? "config/config.txt" : MainFrame.CONFIG;
		try (FileInputStream in = new FileInputStream(path)) {
			config.load(in);
		} catch (IOException e) {
			// MsgOut needs ERR_MSG_OUT, which is not read yet.
			System.err.println("Constants: " + e);
		}
		return config;
	}

	private static String get(String name) {
		return CONFIG.getProperty(name, "").trim();
	}
}
