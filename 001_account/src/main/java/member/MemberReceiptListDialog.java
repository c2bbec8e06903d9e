/*
 * A dialog listing the receipts of one member, loaded through Receipt.getMemberReceipts for the
 * member sequence given to the constructor. It first loads with an empty item code and no dates,
 * and Search then reloads with the chosen item code and date range and swaps the rows into the
 * table. The member sequence is kept in a field, so both loads and the header name refer to the
 * same member. setLayout must run before setEventHandler, and the dialog is shown only after both.
 */
package member;

import account.Receipt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;

import system.MasterCode;

import ui.ComboBoxCN;
import ui.DataDialog;
import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

public class MemberReceiptListDialog extends DataDialog
{
    private JButton searchB;
    private ArrayList g_List;
    private ScrollList listSL;
    private ComboBoxCN sub_typeCN;
    private DateTextField start_dateDT;
    private DateTextField end_dateDT;

    /**
     * Holds -1 until the constructor stores the member whose receipts are shown.
     */
    private int g_Member_seq = -1;

    /**
     * Constructor
     */
    public MemberReceiptListDialog(DataDialog dialog, int member_seq){
        super(dialog, "Member Receipt Details", false);
        g_Member_seq = member_seq;
        //initial g_List
        g_List = Receipt.getMemberReceipts(g_Member_seq,"",null,null);
        setLayout();
        setEventHandler();
        // Shown only once the layout and listeners are in place.
        setVisible(true);
    }//end of constructor

    /**
     * Sets the layout of the dialog.
    */
    public void setLayout()
    {
        sub_typeCN = new ComboBoxCN(MasterCode.getCodes("RECEIPT_SUB_TYPE"));
        start_dateDT = new DateTextField();
        end_dateDT = new DateTextField();

        searchB = new JButton("Search");

        //scroll list
        listSL = new ScrollList(
                                640,
                                410,
                                g_List,
                                new int[]{75,80,60,110,80,170,65},
                                new String[]{"Receipt ID","Date","Type","Item",
                                             "Target","Remark","Amount"},
                                new String[]{"id","date","type","sub_type",
                                             "target_date","note","amount"},
                                new boolean[]{false,false,false,false,false,
                                              false,false});
        // All seven columns are read-only; date and target_date are shown as dates and amount as a
        // decimal.
        listSL.setDateTextFieldColumn("date");
        listSL.setDateTextFieldColumn("target_date");
        listSL.setBigDecimalTextFieldColumn("amount");

        TableLayout t = new TableLayout(this,680,570,5,10);
        t.addTable(new int[]{80,455,t.FREE},new int[]{30,30,30});
        int row = 0;
        // The member is loaded only to show its display name in the header row.
        Member m = new Member(g_Member_seq);
        t.addCell(new JLabel("Member"),0,row,t.LEFT,t.CENTER);
        t.addCell(new JLabel(m.getDisplayName()),1,row,20,t.CENTER);
        t.addCell(searchB,2,row,t.FULL,t.CENTER,115,-1);
        row++;
        t.addCell(new JLabel("Item"),0,row,t.LEFT,t.CENTER);
        t.addCell(sub_typeCN,1,row,20,t.CENTER);
        row++;
        t.addCell(new JLabel("Date"),0,row,t.LEFT,t.CENTER);
        t.addCell(start_dateDT,1,row,20,t.CENTER);
        t.addCell(new JLabel("to"),1,row,120,t.CENTER);
        t.addCell(end_dateDT,1,row,150,t.CENTER);
        //scroll list
        t.addYSpace(15);
        t.addTable(new int[]{t.FREE},new int[]{400});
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
    }//end of setEventHandler()

    /**
     * Action performed when click "SearchB".
     */
    public void onSearch(ActionEvent evt){
        // Reloads for the same member with the chosen item code and both date fields, then
        // replaces the table rows with the result.
        ArrayList v = Receipt.getMemberReceipts(g_Member_seq,
                                                sub_typeCN.getSelectedCode(),
                                                start_dateDT.getDate(),
                                                end_dateDT.getDate());
        listSL.refreshTable(v);
    }//end of onSearch()

}//end of class
