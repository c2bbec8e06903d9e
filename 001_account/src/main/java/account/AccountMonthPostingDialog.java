/*
 * Dialog that posts one accounting month, either a new month following the latest one or an
 * existing month posted again. The constructor picks the mode from the sequence it receives and,
 * for a new month, works out the period. The layout disables Post when the month's year is locked.
 * onSave runs the month post, re-runs the yearly update when the month belongs to a year, and then
 * refreshes the parent list.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;

import ui.DataDialog;
import ui.TableLayout;

import util.ArrayUtil;
import util.TimeUtil;
import util.WinUtil;

public class AccountMonthPostingDialog extends DataDialog {

    JButton            saveB;
    JButton            cancelB;
    private AccountMonth g_AccountMonth = null;
    private boolean    g_isUpdate = false;

    /**
     * An ac_month_seq of -1 means a new month; any other value opens that stored month for
     * re-posting.
     */
    public AccountMonthPostingDialog(DataDialog parent, int ac_month_seq) {
        super(parent,"Monthly Posting", false);
        g_AccountMonth = new AccountMonth(ac_month_seq);
        if (ac_month_seq!=-1) {
            g_isUpdate = true;
        } else {
            Timestamp start_date = AccountMonth.getNextMonthStartDate();
            g_AccountMonth.setStart_date(start_date);
            // The end date is one month after the start, moved back by one with adjustDate, so the
            // period runs up to the day before the same date in the next month.
            g_AccountMonth.setEnd_date(
                    TimeUtil.adjustDate(TimeUtil.adjustMonth(start_date,1),-1));
        }
        setEditLayout();
        setEventHandler();
        setVisible(true);
    }

    void setEditLayout() {
        saveB = new JButton("Post");
        cancelB = new JButton("Cancel");

        // The lock is read from the year the month belongs to; when it equals "Y", Post is
        // disabled and the message label explains why, otherwise the label stays empty.
        boolean locked = new AccountYear(
                g_AccountMonth.getAc_year_seq()).getLock().equals("Y");
        String msg = "";
        if (locked) {
            saveB.setEnabled(false);
            msg = "This month is locked and is not allow to post.";
        }

        TableLayout t = new TableLayout(this,350,150,5,10);
        t.addTable(new int[]{80,0},new int[]{30,30});
        t.addCell(new JLabel("Period"), 0,0, 1,0);
        t.addCell(new JLabel(
                TimeUtil.getStringByDate(g_AccountMonth.getStart_date())
                +" to "+
                TimeUtil.getStringByDate(g_AccountMonth.getEnd_date())),
                1,0, 20,0);

        t.addCell(new JLabel(msg), 1,1, 20,0);
        t.addYSpace(10);

        t.addTable(new int[]{250,15,80},new int[]{30});
        t.addCell(saveB,0,0, 1,0);
        t.addCell(cancelB,2,0, -1,0);
    }

    void setEventHandler() {
        saveB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) { onSave(evt); } });
        cancelB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) { onCancel(evt); } });
    }

    void onSave(ActionEvent evt) {

        // Only months already assigned to a year ask for confirmation, because posting them also
        // triggers the yearly recomputation below.
        if (g_AccountMonth.getAc_year_seq()!=-1) {
            if (!WinUtil.getConfirm(this,
           "This month is included in a year end. After monthly post, the system will process the yearly posting automatically.")) {
                return;
            }
        }

        DataDialog wait_dialog = WinUtil.getWaitingDialog(this,"Data processing...",0.5);

        // Re-posting updates the stored row; a new month is inserted with the period computed in
        // the constructor.
        if (g_isUpdate) {
            AccountMonth.update(g_AccountMonth.getAc_month_seq());
        } else {
            AccountMonth.insert(g_AccountMonth.getStart_date(),
                                g_AccountMonth.getEnd_date());
        }
        // The year is recomputed from getYearInfo, taking row 0's START_DATE as the first month
        // and the last row's START_DATE and AC_MONTH_SEQ as the last month.
        if (g_AccountMonth.getAc_year_seq()!=-1) {
            AccountYear ac_year = new AccountYear(g_AccountMonth.getAc_year_seq());
            ArrayList months = AccountYear.getYearInfo(
                    ac_year.getAc_year_seq());
            AccountYear.update(
                    ac_year.getAc_year_seq(),
                    ac_year.getName(),
                    ArrayUtil.getTimestamp("START_DATE", 0, months),
                    ArrayUtil.getTimestamp("START_DATE", months.size()-1, months),
                    ArrayUtil.getInt("AC_MONTH_SEQ", months.size()-1, months),
                    ac_year.getPlr_ac_seq());
        }

        wait_dialog.dispose();

        // The parent is cast to AccountPostingListDialog, so this dialog must be opened from that
        // list; onSearch then reloads the months to show the new posting date.
        dispose();
        ((AccountPostingListDialog)getParent()).onSearch(null);
    }

    void onCancel(ActionEvent evt) {
        dispose();
    }
}
