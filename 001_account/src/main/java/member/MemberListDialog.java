/*
 * A Swing dialog for finding members and acting on them: it builds search fields, action buttons
 * and a table, then sends each button, mouse and key event to a handler. The table's rows come
 * from Member.search, once in the constructor and again on each database search. Every per-member
 * handler reads the MEMBER_SEQ of the highlighted row and opens a child dialog with it. A Y/N
 * selected flag on each row, set through the checkbox column, the space key or Select All, decides
 * which members the card and label printouts receive. The constructor must run the first search
 * before setLayout, which hands that list to the table, and setLayout must run before
 * setEventHandler, which attaches listeners to the components setLayout creates.
 */
package member;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import system.MasterCode;
import system.User;
import system.UserPrivilege;

import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DataDialog;
import ui.ListDialog;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;
import util.RecordList;
import util.WinUtil;

public class MemberListDialog extends ListDialog
{
    private JButton searchB;
    private JButton addB;
    private JButton modifyB;
    private JButton attendanceB;
    private JButton receiptB;
    private JButton groupB;
    private JButton print_cardB;
    private JButton print_labelB;
    private JTextField member_idTF;
    private JTextField nameTF;
    private JTextField member_remarkTF;
    private ComboBoxNV member_groupNV;
    private ComboBoxCN member_remarkCN;
    private JCheckBox selectAllCB;
    private JCheckBox searchListCB;
    private JCheckBox showInclInActiveCB;
    private ScrollList listSL;
    /**
     * Row list first shown in the table; it is filled once in the constructor, and later searches
     * hand their rows straight to the table instead.
     */
    private ArrayList g_List;
    /**
     * Groups in which the current user holds memberRead; as a field initializer it is set before
     * the constructor body runs, so the first search can use it.
     */
    private RecordList g_UserMgs = User.getMGsByPrivilege( "memberRead", true );

    /**
     * Constructor
     */
    public MemberListDialog(JFrame frame){
        super(frame, "Member List", false);
        //initial g_List
        g_List = Member.search("","",false,g_UserMgs.getI(UserPrivilege.MEMBER_GROUP_SEQ,0),"","");
        setLayout();
        setEventHandler();
        showDialog();
    }//end of constructor

    /**
     * Sets the layout of the dialog.
    */
    public void setLayout()
    {
        member_idTF = new JTextField();
        nameTF = new JTextField();
        member_remarkTF = new JTextField();

        searchB = new JButton("Search");
        addB = new JButton("Add");
        modifyB = new JButton("Edit/View");
        attendanceB = new JButton("Attendance");
        receiptB = new JButton("Receipt");
        groupB = new JButton("Group");
        print_cardB = new JButton("Print Card");
        print_labelB = new JButton("Print Label");

        selectAllCB = new JCheckBox("Select All",false);
        searchListCB = new JCheckBox("Search List",false);
        showInclInActiveCB= new JCheckBox("Show expired",false);

        setDefaultButton(searchB);

        //initial member_groupNV
        RecordList mg = MemberGroup.getGroupNames(g_UserMgs,"name","member_group_seq");
        // Offers only the groups from g_UserMgs, showing name and returning member_group_seq,
        // which onSearch passes to Member.search.
        member_groupNV = new ComboBoxNV(mg,"name","member_group_seq",-1,false);

        member_remarkCN = new ComboBoxCN(MasterCode.getCodes("MEMBER_REMARK"));

        // Add needs memberModify on the root group and Receipt needs receiptRead; the other
        // buttons are enabled regardless of privilege.
        addB.setEnabled(User.hasPrivilegeInGroup("memberModify",MemberGroup.ROOT_GROUP_SEQ));
        receiptB.setEnabled(User.hasPrivilege("receiptRead"));

        // Four columns (80, 380, 130 and the remaining width) over four 30-pixel rows: labels sit
        // in column 0, an input and a checkbox share column 1 at offsets 20 and 240, and the
        // buttons fill columns 2 and 3.
        TableLayout t = new TableLayout(this,730,570,5,10);
        t.addTable(new int[]{80,380,130,t.FREE},new int[]{30,30,30,30});
        t.addCell(new JLabel("Name"),0,0,t.LEFT,t.CENTER);
        t.addCell(nameTF,1,0,20,t.CENTER,200,-1);
        t.addCell(searchListCB,1,0,240,t.CENTER);
        t.addCell(searchB,2,0,t.FULL,t.CENTER,115,-1);
        t.addCell(addB,3,0,t.FULL,t.CENTER,115,-1);

        t.addCell(new JLabel("Member ID"),0,1,t.LEFT,t.CENTER);
        t.addCell(member_idTF,1,1,20,t.CENTER,200,-1);
        t.addCell(selectAllCB,1,1,240,t.CENTER);
        t.addCell(groupB,2,1,t.FULL,t.CENTER,115,-1);
        t.addCell(modifyB,3,1,t.FULL,t.CENTER,115,-1);

        t.addCell(new JLabel("Group"),0,2,t.LEFT,t.CENTER);
        t.addCell(member_groupNV,1,2,20,t.CENTER,200,-1);
        t.addCell(showInclInActiveCB,1,2,240,t.CENTER);
        t.addCell(attendanceB,2,2,t.FULL,t.CENTER,115,-1);
        t.addCell(print_cardB,3,2,t.FULL,t.CENTER,115,-1);

        t.addCell(new JLabel("Remark"),0,3,t.LEFT,t.CENTER);
        // The remark code combo and the remark text each take 100 pixels, side by side at offsets
        // 20 and 120.
        t.addCell(member_remarkCN,1,3,20,t.CENTER,100,-1);
        t.addCell(member_remarkTF,1,3,120,t.CENTER,100,-1);
        t.addCell(receiptB,2,3,t.FULL,t.CENTER,115,-1);
        t.addCell(print_labelB,3,3,t.FULL,t.CENTER,115,-1);


        //scroll list
        listSL = new ScrollList(
                                690,
                                375,
                                g_List,
                                new int[]{100,220,150,180,40},
                                new String[]{"Member ID","Name","Tel","Email",
                                             "Sel"},
                                new String[]{"member_id",Member.DISPLAY_NAME,
                                             "tel","email","selected"},
                                new boolean[]{false,false,false,false,true});
        // Draws the selected field as a checkbox, checked for Y and unchecked for N; Sel is the
        // only editable column, and the print handlers read this flag.
        listSL.setCheckBoxYNColumn("selected","Y","N");
        addResizeComp(listSL,true,true);
        t.addYSpace(15);
        t.addTable(new int[]{t.FREE},new int[]{380});
        t.addCell(listSL,0,0,t.FULL,t.FULL);
    }//end of setLayout

