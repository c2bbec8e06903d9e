/*
 * Stand-in for the commercial Synthetica BlackMoon theme (see SyntheticaLookAndFeel): reports
 * itself unsupported, so the default Swing look stays.
 */
package de.javasoft.plaf.synthetica;

public class SyntheticaBlackMoonLookAndFeel extends SyntheticaLookAndFeel {
	@Override
	public String getName() {
		return "SyntheticaBlackMoonLookAndFeel";
	}
}
