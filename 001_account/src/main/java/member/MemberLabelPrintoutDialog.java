/*
 * Builds a dialog that collects label-printing options for a list of member sequence numbers and
 * hands them to MemberLabelPrintout to generate the output file. The constructor fills an
 * in-memory record list of printable items (six fixed ones plus one per remark column), then
 * builds the widgets, loads defaults from a properties file and wires the buttons, in that order.
 * The export handler validates every numeric field and the item rows, decides the grouping mode
 * from the radio buttons, and passes all values on as raw text while a waiting dialog is shown.
 */
package member;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import system.Lang;

import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DataDialog;
import ui.ScrollList2;
import ui.TableLayout;

import util.ArrayListCreator;
import util.RecordList;
import util.Tools;
import util.Validation;
import util.WinUtil;

public class MemberLabelPrintoutDialog extends DataDialog
{
	private JButton printB, cancelB;
	private JRadioButton printHorizontalRB, printVerticalRB, printGroupContRB, printGroupSingleRB,
			printGroupParaRB, printGroupPageRB, printGroupParaCutRB;
	private JTextField thresholdTF, emptyCellTF;
	private JCheckBox useBorderCB;
	private Properties g_Config = null;
	private JTextField rowTF, columnTF, copyTF, vPaddingTF, hPaddingTF;
	private ComboBoxCN sortingCN;
	/**
	 * Holds one HashMap per sort option with "code", "name" and "default_item" keys, the shape
	 * ComboBoxCN is built from here.
	 */
	private ArrayList sortingAL;
	private String[] cbcnCode;
	private String[] cbcnName;
	/**
	 * Kept as given by the caller and passed unchanged to MemberLabelPrintout on export.
	 */
	private ArrayList gMemberSeqs;
	private ScrollList2 gInfoSL;
	/**
	 * Columns are code, name, selected ("Y"/"N"), point, align and order; the scroll list edits
	 * this same list and the printout receives it.
	 */
	private RecordList gInfos;

	public MemberLabelPrintoutDialog(DataDialog f, ArrayList member_seqs)
	{
		super(f, "Print Member Label", false);

		gMemberSeqs = member_seqs;

		// Each row starts unselected at size 8 (the barcode at 18), left-aligned, with its order
		// number as text.
		gInfos = new RecordList(new String[] { "code", "name", "selected", "point", "align", "order" });
		gInfos.addItem(new Object[] { MemberLabelPrintout.INFO__NAME1, Lang.set("Name 1"), "N", "8",
				                      MemberLabelPrintout.ALIGN__LEFT, "1" });
		gInfos.addItem(new Object[] { MemberLabelPrintout.INFO__NAME2, Lang.set("Name 2"), "N", "8",
				                      MemberLabelPrintout.ALIGN__LEFT, "2" });
		gInfos.addItem(new Object[] { MemberLabelPrintout.INFO__OFFICIAL_NAME, Lang.set("Official Name"), "N", "8",
				                      MemberLabelPrintout.ALIGN__LEFT, "3" });
		gInfos.addItem(new Object[] { MemberLabelPrintout.INFO__BARCODE, Lang.set("Member ID Barcode"), "N", "18",
				                      MemberLabelPrintout.ALIGN__LEFT, "4" });
		gInfos.addItem(new Object[] { MemberLabelPrintout.INFO__MEMBER_ID, Lang.set("Member ID"), "N", "8",
				                      MemberLabelPrintout.ALIGN__LEFT, "5" });
		gInfos.addItem(new Object[] { MemberLabelPrintout.INFO__ADDRESS, Lang.set("Address"), "N", "8",
				                      MemberLabelPrintout.ALIGN__LEFT, "6" });
		RecordList remarkCols = MemberRemark.getRemarkCols();
		// Remark columns are appended after the six fixed items; order is the current size plus
		// one, so the first remark gets "7", the next "8", and so on.
		for (int i = 0; i < remarkCols.size(); i++)
		{
			remarkCols.setCurrentRow(i);
			gInfos.addItem(new Object[] { remarkCols.getS("code"), remarkCols.getS("name"), "N", "8",
					                      MemberLabelPrintout.ALIGN__LEFT, ((gInfos.size() + 1) + "") });
		}

		// The order matters: setLayout builds the list from gInfos and creates the text fields,
		// getConfigValue writes into those fields, and setEventHandler attaches listeners to
		// buttons that must already exist.
		this.setLayout();
		this.getConfigValue();
		this.setEventHandler();

		this.setVisible(true);
	}

