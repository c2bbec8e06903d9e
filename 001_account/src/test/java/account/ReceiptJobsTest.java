/*
 * JUnit tests that drive the receipt dialogs as a user would, through the Gui helpers on the Swing
 * event thread. They then check the PDF and spreadsheet files the dialogs write, through Output,
 * and the rows left in the database. A shared setup opens the test database once, logs in as admin
 * and adds member 6001, whom both tests use; the second test adds member 6003 itself. Each test
 * starts its dialogs with invokeLater and waits for them with Gui.waitFor, and all windows are
 * disposed after every test.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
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
import ui.AutoComboBoxNV;
import ui.ComboBoxCN;
import ui.DateTextField;
import ui.ScrollList2;
import util.RecordList;
import util.TimeUtil;

/** Account > Donation & Receipt: receipt entry with approval, its printouts and reports. */
public class ReceiptJobsTest {
    /**
     * Member 6001 joins member group 1 from 2000 to 2099, a span that holds any run date.
     */
    @BeforeClass
    public static void member() throws Exception {
        TestDatabase.open();
        assertTrue(User.login("admin", "admin"));
        DBUtil.run("insert into member (member_seq, member_id, name1, name2, official_name, address)"
                + " values (6001, 'M6001', 'Peter', 'Chan', 'Chan Tai Man 6001', '1 Church Road')", new Object[0]);
        DBUtil.run("insert into member_group_member (member_group_member_seq, member_group_seq, member_seq,"
                + " start_date, end_date) values (6001, 1, 6001, '2000-01-01 00:00:00', '2099-12-31 00:00:00')",
                new Object[0]);
    }

    @After
    public void closeWindows() throws Exception {
        Desk.disposeAll();
    }

    /**
     * Overwrites the sub type, note and amount of a row. Type, receipt_item_seq and target date
     * are filled only where the map lacks them, so a row the dialog has already filled keeps those
     * values. The row must already exist in items.
     */
    private static void setItem(RecordList items, int row, String subType, String note, int amount) {
        Map item = (Map) items.get(row);
        item.put(ReceiptItem.SUB_TYPE, subType);
        item.put(ReceiptItem.NOTE, note);
        item.put(ReceiptItem.AMOUNT, new BigDecimal(amount));
        item.putIfAbsent(ReceiptItem.TYPE, Receipt.TYPE__OFFERING);
        item.putIfAbsent(ReceiptItem.RECEIPT_ITEM_SEQ, Integer.valueOf(-1));
        item.putIfAbsent(ReceiptItem.TARGET_DATE, null);
    }