    /**
     * Sets the event handler of the dialog.
     */
    public void setEventHandler()
    {
        searchB.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) { onSearch(evt); }
        });
        addB.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) { onAdd(evt); }
        });
        modifyB.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) { onModify(evt); }
        });
        // Listeners go on the component shown in the scroll pane's viewport so that clicks on rows
        // reach them; a double click opens the same edit dialog as Edit/View.
        listSL.getViewport().getView().addMouseListener( new MouseAdapter(){
            public void mouseClicked(MouseEvent evt) {
                if ( evt.getClickCount() == 2 ) onModify(null);
            }
        });
        // Enter opens the highlighted member for editing and space toggles its selected flag; null
        // is passed because neither handler reads its event.
        listSL.getViewport().getView().addKeyListener( new KeyAdapter(){
            public void keyPressed(KeyEvent evt){
                //when user pressed enter.
                if(evt.getKeyCode() == evt.VK_ENTER) onModify(null);
                //when user pressed space.
                if(evt.getKeyCode() == evt.VK_SPACE) onSelect(null);
            }
        });
        attendanceB.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) { onViewAttendance(evt); }
        });
        receiptB.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) { onViewReceipt(evt); }
        });
        groupB.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) { onViewGroup(evt); }
        });
        print_cardB.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) { onPrintCard(evt); }
        });
        print_labelB.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) { onPrintLabel(evt); }
        });
        selectAllCB.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) { onSelectAll(evt); }
        });
        searchListCB.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) { onSearchList(evt); }
        });
    }//end of setEventHandler()

    /**
     * Action performed when click "SearchB".
     */
    public void onSearch(ActionEvent evt){
        // With Search List ticked, only the rows already shown are filtered; otherwise the
        // database is queried again.
        if (searchListCB.isSelected()){
            //search list
            listSL.searchList( nameTF.getText() );
        }else{
            //search db
            ArrayList v = Member.search(member_idTF.getText(),
                                      nameTF.getText(),
                                      showInclInActiveCB.isSelected(),
                                      member_groupNV.getSelectedIntValue(),
                                      member_remarkCN.getSelectedCode(),
                                      member_remarkTF.getText());
            listSL.refreshTable(v);
            // Unticked so that Select All does not appear to cover the freshly loaded rows.
            selectAllCB.setSelected(false);
        }
    }//end of onSearch()

    /**
     * Action performed when select row.
     */
    public void onSelect(ActionEvent evt){
        //turn on/off when "space" key pressed
        int selrow = listSL.getSelectedRow();
        // Flips the flag in the table's own list: Y becomes N and any other value becomes Y, then
        // only that row is redrawn.
        ArrayList v = listSL.getTableData();
        String selected = ArrayUtil.getString("SELECTED",selrow,v);
        ArrayUtil.setString("SELECTED",(selected.equals("Y")) ? "N":"Y" , selrow, v);
        listSL.refreshTableRow(selrow);
    }//end of onSelect()

    /**
     * Action performed when click "AddB".
     */
    public void onAdd(ActionEvent evt){

        //show MemberInfoDialog
        new MemberInfoDialog(this);

    }//end of onAdd()

    /**
     * Action performed when click "ModifyB".
     */
    public void onModify(ActionEvent evt){
        // A value of -1 means no row is highlighted, so nothing opens; the attendance, receipt and
        // group handlers use the same guard.
        int selrow = listSL.getSelectedRow();
        if (selrow != -1){
            // The highlighted index is used directly as the position in getTableData, so
            // MEMBER_SEQ comes from the list entry at that position.
            int member_seq = ArrayUtil.getInt("MEMBER_SEQ",selrow,listSL.getTableData());
            //show MemberInfoDialog
            new MemberInfoDialog(this,member_seq);
        }
    }//end of onModify()

    /**
     * Action performed when view attendance.
     */
    public void onViewAttendance(ActionEvent evt){
        int selrow = listSL.getSelectedRow();
        if (selrow != -1){
            int member_seq = ArrayUtil.getInt("MEMBER_SEQ",selrow,listSL.getTableData());
            //show MemberAttendanceListDialog
            new MemberAttendanceListDialog(this,member_seq);
        }
    }//end of onViewAttendance()

    /**
     * Action performed when view receipt.
     */
    public void onViewReceipt(ActionEvent evt){
        int selrow = listSL.getSelectedRow();
        if (selrow != -1){
            int member_seq = ArrayUtil.getInt("MEMBER_SEQ",selrow,listSL.getTableData());
            //show MemberReceiptListDialog
            new MemberReceiptListDialog(this,member_seq);
        }
    }//end of onViewReceipt()

    /**
     * Action performed when view group.
     */
    public void onViewGroup(ActionEvent evt){
        int selrow = listSL.getSelectedRow();
        if (selrow != -1){
            int member_seq = ArrayUtil.getInt("MEMBER_SEQ",selrow,listSL.getTableData());
            new MemberGroupListDialog(this,member_seq);
        }
    }//end of onViewGroup()

    /**
     * Action performed when print_card clicked.
     */
    public void onPrintCard(ActionEvent evt){
        // Collects the MEMBER_SEQ of every row flagged Y, in list order; for flags Y, N, Y it
        // gathers the seqs of rows 0 and 2.
        ArrayList member_seqs = new ArrayList();
        for (int i = 0; i < listSL.getTableData().size(); i++){
            if (ArrayUtil.getString("SELECTED",i,listSL.getTableData()).equals("Y")){
                int member_seq = ArrayUtil.getInt("MEMBER_SEQ",i,listSL.getTableData());
                member_seqs.add(new Integer(member_seq));
            }
        }
        if (!member_seqs.isEmpty()){
            // The waiting dialog stays up while genFile runs on this thread and is closed once
            // genFile returns.
            DataDialog wait_dialog = WinUtil.getWaitingDialog(this,"Data processing...",0.5);
            MemberCardPrintout p = new MemberCardPrintout(member_seqs);
            p.genFile();
            wait_dialog.dispose();
        }else{
            // Nothing is generated when no row is flagged Y.
            WinUtil.showMessage(this,"Please select members");
        }
    }//end of onPrintCard()

    /**
     * Action performed when print_label clicked.
     */
    public void onPrintLabel(ActionEvent evt){
        // Uses the same selection scan as onPrintCard, but the list goes to the label dialog
        // instead of being printed at once.
        ArrayList member_seqs = new ArrayList();
        for (int i = 0; i < listSL.getTableData().size(); i++){
            if (ArrayUtil.getString("SELECTED",i,listSL.getTableData()).equals("Y")){
                int member_seq = ArrayUtil.getInt("MEMBER_SEQ",i,listSL.getTableData());
                member_seqs.add(new Integer(member_seq));
            }
        }
        if (!member_seqs.isEmpty()){
            new MemberLabelPrintoutDialog(this,member_seqs);
        }else{
            WinUtil.showMessage(this,"Please select members");
        }
    }//end of onPrintLabel()

    /**
     * Action performed when selectAllCB clicked.
     */
    public void onSelectAll(ActionEvent evt){
        ArrayList v = listSL.getTableData();
        for (int i = 0; i < v.size(); i++){
            // Writes Y or N to every row according to the checkbox, replacing any flags set row by
            // row.
            ArrayUtil.setString("SELECTED", (selectAllCB.isSelected()) ? "Y":"N" ,i,v);
        }
        // Refreshing with the same list redraws every row with its new flag.
        listSL.refreshTable(v);
    }//end of onSelectAll()

    /**
     * Action performed when searchListCB clicked.
     */
    public void onSearchList(ActionEvent evt){
        // List search uses only the name, so the group and ID fields are disabled while it is on;
        // the remark fields and Show expired stay enabled even though list search ignores them.
        member_groupNV.setEnabled( !searchListCB.isSelected() );
        member_idTF.setEnabled( !searchListCB.isSelected() );
    }//end of onSearchList()

}//end of class