	public void setLayout()
	{
		TableLayout t = new TableLayout(this, 420, 555, 5, 10);

		// Item name is read-only; select, size, align and order are editable, with "selected"
		// shown as a Y/N checkbox and "align" as a combo box.
		gInfoSL = new ScrollList2(380, 200, gInfos, new int[] { 150, 45, 45, 75, 40},
		                          new String[] { "Item", "Select", "Size", "Align", "Order" },
		                          new String[] { "name", "selected", "point", "align", "order" },
		                          new boolean[] { false, true, true, true, true });
		gInfoSL.setEditing_mode(true);
		gInfoSL.setCheckBoxYNColumn("selected", "Y", "N");
		ArrayListCreator alignAC = new ArrayListCreator(new String[] { "align_name", "align_key" });
		alignAC.add(new String[] { Lang.set("Left"), MemberLabelPrintout.ALIGN__LEFT });
		alignAC.add(new String[] { Lang.set("Center"), MemberLabelPrintout.ALIGN__CENTER });
		alignAC.add(new String[] { Lang.set("Right"), MemberLabelPrintout.ALIGN__RIGHT });
		// Each align row pairs a display name with the key stored in the "align" column; no blank
		// entry is offered, so a row always has one of the three keys.
		ComboBoxNV alignNV = new ComboBoxNV(alignAC.getArrayList(), "align_name", "align_key", MemberLabelPrintout.ALIGN__LEFT);
		alignNV.hasNilItem(false);
		gInfoSL.setComboxNVColumn("align", alignNV);

		t.addTable(new int[] { 0 }, new int[] { 215 });
		t.addCell(gInfoSL, 0, 0, -1, -1);

		columnTF = new JTextField("");
		rowTF = new JTextField("");
		vPaddingTF = new JTextField("");
		hPaddingTF = new JTextField("");
		useBorderCB = new JCheckBox("Print border", false);

		sortingAL = new ArrayList();

		cbcnCode = new String[] { MemberLabelPrintout.SORT__NAME1, MemberLabelPrintout.SORT__NAME2,
				                   MemberLabelPrintout.SORT__OFFICIAL_NAME, MemberLabelPrintout.SORT__MEMBER_ID };
		cbcnName = new String[] { "Name 1", "Name 2", "Official Name", "Member ID" };

		// cbcnCode and cbcnName are paired by index, so both arrays must keep the same length and
		// order.
		for (int i = 0; i < cbcnName.length; i++)
		{
			HashMap h = new HashMap();

			h.put("code", cbcnCode[i]);
			h.put("name", cbcnName[i]);
			h.put("default_item", "N");
			sortingAL.add(h);
		}

		sortingCN = new ComboBoxCN(sortingAL);
		sortingCN.hasNilItem(false);
		sortingCN.setSelectedCode(MemberLabelPrintout.SORT__NAME1);
		copyTF = new JTextField("");
		// Starts at 0 because this field, unlike the others, is allowed to be zero; the threshold
		// starts at 1.
		emptyCellTF = new JTextField("0");
		printHorizontalRB = new JRadioButton("Horizontal");
		printVerticalRB = new JRadioButton("Portrait");
		printHorizontalRB.setSelected(true);

		// Grouping the two orientation buttons makes them exclusive; onPrint only checks
		// printHorizontalRB, so the other button stands for false.
		ButtonGroup group1 = new ButtonGroup();
		group1.add(printHorizontalRB);
		group1.add(printVerticalRB);

		printGroupContRB = new JRadioButton("Continued");
		printGroupSingleRB = new JRadioButton("Single(Letter mode)");
		printGroupParaRB = new JRadioButton("Group to section");
		printGroupPageRB = new JRadioButton("Group to page");
		printGroupParaCutRB = new JRadioButton("Group to section, over");
		printGroupContRB.setSelected(true);
		thresholdTF = new JTextField("1");

		// The five grouping modes are exclusive; onPrint checks four of them and treats everything
		// else as the section-over mode.
		ButtonGroup group2 = new ButtonGroup();
		group2.add(printGroupContRB);
		group2.add(printGroupSingleRB);
		group2.add(printGroupParaRB);
		group2.add(printGroupPageRB);
		group2.add(printGroupParaCutRB);

		t.addYSpace(10);
		t.addTable(new int[] { 40, 60, 45, 40, 55, 0 }, new int[] { 30, 30, 30, 30, 30, 30, 30, 30 });

		int row = 0;

		t.addCell(new JLabel("Cell"), 0, row, 1, 0);
		t.addCell(columnTF, 1, row, 20, 0, 30, -1);
		t.addCell(new JLabel("Col"), 2, row, -1, 0);
		t.addCell(new JLabel("Margin"), 3, row, 1, 0);
		t.addCell(hPaddingTF, 4, row, 10, 0, 30, -1);

		row++;

		t.addCell(rowTF, 1, row, 20, 0, 30, -1);
		t.addCell(new JLabel("Row"), 2, row, -1, 0);
		t.addCell(new JLabel("Margin"), 3, row, 1, 0);
		t.addCell(vPaddingTF, 4, row, 10, 0, 30, -1);

		row++;

		t.addCell(printHorizontalRB, 1, row, 20, 0);
		t.addCell(printVerticalRB, 3, row, 10, 0);
		t.addCell(useBorderCB, 5, row, -1, 0);

		row++;

		t.addCell(new JLabel("Order"), 0, row, 1, 0);
		t.addCell(sortingCN, 1, row, 20, 0);

		row++;

		t.addCell(printGroupContRB, 1, row, 20, 0);
		t.addCell(printGroupSingleRB, 4, row, 10, 0);

		row++;

		t.addCell(printGroupParaRB, 1, row, 20, 0);
		t.addCell(printGroupPageRB, 4, row, 10, 0);

		row++;

		t.addCell(printGroupParaCutRB, 1, row, 20, 0);
		t.addCell(thresholdTF, 4, row, -1, 0, 30, -1);
		t.addCell(new JLabel(" Cell,to page"), 4, row, 40, 0);

		row++;

		t.addCell(new JLabel("Copies"), 0, row, -1, 0);
		t.addCell(copyTF, 1, row, 20, 0, 30, -1);
		t.addCell(new JLabel("Empty cell"), 3, row, 1, 0);
		t.addCell(emptyCellTF, 4, row, 10, 1, 30, -1);

		t.addYSpace(15);
		t.addTable(new int[] { 200, 20, 80 }, new int[] { 20 });
		printB = new JButton("Export");
		cancelB = new JButton("Cancel");
		t.addCell(printB, 0, 0, 1, 0, 80, -1);
		t.addCell(cancelB, 2, 0, -1, 0, 80, -1);
	}

