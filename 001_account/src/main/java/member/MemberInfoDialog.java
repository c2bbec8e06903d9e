/*
 * Shows a dialog for adding or editing a member record, with a Basic tab of personal, contact,
 * religion and login fields and a Remark tab of item/value rows. init loads the Member and its
 * remark list and decides g_CanModify. It then builds both tab panels and only after that places
 * them, because MainPanel creates the Save and Cancel buttons that setLayout adds below the tabs.
 * onSave validates the inputs and, for a new member with check digits enabled, appends a check
 * digit. It then calls Member.update or Member.insert with the field values and g_MemberRemarks,
 * refreshes the parent list and closes.
 */
package member;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import system.Config;
import system.MasterCode;
import system.SystemCode;
import system.User;

import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DataDialog;
import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

import util.ComparableHashMap;
import util.RecordList;
import util.RecordListSet;
import util.Tools;
import util.Validation;
import util.WinUtil;

public class MemberInfoDialog extends DataDialog {

	private JTabbedPane gTP;
	/**
	 * Shared size of the tab pane and both panels; the dialog itself is sized 20 wider and 90
	 * taller (600 x 620), and the remark list is derived from it.
	 */
	private int gWidth = 580;
	private int gHeight = 530;
	private MainPanel gMainPanel;
	private RemarkPanel gRemarkPanel;
	private JTextField member_idTF;
	private JTextField name1TF;
	private JTextField name2TF;
	private JTextField official_nameTF;
	private JTextField hkidTF;
	private JTextField tel1TF;
	private JTextField tel2TF;
	private JTextField emailTF;
	private JTextField careerTF;
	private JTextField educationTF;
	private JTextField hobbyTF;
	private JTextField login_idTF;
	private JTextField passwordTF;
	private ComboBoxCN genderCN;
	private ComboBoxCN marital_statusCN;
	private ComboBoxCN receipt_typeCN;
	private DateTextField dobDT;
	private DateTextField baptist_dateDT;
	private DateTextField church_join_dateDT;
	private JTextArea addressTA;
	private JLabel photoLB;
	private JButton genMemberIdB;
	private JButton photoChooseB;
	private JButton saveB;
	private JButton cancelB;
	private ScrollList gMemberRemarkSL;
	private JButton addRemarkB;
	private JButton delRemarkB;

	/**
	 * Loaded with member_seq -1 for a new member, so every field getter feeds the empty form from
	 * that object.
	 */
	private Member g_Member = null;
	/**
	 * Remark rows edited by the Remark tab and passed whole to insert or update on save.
	 */
	private RecordList g_MemberRemarks = null;
	/**
	 * Stays empty unless a file is chosen, and is passed to insert or update as it stands.
	 */
	private String g_Photo_path = "";
	/**
	 * MainPanel reads this while building, to show the New member ID button only when adding.
	 */
	private boolean g_IsUpdate = false;
	private boolean g_CanModify = false; // Check the member modify privilege

	// Constructor for insert
	public MemberInfoDialog(DataDialog owner) {
		super(owner, "Add Member", false);
		init(-1);
		// By the time this runs init has already read the field, which still holds its false
		// initial value.
		g_IsUpdate = false;
	}

	// Constructor for update
	public MemberInfoDialog(DataDialog owner, int member_seq) {
		super(owner, "Edit Member", false);
		// Must be set before init, because building MainPanel inside init checks it to hide the
		// New button when editing.
		g_IsUpdate = true;
		init(member_seq);
	}

