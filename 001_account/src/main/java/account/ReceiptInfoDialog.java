/*
 * Shows a Swing dialog for adding, editing or approving one receipt and its item lines. The
 * constructor stores the mode flags, then init loads the receipt and its items by sequence, builds
 * the layout, attaches listeners and shows the dialog. The status choices and whether Save is
 * enabled both come from lookup matrices indexed by approve privilege and current status. Edits in
 * the item table refill the remark from the sub-type code list or recompute the total. Saving
 * validates, inserts or updates the receipt, then casts the parent to ReceiptListDialog to refresh
 * its search or move to the next receipt awaiting approval.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import member.Member;
import member.MemberGroup;
import member.MemberGroupMember;

import system.Config;
import system.MasterCode;
import system.MasterCodeComboBoxCN;
import system.SystemCode;
import system.User;

import ui.AutoComboBoxNV;
import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DataDialog;
import ui.DateTextField;
import ui.ScrollList2;
import ui.TableLayout;

import util.ArrayListCreator;
import util.ArrayUtil;
import util.ComparableHashMap;
import util.RecordList;
import util.TimeUtil;
import util.Tools;
import util.Validation;
import util.WinUtil;

public class ReceiptInfoDialog extends DataDialog {
	// components
	private JTextField idTF;
	private JTextField offer_fromTF;
	private JTextField cheque_noTF;
	private JTextField remarkTF;
	private JTextField totalTF;
	private ComboBoxCN statusCN;
	private ComboBoxCN payment_methodCN;
	private AutoComboBoxNV memberNV;
	private DateTextField dateDT;
	private JButton add_itemB;
	private JButton del_itemB;
	private JButton saveB;
	private JButton nextB;
	private JButton cancelB;
	private JButton approveB;
	private JButton skipB;
	private JButton skipAllB;
	private JCheckBox auto_printCB;
	private JCheckBox require_receiptCB;
	private ScrollList2 itemSL;

	/**
	 * Loaded in init from the sequence passed to the constructor; a sequence of -1 marks a new
	 * receipt, which setEditLayout uses for the default ID and the Need Receipt default.
	 */
	private Receipt g_Receipt = null;
	/**
	 * Item records loaded once in init and handed to the item scroll list; later adds, deletes and
	 * edits go through itemSL.getTableData().
	 */
	private RecordList g_Items = null;
	/**
	 * Selects update instead of insert in onSave and picks the footer buttons and email-status
	 * label in setEditLayout.
	 */
	private boolean g_isUpdate = false;
	/**
	 * In approve mode onSave forces status CP on update and hands control back to the parent's
	 * onNextApprove instead of refreshing its search.
	 */
	private boolean g_isApprove = false;
	/**
	 * Master code rows with CODE and NAME columns, searched by onTableChanged to fill an item's
	 * remark when its sub type changes.
	 */
	private ArrayList g_Sub_types = null;

	public ReceiptInfoDialog(
			DataDialog parent, 
			int receipt_seq,
			boolean isUpdate,
			boolean isApprove) {
		super(parent, "Add Receipt", false);
		if (isUpdate) {
			setTitle("Edit Receipt");
		}
		g_isUpdate = isUpdate;
		g_isApprove = isApprove;
		// The flags must be set before init, because setEditLayout reads them to choose the
		// footer.
		init(receipt_seq);
	}

	private void init(int receipt_seq) {
		g_Receipt = new Receipt(receipt_seq);
		ReceiptItem receiptItem = new ReceiptItem(receipt_seq);
		g_Items = receiptItem.getItems();
		g_Sub_types = MasterCode.getCodes("RECEIPT_SUB_TYPE");
		// Layout must come before setEventHandler, since the handlers attach to components created
		// there; the dialog is shown last.
		setEditLayout();
		setEventHandler();
		setVisible(true);
	}

	private void setEditLayout() {
		//components
		idTF = new JTextField(
				g_Receipt.getReceipt_seq() == -1 ?
						Tools.getNextID(Config.getS(Config.receiptIdFormat), "receipt", "id") :
							g_Receipt.getId());
		offer_fromTF = new JTextField(g_Receipt.getOffer_from());
		cheque_noTF = new JTextField(g_Receipt.getCheque_no());
		payment_methodCN = new MasterCodeComboBoxCN(
				"PAYMENT_METHOD",
				g_Receipt.getPayment_method());
		remarkTF = new JTextField(g_Receipt.getRemark());
		statusCN = getStatusSel();
		memberNV = new AutoComboBoxNV(
				MemberGroupMember.getActiveMembersInGroup(MemberGroup.ROOT_GROUP_SEQ,
						g_Receipt.getMember_seq()),
						"display_name",
						"member_seq", g_Receipt.getMember_seq());
		Timestamp date = g_Receipt.getDate();
		// A receipt with no stored date defaults to the current date.
		date = (date == null) ? TimeUtil.getCurrentDate() : date;
		dateDT = new DateTextField(date);
		add_itemB = new JButton("Add Item");
		del_itemB = new JButton("Del Item");
		saveB = new JButton("Save");
		nextB = new JButton("Next");
		cancelB = new JButton("Cancel");
		approveB = new JButton("Approve");
		skipB = new JButton("Skip");
		skipAllB = new JButton("SkipAll");
		auto_printCB = new JCheckBox("Show receipt printout after save");
		require_receiptCB = new JCheckBox("", false);
		// A new receipt takes its Need Receipt default from configuration; an existing one uses
		// its stored Y/N value.
		if (g_Receipt.getReceipt_seq() == -1) {
			// default value for new receipt
			require_receiptCB.setSelected(Config.getS(Config.receiptRequireReceipt).equals(SystemCode.YN__Y));
		} else {
			require_receiptCB.setSelected(g_Receipt.getRequire_receipt().equals(SystemCode.YN__Y));
		}
		saveB.setEnabled(isSaveEnabled());
		// Next is only useful when saving is allowed, so it mirrors the Save button's state.
		nextB.setEnabled(saveB.isEnabled());
		
		// top layout composition
		final int W_ID = 80;
		final int W_NAME = 380;
		final int W_PRICE = 50;
		int data_x = 0;
		int data_y = 0;
		TableLayout t = new TableLayout(this, 650, 550, 5, 10);
		t.addTable(new int[] {W_ID, W_NAME, W_PRICE, 0}, new int[] {30, 30, 30, 30, 30, 30});
		// 1st row
		t.addCell(new JLabel("Receipt ID"), data_x, data_y, 1, 0);
		t.addCell(idTF, data_x + 1, data_y, 20, 0, 150, -1);
		t.addCell(new JLabel("Status"), data_x + 2, data_y, 1, 0);
		t.addCell(statusCN, data_x + 3, data_y, 20, 0);
		// 2nd row
		data_y++;
		t.addCell(new JLabel("Date"), data_x, data_y, 1, 0);
		t.addCell(dateDT, data_x + 1, data_y, 20, 0);
		t.addCell(new JLabel("Need Receipt"), data_x + 2, data_y, 1, 0);
		t.addCell(require_receiptCB, data_x + 3, data_y, 20, 0);
		// 3rd row
		data_y++;
		t.addCell(new JLabel("Member"), data_x, data_y, 1, 0);
		t.addCell(memberNV, data_x + 1, data_y, 20, 0, 360, -1);
		// 4th row
		data_y++;
		t.addCell(new JLabel("From"), data_x, data_y, 1, 0);
		t.addCell(offer_fromTF, data_x + 1, data_y, 20, 0, 510, -1);
		// 5th row
		data_y++;
		t.addCell(new JLabel("Cheque/Ref#"), data_x, data_y, 1, 0);
		t.addCell(cheque_noTF, data_x + 1, data_y, 20, 0, 150, -1);
		t.addCell(new JLabel("Payment Method"), data_x + 2, data_y, 1, 0);
		t.addCell(payment_methodCN, data_x + 3, data_y, 20, 0);
		// last row
		data_y++;
		t.addCell(new JLabel("Remark"), data_x, data_y, 1, 0);
		t.addCell(remarkTF, data_x + 1, data_y, 20, 0, 510, -1);

		// middle -- add item line
		t.addYSpace(15);
		t.addTable(new int[] {0, 15, 80, 10}, new int[] {30});
		t.addCell(add_itemB, data_x, 0, 1, 0);
		t.addCell(del_itemB, data_x + 2, 0, -1, 0);

		// scrollist for item
		itemSL = new ScrollList2(610, 200, g_Items, 
				new int[] {75, 155, 80, 225, 70},
				new String[] {"Type", "Item", "Target", "Remark", "Amount"},
				new String[] {ReceiptItem.TYPE, ReceiptItem.SUB_TYPE, ReceiptItem.TARGET_DATE, ReceiptItem.NOTE, ReceiptItem.AMOUNT},
				new boolean[] {true, true, true, true, true});
		// Amount cells use a BigDecimal editor with the "0.00" pattern and target-date cells a
		// date editor.
		itemSL.setBigDecimalTextFieldColumn(ReceiptItem.AMOUNT, "0.00");
		itemSL.setDateTextFieldColumn(ReceiptItem.TARGET_DATE);
		itemSL.setEditing_mode(true);
		ArrayListCreator typeCreator = new ArrayListCreator(new String[] {"name", "type"});
		typeCreator.add(new String[] {Tools.getStatusName(Receipt.TYPE_MAP, Receipt.TYPE__OFFERING), Receipt.TYPE__OFFERING});
		typeCreator.add(new String[] {Tools.getStatusName(Receipt.TYPE_MAP, Receipt.TYPE__CHARGE), Receipt.TYPE__CHARGE});
		// The item type combo offers only Offering and Charge, defaults to Offering, and has no
		// empty entry, so every row keeps a type.
		ComboBoxNV typeNV = new ComboBoxNV(typeCreator.getArrayList(), "name", "type", Receipt.TYPE__OFFERING);
		typeNV.hasNilItem(false);
		itemSL.setComboxNVColumn("type", typeNV);
		ComboBoxNV sub_typeENV = new ComboBoxCN(MasterCode.getCodes("RECEIPT_SUB_TYPE"), "");
		itemSL.setComboxNVColumn("sub_type", sub_typeENV);
		// footer of scrolist
		totalTF = new JTextField(String.valueOf(ArrayUtil.getDoubleSum(g_Items, ReceiptItem.AMOUNT)));
		totalTF.setEditable(false);
		totalTF.setHorizontalAlignment(SwingConstants.RIGHT);
		t.addTable(new int[] {0}, new int[] {210, 30});
		t.addCell(itemSL, data_x, 0, 0, 0);
		// actions buttons at footer
		t.addCell(auto_printCB, data_x, 1, -1, 0);
		t.addCell(totalTF, data_x, 1, 1, 0, 75, -1);

		t.addTable(new int[] {0, 15, 70, 15, 70, 10}, new int[] {30});
		// Approve mode shows Approve, Skip and SkipAll; edit mode shows Save and Cancel plus the
		// email state; add mode shows Save, Next and Cancel and starts with one blank item row.
		if (g_isApprove) {
			t.addCell(approveB, data_x, 0, -1, 0, 80, -1);
			t.addCell(skipB, data_x + 2, 0, -1, 0);
			t.addCell(skipAllB, data_x + 4, 0, 0, 0, 80, -1);
		} else if (g_isUpdate) {
			String emailStatus = g_Receipt.getEmail_status();
			// An email status that is neither TBS nor SENT adds no label.
			if (emailStatus.equals(Receipt.EMAIL_STATUS__TBS)) {
				t.addCell(new JLabel("Email is in queue."), data_x, 0, -1, 0);				
			} else if (emailStatus.equals(Receipt.EMAIL_STATUS__SENT)) {
				String message = "Email sent at " + TimeUtil.getStringByDateTime(g_Receipt.getEmail_time());
				t.addCell(new JLabel(message), data_x, 0, -1, 0);
			}
			t.addCell(saveB, data_x + 2, 0, -1, 0, 70, -1);
			t.addCell(cancelB, data_x + 4, 0, -1, 0, 70, -1);
		} else {
			t.addCell(saveB, data_x, 0, 1, 0, 70, -1);
			t.addCell(nextB, data_x + 2, 0, -1, 0, 70, -1);
			t.addCell(cancelB, data_x + 4, 0, -1, 0, 70, -1);
			addNewItem();
		}
	}

	/**
	 * Maps the receipt status to a column (empty 0, WA 1, CP 2, CL 3; any other value stays 0) and
	 * picks the allowed choices by approve privilege. For example, a user without approval on a WA
	 * receipt may choose WA or CL, while an approver on a new receipt may choose WA or CP.
	 */
	private ComboBoxCN getStatusSel() {
		String[] wa = Tools.getStatusItem(Receipt.STATUS_MAP, Receipt.STATUS__WA);		
		String[] cp = Tools.getStatusItem(Receipt.STATUS_MAP, Receipt.STATUS__CP);		
		String[] cl = Tools.getStatusItem(Receipt.STATUS_MAP, Receipt.STATUS__CL);
		int cur_privilege = User.hasPrivilege("receiptApprove") ? 1 : 0;
		int cur_status = 0;
		if (g_Receipt.getStatus().isEmpty()) {
			cur_status = 0;			
		}
		if (g_Receipt.getStatus().equals(Receipt.STATUS__WA)) {
			cur_status = 1;
		}
		if (g_Receipt.getStatus().equals(Receipt.STATUS__CP)) {
			cur_status = 2;
		}
		if (g_Receipt.getStatus().equals(Receipt.STATUS__CL)) {
			cur_status = 3;
		}
		// selectable statuses, indexed by [approve privilege][current status: none, wa, cp, cl]
		Object[][] smatrix = new Object[2][4];
		smatrix[0][0] = new String[][] {wa};
		smatrix[0][1] = new String[][] {wa,cl};
		smatrix[0][2] = new String[][] {cp};
		smatrix[0][3] = new String[][] {cl};
		smatrix[1][0] = new String[][] {wa,cp};
		smatrix[1][1] = new String[][] {wa,cp,cl};
		smatrix[1][2] = new String[][] {cp,cl};
		smatrix[1][3] = new String[][] {cl};
		String[][] result_status = (String[][])smatrix[cur_privilege][cur_status];
		String preSelected = g_Receipt.getStatus();
		// A new receipt preselects CP for approvers and WA for everyone else, matching the first
		// row of the matrix above.
		if (preSelected.equals("")) {
			preSelected = User.hasPrivilege("receiptApprove") ? Receipt.STATUS__CP : Receipt.STATUS__WA;
		}
		ComboBoxCN c = new ComboBoxCN(ComboBoxCN.buildItemsByArray(result_status), preSelected);
        // With no empty entry, some status is always selected when onSave reads it.
        c.hasNilItem(false);
        return c;
	}

	/**
	 * Needs the receiptModify privilege, then applies the same status column mapping as
	 * getStatusSel. A CP receipt can only be saved by an approver, CL can never be saved, and new
	 * or WA receipts can be saved by anyone with modify rights.
	 */
	private boolean isSaveEnabled() {
		if (!User.hasPrivilege("receiptModify")) {
			return false;
		}
		int cur_privilege = User.hasPrivilege("receiptApprove") ? 1 : 0;
		int cur_status = 0;
		if (g_Receipt.getStatus().equals("")) {
			cur_status = 0;
		}
		if (g_Receipt.getStatus().equals(Receipt.STATUS__WA)) {
			cur_status = 1;
		}
		if (g_Receipt.getStatus().equals(Receipt.STATUS__CP)) {
			cur_status = 2;
		}
		if (g_Receipt.getStatus().equals(Receipt.STATUS__CL)) {
			cur_status = 3;
		}
		// save allowed, indexed by [approve privilege][current status: none, wa, cp, cl]
		boolean[][] smatrix = new boolean[2][4];
		smatrix[0][0] = true;
		smatrix[0][1] = true;
		smatrix[0][2] = false;
		smatrix[0][3] = false;
		smatrix[1][0] = true;
		smatrix[1][1] = true;
		smatrix[1][2] = true;
		smatrix[1][3] = false;
		return smatrix[cur_privilege][cur_status];
	}

	private void setEventHandler() {
		// event handlers
		memberNV.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onChangeMember(evt);
			}
		});
		add_itemB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onAddItem(evt);
			}
		});
		del_itemB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onDelItem(evt);
			}
		});
		saveB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSave(evt);
			}
		});
		nextB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onNext(evt);
			}
		});
		cancelB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});
		approveB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Setting the flag before onSave makes the save take the update path with status
				// CP, whatever the status combo shows.
				g_isApprove = true;
				onSave(evt);
			}
		});
		skipB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSkipApprove(evt);
			}
		});
		skipAllB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSkipAllApprove(evt);
			}
		});
		itemSL.addActionListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				onTableChanged(e);
			}
		});
	}

	/**
	 * Uses the selected index to read MEMBER_SEQ from the combo's item list, loads that member and
	 * copies the official name into From; with no selection, From is cleared.
	 */
	private void onChangeMember(ActionEvent evt) {
		ArrayList members = memberNV.getItems();
		if (memberNV.getSelectedIndex() != -1) {
			int member_seq = ArrayUtil.getInt("MEMBER_SEQ", memberNV.getSelectedIndex(), members);
			Member m = new Member(member_seq);
			offer_fromTF.setText(m.getOfficial_name());
		} else {
			offer_fromTF.setText("");
		}
	}

	private void onAddItem(ActionEvent evt) {
		addNewItem();
	}

	/**
	 * Appends a row with sequence -1, type Offering, no target date, empty sub type and remark,
	 * and amount 0, then fires a data change so the table redraws. The zero amount passes the
	 * first validation in onSave but is caught by the second pass.
	 */
	private void addNewItem() {
		RecordList r = itemSL.getTableData();
		ComparableHashMap h = new ComparableHashMap();
		h.put(ReceiptItem.RECEIPT_ITEM_SEQ, new Integer(-1));
		h.put(ReceiptItem.TYPE, Receipt.TYPE__OFFERING);
		h.put(ReceiptItem.TARGET_DATE, null);
		h.put(ReceiptItem.SUB_TYPE, "");
		h.put(ReceiptItem.NOTE, "");
		h.put(ReceiptItem.AMOUNT, new BigDecimal(0));
		r.add(h);
		itemSL.fireDataChanged();
	}

	private void onDelItem(ActionEvent evt) {
		int sel_row = itemSL.getSelectedRow();
		// Without a selected row there is nothing to delete.
		if (sel_row == -1) {
			return;
		}
		ArrayList v = itemSL.getTableData();
		v.remove(sel_row);
		itemSL.fireDataChanged();
	}

	/**
	 * A sub-type edit finds that code's row in g_Sub_types and overwrites the row's remark with
	 * its trimmed NAME; a code not found leaves the remark unchanged. An amount edit recomputes
	 * the total over all rows.
	 */
	private void onTableChanged(TableModelEvent e) {
		if (itemSL.getChangedColName(e).equals(ReceiptItem.SUB_TYPE)) {
			ArrayList v = itemSL.getTableData();
			String sub_type = ArrayUtil.getString(ReceiptItem.SUB_TYPE, e.getFirstRow(), v);
			// get the corresponding remark detail
			int k = ArrayUtil.indexOf("CODE", sub_type, g_Sub_types);
			if (k != -1) {
				String note = ArrayUtil.getString("NAME", k, g_Sub_types).trim();
				ArrayUtil.setString(ReceiptItem.NOTE, note, e.getFirstRow(), v);
			}
		} else if (itemSL.getChangedColName(e).equals(ReceiptItem.AMOUNT)) {
			ArrayList v = itemSL.getTableData();
			double total = ArrayUtil.getDoubleSum(v, ReceiptItem.AMOUNT);
			totalTF.setText(String.valueOf(total));
		}
	}

	/**
	 * Runs in two passes. The first checks required header fields, ID uniqueness (excluding this
	 * receipt's own sequence), at least one item and each item's fields, and returns false on any
	 * failure. The second only flags zero amounts through askValid. The result lets onNext know
	 * whether the dialog was closed.
	 */
	private boolean onSave(ActionEvent evt) {
		// validation
		Validation v = new Validation();
		v.add(idTF.getText(), "Receipt ID", "R");
		v.add(dateDT.getInput(), "Date", "R,D");
		v.add(!Receipt.existID(idTF.getText(), g_Receipt.getReceipt_seq()), 
				"This ID already exist, please use another one.", "RT");
		v.add(offer_fromTF.getText(), "From", "R");
		v.add(payment_methodCN.getSelectedCode(), "Payment", "R");
		// This fails only when the receipt is already CP, stays CP and configuration forbids
		// changes, so a confirmed receipt can still be moved to CL.
		v.add(!(g_Receipt.getStatus().equals(Receipt.STATUS__CP) && 
				statusCN.getSelectedCode().equals(Receipt.STATUS__CP) &&
				Config.getS(Config.receiptAllowModify).equals(SystemCode.YN__N)), 
				"Confirmed receipt cannot be modified, but can be cancelled", "RT");
		RecordList items = itemSL.getTableData();
		v.add(items.size(), "Receipt item", "GTZ");
		for (int i = 0; i < items.size(); i++) {
			String sub_type = ArrayUtil.getString(ReceiptItem.SUB_TYPE, i, items);
			Timestamp target_date = ArrayUtil.getTimestamp(ReceiptItem.TARGET_DATE, i, items);
			String note = ArrayUtil.getString(ReceiptItem.NOTE, i, items);
			double amount = ArrayUtil.getDouble(ReceiptItem.AMOUNT, i, items);
			v.add(sub_type, "Item " + (i+1) + " Item", "R");
			v.add(TimeUtil.getStringByDate(target_date), "Item " + (i+1) + " Target Date", "D");
			v.add(note, "Item " + (i+1) + " Remark", "R");
			v.add(amount, "Item " + (i+1) + " Amount", "F,GEZ");
		}
		if (!v.isValid()) {
			return false;
		}
		v = new Validation();
		for (int i = 0; i < items.size(); i++) {
			double amount = ArrayUtil.getDouble(ReceiptItem.AMOUNT, i, items);
			v.add(amount > 0, "Item " + (i+1) + " Amount is 0", "RT");
		}
		if (!v.askValid()) {
			return false;
		}
		// data process
		DataDialog wait_dialog = WinUtil.getWaitingDialog(this,
				"Data processing...", 0.5);
		int seq = -1;
		// Only a fresh receipt outside approve mode is inserted; every other case updates the
		// existing sequence. The require-receipt checkbox is stored as "Y" or "N".
		if (!g_isUpdate && !g_isApprove) {
			seq = Receipt.insert(idTF.getText(), dateDT.getDate(), statusCN.getSelectedCode(),
					offer_fromTF.getText(), payment_methodCN.getSelectedCode(), cheque_noTF.getText(), memberNV.getSelectedIntValue(),
					remarkTF.getText(), require_receiptCB.isSelected() ? "Y" : "N",
					items);
		} else {
			seq = Receipt.update(g_Receipt.getReceipt_seq(), idTF.getText(), dateDT.getDate(), 
					g_isApprove? Receipt.STATUS__CP : statusCN.getSelectedCode(),
					offer_fromTF.getText(), payment_methodCN.getSelectedCode(), cheque_noTF.getText(), memberNV.getSelectedIntValue(), 
					remarkTF.getText(), require_receiptCB.isSelected() ? "Y" : "N",
					items);
		}
		// load & auto print
		if (!g_isApprove) {
			((ReceiptListDialog)getParent()).onSearch(null);
			if (auto_printCB.isSelected()) {
				ReceiptPrintout p = new ReceiptPrintout(seq, 1);
				p.genFile();
			}
		} else {
			((ReceiptListDialog)getParent()).onNextApprove(false);
		}
		// close
		wait_dialog.dispose();
		dispose();
		return true;
	}

	/**
	 * Closes without saving and lets the parent open the next receipt awaiting approval; SkipAll
	 * passes true instead of false.
	 */
	private void onSkipApprove(ActionEvent evt) {
		dispose();
		((ReceiptListDialog)getParent()).onNextApprove(false);
	}

	private void onSkipAllApprove(ActionEvent evt) {
		dispose();
		((ReceiptListDialog)getParent()).onNextApprove(true);
	}

	/**
	 * After a successful save (which has already disposed the dialog) it clears member and From,
	 * draws a fresh ID and shows the dialog again. The item rows and other fields keep their
	 * values for the next entry.
	 */
	private void onNext(ActionEvent evt) {
		boolean successful = onSave(evt);
		if (successful) {
			memberNV.setSelected(0);
			offer_fromTF.setText("");
			idTF.setText(Tools.getNextID(
					Config.getS(Config.receiptIdFormat), "receipt", "id"));
			setVisible(true);
		}
	}

	/**
	 * Closes without saving and without notifying the parent.
	 */
	private void onCancel(ActionEvent evt) {
		dispose();
	}
}
