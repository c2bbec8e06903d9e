/*
 * Runs the add/edit form for one accounting voucher and its line items. The constructor loads the
 * voucher header and its stored items by document sequence, builds the form around them, wires the
 * listeners, then shows the dialog. The rows live in the scroll list's table data. Adding,
 * deleting, loading a template and editing debit/credit all change that list and refresh two
 * read-only totals, which save later parses back. Save checks the header and every row, then
 * inserts or updates through Voucher and asks the parent VoucherListDialog to search again. Next
 * does the same save, then resets the rows and the ID for another entry.
 */
package account;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import system.Config;
import system.MasterCode;
import system.SystemCode;
import system.User;

import ui.AutoComboBoxNV;
import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DataDialog;
import ui.DateTextField;
import ui.ScrollList2;
import ui.TableLayout;

import util.ArrayUtil;
import util.ComparableHashMap;
import util.RecordList;
import util.TimeUtil;
import util.Tools;
import util.Validation;
import util.WinUtil;

public class VoucherInfoDialog extends DataDialog
{
	//component

	private JTextField idTF;
	private DateTextField dateDT;
	private JTextField ttl_debitTF;
	private JTextField ttl_creditTF;
	private ComboBoxCN statusCN;
	private ComboBoxCN id_prefixCN;
	private ComboBoxNV templateNV;
	private AutoComboBoxNV add_ac_idNV;
	private JButton use_templateB;
	private JButton add_itemB;
	private JButton del_itemB;
	private JButton saveB;
	private JButton nextB;
	private JButton cancelB;

	private ScrollList2 itemSL;

	//global variable

	private Voucher g_Voucher = null;
	/**
	 * Items stored for this document when the dialog opens; the row list and the starting totals
	 * are built from them.
	 */
	private RecordList g_Items;

	/**
	 * Chooses edit or add in three places: the title, the layout (prefix picker, Save/Next
	 * buttons, seeded rows) and whether save calls update or insert.
	 */
	private boolean g_isUpdate = false;
	/**
	 * Master code of the chosen ID prefix. An empty value means no ID is generated, so the user
	 * must type one, because save requires an ID.
	 */
	private String g_Id_prefix_code = "";

	/**
	 * init runs inside the constructor, so the dialog is built and shown before the constructor
	 * returns.
	 */
	public VoucherInfoDialog(DataDialog f, int ac_doc_seq, boolean isUpdate)
	{
		super(f, "Add Voucher", false);

		if(isUpdate == true)
			setTitle("Edit Voucher");

		g_isUpdate = isUpdate;
		init(ac_doc_seq);
	}

	private void init(int ac_doc_seq)
	{
		// Loaded before the layout, because setEditLayout reads its id, date, status and accounts.
		g_Voucher = new Voucher(ac_doc_seq);

		//items
		VoucherItem voucherItem = new VoucherItem(ac_doc_seq);
		g_Items = voucherItem.getItems();

		// The layout must come first, since setEventHandler attaches listeners to components
		// created there.
		setEditLayout();
		setEventHandler();
		
		setVisible(true);	
	}

