package system;

/**
 * UI text translation. Both language codes show as "English" (SystemCode) and no translation
 * table exists, so a text is returned as given. It reads nothing: it runs in static initialisers
 * before the settings file and the database are known.
 */
public class Lang {
	/**
	 * An identity mapping: set("Processing") returns "Processing".
	 */
	public static String set(String s) {
		return s;
	}
}
