/*
 * Lists vouchers, lets the user tick rows in a Y/N Select column, and opens or prints them. The
 * table starts from a Voucher.search call made when the dialog is built. Each search replaces the
 * rows using the ID, account code, date range and remark fields as criteria. The constructor lays
 * out components before wiring events, because setEventHandler attaches listeners to buttons and a
 * table view that setLayout creates. Tick state lives only in the table's row data under the
 * selected field, which onPrint reads to collect ac_doc_seq keys for VoucherPrintout.
 */
package account;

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

import system.SystemCode;
import system.User;

import ui.DataDialog;
import ui.DateTextField;
import ui.ListDialog;
import ui.ScrollList2;
import ui.TableLayout;

import util.ArrayUtil;
import util.RecordList;
import util.Tools;
import util.WinUtil;

public class VoucherListDialog extends ListDialog {
    private JButton searchB, addB, modifyB, printB;
    private JTextField idTF, ac_idTF, remarkTF;
    private DateTextField start_dateDT, end_dateDT;
    JCheckBox selectAllCB;
    private ScrollList2 listSL;

    /**
     * Field initializers run before the constructor body, so this starting list, fetched with
     * empty text criteria and null dates, already exists when setLayout hands it to the table.
     */
    private RecordList gList = Voucher.search("", "", null, null, "");

    public VoucherListDialog(JFrame f) {
        super(f, "Voucher List", false);
        setLayout();
        setEventHandler();
        showDialog();
    }

    private void setLayout() {
        idTF = new JTextField();
        ac_idTF = new JTextField();
        remarkTF = new JTextField();
        start_dateDT = new DateTextField();
        end_dateDT = new DateTextField();
        searchB = new JButton("Search");
        addB = new JButton("Add");
        modifyB = new JButton("Edit/View");
        printB = new JButton("Print");
        selectAllCB = new JCheckBox("Select All", false);
        setDefaultButton(searchB);

        // Add and Print are enabled only for users holding the matching privilege; Edit/View is
        // not gated here.
        addB.setEnabled(User.hasPrivilege("voucherModify"));
        printB.setEnabled(User.hasPrivilege("voucherPrint"));

        RecordList gList = this.gList;
        // The five arrays are parallel, one entry per column; only Select is editable, since a new
        // boolean array starts all false.
        int columnWidth[] = {170, 90, 170, 70, 55};
        String columnTitle[] = {"Voucher ID", "Date", "Amount", "Status", "Select"};
        String columnField[] = {"id", "date", "amount", "status", "selected"};
        boolean columnEditable[] = new boolean[5];
        columnEditable[4] = true;
        listSL = new ScrollList2(560, 380, gList, columnWidth, columnTitle, columnField, columnEditable);
        listSL.setDateTextFieldColumn("date");
        listSL.setBigDecimalTextFieldColumn("amount");
        // Select is drawn as a checkbox that stores Y when ticked and N when cleared, the same Y
        // that onPrint tests for.
        listSL.setCheckBoxYNColumn("selected", "Y", "N");

        listSL.setSortCol("date", false);
        this.addResizeComp(listSL, true, true);

        TableLayout t = new TableLayout(this, 600, 570, 5, 10);

        // Four 30-pixel rows: labels in column 0, inputs in column 1 with extra labels offset
        // inside it, Select All in column 2, and the action buttons stacked in column 3.
        int column_width[] = {80, 240, 130, 0}; // column width [width1, width2, width3...]
        int row_height[] = {30, 30, 30, 30};  // row height [height1, height2, height3 ...]
        t.addTable(column_width, row_height);
        int row = 0;
        t.addCell(new JLabel("Voucher ID"), 0, row, 1, 0);
        t.addCell(idTF, 1, row, 20, 0, 200, -1);
        t.addCell(selectAllCB, 2, row, -1, 0);
        t.addCell(searchB, 3, row, -1, 0, 115, -1);
        row++;
        t.addCell(new JLabel("A/C Code"), 0, row, 1, 0);
        t.addCell(ac_idTF, 1, row, 20, 0, 200, -1);
        t.addCell(new JLabel("Cheque/Ref#"), 1, row, 110, 0);
        t.addCell(addB, 3, row, -1, 0, 115, -1);
        row++;
        t.addCell(new JLabel("Date"), 0, row, 1, 0);
        t.addCell(start_dateDT, 1, row, 20, 0);
        t.addCell(new JLabel("to"), 1, row, 115, 0);
        t.addCell(end_dateDT, 1, row, 140, 0);
        t.addCell(modifyB, 3, row, -1, 0, 115, -1);
        row++;
        t.addCell(new JLabel(Tools.wrapForLabel("Cheque /\nRemark")), 0, row, 1, 0);
        t.addCell(remarkTF, 1, row, 20, 0, 200, -1);
        t.addCell(printB, 3, row, -1, 0, 115, -1);

        t.addYSpace(15);

        // A second one-column, 425-pixel table holds the list below the criteria.
        column_width = new int[]{0};  // column width [width1, width2, width3...]
        row_height = new int[]{425};  // row height [height1, height2, height3 ...]
        t.addTable(column_width, row_height);
        t.addCell(listSL, 0, 0, -1, -1);
    }