	private void setEditLayout()
	{
		String id = "";

		if(g_isUpdate == false)
		{
			g_Id_prefix_code = MasterCode.getGroupDefaultItem("VOUCHER_ID_PREFIX");

			if(!g_Id_prefix_code.equals(""))
			{
				// The ID is proposed by passing the prefix's name joined to the configured ID
				// format to Tools.getNextID, with the voucher table and its id column.
				id = Tools.getNextID(MasterCode.getName(g_Id_prefix_code) + Config.getS(Config.voucherIdFormat), "voucher", "id");
			}
		}
		else
			id = g_Voucher.getId();

		idTF = new JTextField(id);

		Timestamp date = g_Voucher.getDate();

		// A voucher with no stored date, such as a new one, defaults to the current date.
		if(date == null)
			date = TimeUtil.getCurrentDate();

		dateDT = new DateTextField(date);
		statusCN = getStatusSel();

		// Built in both modes but only placed on the form when adding.
		id_prefixCN = new ComboBoxCN(MasterCode.getCodes("VOUCHER_ID_PREFIX"), g_Id_prefix_code);

		add_ac_idNV = new AutoComboBoxNV(g_Voucher.getAllChildAccounts(), "name", "ac_seq", -1);

		templateNV = new ComboBoxNV(VouTemplate.getActiveTemplate(), "id", "vou_template_seq", -1);
		use_templateB = new JButton("Select");

		add_itemB = new JButton("Add Item");
		del_itemB = new JButton("Del Item");

		saveB = new JButton("Save");
		nextB = new JButton("Next");
		cancelB = new JButton("Cancel");

		//check access privilege
		saveB.setEnabled(User.hasPrivilege("voucherModify"));
		// Next also saves, so it follows Save's privilege state.
		nextB.setEnabled(saveB.isEnabled());

		//layout

		TableLayout t = new TableLayout(this, 700, 520, 5, 10);

		// Six columns over four rows; the 15-pixel third row only spaces the date row from the
		// add-account row.
		t.addTable(	new int[] { 80, 180, 80, 160, 80, t.DEFAULT }, // col
						new int[] { 30, 30, 15, 30 } // row
			);

		// draw norther panel

		t.addCell(new JLabel("Voucher ID"), 0, 0, t.RIGHT, t.CENTER);
		t.addCell(idTF, 1, 0, 20, t.CENTER, 150, -1);

		// display id prefix selection only when adding
		if(!g_isUpdate)
		{
			t.addCell(new JLabel("ID Prefix"), 2, 0, t.RIGHT, t.CENTER);
			t.addCell(id_prefixCN, 3, 0, 20, t.CENTER);
		}	

		t.addCell(new JLabel("Status"), 4, 0, t.RIGHT, t.CENTER);
		t.addCell(statusCN, 5, 0, 20, t.CENTER);

		t.addCell(new JLabel("Date"), 0, 1, t.RIGHT, t.CENTER);
		t.addCell(dateDT, 1, 1, 20, t.CENTER);

		t.addCell(new JLabel("Template"), 2, 1, t.RIGHT, t.CENTER);
		t.addCell(templateNV, 3, 1, 20, t.CENTER);
		// Shares the template combo's cell and is offset by the combo width plus 30, so the button
		// sits to its right.
		t.addCell(use_templateB, 3, 1, (int) templateNV.getSize().getWidth() + 30, t.CENTER);

		t.addCell(new JLabel("Add A/C"), 0, 3, t.RIGHT, t.CENTER);
		t.addCell(add_ac_idNV, 1, 3, 20, t.CENTER);
		t.addCell(add_itemB, 4, 3, t.RIGHT, t.CENTER);
		t.addCell(del_itemB, 5, 3, 10, t.CENTER);

		//draw center panel

		itemSL = new ScrollList2(660, 295, g_Items,
			new int[] { 185, 190, 80, 60, 60 },
			new String[] { "A/C", "Remark", "Cheque/Ref#", "Debit", "Credit" },
			new String[] { VoucherItem.AC_SEQ, VoucherItem.REMARK, VoucherItem.CHEQUE_NO, VoucherItem.DEBIT, VoucherItem.CREDIT },
			new boolean[] { true, true, true, true, true }
		);

		itemSL.setBigDecimalTextFieldColumn(VoucherItem.DEBIT, "0.00");
		itemSL.setBigDecimalTextFieldColumn(VoucherItem.CREDIT, "0.00");

		itemSL.setEditing_mode(true);

		// The per-row account editor uses its own combo instance, filled from the same account
		// list as the quick-add combo.
		ComboBoxNV item_acENV = new ComboBoxNV(g_Voucher.getAllChildAccounts(), "name", "ac_seq", -1);
		itemSL.setComboxNVColumn(VoucherItem.AC_SEQ, item_acENV);

		// Starting totals are the column sums of the loaded items.
		ttl_debitTF = new JTextField(String.valueOf(g_Items.getColumnSum(VoucherItem.DEBIT)));
		ttl_debitTF.setEditable(false);
		ttl_debitTF.setHorizontalAlignment(JTextField.RIGHT);

		ttl_creditTF = new JTextField(String.valueOf(g_Items.getColumnSum(VoucherItem.CREDIT)));
		ttl_creditTF.setEditable(false);
		ttl_creditTF.setHorizontalAlignment(JTextField.RIGHT);

		t.addTable(	new int[] { t.DEFAULT }, // col
						new int[] { 300 } // row
		);
		t.addCell(itemSL, 0, 0, t.VCHS, t.VCVS);

		t.addTable(	new int[] { 485, 100, 80 }, // col
						new int[] { 30 } // row
					);		
		t.addCell(ttl_debitTF, 1, 0, t.RIGHT, t.CENTER, 75, -1);
		t.addCell(ttl_creditTF, 2, 0, t.RIGHT, t.CENTER, 75, -1);

		t.addYSpace(5);

		// draw south panel

		t.addTable(	new int[] { 525, 80, 80 }, // col
						new int[] { 30 } // row
		);

		// Edit mode shows only Save. Add mode shows Save and Next and seeds the table with two
		// blank rows.
		if(g_isUpdate)
			t.addCell(saveB, 1, 0, 15, t.CENTER);
		else
		{
			t.addCell(saveB, 0, 0, t.RIGHT, t.CENTER);
			t.addCell(nextB, 1, 0, 15, t.CENTER);			

			//add 2 items by default
			onAddItem(null);
			onAddItem(null);
		}

		t.addCell(cancelB, 2, 0, 10, t.CENTER);
	}

