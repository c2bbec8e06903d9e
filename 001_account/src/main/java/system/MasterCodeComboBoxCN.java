package system;

import ui.ComboBoxCN;

/**
 * Combo box over the active codes of a code group; with no code given, the group's default item
 * is selected.
 */
public class MasterCodeComboBoxCN extends ComboBoxCN {
	/**
	 * selected_code must not be null. An empty one picks the group default, which is itself ""
	 * when the group has none.
	 */
	public MasterCodeComboBoxCN(String code_group, String selected_code) {
		super(MasterCode.getCodes(code_group),
				selected_code.equals("") ? MasterCode.getGroupDefaultItem(code_group) : selected_code);
	}
}