	private void init(int member_seq) {
		// Get member information
		g_Member = new Member(member_seq);

		// Get member remarks information
		MemberRemark memberRemark = new MemberRemark(member_seq);
		g_MemberRemarks = memberRemark.getItems();

		// Check the member modify privilege
		if (member_seq == -1) {
			// A new member has no groups yet, so adding is not restricted by group.
			g_CanModify = true;
		} else {
			// Check the user member group and member group of the selected member
			RecordList userMgs = User.getMGsByPrivilege("memberModify", false);
			RecordList mbMgs = MemberGroupMember.getMemberAllGroup(member_seq);
			RecordListSet set = new RecordListSet(userMgs, mbMgs, new String[] { "member_group_seq" });
			// Editing is allowed only if a group the user holds with memberModify matches a group
			// of this member on member_group_seq; e.g. user groups {3,5} and member groups {5,8}
			// intersect in {5}, so it is editable, while {3} and {8} give read only.
			g_CanModify = !set.getIntersectOfLeft().isEmpty();
		}

		// Set layout
		gMainPanel = new MainPanel();
		gRemarkPanel = new RemarkPanel();
		setLayout();

		// Shown only after all components are built and filled from the loaded data.
		setVisible(true);
	}

	// Set components to this
	private void setLayout() {
		gTP = new JTabbedPane();
		gTP.setSize(new Dimension(gWidth, gHeight));

		gTP.addTab(gMainPanel.getName(), gMainPanel);
		gTP.addTab(gRemarkPanel.getName(), gRemarkPanel);

		int margin = 5, space = 10;
		TableLayout layout = new TableLayout(this, gWidth + 20, gHeight + 90, margin, space);
		// Two rows: the tab pane row (gHeight + 10 = 540) and a 30-high button row underneath.
		layout.addTable(new int[] { 0, 15, 60, 10 }, new int[] { gHeight + 10, 30 });
		layout.addCell(gTP, 0, 0, -1, -1);
		layout.addCell(saveB, 0, 1, 1, 0);
		layout.addCell(cancelB, 2, 1, -1, 0);
	}

