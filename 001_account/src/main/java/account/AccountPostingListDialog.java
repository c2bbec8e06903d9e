/*
 * List window of accounting months, with buttons to add a month, post a month or a year, and open
 * three reports over a range of months. Two privileges decide which buttons are enabled. Every
 * range action reads the selection through inDateOrder, so the first chosen row is the earliest
 * month and the last is the latest. The posting dialogs it opens call onSearch back to reload the
 * table.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;

import system.Config;
import system.User;

import ui.ListDialog;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;
import util.WinUtil;

public class AccountPostingListDialog extends ListDialog {

    private JButton      new_month_postingB;
    private JButton      month_postingB;
    private JButton      year_postingB;
    private JButton      trial_balanceB;
    private JButton      profit_and_lossB;
    private JButton      balance_sheetB;
    private ScrollList   listSL;
    /**
     * Filled once when the dialog is built; later reloads pass fresh rows straight to listSL, not
     * through this field.
     */
    private ArrayList    g_List = AccountMonth.search();

    public AccountPostingListDialog(JFrame parent) {
        super(parent,"Account Posting List",false);
        setLayout();
        setEventHandler();
        showDialog();
    }

    public void setLayout() {
        new_month_postingB = new JButton("Add Month");
        month_postingB     = new JButton("Monthly Post");
        year_postingB      = new JButton("Yearly Post");
        trial_balanceB     = new JButton("Trial Balance");
        profit_and_lossB   = new JButton("Profit & Loss");
        balance_sheetB     = new JButton("Balance Sheet");

        // accountPeriodModify gates the three posting buttons, and accountPeriodRead gates the
        // three report buttons.
        boolean canModify = User.hasPrivilege("accountPeriodModify");
        boolean canRead = User.hasPrivilege("accountPeriodRead");

        new_month_postingB.setEnabled(canModify);
        month_postingB.setEnabled(canModify);
        year_postingB.setEnabled(canModify);
        trial_balanceB.setEnabled(canRead);
        profit_and_lossB.setEnabled(canRead);
        balance_sheetB.setEnabled(canRead);

        // The column widths 100+100+100+210+50 add up to the list's 560 width; the keys pick the
        // fields returned by AccountMonth.search.
        listSL = new ScrollList(560,410,
                g_List,
                new int[]{100,100,100,210,50},
                new String[]{"Start Date","End Date","Posting Date",
                             "Acc. Year","Locked"},
                new String[]{"START_DATE","END_DATE","POSTING_DATE",
                             "YEAR_NAME","LOCK"},
                new boolean[]{false,false,false,false,false});
        listSL.setDateTextFieldColumn("START_DATE");
        listSL.setDateTextFieldColumn("END_DATE");
        listSL.setDateTextFieldColumn("POSTING_DATE");
        // Start date descending, matching the newest-first order that search returns.
        listSL.setSortCol("START_DATE",false);
        addResizeComp(listSL,true,true);

        TableLayout t = new TableLayout(this,600,570,5,10);
        t.addTable(new int[]{260,160,0},new int[]{30,30,30});
        t.addCell(trial_balanceB,1,0,-1,0,150,-1);
        t.addCell(new_month_postingB,2,0,-1,0,150,-1);
        t.addCell(profit_and_lossB,1,1,-1,0,150,-1);
        t.addCell(month_postingB,2,1,-1,0,150,-1);
        t.addCell(balance_sheetB,1,2,-1,0,150,-1);
        t.addCell(year_postingB,2,2,-1,0,150,-1);

        t.addYSpace(15);
        t.addTable(new int[]{0},new int[]{380});
        t.addCell(listSL,0,0,-1,-1);
    }

    public void setEventHandler() {
        new_month_postingB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) { onNewMonthPosting(evt); } });
        month_postingB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) { onMonthPosting(evt); } });
        year_postingB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) { onYearPosting(evt); } });
        trial_balanceB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) { onCreateTrialBalance(evt); } });
        profit_and_lossB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) { onCreateIncomeAndExpense(evt); } });
        balance_sheetB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) { onCreateBalanceSheet(evt); } });
    }

    /**
     * evt is not used; AccountMonthPostingDialog calls this with null after posting.
     */
    public void onSearch(ActionEvent evt) {
        ArrayList rows = AccountMonth.search();
        listSL.refreshTable(rows);
    }

    /**
     * Adding a month needs the configured start period, because the first month's start date comes
     * from it when no months exist yet.
     */
    public void onNewMonthPosting(ActionEvent evt) {
        if (Config.getT(Config.startAcPeriod)!=null) {
            new AccountMonthPostingDialog(this,-1);
        } else {
            WinUtil.showMessage(this,
                    "Before posting, please go to Setting > Account > Start Date.");
        }
    }

    /**
     * The selected rows with the earliest month first, whichever way the list is sorted (it is
     * shown newest first), so the first and last rows give the start and end of a range.
     */
    private int[] inDateOrder(int[] selrows) {
        // Only the first and last selected rows are compared; when the first starts later, the
        // whole array is reversed, for example [0,1,2] with row 0 the newest becomes [2,1,0].
        int n = selrows.length;
        if (n > 1 && ArrayUtil.getTimestamp("START_DATE", selrows[0], listSL.getTableData())
                .after(ArrayUtil.getTimestamp("START_DATE", selrows[n-1], listSL.getTableData()))) {
            int[] reversed = new int[n];
            for (int i = 0; i < n; i++) {
                reversed[i] = selrows[n-1-i];
            }
            return reversed;
        }
        return selrows;
    }

    public void onMonthPosting(ActionEvent evt) {
        // Works on the single selected row; with nothing selected (-1), no dialog opens.
        int selrow = listSL.getSelectedRow();
        if (selrow!=-1) {
            int ac_month_seq = ArrayUtil.getInt("AC_MONTH_SEQ", selrow, listSL.getTableData());
            new AccountMonthPostingDialog(this,ac_month_seq);
        }
    }

    /**
     * The selection's first and last rows give the year's range, the earlier month first.
     */
    public void onYearPosting(ActionEvent evt) {
        // An empty selection does nothing; a single row gives equal start dates, so the yearly
        // post covers just that month.
        int[] selrows = inDateOrder(listSL.getSelectedRows());
        if (selrows.length==0) return;
        Timestamp start_date1 = ArrayUtil.getTimestamp("START_DATE", selrows[0],
                listSL.getTableData());
        Timestamp start_date2 = ArrayUtil.getTimestamp("START_DATE",
                selrows[selrows.length-1], listSL.getTableData());
        new AccountYearPostingDialog(this,start_date1,start_date2);
    }

    /**
     * The report dialogs take month sequences rather than dates; one selected row yields a range
     * of that single month.
     */
    public void onCreateTrialBalance(ActionEvent evt) {
        int[] selrows = inDateOrder(listSL.getSelectedRows());
        if (selrows.length>0) {
            int start_acm_seq = ArrayUtil.getInt("ac_month_seq",
                                                 selrows[0],
                                                 listSL.getTableData());
            int end_acm_seq = ArrayUtil.getInt("ac_month_seq",
                                                 selrows[selrows.length-1],
                                                 listSL.getTableData());
            new TrialBalanceDialog(this,start_acm_seq,end_acm_seq);
        }
    }

    /**
     * Same range rule as the trial balance: earliest selected month to latest selected month by
     * sequence.
     */
    public void onCreateIncomeAndExpense(ActionEvent evt) {
        int[] selrows = inDateOrder(listSL.getSelectedRows());
        if (selrows.length>0) {
            int start_acm_seq = ArrayUtil.getInt("ac_month_seq",
                                                 selrows[0],
                                                 listSL.getTableData());
            int end_acm_seq = ArrayUtil.getInt("ac_month_seq",
                                                 selrows[selrows.length-1],
                                                 listSL.getTableData());
            new IncomeStatementDialog(this,start_acm_seq,end_acm_seq);
        }
    }

    /**
     * Same range rule as the other reports, passed to the balance sheet dialog.
     */
    public void onCreateBalanceSheet(ActionEvent evt) {
        int[] selrows = inDateOrder(listSL.getSelectedRows());
        if (selrows.length>0) {
            int start_acm_seq = ArrayUtil.getInt("ac_month_seq",
                                                 selrows[0],
                                                 listSL.getTableData());
            int end_acm_seq = ArrayUtil.getInt("ac_month_seq",
                                                 selrows[selrows.length-1],
                                                 listSL.getTableData());
            new BalanceSheetDialog(this,start_acm_seq,end_acm_seq);
        }
    }
}
