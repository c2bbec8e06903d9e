/*
 * Produces the spreadsheet template for member imports: one title row with 22 fixed member
 * columns, then one column per remark definition from MemberRemark.getRemarkCols(). All the work
 * happens in the constructor through genReport. genReport sizes and fills the column widths,
 * writes the titles on the first row after the report header, and generates the printout. The
 * column order set here is the order the import dialog tells users not to change.
 */
package member;

import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Lang;

import util.RecordList;

public class MemberImportTemplate {
    /**
     * Index where the remark columns begin. It must match the number of fixed widths and titles
     * written in genReport.
     */
    public static int gFixedColNum = 22;
    private boolean gIsExport;

    public MemberImportTemplate() {
        genReport();
    }

    // [Fixed Cols]
    // col 0        - ID
    // col 1        - name
    // col 2        - name_2
    // col 3        - name_off
    // col 4        - gov_id
    // col 5        - gender
    // col 6        - birth_date
    // col 7        - addr
    // col 8        - phone
    // col 9        - phone_2
    // col 10       - email
    // col 11       - occup_id
    // col 12       - edu_id
    // col 13       - hobby_id
    // col 14       - marriage_id
    // col 15       - baptist_date
    // col 16       - reg_date
    // col 17       - login_id
    // col 18       - login_pwd
    // col 19       - rcpt_method
    // col 20       - active_on
    // col 21       - expire_on

    // [Remarks Cols]
    // col gFixedColNum onward   - Remarks

    private void genReport() {
        RecordList remark_cols = MemberRemark.getRemarkCols();
        // With 3 remark definitions the array holds 22 + 3 = 25 widths, and the remarks take
        // columns 22, 23 and 24.
        int col_widths[] = new int[gFixedColNum + remark_cols.size()];

        col_widths[0] = 32;
        col_widths[1] = 22;
        col_widths[2] = 22;
        col_widths[3] = 45;
        col_widths[4] = 30;
        col_widths[5] = 12;
        col_widths[6] = 25;
        col_widths[7] = 70;
        col_widths[8] = 30;
        col_widths[9] = 30;
        col_widths[10] = 60;

        col_widths[11] = 25;
        col_widths[12] = 30;
        col_widths[13] = 30;
        col_widths[14] = 20;

        col_widths[15] = 25;
        col_widths[16] = 25;
        col_widths[17] = 35;
        col_widths[18] = 35;
        col_widths[19] = 20;

        col_widths[20] = 25;
        col_widths[21] = 25;

        // Each remark column gets the same width of 30, whatever its name.
        for(int i = 0; i < remark_cols.size(); i++)
            col_widths[gFixedColNum+i] = 30;

        // init report
        ExcelPrintout report = new ExcelPrintout(ExcelFormat.PA4R, col_widths);
        report.setReportEnd(false);

        // first row after header
        int row = report.getRowNumAfterHeader();

        // print table title
        report.addCell(0, row, Lang.set("Member ID"), report.TL);
        report.addCell(1, row, Lang.set("Name 1"), report.TL);
        report.addCell(2, row, Lang.set("Name 2"), report.TL);
        report.addCell(3, row, Lang.set("Official Name"), report.TL);
        report.addCell(4, row, Lang.set("Gov. ID"), report.TL);

        // info
        report.addCell(5, row, Lang.set("Gender"), report.TL);
        report.addCell(6, row, Lang.set("DOB"), report.TL);
        report.addCell(7, row, Lang.set("Address"), report.TL);
        report.addCell(8, row, Lang.set("Tel 1"), report.TL);
        report.addCell(9, row, Lang.set("Tel 2"), report.TL);
        report.addCell(10, row, Lang.set("Email"), report.TL);

        // other info
        report.addCell(11, row, Lang.set("Occupation"), report.TL);
        report.addCell(12, row, Lang.set("Education"), report.TL);
        report.addCell(13, row, Lang.set("Hobbies"), report.TL);
        report.addCell(14, row, Lang.set("Marital status"), report.TL);

        // church
        report.addCell(15, row, Lang.set("Baptist Date"), report.TL);
        report.addCell(16, row, Lang.set("Join Church Date"), report.TL);

        // system info
        report.addCell(17, row, Lang.set("Login ID"), report.TL);
        report.addCell(18, row, Lang.set("Password"), report.TL);
        report.addCell(19, row, Lang.set("Receipt Method"), report.TL);
        report.addCell(20, row, Lang.set("Active On"), report.TL);
        report.addCell(21, row, Lang.set("Expire On"), report.TL);

        // print remark cols
        for(int i = 0; i < remark_cols.size(); i++)
            report.addCell(gFixedColNum + i, row, remark_cols.getS("name", i), report.TL);

        // Called last, once every width and title cell is set. Fixed titles go through Lang.set,
        // but remark titles come straight from each record's name field.
        report.genPrintout();
    }
}