	/**
	 * This action is fired when user click Save button.
	 * 
	 * @param evt
	 *            determined by Swing
	 */
	private void onSave(ActionEvent evt) {
		// Exam input
		Validation validation = new Validation();
		validation.add(dobDT.getInput(), "DOB", "D");
		validation.add(baptist_dateDT.getInput(), "Baptist date", "D");
		validation.add(emailTF.getText(), "Email", "EMAIL");

		String memberId = member_idTF.getText();
		// The member ID is checked here as typed, before any check digit is appended.
		validation.add(memberId, "Member ID", "R");
		// Check digits are added only when inserting; when editing, the stored ID already carries
		// its digit and is saved as typed.
		if (!g_IsUpdate && Config.getS(Config.memberIdCheckDigit).equals(SystemCode.YN__Y)) {
			if (!Tools.validateMemberIdForCheckDigit(memberId)) {
				// Passing false makes this message fail unconditionally, so the ID cannot be
				// saved.
				validation.add(false,
						"Due to check digit is enabled, member id must be english characters and at most 10 characters",
						"RT");
			} else {
				// Only the local value gets the digit; the text field keeps what the user typed,
				// e.g. a typed ID plus genCheckDigit of that ID is what is stored.
				memberId += Tools.genCheckDigit(memberId);
			}
		}

		// Check that member_id and login_id are unused
		RecordList ids = Member.getAllMemberIdLoginIds(g_Member.getMember_seq());
		// The uniqueness check runs on the ID with its check digit appended, since that is the
		// value that gets stored, in lower case like the listed IDs.
		validation.add(Member.isIdAllowed(ids, memberId.toLowerCase()), "Member ID is in use", "RT");
		String loginId = login_idTF.getText();
		// A blank login ID is not checked, so any number of members may leave it empty.
		if (!loginId.equals("")) {
			validation.add(Member.isIdAllowed(ids, loginId.toLowerCase()), "Login ID is in use", "RT");
		}

		// Email receipts require a non-empty email; its format is checked by the EMAIL rule above.
		if (receipt_typeCN.getSelectedCode().equals(Member.RECEIPT_TYPE__EMAIL)) {
			validation.add(!emailTF.getText().isEmpty(), "Please type in email for using email receipt", "RT");
		}

		// Check duplication and empty for member remarks item and value
		int dupIndex = g_MemberRemarks.getColNonUniqueIndex(new String[] { MemberRemark.CODE });
		// dupIndex is -1 when no two rows share an item code; the message is 1-based, so dupIndex
		// 2 reports item 3.
		validation.add(dupIndex == -1, "Remarks item " + (dupIndex + 1) + " is duplicated to others", "RT");
		// Every remark row needs both an item and a value, so blank rows added with Add block
		// saving until filled or deleted.
		for (int i = 0; i < g_MemberRemarks.size(); i++) {
			validation.add(g_MemberRemarks.getS(MemberRemark.CODE, i), "Remark item " + (i + 1) + " Item", "R");
			validation.add(g_MemberRemarks.getS(MemberRemark.REMARK, i), "Remark item " + (i + 1) + " Value", "R");
		}

		// If any rule above failed, the dialog stays open and nothing is saved.
		if (!validation.isValid()) {
			return;
		}

		WinUtil.getWaitingDialog(this, "Data processing...", 0.5);

		// Save
		if (g_IsUpdate) {
			// passwordTF starts empty when the dialog opens, so a password is sent only if the
			// user typed one in this dialog.
			Member.update(g_Member.getMember_seq(), memberId, name1TF.getText(), name2TF.getText(),
					official_nameTF.getText(), hkidTF.getText(), genderCN.getSelectedCode(), dobDT.getDate(),
					addressTA.getText(), tel1TF.getText(), tel2TF.getText(), emailTF.getText(), careerTF.getText(),
					educationTF.getText(), hobbyTF.getText(), marital_statusCN.getSelectedCode(),
					baptist_dateDT.getDate(), church_join_dateDT.getDate(), g_Photo_path, login_idTF.getText(),
					passwordTF.getText(), receipt_typeCN.getSelectedCode(), g_MemberRemarks);
		} else {
			Member.insert(memberId, name1TF.getText(), name2TF.getText(), official_nameTF.getText(), hkidTF.getText(),
					genderCN.getSelectedCode(), dobDT.getDate(), addressTA.getText(), tel1TF.getText(), tel2TF.getText(),
					emailTF.getText(), careerTF.getText(), educationTF.getText(), hobbyTF.getText(),
					marital_statusCN.getSelectedCode(), baptist_dateDT.getDate(), church_join_dateDT.getDate(),
					g_Photo_path, login_idTF.getText(), passwordTF.getText(), receipt_typeCN.getSelectedCode(), null,
					null, g_MemberRemarks);
		}

		((MemberListDialog) getParent()).onSearch(null);

		// The owner is cast to MemberListDialog to rerun its search, so opening this dialog from
		// any other owner type would fail at save time.
		dispose();
	}

	/**
	 * This action is fired when user click Cancel button.
	 * 
	 * @param evt
	 *            determined by Swing
	 */
	private void onCancel(ActionEvent evt) {
		// Closes without writing; edits to fields and remark rows are not saved.
		dispose();
	}

	/**
	 * Builds the Basic tab from g_Member and also creates the Save and Cancel buttons that the
	 * outer dialog places.
	 */
	private class MainPanel extends TableLayout {
		private String gName = "Basic";

		public MainPanel() {
			super(gWidth, gHeight, 5, 10);
			setLayout();
			setEventHandler();
		}

		public String getName() {
			return gName;
		}