    /** Adds a pending receipt of two items for the member, printed after save, then approves it. */
    @Test
    public void addPrintSearchAndApproveReceipt() throws Exception {
        SwingUtilities.invokeLater(() -> new ReceiptListDialog(null));
        ReceiptListDialog list = Gui.waitFor(ReceiptListDialog.class);
        Gui.press(list, "Add");
        ReceiptInfoDialog info = Gui.waitFor(ReceiptInfoDialog.class);
        String id = Gui.find(info, JTextField.class).get(0).getText();
        // The ID is R, then the date string from its seventh character on, then five digits. For a
        // date string such as 15/06/2025, substring(6) is 2025.
        assertTrue(id, id.matches("R" + TimeUtil.getStringByDate(TimeUtil.getCurrentDate()).substring(6) + "\\d{5}"));
        // Taken before saving, so Output.newest finds only a PDF written by this save.
        long t0 = System.currentTimeMillis();
        // invokeAndWait sets the donor, the status and the print option on the event thread, and
        // finishes before Add Item is pressed.
        SwingUtilities.invokeAndWait(() -> {
            Gui.find(info, AutoComboBoxNV.class).get(0).setItemSelected(6001);
            Gui.find(info, ComboBoxCN.class).get(0).setSelectedCode(Receipt.STATUS__WA);
            Gui.find(info, JCheckBox.class).stream().filter(c -> c.getText().startsWith("Show receipt"))
                    .findFirst().get().setSelected(true);
        });
        Gui.press(info, "Add Item");
        // The items are edited in the table's own data list, not through its cells, and the sleep
        // gives the added row time to appear. Rows 0 and 1 give 100 + 50 = 150, the total checked
        // in the PDF and in the database.
        RecordList items = Gui.find(info, ScrollList2.class).get(0).getTableData();
        Thread.sleep(300);
        setItem(items, 0, "RST01", "Tithe", 100);
        setItem(items, 1, "RST02", "Offering", 50);
        Gui.press(info, "Save");

        List<String> pages = Output.pdfPages(Output.newest("pdf", t0));
        assertEquals("one page per receipt", 1, pages.size());
        assertTrue(pages.get(0), pages.get(0).contains(id) && pages.get(0).contains("Chan Tai Man 6001")
                && pages.get(0).contains("150.00"));
        // The subquery sums the stored receipt_item amounts of the receipt, so the check covers
        // what was saved, not what was shown.
        RecordList r = DBUtil.run("select status, offer_from, (select sum(amount) from receipt_item i"
                + " where i.receipt_seq=r.receipt_seq) as total from receipt r where id=?", new Object[] { id });
        assertEquals(Receipt.STATUS__WA, r.getS("status", 0));
        assertEquals(150.0, r.getD("total", 0), 0.001);

        // Typing the official name into the list's first field must find exactly this receipt.
        Gui.type(list, 0, "Chan Tai Man 6001");
        Gui.press(list, "Search");
        Thread.sleep(300);
        RecordList found = Gui.find(list, ScrollList2.class).get(0).getTableData();
        assertEquals(1, found.size());
        assertEquals(id, found.getS("id", 0));
        // A remark that only one item's note holds finds the receipt with its whole total.
        Desk.edt(() -> Desk.<JTextField>field(list, "remarkTF").setText("Tithe"));
        Gui.press(list, "Search");
        Thread.sleep(300);
        found = Gui.find(list, ScrollList2.class).get(0).getTableData();
        assertEquals(150.0, found.getD("total", found.indexOf("id", id)), 0.001);

        // Approve steps through every pending receipt; other ones are skipped.
        Gui.press(list, "Approve");
        // At most 50 dialogs are handled, so the loop ends even if the receipt never reaches
        // STATUS__CP. For each dialog, the inner loop waits up to 100 × 50 ms = 5 s for it to
        // close before the status is read again.
        for (int i = 0; i < 50 && !receiptStatus(id).equals(Receipt.STATUS__CP); i++) {
            ReceiptInfoDialog next = Gui.waitFor(ReceiptInfoDialog.class);
            boolean mine = Gui.find(next, JTextField.class).get(0).getText().equals(id);
            Gui.press(next, mine ? "Approve" : "Skip");
            for (int j = 0; j < 100 && next.isShowing(); j++) {
                Thread.sleep(50);
            }
        }
        assertEquals(Receipt.STATUS__CP, receiptStatus(id));
    }

    /** Enters a date as the field commits it. */
    static void date(java.awt.Container c, int index, String text) throws Exception {
        // Also used by VoucherLedgerJobsTest. setValue runs through invokeAndWait, so the value is
        // in place when the next step reads it.
        DateTextField field = Gui.find(c, DateTextField.class).get(index);
        SwingUtilities.invokeAndWait(() -> field.setValue(text));
    }

    private static String receiptStatus(String id) {
        return DBUtil.run("select status from receipt where id=?", new Object[] { id }).getS("status", 0);
    }