	/**
	 * Limits the status choices by the stored status. Empty (new) offers IP and CP with CP
	 * preselected. IP offers IP, CP and CL. CP offers CP and CL. Any other status offers only CL.
	 */
	public ComboBoxCN getStatusSel()
	{
		String cur_status = g_Voucher.getStatus();
		String[][] status;

		//init a voucher
		if(g_Voucher.getStatus().equals(""))
		{
			status = new String[][] { Tools.getStatusItem(Voucher.STATUS_MAP, Voucher.STATUS__IP), Tools.getStatusItem(Voucher.STATUS_MAP, Voucher.STATUS__CP) };
			cur_status = Voucher.STATUS__CP;
		}
		else if(g_Voucher.getStatus().equals(Voucher.STATUS__IP))
			status = new String[][] { Tools.getStatusItem(Voucher.STATUS_MAP, Voucher.STATUS__IP), Tools.getStatusItem(Voucher.STATUS_MAP, Voucher.STATUS__CP), Tools.getStatusItem(Voucher.STATUS_MAP, Voucher.STATUS__CL) };
		else if(g_Voucher.getStatus().equals(Voucher.STATUS__CP))
			status = new String[][] { Tools.getStatusItem(Voucher.STATUS_MAP, Voucher.STATUS__CP), Tools.getStatusItem(Voucher.STATUS_MAP, Voucher.STATUS__CL) };
		else
			status = new String[][] { Tools.getStatusItem(Voucher.STATUS_MAP, Voucher.STATUS__CL) };

		ComboBoxCN c = new ComboBoxCN(ComboBoxCN.buildItemsByArray(status), cur_status);
		c.hasNilItem(false);

		return c;
	}

