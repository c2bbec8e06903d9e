/*
 * Builds a chart-of-accounts spreadsheet printout entirely within the constructor. It loads every
 * account, writes the title header and a column-heading row, and then walks the account tree from
 * the top-level accounts down. Each account gets one row, with its sub-accounts on the rows
 * beneath it, indented by depth. The row counter g_Row is shared across the recursive calls, so
 * rows are handed out in depth-first order.
 */
package account;

import java.util.ArrayList;

import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Config;
import system.Lang;
import system.SystemCode;

import util.ArrayUtil;

/**
 *  Create a list of accounts: id name, type, status and remark.
 */
public class AccountReport {

    private ArrayList g_Accounts = null;
    private ExcelPrintout g_Printout = null;
    /**
     * Index of the last row handed out; each account advances it by one before any of its cells
     * are written.
     */
    private int            g_Row = 0;

    private static final String INDENT = "  ";

    /**
    Load all accounts and generate the chart of account printout.
    */
    public AccountReport() {
        g_Accounts = Account.getAllAccounts();
        ArrayUtil.getCol(g_Accounts, "AC_SEQ");

        // create and add header
        g_Printout = new ExcelPrintout(ExcelFormat.PA4R,new int[]{53,25,53,30,53,10,20,30});
        g_Printout.addHeader(Config.getS(Config.companyName),
                             Lang.set("Chart of Account"), new String[0]);
        // The column headings go on the first row after the printout header, and account rows
        // start on the row after that.
        g_Row = g_Printout.getRowNumAfterHeader();
        g_Printout.addCell(0, g_Row, Lang.set("Ordering"), g_Printout.TL);
        g_Printout.addCell(1, g_Row, Lang.set("ID"),g_Printout.TL);
        g_Printout.addCell(2, g_Row, Lang.set("Name"),g_Printout.TL);
        g_Printout.addCell(3, g_Row, Lang.set("Type"),g_Printout.TL);
        g_Printout.addCell(4, g_Row, Lang.set("Parent A/C"),g_Printout.TL);
        g_Printout.addCell(5, g_Row, Lang.set("Group A/C"),g_Printout.TL);
        g_Printout.addCell(6, g_Row, Lang.set("Status"),g_Printout.TL);
        g_Printout.addCell(7, g_Row, Lang.set("Remark"),g_Printout.TL);

        printTypeAccounts(g_Accounts);

        // generate printout
        g_Printout.genPrintout();
    }

    /**
    Print the top-level accounts and, recursively, their sub-accounts.
    @param type_acs - account list.
    */
    private void printTypeAccounts(ArrayList type_acs) {
        // Top-level accounts are those whose PARENT_AC_SEQ is -1.
        ArrayList first_level_acs = ArrayUtil.getGroupItems(type_acs,"PARENT_AC_SEQ",new Integer(-1));
        printGroupAccounts(0,first_level_acs,"");
    }

    // Each account's sub-accounts are printed on the rows right after it.
    private void printGroupAccounts(int level, ArrayList group_acs, String parent_ac_id_name) {
        for (int i=0;i<group_acs.size();i++) {
            int    ac_seq = ArrayUtil.getInt("AC_SEQ",i,group_acs);
            String is_parent = ArrayUtil.getString("IS_PARENT",i,group_acs);
            String id = ArrayUtil.getString("ID",i,group_acs);
            String name = ArrayUtil.getString("NAME",i,group_acs);
            String type = ArrayUtil.getString("TYPE",i,group_acs);
            String status = ArrayUtil.getString("STATUS",i,group_acs);
            String remark = ArrayUtil.getString("REMARK",i,group_acs);
            String id_name = id+" "+name;

            // The row is reserved before recursing, and the local row keeps it while children
            // advance g_Row, so a parent's cells land above its sub-accounts even though they are
            // written after them.
            g_Row++;
            int row = g_Row;

            if (is_parent.equals("Y")){
                // Children are looked up in the full account list, not the current group, so the
                // recursion reaches sub-accounts at any depth.
                ArrayList next_level_acs = ArrayUtil.getGroupItems(g_Accounts,"PARENT_AC_SEQ",new Integer(ac_seq));
                printGroupAccounts(level+1,next_level_acs,id_name);
            }

            // The first column is indented two spaces per level, so a level-2 account shows four
            // spaces before "id name".
            g_Printout.addCell(0,row,getIndent(level)+id_name);
            g_Printout.addCell(1,row,id);
            g_Printout.addCell(2,row,name);
            g_Printout.addCell(3,row,SystemCode.getAccount(type));
            // Sub-accounts show their parent's "id name" here; top-level accounts receive the
            // empty string passed from printTypeAccounts.
            g_Printout.addCell(4,row,parent_ac_id_name);
            g_Printout.addCell(5,row,(is_parent.equals("Y")?"Y":"N"));
            g_Printout.addCell(6,row,SystemCode.getStatus(status));
            g_Printout.addCell(7,row,remark);
        }
    }

    /**
     * Returns level copies of INDENT; level 0 gives an empty string.
     */
    private String getIndent(int level) {
        StringBuffer buffer = new StringBuffer();
        for (int i=0;i<level;i++) buffer.append(INDENT);
        return buffer.toString();
    }

}