    /** The printouts and reports over an approved receipt made for them. */
    @Test
    public void printReceiptDetailsPdfMonthlyReportAndCertificate() throws Exception {
        // today serves as the end date, and, with its first two characters replaced by 01, as the
        // first of the month: 15/06/2025 becomes 01/06/2025.
        String today = TimeUtil.getStringByDate(TimeUtil.getCurrentDate());
        RecordList items = new RecordList();
        items.add(new util.ComparableHashMap());
        setItem(items, 0, "RST01", "Tithe", 70);
        // Receipts inserted directly with STATUS__CP skip approval. The same one-item list of 70
        // is reused for all three receipts.
        Receipt.insert("Z6002", TimeUtil.getCurrentDate(), Receipt.STATUS__CP, "Chan Tai Man 6001", "CASH", "",
                6001, "", "Y", items);
        // A member who gives under two names has one monthly row with both amounts.
        DBUtil.run("insert into member (member_seq, member_id, name1, name2, official_name) values"
                + " (6003, 'M6003', 'Mary', 'Wong', 'Wong Mei Ling 6003')", new Object[0]);
        DBUtil.run("insert into member_group_member (member_group_member_seq, member_group_seq, member_seq,"
                + " start_date, end_date) values (6003, 1, 6003, '2000-01-01 00:00:00', '2099-12-31 00:00:00')",
                new Object[0]);
        // Member 6003 gets two receipts of 70 under two different names, which the monthly report
        // must add into one row of 140.00.
        Receipt.insert("Z6003", TimeUtil.getCurrentDate(), Receipt.STATUS__CP, "Wong Mei Ling", "CASH", "", 6003, "",
                "Y", items);
        Receipt.insert("Z6004", TimeUtil.getCurrentDate(), Receipt.STATUS__CP, "Mary Wong", "CASH", "", 6003, "",
                "Y", items);

        SwingUtilities.invokeLater(() -> new ReceiptPrintoutDialog(null));
        ReceiptPrintoutDialog print = Gui.waitFor(ReceiptPrintoutDialog.class);
        SwingUtilities.invokeAndWait(() -> Gui.find(print, JRadioButton.class).get(1).doClick());
        Gui.type(print, 2, "Z6990");
        Gui.type(print, 3, "Z6999");
        // The range Z6990 to Z6999 holds no receipt, so Labels must show this message instead of
        // printing.
        Gui.press(print, "Labels");
        assertEquals("no labels of every member for an empty range", "No approved receipt is inside this range",
                Gui.takeMessage());
        Gui.type(print, 2, "Z6002");
        Gui.type(print, 3, "Z6002");
        long t0 = System.currentTimeMillis();
        Gui.press(print, "Details");
        // Output.row picks the spreadsheet row that begins with the given text, with its cells
        // joined by " | ".
        String row = Output.row(Output.xlsRows(Output.newest("xls", t0)), "Z6002 | ");
        assertTrue(row, row.contains("Chan Tai Man 6001") && row.contains("Tithe") && row.contains("70.00"));
        t0 = System.currentTimeMillis();
        // One page, for the one receipt in the range Z6002 to Z6002.
        Gui.press(print, "Receipts");
        List<String> pages = Output.pdfPages(Output.newest("pdf", t0));
        assertEquals(1, pages.size());
        assertTrue(pages.get(0).contains("Z6002"));

        SwingUtilities.invokeLater(() -> new ReceiptMonthlyReportDialog(null));
        ReceiptMonthlyReportDialog monthly = Gui.waitFor(ReceiptMonthlyReportDialog.class);
        date(monthly, 0, "01" + today.substring(2));
        date(monthly, 1, today);
        SwingUtilities.invokeAndWait(() -> Gui.find(monthly, JRadioButton.class).get(1).doClick());
        t0 = System.currentTimeMillis();
        Gui.press(monthly, "Export");
        List<String> monthRows = Output.xlsRows(Output.newest("xls", t0));
        assertTrue(Output.row(monthRows, "Chan Tai Man 6001").contains("70.00"));
        // 140.00 is Z6003 plus Z6004, 70 each.
        assertTrue(Output.row(monthRows, "Wong Mei Ling 6003").contains("140.00"));

        SwingUtilities.invokeLater(() -> new OfferingPrintoutDialog(null));
        OfferingPrintoutDialog certificate = Gui.waitFor(OfferingPrintoutDialog.class);
        SwingUtilities.invokeAndWait(() -> { // as typing the name does: selection and text together
            AutoComboBoxNV donor = Gui.find(certificate, AutoComboBoxNV.class).get(0);
            donor.setItemSelected(6001);
            donor.setSelected(donor.getSelectedIndex());
        });
        date(certificate, 0, "01" + today.substring(2));
        date(certificate, 1, today);
        t0 = System.currentTimeMillis();
        Gui.press(certificate, "Export");
        List<String> rows = Output.xlsRows(Output.newest("xls", t0));
        assertTrue(rows.toString(), Output.row(rows, "Donor:").contains("Chan Tai Man 6001"));
        // The whole detail row is compared, its empty cell and trailing separator included.
        assertTrue(rows.toString(), rows.contains(today + " | Z6002 | Tithe |  | Tithe | 70.00 | "));
    }
}