	private void setEventHandler()
	{
		id_prefixCN.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				onChangeIDPrefix(evt);
			}
		});

		use_templateB.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				onUseTemplate(evt);
			}
		});

		add_ac_idNV.getEditor().getEditorComponent().addKeyListener(new java.awt.event.KeyAdapter()
		{
			@Override
			public void keyPressed(java.awt.event.KeyEvent evt)
			{
				// Key code 10 is the AWT Enter key, so pressing Enter in the account editor adds a
				// row just like the Add Item button.
				if((int)evt.getKeyCode() == 10)
					onAddItem(null); //enter key
			}
		});

		add_itemB.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				onAddItem(evt);
			}
		});

		del_itemB.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				onDelItem(evt);
			}
		});

		saveB.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				onSave(evt);
			}
		});

		nextB.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				onNext(evt);
			}
		});

		cancelB.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				onCancel(evt);
			}
		});

		//item table change
		itemSL.addActionListener(
			new TableModelListener()
			{
				public void tableChanged(TableModelEvent e)
				{
					onTableChanged(e);
				}
			}
		);
	}

	/**
	 * Regenerates the proposed ID from the newly chosen prefix. Choosing the empty prefix clears
	 * the ID field.
	 */
	private void onChangeIDPrefix(java.awt.event.ActionEvent evt)
	{
		g_Id_prefix_code = id_prefixCN.getSelectedCode();

		String id = "";

		if(!g_Id_prefix_code.equals(""))
		{
			id = Tools.getNextID(MasterCode.getName(g_Id_prefix_code) + Config.getS(Config.voucherIdFormat), "voucher", "id");
		}

		idTF.setText(id);

	}

	private void onUseTemplate(java.awt.event.ActionEvent evt)
	{
		// Index 0 is not treated as a template, so only a real selection replaces the rows.
		if(templateNV.getSelectedIndex() > 0)
		{
			int vou_template_seq = templateNV.getSelectedIntValue();
			VouTemplateItem vouTemplateItem = new VouTemplateItem(vou_template_seq);
			RecordList items = vouTemplateItem.getItems();

			RecordList r = itemSL.getTableData();
			// A template replaces every current row rather than appending to them.
			r.clear();

			for(int i=0; i<items.size(); i++)
			{
				ComparableHashMap h = new ComparableHashMap();
				
				items.setCurrentRow(i);

				// -1 marks the row as not yet stored, the same value onAddItem uses.
				h.put(VoucherItem.AC_ITEM_SEQ, new Integer(-1));
				h.put(VoucherItem.AC_SEQ, new Integer(items.getI(VouTemplateItem.AC_SEQ)));
				h.put(VoucherItem.DEBIT, new BigDecimal(items.getD(VouTemplateItem.DEBIT)));
				h.put(VoucherItem.CREDIT, new BigDecimal(items.getD(VouTemplateItem.CREDIT)));
				h.put(VoucherItem.CHEQUE_NO, items.getS(VouTemplateItem.CHEQUE_NO));
				h.put(VoucherItem.REMARK, items.getS(VouTemplateItem.REMARK));

				r.add(h);
			}
	
			itemSL.fireDataChanged();
			calTotal();
		}
	}


	/**
	 * Takes the account from the quick-add combo and copies the remark of the last row. For
	 * example, if the last row's remark is "rent", the new row gets account X, remark "rent",
	 * debit 0 and credit 0. Totals are not recomputed, since zero amounts leave the sums
	 * unchanged.
	 */
	private void onAddItem(java.awt.event.ActionEvent evt)
	{
		int ac_seq;
		String remark = "";

		ArrayList acs = add_ac_idNV.getItems();
		ac_seq = ArrayUtil.getInt("AC_SEQ", add_ac_idNV.getSelectedIndex(), acs);

		//get last row remark
		RecordList r = itemSL.getTableData();

		if(!r.isEmpty())
			remark = r.getS(VoucherItem.REMARK, r.size()-1);

		//create new row
		ComparableHashMap h = new ComparableHashMap();
		h.put(VoucherItem.AC_ITEM_SEQ, new Integer(-1));
		h.put(VoucherItem.AC_SEQ, new Integer(ac_seq));
		h.put(VoucherItem.DEBIT, new BigDecimal(0));
		h.put(VoucherItem.CREDIT, new BigDecimal(0));
		h.put(VoucherItem.CHEQUE_NO, "");
		h.put(VoucherItem.REMARK, remark);

		r.add(h);
		itemSL.fireDataChanged();
	}

	private void onDelItem(java.awt.event.ActionEvent evt)
	{
		int sel_row = itemSL.getSelectedRow();

		// getSelectedRow returns -1 when no row is selected, so the click does nothing.
		if(sel_row == -1) //nothing is selected
			return;

		itemSL.getTableData().remove(sel_row);

		itemSL.fireDataChanged();
		calTotal();
	}

	/**
	 * Keeps every row one-sided: entering a debit zeroes that row's credit, and entering a credit
	 * zeroes its debit. For example, a row with credit 50 that gets debit 50 ends with debit 50,
	 * credit 0, and the totals are recomputed. Edits to other columns leave the totals alone.
	 */
	private void onTableChanged(TableModelEvent e)
	{
		if(itemSL.getChangedColName(e).equals(VoucherItem.DEBIT))
		{
			itemSL.getTableData().setD(VouTemplateItem.CREDIT, 0.00, e.getFirstRow());
			calTotal();
		}
		else if(itemSL.getChangedColName(e).equals(VoucherItem.CREDIT))
		{
			itemSL.getTableData().setD(VouTemplateItem.DEBIT, 0.00, e.getFirstRow());
			calTotal();
		}
	}

	/**
	 * calculate total of debit and credit and show it
	 */
	private void calTotal()
	{
		// The totals are written as String.valueOf text, and onSave parses them back with
		// Double.parseDouble, so these fields must hold plain numbers.
		ttl_debitTF.setText(String.valueOf(itemSL.getTableData().getColumnSum(VoucherItem.DEBIT)));
		ttl_creditTF.setText(String.valueOf(itemSL.getTableData().getColumnSum(VoucherItem.CREDIT)));
	}

	/**
	 * Returns false and leaves the dialog open when any check fails. On success it writes the
	 * voucher, refreshes the parent list, disposes the dialog and returns true, which onNext
	 * depends on.
	 */
	private boolean onSave(java.awt.event.ActionEvent evt)
	{
		Validation validation = new Validation();

		//voucher
		validation.add(idTF.getText(), "Voucher ID", "R"); //required
		validation.add(dateDT.getInput(), "Date", "R,D"); //required, date format	
		// The duplicate check passes this voucher's own document sequence, so an unchanged ID on
		// edit does not count as taken.
		validation.add(!Voucher.existID(idTF.getText(), g_Voucher.getAc_doc_seq()), "The voucher ID already exist, please use another one", "RT"); //id already exist
		// Fails only when the stored status is CP, CP is still selected, and voucherAllowModify is
		// N. Switching a CP voucher to CL still passes.
		validation.add(!(g_Voucher.getStatus().equals(Voucher.STATUS__CP) && statusCN.getSelectedCode().equals(Voucher.STATUS__CP) && Config.getS(Config.voucherAllowModify).equals(SystemCode.YN__N)), "Confirmed voucher cannot be modified, but can be cancelled", "RT"); //cannot change confirmed voucher (only can cancel) if voucherAllowModify==false

		//items
		RecordList items = itemSL.getTableData();
		validation.add(items.size(), "Voucher item count", "GTZ"); //greater than zero
		for(int i=0; i<items.size(); i++) //for each row in items
		{	
			items.setCurrentRow(i);

			int ac_seq = items.getI(VoucherItem.AC_SEQ);
			double debit = items.getD(VoucherItem.DEBIT);
			double credit = items.getD(VoucherItem.CREDIT);

			validation.add(ac_seq, "Item " + (i+1) + " A/C", "CBNVIR"); // combobox
			validation.add(debit, "Item " + (i+1) + " debit amount", "F"); // double
			validation.add(credit, "Item " + (i+1) + " credit amount", "F"); // double
			// Since onTableChanged zeroes the other side, this requires each row to carry a
			// nonzero amount. A row with debit 0 and credit 0 fails here.
			validation.add(debit + credit, "Item " + (i+1) + " debit/credit amount", "F,GTZ"); // double
		}

		//item total debit and credit
		double ttl_debit = Double.parseDouble(ttl_debitTF.getText());
		double ttl_credit = Double.parseDouble(ttl_creditTF.getText());
		// The difference of the totals goes through the EQ rule. Debits 100 against credits 60 and
		// 40 give 100 - 100.
		validation.add(ttl_debit - ttl_credit, "Debit and Credit amount", "EQ"); // double

		if(!validation.isValid())
			return false;

		//waiting dialog
		DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Data processing...", 0.5);

		if(g_isUpdate)
		{
			Voucher.update(g_Voucher.getAc_doc_seq(), idTF.getText(), dateDT.getDate(), statusCN.getSelectedCode(), items);
		}
		else
		{
			Voucher.insert(idTF.getText(), dateDT.getDate(), statusCN.getSelectedCode(), items);
		}

		((VoucherListDialog) getParent()).onSearch(null); //dosearch

		wait_dialog.dispose();

		this.dispose();
		return true;
	}

	/**
	 * Reuses the whole save path. After a successful save, which disposed the dialog, it clears
	 * the rows, seeds two new ones and proposes a fresh ID when a prefix is set, then shows the
	 * dialog again. Date and status keep their last values.
	 */
	private void onNext(java.awt.event.ActionEvent evt)
	{
		boolean successful = onSave(evt);

		if(successful)
		{
			//clear all items
			ArrayList items = itemSL.getTableData();
			items.clear();

			//add 2 empty fields
			onAddItem(null);
			onAddItem(null);

			//reset voucher id
			if(!g_Id_prefix_code.equals(""))
			{
				idTF.setText(Tools.getNextID(MasterCode.getName(g_Id_prefix_code) + Config.getS(Config.voucherIdFormat), "voucher", "id"));
			}
			this.setVisible(true);
		}
	}

	private void onCancel(java.awt.event.ActionEvent evt)
	{
		this.dispose();
	}
}