		void setLayout() {
			// Components
			member_idTF = new JTextField(g_Member.getMember_id());
			official_nameTF = new JTextField(g_Member.getOfficial_name());
			name1TF = new JTextField(g_Member.getName1());
			name2TF = new JTextField(g_Member.getName2());
			hkidTF = new JTextField(g_Member.getHkid());
			tel1TF = new JTextField(g_Member.getTel1());
			tel2TF = new JTextField(g_Member.getTel2());
			emailTF = new JTextField(g_Member.getEmail());
			careerTF = new JTextField(g_Member.getCareer());
			educationTF = new JTextField(g_Member.getEducation());
			hobbyTF = new JTextField(g_Member.getHobby());
			login_idTF = new JTextField(g_Member.getLogin_id());
			// Never prefilled with the stored password.
			passwordTF = new JTextField("");
			genderCN = new ComboBoxCN(SystemCode.getGender(), g_Member.getGender());
			marital_statusCN = new ComboBoxCN(SystemCode.getMartial_status(), g_Member.getMarital_status());
			// A member with no stored receipt type defaults to print, and the blank choice is
			// turned off.
			receipt_typeCN = new ComboBoxCN(ComboBoxCN.buildItemsByMap(Member.RECEIPT_TYPE_MAP),
					g_Member.getReceipt_type().equals("") ? Member.RECEIPT_TYPE__PRINT : g_Member.getReceipt_type());
			receipt_typeCN.hasNilItem(false);
			dobDT = new DateTextField(g_Member.getDob());
			baptist_dateDT = new DateTextField(g_Member.getBaptist_date());
			church_join_dateDT = new DateTextField(g_Member.getChurch_join_date());
			addressTA = new JTextArea(g_Member.getAddress());
			// The preview loads the photo file named after member_seq, which is -1 for a new
			// member.
			String photo_location = "image/member_photo/" + g_Member.getMember_seq() + ".jpg";
			photoLB = new JLabel(Tools.getScaledImage(photo_location, 50, 60));

			genMemberIdB = new JButton("New");
			photoChooseB = new JButton("Photo");
			saveB = new JButton("Save");
			cancelB = new JButton("Cancel");

			// Without the privilege only Photo and Save are disabled; fields stay editable but
			// changes cannot be saved.
			photoChooseB.setEnabled(g_CanModify);
			saveB.setEnabled(g_CanModify);

			// Personal
			addTable(new int[] { 80, 0 }, new int[] { 15 });
			addCell(new JLabel("Personal Info"), 0, 0, -1, 0);
			addCell(new JSeparator(), 1, 0, 0, 0, 0, -1);

			addTable(new int[] { 100, 170, 70, 100, 0 }, new int[] { 30, 30, 30, 30, 30, 30, 30 });
			addCell(new JLabel("Member ID"), 0, 0, 1, 0);
			addCell(member_idTF, 1, 0, 20, 0, 110, -1); // prefer width 110
			// Offered only when adding, though the member ID field stays editable when editing.
			if (!g_IsUpdate)
				addCell(genMemberIdB, 1, 0, 135, 0);
			addCell(new JLabel("Gender"), 2, 0, 1, 0);
			addCell(genderCN, 3, 0, 20, 0);

			addCell(new JLabel("Official Name"), 0, 1, 1, 0);
			addCell(official_nameTF, 1, 1, 20, 0, 320, -1); // prefer width 320

			addCell(new JLabel("Name 1"), 0, 2, 1, 0);
			addCell(name1TF, 1, 2, 20, 0, 140, -1); // prefer width 140
			addCell(new JLabel("Gov. ID"), 2, 2, 1, 0);
			addCell(hkidTF, 3, 2, 20, 0, 80, -1); // prefer width 80

			addCell(new JLabel("Name 2"), 0, 3, 1, 0);
			addCell(name2TF, 1, 3, 20, 0, 140, -1); // prefer width 140

			// The label shows a 50x60 preview; the note below gives the expected source size.
			addCell(photoLB, 4, 0, 52, -1, 50, 60); // prefer size 50x60
			addCell(photoChooseB, 4, 2, 40, 0);
			addCell(new JLabel("Size W:250px H:300px"), 4, 3, 1, 0);

			addCell(new JLabel("Marital status"), 0, 4, 1, 0);
			addCell(marital_statusCN, 1, 4, 20, 0);
			addCell(new JLabel("DOB"), 2, 4, 1, 0);
			addCell(dobDT, 3, 4, 20, 0);

			addCell(new JLabel("Occupation"), 0, 5, 1, 0);
			addCell(careerTF, 1, 5, 20, 0, 140, -1); // prefer width 140
			addCell(new JLabel("Education"), 2, 5, 1, 0);
			addCell(educationTF, 3, 5, 20, 0, 190, -1); // prefer width 190

			addCell(new JLabel("Hobbies"), 0, 6, 1, 0);
			addCell(hobbyTF, 1, 6, 20, 0, 430, -1); // prefer width 430

			// Contact
			addTable(new int[] { 80, 0 }, new int[] { 15 });
			addCell(new JLabel("Contact Info"), 0, 0, -1, 0);
			addCell(new JSeparator(), 1, 0, 0, 0, 0, -1);
			addTable(new int[] { 100, 170, 70, 100, 0 }, new int[] { 65, 30, 30 });
			addCell(new JLabel("Address"), 0, 0, 1, -1);
			addCell(new JScrollPane(addressTA), 1, 0, 20, -1, 430, 60); // prefer size 430x60

			addCell(new JLabel("Tel 1"), 0, 1, 1, 0);
			addCell(tel1TF, 1, 1, 20, 0, 140, -1); // prefer width 140
			addCell(new JLabel("Tel 2"), 2, 1, 1, 0);
			addCell(tel2TF, 3, 1, 20, 0, 140, -1); // prefer width 140

			addCell(new JLabel("Email"), 0, 2, 1, 0);
			addCell(emailTF, 1, 2, 20, 0, 430, -1); // prefer width 430

			// Religion
			addTable(new int[] { 80, 0 }, new int[] { 15 });
			addCell(new JLabel("Religion Info"), 0, 0, -1, 0);
			addCell(new JSeparator(), 1, 0, 0, 0, 0, -1);
			addTable(new int[] { 100, 170, 70, 100, 0 }, new int[] { 30 });
			addCell(new JLabel("Baptist Date"), 0, 0, 1, 0);
			addCell(baptist_dateDT, 1, 0, 20, 0);
			addCell(new JLabel("Join Church Date"), 2, 0, 1, 0);
			addCell(church_join_dateDT, 3, 0, 20, 0);

			// System Info
			addTable(new int[] { 80, 0 }, new int[] { 15 });
			addCell(new JLabel("System Info"), 0, 0, -1, 0);
			addCell(new JSeparator(), 1, 0, 0, 0, 0, -1);
			addTable(new int[] { 100, 170, 70, 100, 0 }, new int[] { 30, 30 });
			addCell(new JLabel("Login ID"), 0, 0, 1, 0);
			addCell(login_idTF, 1, 0, 20, 0, 140, -1); // prefer width 140
			addCell(new JLabel("Password"), 2, 0, 1, 0);
			addCell(passwordTF, 3, 0, 20, 0, 190, -1); // prefer width 190
			addCell(new JLabel("Receipt method"), 0, 1, 1, 0);
			addCell(receipt_typeCN, 1, 1, 20, 0);
		}