    private void setEventHandler() {
        searchB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSearch(e);
            }
        });
        addB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onAdd(e);
            }
        });
        modifyB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onModify(e);
            }
        });
        printB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onPrint(e);
            }
        });
        selectAllCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSelectAll(evt);
            }
        });
        // Listeners go on the viewport's view component so clicks and keys on rows reach them; a
        // double-click or Enter opens the selected voucher, and Space toggles its Select flag.
        listSL.getViewport().getView().addMouseListener(
                new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        if (e.getClickCount() == 2) onModify(null);
                    }
                }
        );
        listSL.getViewport().getView().addKeyListener(
                new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER) onModify(null);
                        if (e.getKeyCode() == KeyEvent.VK_SPACE) onSelect(null);
                    }
                }
        );
    }

    /**
     * The Select All box is cleared so it does not appear ticked against freshly loaded rows.
     */
    public void onSearch(ActionEvent evt) {
        RecordList rl = Voucher.search(idTF.getText(), ac_idTF.getText(), start_dateDT.getDate(), end_dateDT.getDate(), remarkTF.getText());
        listSL.refreshTable(rl);
        selectAllCB.setSelected(false);
    }
    
    /**
     * Flips the focused row's flag: Y becomes N and any other value becomes Y, then only that row
     * is redrawn.
     */
    public void onSelect(ActionEvent evt) {
        int selrow = listSL.getSelectedRow();
        ArrayList tableData = listSL.getTableData();
        String selected = ArrayUtil.getString("SELECTED", selrow, tableData);
        ArrayUtil.setString("SELECTED", selected.equals("Y") ? "N" : "Y", selrow, tableData);
        listSL.refreshTableRow(selrow);
    }
    /**
     * Passes -1 and false in place of the row's ac_doc_seq and true that onModify passes for an
     * existing voucher.
     */
    public void onAdd(ActionEvent evt) {
        new VoucherInfoDialog(this, -1, false);
    }

    private void onModify(ActionEvent evt) {
        int selrow = listSL.getSelectedRow();
        // With no row selected getSelectedRow gives -1 and nothing opens.
        if (selrow != -1) {
            int ac_doc_seq = listSL.getTableData().getI("ac_doc_seq", selrow);
            new VoucherInfoDialog(this, ac_doc_seq, true);
        }
    }

    /**
     * Collects the ac_doc_seq of every row marked Y, in table order; rows marked Y, N, Y yield two
     * keys. The waiting dialog stays up while genFile writes and opens the PDF, including its
     * two-second pause.
     */
    public void onPrint(ActionEvent evt) {
        // Print selected voucher
        ArrayList ac_doc_seqs = new ArrayList();
        for(int i = 0; i < listSL.getTableData().size(); i++){
            if(listSL.getTableData().getS("selected", i).equals("Y")){
                int ac_doc_seq = listSL.getTableData().getI("ac_doc_seq", i);
                ac_doc_seqs.add(new Integer(ac_doc_seq));
            }
        }
        if(!ac_doc_seqs.isEmpty()){            
            DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Data processing...", 0.5);
            VoucherPrintout VoucherPrintout = new VoucherPrintout(ac_doc_seqs);
            VoucherPrintout.genFile();
            wait_dialog.dispose();
        }else{
            WinUtil.showMessage(this,"Please select the entry boxes");
        }
    }
    
    /**
     * Writes one flag to every row, YN__Y if the box is now ticked and YN__N otherwise, then
     * redraws the whole table.
     */
    public void onSelectAll(ActionEvent evt){
        RecordList tableData = listSL.getTableData();
        for(int i = 0; i < tableData.size(); i++){
            tableData.setS("selected", selectAllCB.isSelected() ? SystemCode.YN__Y : SystemCode.YN__N, i);
        }
        listSL.refreshTable(tableData);
    }
}