	public void setEventHandler()
	{
		printB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onPrint(evt);
			}
		});
		cancelB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onCancel(evt);
			}
		});
		thresholdTF.addFocusListener(new FocusAdapter()
		{
			// Typing any non-blank threshold and leaving the field selects the section-over mode,
			// the one that field belongs to.
			public void focusLost(FocusEvent evt)
			{
				if (!thresholdTF.getText().trim().equals(""))
					printGroupParaCutRB.setSelected(true);
			}
		});
	}

	public void onPrint(ActionEvent evt)
	{
		boolean check_input_range = true;
		ArrayList cb_members = new ArrayList();
		Validation validation = new Validation();

		// Every field is checked by the Validation helper against the rule string shown; the
		// empty-cell field uses a different rule from the others.
		validation.add(columnTF.getText(), "Column", "R,I,GTZ");
		validation.add(rowTF.getText(), "Row", "R,I,GTZ");
		validation.add(copyTF.getText(), "Copies", "R,I,GTZ");
		validation.add(vPaddingTF.getText(), "Row Margin", "R,I,GTZ");
		validation.add(hPaddingTF.getText(), "Column Margin", "R,I,GTZ");
		validation.add(thresholdTF.getText(), "Grouping count", "R,I,GTZ");
		validation.add(emptyCellTF.getText(), "Empty cell", "R,I,GEZ");

		int selnum = 0;
		// The loop bound comes from the table's data, while values are read from gInfos by moving
		// its current row to each index.
		for (int i = 0; i < gInfoSL.getTableData().size(); i++)
		{
			gInfos.setCurrentRow(i);
			validation.add(gInfos.getS("point"), "Item " + (i + 1) + " font size", "R,I,GTZ");
			validation.add(gInfos.getS("order"), "Item " + (i + 1) + " order", "R,I,GTZ");
			if (gInfos.getS("selected").equals("Y"))
				selnum++;
		}
		// Adds a check that fails when no item row is marked "Y".
		validation.add(selnum > 0, "At least select one item", "RT");

		// On any failed check the method returns before the waiting dialog is opened or a file is
		// made.
		if (!validation.isValid())
			return;

		DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Running report...", 0.5);
		String printGroup;
		// If none of the first four buttons is selected, the fallback is the section-over mode, so
		// exactly one value is always chosen.
		if (printGroupContRB.isSelected()) printGroup = MemberLabelPrintout.PRINT_GROUP__CONT;
		else if (printGroupSingleRB.isSelected()) printGroup = MemberLabelPrintout.PRINT_GROUP__SINGLE;
		else if (printGroupPageRB.isSelected()) printGroup = MemberLabelPrintout.PRINT_GROUP__PAGE;
		else if (printGroupParaRB.isSelected()) printGroup = MemberLabelPrintout.PRINT_GROUP__PARA;
		else printGroup = MemberLabelPrintout.PRINT_GROUP__PARACUT;

		// Numeric fields are passed as the text just validated, not as parsed integers;
		// orientation and border are passed as booleans.
		MemberLabelPrintout p = new MemberLabelPrintout(gMemberSeqs, gInfos, columnTF.getText(), rowTF.getText(),
				vPaddingTF.getText(), hPaddingTF.getText(), copyTF.getText(), emptyCellTF.getText(), thresholdTF.getText(), sortingCN.getSelectedCode(), printGroup, printHorizontalRB.isSelected(), useBorderCB.isSelected());
		p.genFile();

		// Closes the waiting dialog only after genFile returns; the label dialog itself stays open
		// for another export.
		wait_dialog.dispose();
	}

	/**
	 * Closes the dialog without exporting anything.
	 */
	public void onCancel(ActionEvent evt)
	{
		this.dispose();
	}

	public void getConfigValue()
	{
		int h_cell_num, v_cell_num, copy, v_padding, h_padding;
		boolean border;

		// A fresh Properties object is made on each call, so only keys from the file just read
		// count.
		g_Config = new java.util.Properties();
		try
		{
			g_Config.load(new java.io.FileInputStream("config/member_label_config.txt"));
		}
		catch (java.io.IOException e)
		{
			// When the file cannot be read the error is logged and the properties stay empty, so
			// every field below becomes 0 and the border box is checked.
			Tools.writeError(e.getMessage());
		}

		h_cell_num = getIntFromConfig("h_cell_num");
		v_cell_num = getIntFromConfig("v_cell_num");
		copy = getIntFromConfig("copy");
		v_padding = getIntFromConfig("v_padding");
		h_padding = getIntFromConfig("h_padding");
		// The border is off only when the key is exactly "N"; a missing key gives "" and so turns
		// the border on.
		border = !getStringFromConfig("use_border").equals("N");

		columnTF.setText(Integer.toString(h_cell_num));
		rowTF.setText(Integer.toString(v_cell_num));
		copyTF.setText(Integer.toString(copy));
		vPaddingTF.setText(Integer.toString(v_padding));
		hPaddingTF.setText(Integer.toString(h_padding));
		useBorderCB.setSelected(border);
	}

	/**
	 * Returns 0 for a missing key; a value that is not an integer makes Integer.valueOf throw
	 * NumberFormatException, which this method does not catch.
	 */
	private int getIntFromConfig(String param)
	{
		String value = g_Config.getProperty(param);
		if (value != null)
			return Integer.valueOf(value).intValue();
		else
			return 0;
	}

	/**
	 * Returns "" instead of null for a missing key, so callers can call equals on the result
	 * without a null check.
	 */
	private String getStringFromConfig(String param)
	{
		String value = g_Config.getProperty(param);
		if (value != null)
			return value;
		else
			return "";
	}
}
