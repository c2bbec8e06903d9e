/*
 * JUnit tests that run the account, voucher template, voucher and posting dialogs through the Gui
 * helpers. They check the saved rows and the spreadsheet and PDF output. A shared setup opens the
 * test database, logs in as admin and makes four group accounts with one child account each,
 * keeping the children's seqs in static fields for every test. The posting test works on the next
 * unposted months, so its months depend on what the database already holds. It builds its vouchers
 * in code with the items helper.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import database.DBUtil;
import system.User;
import testutil.Desk;
import testutil.Gui;
import testutil.Output;
import testutil.TestDatabase;
import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.ScrollList2;
import util.ComparableHashMap;
import util.RecordList;
import util.TimeUtil;

/** Account > Voucher and Account > General Ledger: accounts, templates, vouchers, posting, reports. */
public class VoucherLedgerJobsTest {
    /**
     * Seqs of the four child accounts, set once before any test runs.
     */
    private static int cash, fund, offering, rent;

    @BeforeClass
    public static void accounts() throws Exception {
        TestDatabase.open();
        assertTrue(User.login("admin", "admin"));
        // Account.insert returns the new account's seq, which each child account below takes as
        // its parent. The groups are given -1 in that place.
        int assets = Account.insert("T6100", "Y", "Assets 6", -1, "A", "A", "");
        int capital = Account.insert("T6300", "Y", "Capital 6", -1, "C", "A", "");
        int income = Account.insert("T6400", "Y", "Income 6", -1, "R", "A", "");
        int expenses = Account.insert("T6500", "Y", "Expenses 6", -1, "E", "A", "");
        cash = Account.insert("T6101", "N", "Cash 6", assets, "A", "A", "");
        fund = Account.insert("T6301", "N", "Fund 6", capital, "C", "A", "");
        offering = Account.insert("T6401", "N", "Offering 6", income, "R", "A", "");
        rent = Account.insert("T6501", "N", "Rent 6", expenses, "E", "A", "");
    }

    @After
    public void closeWindows() throws Exception {
        Desk.disposeAll();
    }

    /**
     * Builds voucher items from triples of account seq, debit and credit. For example, items(rent,
     * 500, 0, cash, 0, 500) gives a rent row debiting 500 and a cash row crediting 500. An
     * argument count not divisible by three throws ArrayIndexOutOfBoundsException.
     */
    private static RecordList items(int... acDebitCredit) {
        RecordList items = new RecordList();
        for (int i = 0; i < acDebitCredit.length; i += 3) {
            ComparableHashMap h = new ComparableHashMap();
            h.put(VoucherItem.AC_ITEM_SEQ, Integer.valueOf(-1));
            h.put(VoucherItem.AC_SEQ, Integer.valueOf(acDebitCredit[i]));
            h.put(VoucherItem.DEBIT, new BigDecimal(acDebitCredit[i + 1]));
            h.put(VoucherItem.CREDIT, new BigDecimal(acDebitCredit[i + 2]));
            h.put(VoucherItem.CHEQUE_NO, "");
            h.put(VoucherItem.REMARK, "");
            items.add(h);
        }
        return items;
    }