		private void setEventHandler() {
			genMemberIdB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onGenMemberID(evt);
				}
			});

			saveB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onSave(evt);
				}
			});

			cancelB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onCancel(evt);
				}
			});

			photoChooseB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onPhotoChoose(evt);
				}
			});
		}

		/**
		 * Overwrites whatever is in the member ID field with the next ID from the configured
		 * format and the member_id_seq sequence.
		 */
		private void onGenMemberID(ActionEvent evt) {
			// Fill in the next member ID in the configured format
			member_idTF.setText(Tools.getNextID(Config.getS(Config.memberIdFormat), "member_id_seq", ""));
		}

		/**
		 * Only the chosen path is remembered and previewed here; the path itself is handed to
		 * insert or update on save.
		 */
		private void onPhotoChoose(ActionEvent evt) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int option = chooser.showOpenDialog(this);
			if (option == JFileChooser.APPROVE_OPTION) {
				String path = chooser.getSelectedFile().getPath();
				g_Photo_path = path;
				photoLB.setIcon(Tools.getScaledImage(path, 50, 60)); // prefer size 50x60
			}
		}
	}

	/**
	 * Edits g_MemberRemarks through a ScrollList in editing mode, with the item column picked from
	 * MEMBER_REMARK master codes and the value column as a text area.
	 */
	private class RemarkPanel extends TableLayout {
		private String gName = "Remark";

		public RemarkPanel() {
			super(gWidth, gHeight, 5, 10);
			setLayout();
			setEventHandler();
		}

		public String getName() {
			return gName;
		}

		public void setLayout() {
			addRemarkB = new JButton("Add");
			delRemarkB = new JButton("Delete");

			// Add and Delete follow the same privilege as Save.
			addRemarkB.setEnabled(g_CanModify);
			delRemarkB.setEnabled(g_CanModify);

			int[] colWidth = { 100, 300 };
			String[] colLabel = { "Item", "Value" };
			String[] colFieldName = { MemberRemark.CODE, MemberRemark.REMARK };
			boolean[] colEnable = { true, true };
			// The list is gWidth - 40 by gHeight - 100, i.e. 540 x 430 with the default sizes.
			gMemberRemarkSL = new ScrollList(gWidth - 40, gHeight - 100, g_MemberRemarks, colWidth, colLabel,
					colFieldName, colEnable);
			gMemberRemarkSL.setEditing_mode(true);
			gMemberRemarkSL.setTextAreaFieldColumn(MemberRemark.REMARK, 50);
			ComboBoxNV remarkNV = new ComboBoxCN(MasterCode.getCodes("MEMBER_REMARK"), "");
			// The item column is addressed by the literal "code" here, while colFieldName uses
			// MemberRemark.CODE.
			gMemberRemarkSL.setComboxNVColumn("code", remarkNV);
			// Set Layout
			addTable(new int[] { 0 }, new int[] { gHeight - 100 });
			addCell(gMemberRemarkSL, 0, 0, -1, 0);

			addYSpace(15);

			addTable(new int[] { 0, 15, 80, 10 }, new int[] { 30 });
			addCell(addRemarkB, 0, 0, 1, 0);
			addCell(delRemarkB, 2, 0, -1, 0);
		}

		private void setEventHandler() {
			addRemarkB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onAddRemark(evt);
				}
			});

			delRemarkB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onDelRemark(evt);
				}
			});
		}

		private void onAddRemark(ActionEvent evt) {
			// Insert empty record
			ComparableHashMap remark = new ComparableHashMap();
			// A remark seq of -1 marks a row not yet stored; the member seq is also -1 when the
			// member itself is new.
			remark.put(MemberRemark.MEMBER_REMARK_SEQ, new Integer(-1));
			remark.put(MemberRemark.MEMBER_SEQ, new Integer(g_Member.getMember_seq()));
			remark.put(MemberRemark.CODE, "");
			remark.put(MemberRemark.REMARK, "");
			// Starts with an empty item and value, which onSave rejects until both are filled.
			g_MemberRemarks.add(remark);

			// Refresh table data
			gMemberRemarkSL.fireDataChanged();
		}

		private void onDelRemark(ActionEvent evt) {
			int sel_row = gMemberRemarkSL.getSelectedRow();
			// With no row selected, Delete does nothing.
			if (sel_row == -1) {
				return;
			}

			ArrayList rows = gMemberRemarkSL.getTableData();
			// Removes the selected row from the list's table data before the view is redrawn.
			rows.remove(sel_row);

			// Refresh table data
			gMemberRemarkSL.fireDataChanged();
		}
	}
}
