/*
 * Collects the options for the receipt monthly report and starts it. The constructor lays out the
 * fields, wires the two buttons and only then shows the dialog. Export checks the dates and the
 * item, then passes every option to a new ReceiptMonthlyReport while a waiting dialog is on
 * screen. Cancel disposes the dialog. The date fields open on a one-month range, and the
 * target-date option starts selected.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import member.MemberGroup;

import system.MasterCodeComboBoxCN;

import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DataDialog;
import ui.DateTextField;
import ui.TableLayout;

import util.RecordList;
import util.TimeUtil;
import util.Validation;
import util.WinUtil;

//This is class for UI setting and event handling.

public class ReceiptMonthlyReportDialog extends DataDialog
{
    /**
     * Start and end of the report range; onPrint checks both before the report runs.
     */
    private DateTextField start_dateDTF, end_dateDTF;
    private JButton printB, cancelB;

    private JTextField remarkTF;
    /**
     * Package-private controls read by onPrint. The radio pair decides which date the range
     * applies to, and showZeroCB adds members with no receipt to the report.
     */
    ComboBoxCN sub_typeCN;
    ComboBoxNV member_groupNV;
    JRadioButton receipt_dateRB, target_dateRB;
    JCheckBox showZeroCB;

    public ReceiptMonthlyReportDialog(JFrame frame)
    {
        super(frame, "Receipt Monthly Report", false);

        setLayout();

        setEventHandler();

        setVisible(true); //must be the last in this constructor.
    }

    public void setLayout()
    {
        remarkTF = new JTextField();

        showZeroCB = new JCheckBox("Include members without receipt");
        target_dateRB = new JRadioButton("Target Date");
        receipt_dateRB = new JRadioButton("Receipt Date");
        target_dateRB.setSelected(true);
        // The button group keeps only one of the two date options selected. This lets onPrint pass
        // receipt_dateRB.isSelected() on its own: true means receipt date, false means target
        // date.
        ButtonGroup date_typeBG = new ButtonGroup();
        date_typeBG.add(target_dateRB);
        date_typeBG.add(receipt_dateRB);

        // The group list shows each group's name and stores its member_group_seq. The combo starts
        // on the root group with the nil item turned off.
        RecordList groups = MemberGroup.getGroupNames(MemberGroup.getAllActiveGroups(-1), "name", "member_group_seq");
        member_groupNV = new ComboBoxNV(groups, "name", "member_group_seq", MemberGroup.ROOT_GROUP_SEQ);
        member_groupNV.hasNilItem(false);

        sub_typeCN = new MasterCodeComboBoxCN("RECEIPT_SUB_TYPE", "");        
        TableLayout layout = new TableLayout(this, 370, 270, 5, 10);

        layout.addTable(new int[] {80, 0}, new int[] {30, 30, 30, 30, 30, 30});

        // Default range is the last full month
        Timestamp report_date = TimeUtil.getCurrentDate();
        // Adding a day before stepping back a month covers today's own month when today is its
        // last day. On 31 March this gives 1 April, then 1 March, then 31 March. On 15 March it
        // gives 16 March, then 16 February, then 28 or 29 February, so the range is all of
        // February.
        report_date = TimeUtil.adjustDate(report_date, 1);
        report_date = TimeUtil.adjustMonth(report_date, -1);
        report_date = TimeUtil.getMonthEndDay(report_date);

        // The start field takes the first day of the same month as the end date.
        start_dateDTF = new DateTextField(TimeUtil.getMonthStartDay(report_date));
        end_dateDTF = new DateTextField(report_date);

        layout.addCell(new JLabel("Date"),                 0, 0, 1, 0);
        layout.addCell(start_dateDTF,                        1, 0, 20, 0);
        layout.addCell(new JLabel("To"),            1, 0, 110, 0);
        layout.addCell(end_dateDTF,                        1, 0, 130, 0);

        layout.addCell(target_dateRB,                     1, 1, 20, 0);
        layout.addCell(receipt_dateRB,                     1, 1, 130, 0);

        layout.addCell(new JLabel("Item"),                     0, 2, 1, 0);
        layout.addCell(sub_typeCN,                            1, 2, 20, 0);

        layout.addCell(new JLabel("Remark"),              0, 3, 1, 0);
        layout.addCell(remarkTF,                               1, 3, 20, 0, 200, -1);

        layout.addCell(new JLabel("Group"),                       0, 4, 1, 0);
        layout.addCell(member_groupNV,                              1, 4, 20, 0, 200, -1);

        layout.addCell(showZeroCB,                          1, 5, 20, 0);

        layout.addYSpace(10);

        // A second table holds the buttons, with Export in the first column, Cancel in the third
        // and a narrow column between them.
        layout.addTable(new int[] {0, 15, 100}, new int[] {30});
        printB = new JButton("Export");
        cancelB = new JButton("Cancel");
        layout.addCell(printB,                    0, 0, 1, 0, 80, -1);
        layout.addCell(cancelB,                 2, 0, -1, 0, 80, -1);
    }

    public void setEventHandler()
    {
        // Each listener forwards to a public handler, so the same handlers can also be called
        // directly.
        printB.addActionListener(new ActionListener()
            {
                public void actionPerformed(final ActionEvent evt)
                {
                    onPrint(evt);
                }
            });

        cancelB.addActionListener(new ActionListener()
            {
                public void actionPerformed(final ActionEvent evt)
                {
                    onCancel(evt);
                }
            });
    }

    public void onPrint(ActionEvent evt)
    {
        Validation validation = new Validation();

        validation.add(start_dateDTF.getText(), "Start Date", "R,D");
        validation.add(end_dateDTF.getText(), "End Date", "R,D");
        validation.add(sub_typeCN.getSelectedCode(), "Item", "R");

        // The report is not started unless all three checks pass.
        if (!validation.isValid()) return;

        // The report is built inside the ReceiptMonthlyReport constructor on this thread. The
        // waiting dialog stays up until that call returns and is disposed right after.
        DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Running report...");
        new ReceiptMonthlyReport(start_dateDTF.getDate(), end_dateDTF.getDate(), remarkTF.getText(), sub_typeCN.getSelectedCode(), member_groupNV.getSelectedIntValue(), receipt_dateRB.isSelected(), showZeroCB.isSelected());
        wait_dialog.dispose();
    }

    public void onCancel(ActionEvent evt)
    {
        // Cancel only closes this dialog; no report is built.
        dispose();
    }
}
