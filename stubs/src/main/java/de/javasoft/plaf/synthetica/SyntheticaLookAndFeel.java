/*
 * Stand-in for the commercial Synthetica look-and-feel, which no package registry serves. It holds
 * no licence, so it reports itself unsupported: UIManager.setLookAndFeel refuses it and the
 * program keeps the default Swing look. Only the members the program calls are here.
 */
package de.javasoft.plaf.synthetica;

import javax.swing.LookAndFeel;

public abstract class SyntheticaLookAndFeel extends LookAndFeel {
	/** The font is for a look-and-feel that is never installed. */
	public static void setFont(String name, int size) {
	}

	@Override
	public String getID() {
		return "Synthetica";
	}

	@Override
	public String getDescription() {
		return "Stand-in for the Synthetica look-and-feel (unlicensed)";
	}

	@Override
	public boolean isNativeLookAndFeel() {
		return false;
	}

	/** No licence: never supported. */
	@Override
	public boolean isSupportedLookAndFeel() {
		return false;
	}
}