    /**
     * Selects rows first to last, both included, on the event thread.
     */
    private static void selectRows(Container list, int first, int last) throws Exception {
        JTable table = Gui.find(list, JTable.class).get(0);
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(first, last));
    }

    @Test
    public void accountDialogNeedsGroupForAnAccountAndChartListsTheTree() throws Exception {
        int group = Account.insert("T6200", "Y", "Liabilities 6", -1, "L", "A", "");
        SwingUtilities.invokeLater(() -> new AccountListDialog(null));
        AccountListDialog list = Gui.waitFor(AccountListDialog.class);
        Gui.press(list, "Add");
        AccountInfoDialog info = Gui.waitFor(AccountInfoDialog.class);
        List<ComboBoxNV> combos = Gui.find(info, ComboBoxNV.class);
        // The second combo box sets the account type to L, matching group T6200. The parent is
        // left unset, so the first save is refused.
        SwingUtilities.invokeAndWait(() -> ((ComboBoxCN) combos.get(1)).setSelectedCode("L"));
        Gui.type(info, 0, "T6201");
        Gui.type(info, 1, "Payable 6");
        Gui.press(info, "Save");
        assertEquals("Please choose the group a/c", Gui.takeMessage().trim());
        SwingUtilities.invokeAndWait(() -> combos.get(0).setItemSelected(group));
        Gui.press(info, "Save");
        Gui.waitClosed(info);
        // The saved account's parent is the group picked after the refusal.
        assertEquals(group, DBUtil.run("select parent_ac_seq from ac_master where id='T6201'").getI("parent_ac_seq", 0));

        long t0 = System.currentTimeMillis();
        new AccountReport();
        // AccountReport writes its spreadsheet from its constructor, and each account row starts
        // with two spaces before the ID.
        String row = Output.row(Output.xlsRows(Output.newest("xls", t0)), "  T6201 Payable 6");
        assertTrue(row, row.contains("Liability | T6200 Liabilities 6 | N | Active"));
    }

    /** A template saved in its dialog fills a voucher, which is refused unbalanced, saved and printed. */
    @Test
    public void templateFillsVoucherThatMustBalanceAndPrints() throws Exception {
        SwingUtilities.invokeLater(() -> new VouTemplateListDialog(null));
        VouTemplateListDialog templates = Gui.waitFor(VouTemplateListDialog.class);
        Gui.press(templates, "Add");
        VouTemplateInfoDialog template = Gui.waitFor(VouTemplateInfoDialog.class);
        Gui.type(template, 0, "T6 rent");
        RecordList rows = Gui.find(template, ScrollList2.class).get(0).getTableData();
        Thread.sleep(300);
        // Whatever rows the dialog starts with are replaced by a balanced pair, rent debit 500
        // against cash credit 500, each with -1 as its template item seq.
        rows.clear();
        rows.addAll(items(rent, 500, 0, cash, 0, 500));
        rows.forEach(r -> ((Map) r).put(VouTemplateItem.VOU_TEMPLATE_ITEM_SEQ, Integer.valueOf(-1)));
        Gui.press(template, "Save");
        Gui.waitClosed(template);
        // The template's seq is read back by its ID so it can be picked in the voucher dialog.
        int templateSeq = DBUtil.run("select vou_template_seq from vou_template where id='T6 rent'")
                .getI("vou_template_seq", 0);

        SwingUtilities.invokeLater(() -> new VoucherListDialog(null));
        VoucherListDialog list = Gui.waitFor(VoucherListDialog.class);
        Gui.press(list, "Add");
        VoucherInfoDialog info = Gui.waitFor(VoucherInfoDialog.class);
        String id = Gui.find(info, JTextField.class).get(0).getText();
        // PV, then the year part of the date string, then four digits.
        assertTrue(id, id.matches("PV" + TimeUtil.getStringByDate(TimeUtil.getCurrentDate()).substring(6) + "\\d{4}"));
        ReceiptJobsTest.date(info, 0, "15/06/2025");
        // Only the combo box whose class is exactly ComboBoxNV is the template picker; subclasses
        // such as ComboBoxCN are skipped.
        SwingUtilities.invokeAndWait(() -> Gui.find(info, ComboBoxNV.class).stream()
                .filter(c -> c.getClass() == ComboBoxNV.class).findFirst().get().setItemSelected(templateSeq));
        Gui.press(info, "Select");
        JTable table = Gui.find(info, JTable.class).get(0);
        Thread.sleep(300);
        // Row 1, column 4 holds the template's cash credit of 500. Putting 400 there leaves debit
        // 500 against credit 400, which Save refuses.
        SwingUtilities.invokeAndWait(() -> table.setValueAt(new BigDecimal(400), 1, 4));
        Gui.press(info, "Save");
        assertEquals("Debit and Credit amount must be the same", Gui.takeMessage().trim());
        SwingUtilities.invokeAndWait(() -> table.setValueAt(new BigDecimal(500), 1, 4));
        Gui.press(info, "Save");
        Gui.waitClosed(info);
        // Grouped by status, the query gives one row with the summed debit and credit of the
        // voucher's items.
        RecordList saved = DBUtil.run("select v.status, sum(i.debit) as debit, sum(i.credit) as credit from voucher v,"
                + " voucher_item i where v.ac_doc_seq=i.ac_doc_seq and v.id=? group by v.status", new Object[] { id });
        assertEquals(Voucher.STATUS__CP, saved.getS("status", 0));
        assertEquals(500.0, saved.getD("credit", 0), 0.001);

        Gui.type(list, 0, id);
        Gui.press(list, "Search");
        Thread.sleep(300);
        RecordList found = Gui.find(list, ScrollList2.class).get(0).getTableData();
        assertEquals(1, found.size());
        // Marks the found voucher as selected in the table data before Print.
        found.setS("selected", "Y", 0);
        long t0 = System.currentTimeMillis();
        Gui.press(list, "Print");
        List<String> pages = Output.pdfPages(Output.newest("pdf", t0));
        assertEquals(1, pages.size());
        assertTrue(pages.get(0), pages.get(0).contains(id) && pages.get(0).contains("T6501 Rent 6"));
    }

    /**
     * Two posted months, picked in the list as shown (newest first), give a range from the earlier
     * month: reports, then the year posted, unposted, posted again and locked.
     */
    @Test
    public void postMonthsReportOverThemAndPostTheYear() throws Exception {
        // first is the next month to post and second the month after it, and each voucher is dated
        // nine days into its month. Cash gets 2,000 in the first month and 800 − 300 = 500 more in
        // the second.
        Timestamp first = AccountMonth.getNextMonthStartDate();
        Timestamp second = TimeUtil.adjustMonth(first, 1);
        String secondEnd = TimeUtil.getStringByDate(TimeUtil.getMonthEndDay(second));
        Voucher.insert("T6L1", TimeUtil.adjustDate(first, 9), Voucher.STATUS__CP,
                items(cash, 2000, 0, fund, 0, 2000));
        Voucher.insert("T6L2", TimeUtil.adjustDate(second, 9), Voucher.STATUS__CP,
                items(rent, 300, 0, cash, 0, 300, cash, 800, 0, offering, 0, 800));
        SwingUtilities.invokeLater(() -> new AccountPostingListDialog(null));
        AccountPostingListDialog list = Gui.waitFor(AccountPostingListDialog.class);
        // Add Month followed by Post, run twice, posts first and then second.
        for (int i = 0; i < 2; i++) {
            Gui.press(list, "Add Month");
            AccountMonthPostingDialog month = Gui.waitFor(AccountMonthPostingDialog.class);
            Gui.press(month, "Post");
            Gui.waitClosed(month);
        }
        Thread.sleep(300);
        assertEquals("the newer month is shown first", second,
                util.ArrayUtil.getTimestamp("START_DATE", 0, Gui.find(list, ui.ScrollList.class).get(0).getTableData()));

        // Rows 0 and 1 are second and first, so the label spans from first's start to second's
        // end.
        selectRows(list, 0, 1);
        Gui.press(list, "Trial Balance");
        TrialBalanceDialog tb = Gui.waitFor(TrialBalanceDialog.class);
        assertTrue(Gui.find(tb, JLabel.class).stream().anyMatch(l -> l.getText().equals(TimeUtil.getStringByDate(first) + "-" + secondEnd)));
        long t0 = System.currentTimeMillis();
        Gui.press(tb, "Run");
        List<String> rows = Output.xlsRows(Output.newest("xls", t0));
        // Cash totals 2,000 + 500 = 2,500 over both months, and offering shows the 800 from the
        // second month.
        assertEquals("  T6101 Cash 6 |  |  | 2,500.00 |  | 2,500.00 |  | ", Output.row(rows, "  T6101"));
        assertEquals("  T6401 Offering 6 |  |  |  | 800.00 |  | 800.00 | ", Output.row(rows, "  T6401"));

        // Row 0 alone is the second month: cash opens at 2,000, moves by 500 and closes at 2,500.
        selectRows(list, 0, 0);
        Gui.press(list, "Balance Sheet");
        BalanceSheetDialog bs = Gui.waitFor(BalanceSheetDialog.class);
        t0 = System.currentTimeMillis();
        Gui.press(bs, "Run");
        rows = Output.xlsRows(Output.newest("xls", t0));
        assertEquals("  T6101 Cash 6 | 2,000.00 | 500.00 | 2,500.00 | ", Output.row(rows, "  T6101"));

        SwingUtilities.invokeLater(() -> new AccountActivityReportDialog(null));
        AccountActivityReportDialog activity = Gui.waitFor(AccountActivityReportDialog.class);
        // The activity report covers account T6101 in the second month only.
        SwingUtilities.invokeAndWait(() -> Gui.find(activity, JRadioButton.class).get(1).doClick());
        Gui.type(activity, 0, "T6101");
        ReceiptJobsTest.date(activity, 0, TimeUtil.getStringByDate(second));
        ReceiptJobsTest.date(activity, 1, secondEnd);
        SwingUtilities.invokeAndWait(() -> Gui.find(activity, JRadioButton.class).get(3).doClick());
        t0 = System.currentTimeMillis();
        Gui.press(activity, "Run");
        rows = Output.xlsRows(Output.newest("xls", t0));
        // The first month's 2,000 is brought forward. Trailing repeated separators are cut to one
        // before comparing.
        assertEquals("B/F Balance: | 2,000.00 | ", Output.row(rows, "B/F Balance:").replaceAll("( \\| )+$", " | "));
        // T6L2 touches cash twice, 300 credit and 800 debit, so it gives two rows on its date.
        assertEquals(2, rows.stream().filter(r -> r.startsWith(TimeUtil.getStringByDate(TimeUtil.adjustDate(second, 9)) + " | T6L2")).count());

        selectRows(list, 0, 1);
        Gui.press(list, "Yearly Post");
        AccountYearPostingDialog year = Gui.waitFor(AccountYearPostingDialog.class);
        Gui.type(year, 0, "T6 year");
        // fund is picked in the year dialog's first combo box, and the year's net result is
        // checked on that account below.
        SwingUtilities.invokeAndWait(() -> Gui.find(year, ComboBoxNV.class).get(0).setItemSelected(fund));
        Gui.press(year, "Post");
        Gui.waitClosed(year);
        String yearSeq = "(select ac_year_seq from ac_year where name='T6 year')";
        assertEquals(2, DBUtil.run("select count(*) as n from ac_month where ac_year_seq=" + yearSeq).getI("n", 0));
        // adj_credit − adj_debit on fund in the year's last month is 500: income of 800 less rent
        // of 300.
        assertEquals(500.0, DBUtil.run("select adj_credit - adj_debit as plr from ac_balance where ac_seq=? and"
                + " ac_month_seq=(select max(ac_month_seq) from ac_month where ac_year_seq=" + yearSeq + ")",
                new Object[] { fund }).getD("plr", 0), 0.001);

        selectRows(list, 0, 1);
        Gui.press(list, "Yearly Post");
        AccountYearPostingDialog posted = Gui.waitFor(AccountYearPostingDialog.class);
        Gui.press(posted, "Unpost");
        Gui.waitClosed(posted);
        // After Unpost, no month belongs to the year.
        assertEquals(0, DBUtil.run("select count(*) as n from ac_month where ac_year_seq=" + yearSeq).getI("n", 0));

        // The year is posted again under the same name, and then locked.
        selectRows(list, 0, 1);
        Gui.press(list, "Yearly Post");
        AccountYearPostingDialog again = Gui.waitFor(AccountYearPostingDialog.class);
        Gui.type(again, 0, "T6 year");
        SwingUtilities.invokeAndWait(() -> Gui.find(again, ComboBoxNV.class).get(0).setItemSelected(fund));
        Gui.press(again, "Post");
        Gui.waitClosed(again);
        selectRows(list, 0, 1);
        Gui.press(list, "Yearly Post");
        AccountYearPostingDialog lock = Gui.waitFor(AccountYearPostingDialog.class);
        Gui.press(lock, "Lock");
        Gui.waitClosed(lock);
        selectRows(list, 0, 0);
        Gui.press(list, "Monthly Post");
        AccountMonthPostingDialog locked = Gui.waitFor(AccountMonthPostingDialog.class);
        // After the lock, the monthly posting dialog of the newest month has its first button
        // disabled.
        assertFalse(Gui.find(locked, JButton.class).get(0).isEnabled());
    }
}
