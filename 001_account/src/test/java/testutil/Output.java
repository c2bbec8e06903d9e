package testutil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/** Reads the PDF and XLS files the reports write into the temp folder. */
public class Output {
    /** The newest file of the extension written to the temp folder since the time (millis). */
    public static File newest(String ext, long since) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            File found = null;
            File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles();
            // listFiles returns null when the temp folder can't be listed.
            for (File f : files == null ? new File[0] : files) {
                // The name must be digits in millis, at least since. For example, since
                // 1700000000000 accepts "1700000000123.xls". Names of equal length sort as
                // numbers, so the greatest name is the newest. The modified time allows one second
                // of slack.
                if (f.getName().endsWith("." + ext) && f.lastModified() >= since - 1000
                        && f.getName().matches("\\d+\\." + ext)
                        && Long.parseLong(f.getName().replace("." + ext, "")) >= since
                        && (found == null || f.getName().compareTo(found.getName()) > 0)) {
                    found = f;
                }
            }
            long length = found == null ? 0 : found.length();
            // The size is read before and after a 300 ms pause. An equal, non-zero size counts as
            // fully written, and an empty file keeps the loop waiting.
            Thread.sleep(found == null ? 50 : 300);
            if (length > 0 && length == found.length()) { // written to its end
                return found;
            }
        }
        throw new AssertionError("no ." + ext + " written");
    }

    /** Each row of the first sheet, its cells joined by " | ". */
    public static List<String> xlsRows(File f) throws Exception {
        Workbook w = Workbook.getWorkbook(f);
        Sheet s = w.getSheet(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < s.getRows(); i++) {
            StringBuilder b = new StringBuilder();
            for (Cell c : s.getRow(i)) {
                // Every cell, the last one included, is followed by " | ", so cells "a" and "b"
                // read "a | b | ".
                b.append(c.getContents()).append(" | ");
            }
            rows.add(b.toString());
        }
        w.close();
        return rows;
    }

    /** The text of each page. */
    public static List<String> pdfPages(File f) throws Exception {
        PdfReader r = new PdfReader(f.getPath());
        List<String> pages = new ArrayList<>();
        // PDF pages are numbered from 1.
        for (int p = 1; p <= r.getNumberOfPages(); p++) {
            pages.add(new PdfTextExtractor(r).getTextFromPage(p));
        }
        r.close();
        return pages;
    }

    /** The first row starting with the text. */
    public static String row(List<String> rows, String text) {
        return rows.stream().filter(r -> r.startsWith(text)).findFirst()
                .orElseThrow(() -> new AssertionError("no row with " + text + " in " + rows));
    }
}
