/*
 * Builds a PDF sheet of member labels on A4 and opens it. The constructor loads member records
 * through Member.getMemberCardInfo, parses the layout options, and reads margins and a test-border
 * switch from a properties file. genFile reshapes the member list in a fixed order: copies,
 * grouping by the first letter of the sort field, leading blanks, padding to whole pages, and an
 * optional column-first reordering. It then renders each entry as a one-column table of the
 * selected fields, nested as one cell of a page-wide table, writes a temp PDF and hands it to
 * cmd.exe. All reshaping helpers read and replace the shared gMembers list.
 */
package member;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.Barcode39;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import printout.pdf.PDFPrintout;

import util.ArrayListCreator;
import util.ArrayUtil;
import util.RecordList;
import util.Tools;

public class MemberLabelPrintout
{
	/**
	 * Converts millimetres to PDF points: 72 points per inch divided by 25.4 mm per inch.
	 */
	private float g_MM2PT = 2.8346F;
	private float g_A4_width = 210.0F;

	private float g_A4_height = 297.0F;

	/**
	 * Holds one HashMap per label cell; blank padding entries carry member_seq -1 and empty
	 * strings.
	 */
	private ArrayList gMembers = null;
	private RecordList gInfos;
	private RecordList gRemarkCols;
	private Properties g_Config = null;
	private String g_Output_file = "";

	private String gSorting;
	private int gCellx;
	private int gCelly;
	private int gCopy;
	private int gThreshold;
	private boolean gPrintHorizontal;
	private String gPrintGroup;
	private int gEmptyCell;
	private float g_Margin_top;
	private float g_Margin_bottom;
	private float gHPadding = 0.0F;

	private float gVPadding = 0.0F;
	private boolean gUseBorder;
	private boolean gUseTestBorder;
	private int gBorderSize = 0;
	private int gTestBorderSize = 0;

	public static String SORT__NAME1 = "name1";
	public static String SORT__NAME2 = "name2";
	public static String SORT__OFFICIAL_NAME = "official_name";
	public static String SORT__MEMBER_ID = "member_id";

	public static String INFO__NAME1 = "NAME1";
	public static String INFO__NAME2 = "NAME2";
	public static String INFO__OFFICIAL_NAME = "OFFICIAL_NAME";
	public static String INFO__ADDRESS = "ADDRESS";
	public static String INFO__MEMBER_ID = "MEMBER_ID";

	public static String INFO__BARCODE = "BARCODE";

	public static String ALIGN__LEFT = "LEFT";
	public static String ALIGN__CENTER = "CENTER";
	public static String ALIGN__RIGHT = "RIGHT";

	public static String PRINT_GROUP__CONT = "CONT";
	public static String PRINT_GROUP__SINGLE = "SIGNLE";
	public static String PRINT_GROUP__PAGE = "PAGE";
	public static String PRINT_GROUP__PARA = "PARA";

	public static String PRINT_GROUP__PARACUT = "PARACUT";

	public MemberLabelPrintout(ArrayList member_seqs, RecordList infos, String cellx, String celly, String vPadding, String hPadding, String copy, String emptyCell, String threshold, String sorting, String printGroup, boolean printHorizontal, boolean useBorder)
	{
		this.gMembers = Member.getMemberCardInfo(member_seqs, sorting);
		this.gInfos = infos;
		// The numeric options arrive as strings, so a non-numeric value throws
		// NumberFormatException and the object is never built.
		this.gCellx = Integer.parseInt(cellx);
		this.gCelly = Integer.parseInt(celly);
		this.gVPadding = Integer.parseInt(vPadding);
		this.gHPadding = Integer.parseInt(hPadding);
		this.gCopy = Integer.parseInt(copy);
		this.gEmptyCell = Integer.parseInt(emptyCell);
		this.gThreshold = Integer.parseInt(threshold);
		this.gSorting = sorting;
		this.gPrintGroup = printGroup;
		this.gPrintHorizontal = printHorizontal;
		this.gUseBorder = useBorder;

		this.g_Output_file = (System.getProperty("java.io.tmpdir") + java.io.File.separator + String.valueOf(System.currentTimeMillis()) + ".pdf");

		this.g_Config = new Properties();
		try
		{
			// A missing or unreadable config is only logged; the getters below then return their
			// defaults, so both margins become 0 and the test border stays off.
			this.g_Config.load(new FileInputStream("config/member_label_config.txt"));
		} catch (IOException e) {
			Tools.writeError(e.getMessage());
		}

		this.gUseTestBorder = getBooleanFromConfig("use_test_border");
		this.g_Margin_top = getFloatFromConfig("margin_top");
		this.g_Margin_bottom = getFloatFromConfig("margin_bottom");
	}

	public boolean genFile()
	{
		// Margins in the config are millimetres; left and right are zero because the page table
		// spans the full 210 mm width.
		Document document = new Document(PageSize.A4, 0.0F, 0.0F, this.g_Margin_top * this.g_MM2PT, this.g_Margin_bottom * this.g_MM2PT);
		try
		{
			BaseFont bf = BaseFont.createFont(PDFPrintout.getFullFontPath(), "Identity-H", true);
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(this.g_Output_file));
			document.open();
			PdfContentByte cb = writer.getDirectContent();

			PdfPTable page_table = new PdfPTable(this.gCellx);
			page_table.setTotalWidth(this.g_A4_width * this.g_MM2PT);
			page_table.setWidthPercentage(100.0F);
			page_table.setLockedWidth(true);
			page_table.getDefaultCell().setPadding(0.0F);

			// Border widths are set before any cell is built because every cell reads them.
			if (this.gUseTestBorder) this.gTestBorderSize = 1;
			if (this.gUseBorder) { this.gBorderSize = 1;
			}
			// Copies are made first, so each copy joins the same group and padding as its
			// original.
			addCopy();

			if (!this.gPrintGroup.equals(PRINT_GROUP__CONT))
			{
				if (this.gPrintGroup.equals(PRINT_GROUP__SINGLE))
				{
					// Padding after every single entry to a full page puts each entry, each copy
					// included, alone on its own page.
					ArrayList reordered = new ArrayList();
					for (int i = 0; i < this.gMembers.size(); i++)
					{
						reordered.add(this.gMembers.get(i));
						addRemainCell(reordered, this.gCellx * this.gCelly);
					}
					this.gMembers = reordered;
				}
				else
				{
					ArrayList reordered = new ArrayList();

					// members sharing the first character of the sort field form one group
					int group_seq = 0;
					String prevChar = null;
					for (int i = 0; i < this.gMembers.size(); i++)
					{
						// Appending a space makes an empty sort value yield ' ' instead of failing
						// at charAt(0). For Adams, Allen, Baker the group numbers come out 0, 0,
						// 1; only consecutive entries share a group, so a letter that reappears
						// later starts a new one.
						String sortText = ArrayUtil.getString(this.gSorting, i, this.gMembers).trim() + " ";
						String firstChar = Character.toString(sortText.charAt(0));
						if ((prevChar == null) || (prevChar.equals(firstChar)))
						{
							ArrayUtil.setInt("print_group_seq", group_seq, i, this.gMembers);
						}
						else
						{
							group_seq++;
							ArrayUtil.setInt("print_group_seq", group_seq, i, this.gMembers);
						}

						prevChar = firstChar;
					}

					if (this.gPrintGroup.equals(PRINT_GROUP__PARA))
					{
						for (int i = 0; i <= group_seq; i++)
						{
							ArrayList groupMembers = ArrayUtil.getGroupItems(this.gMembers, "print_group_seq", Integer.valueOf(i));
							// A group is padded to a full row when printing across, or to a full
							// column when printing down, since swapVertical later fills columns of
							// gCelly cells. Example: 5 members with 3 columns across get 1 blank,
							// and the next group starts a new row.
							addRemainCell(groupMembers, this.gPrintHorizontal ? this.gCellx : this.gCelly);
							reordered.addAll(groupMembers);
						}
						this.gMembers = reordered;
					}
					else if (this.gPrintGroup.equals(PRINT_GROUP__PAGE))
					{
						for (int i = 0; i <= group_seq; i++)
						{
							ArrayList groupMembers = ArrayUtil.getGroupItems(this.gMembers, "print_group_seq", Integer.valueOf(i));
							// Each group is padded to whole pages, so the next group begins on a
							// fresh page.
							addRemainCell(groupMembers, this.gCellx * this.gCelly);
							reordered.addAll(groupMembers);
						}
						this.gMembers = reordered;
					}
					else if (this.gPrintGroup.equals(PRINT_GROUP__PARACUT))
					{
						// Groups larger than gThreshold are emitted first, each on whole pages;
						// smaller groups follow in a second pass, each padded only to a row or
						// column as in PARA.
						for (int i = 0; i <= group_seq; i++)
						{
							ArrayList groupMembers = ArrayUtil.getGroupItems(this.gMembers, "print_group_seq", Integer.valueOf(i));
							if (groupMembers.size() > this.gThreshold)
							{
								addRemainCell(groupMembers, this.gCellx * this.gCelly);
								reordered.addAll(groupMembers);
							}
						}
						for (int i = 0; i <= group_seq; i++)
						{
							ArrayList groupMembers = ArrayUtil.getGroupItems(this.gMembers, "print_group_seq", Integer.valueOf(i));
							if (groupMembers.size() <= this.gThreshold)
							{
								addRemainCell(groupMembers, this.gPrintHorizontal ? this.gCellx : this.gCelly);
								reordered.addAll(groupMembers);
							}
						}
						this.gMembers = reordered;
					}
				}
			}
			// Leading blanks are added after grouping, so they are neither grouped nor padded per
			// group.
			addEmptyCell();

			// Padding to whole pages is required by swapVertical, which only walks complete pages.
			addRemainCell(this.gMembers, this.gCellx * this.gCelly);

			if (!this.gPrintHorizontal)
			{
				swapVertical();
			}

			// Only rows flagged selected = Y are printed, one stacked line per row, ordered by
			// their order column.
			this.gInfos = this.gInfos.getGroupItems("selected", "Y");
			this.gInfos.sort("order");

			this.gRemarkCols = MemberRemark.getRemarkCols();

			for (int i = 0; i < this.gMembers.size(); i++)
			{
				int member_seq = ArrayUtil.getInt("MEMBER_SEQ", i, this.gMembers);
				String member_id = ArrayUtil.getString("MEMBER_ID", i, this.gMembers);
				String name1 = ArrayUtil.getString("NAME1", i, this.gMembers);
				String name2 = ArrayUtil.getString("NAME2", i, this.gMembers);
				String official_name = ArrayUtil.getString("OFFICIAL_NAME", i, this.gMembers);
				String address = ArrayUtil.getString("ADDRESS", i, this.gMembers);

				// Remarks are loaded per member to fill any field code that is not one of the
				// built-in ones.
				MemberRemark mr = new MemberRemark(member_seq);
				RecordList mrs = mr.getItems();

				PdfPTable cell_table = new PdfPTable(1);
				// Each label gets an equal share of the page width, e.g. 210 / 3 columns = 70 mm ≈
				// 198.4 pt.
				cell_table.setTotalWidth(this.g_A4_width / this.gCellx * this.g_MM2PT);
				cell_table.setWidthPercentage(100.0F);
				cell_table.setLockedWidth(true);
				cell_table.getDefaultCell().setPadding(0.0F);
				cell_table.getDefaultCell().setBorderWidth(this.gTestBorderSize);

				for (int j = 0; j < this.gInfos.size(); j++)
				{
					this.gInfos.setCurrentRow(j);
					String code = this.gInfos.getS("code");
					float point = Float.parseFloat(this.gInfos.getS("point"));
					String align = this.gInfos.getS("align");

					// Align text that matches none of the three constants leaves -1, which is
					// passed to the cell unchanged.
					int cell_align = -1;
					if (align.equals(ALIGN__LEFT)) cell_align = 0;
					else if (align.equals(ALIGN__CENTER)) cell_align = 1; else {
						if (align.equals(ALIGN__RIGHT)) cell_align = 2;
					}
					boolean isTextCell;
					String data = "";
					if (code.equals(INFO__NAME1))
					{
						// An empty value becomes a single space, so the cell still gets a
						// non-empty phrase.
						data = name1.isEmpty() ? " " : name1;
						isTextCell = true;
					}
					else if (code.equals(INFO__NAME2))
					{
						data = name2.isEmpty() ? " " : name2;
						isTextCell = true;
					}
					else if (code.equals(INFO__OFFICIAL_NAME))
					{
						data = official_name.isEmpty() ? " " : official_name;
						isTextCell = true;
					}
					else if (code.equals(INFO__MEMBER_ID))
					{
						data = member_id.isEmpty() ? " " : member_id;
						isTextCell = true;
					}
					else if (code.equals(INFO__ADDRESS))
					{
						data = address.isEmpty() ? " " : address;
						isTextCell = true;
					}
					else if (code.equals(INFO__BARCODE))
					{
						isTextCell = false;
					}
					else
					{
						// Any other code is looked up among the member's remarks; a missing or
						// empty remark prints a space.
						int k = mrs.indexOf(MemberRemark.CODE, code);
						data = k == -1 ? " " : mrs.getS(MemberRemark.REMARK, k);
						data = data.isEmpty() ? " " : data;
						isTextCell = true;
					}
					PdfPCell cell;
					if (isTextCell)
					{
						cell = new PdfPCell(new Phrase(data, new Font(bf, point)));
					}
					else
					{
						Barcode39 bc = new Barcode39();
						// Code 39 full-ASCII writes a lowercase letter as '+' followed by its
						// uppercase form, so ab1 becomes +A+B1.
						bc.setCode(member_id.replaceAll("([a-z])", "+$1").toUpperCase());
						bc.setX(0.8F);
						bc.setN(2.0F);
						// The info row's point value sets the bar height rather than a font size;
						// size 0 and a null font suppress the text line under the bars.
						bc.setBarHeight(point);
						bc.setSize(0.0F);
						bc.setFont(null);

						// Blank padding cells have no id, so their bars are drawn white and stay
						// invisible while still taking up space.
						Color bar_color = member_id.equals("") ? Color.white : null;
						cell = new PdfPCell(bc.createImageWithBarcode(cb, bar_color, null));
					}

					cell.setHorizontalAlignment(cell_align);
					cell.setVerticalAlignment(1);
					cell.setBorderWidth(this.gTestBorderSize);
					cell.setPaddingLeft(this.gHPadding);
					cell.setPaddingRight(this.gHPadding);
					cell.setPaddingTop(this.gVPadding);
					cell.setPaddingBottom(this.gVPadding);
					cell_table.addCell(cell);
				}

				PdfPCell page_cell = new PdfPCell(cell_table);
				// The usable height between the margins is split evenly among rows, e.g. (297 − 10
				// − 10) / 8 = 34.625 mm ≈ 98.15 pt.
				float page_cell_height = (this.g_A4_height - this.g_Margin_top - this.g_Margin_bottom) / this.gCelly;
				page_cell.setFixedHeight(page_cell_height * this.g_MM2PT);
				page_cell.setBorderWidth(this.gBorderSize);
				page_cell.setVerticalAlignment(5);
				// The table wraps every gCellx cells, so list position i lands at row i / gCellx,
				// column i % gCellx.
				page_table.addCell(page_cell);
			}
			document.add(page_table);
		} catch (DocumentException documentException) {
			Tools.writeError(documentException.getMessage());
			document.close();
			return false;
		} catch (IOException ioException) {
			Tools.writeError(ioException.getMessage());
			document.close();
			return false;
		}
		document.close();
		try
		{
			// The finished PDF path is passed to cmd.exe /c, which opens it with the program
			// associated with .pdf. A launch failure is only logged, and genFile still returns
			// true.
			Runtime.getRuntime().exec("cmd.exe /c \"" + this.g_Output_file + "\"");
			Thread.sleep(2000L);
		} catch (Exception e) {
			Tools.writeError(e);
		}
		return true;
	}

	private void addEmptyCell()
	{
		// Blank records are inserted at the front, so labels start after that many unused
		// positions.
		if (this.gEmptyCell == 0) return;
		ArrayListCreator ac = new ArrayListCreator(new String[] { "member_seq", "member_id", "name1", "name2", "address" });
		for (int i = 0; i < this.gEmptyCell; i++) {
			ac.add(new Object[] { Integer.valueOf(-1), "", "", "", "" });
		}
		this.gMembers.addAll(0, ac.getArrayList());
	}

	private void addCopy()
	{
		// A count of 1 leaves the list as is. Otherwise each member is repeated in place, all
		// repeats referencing the same map: [A, B] with 3 gives A, A, A, B, B, B, and a count of 0
		// empties the list.
		if (this.gCopy == 1) return;
		ArrayList copies = new ArrayList();
		int size = this.gMembers.size();
		for (int i = 0; i < size; i++)
		{
			HashMap member = (HashMap)this.gMembers.get(i);
			for (int j = 0; j < this.gCopy; j++)
				copies.add(member);
		}
		this.gMembers = copies;
	}

	private static void addRemainCell(ArrayList members, int total_cell)
	{
		// Pads to the next multiple of total_cell, which must be positive. Example: 14 entries at
		// 12 per page give 14 % 12 = 2, so 10 blanks are added for 24 in all. With 12 or 0 entries
		// the remainder equals total_cell, so nothing is added.
		int remain_cell = total_cell - members.size() % total_cell;
		if (remain_cell == total_cell) return;

		ArrayListCreator ac = new ArrayListCreator(new String[] { "member_seq", "member_id", "name1", "name2", "address" });
		for (int i = 0; i < remain_cell; i++) {
			ac.add(new Object[] { Integer.valueOf(-1), "", "", "", "" });
		}
		members.addAll(ac.getArrayList());
	}

	private void swapVertical()
	{
		// The clone gives a same-size list to write into; every slot of each full page is then
		// overwritten.
		ArrayList swapped = (ArrayList)this.gMembers.clone();

		int cell_per_page = this.gCellx * this.gCelly;
		// Integer division would drop a partial last page, but addRemainCell has already filled it
		// out.
		int total_page = this.gMembers.size() / cell_per_page;
		for (int j = 0; j < total_page; j++)
			for (int i = 0; i < cell_per_page; i++)
			{
				HashMap member = (HashMap)this.gMembers.get(j * cell_per_page + i);
				// Position i in reading order goes to row i % gCelly, column i / gCelly, so
				// consecutive members fill a column top to bottom. With 3 columns and 2 rows, i =
				// 0..5 map to 0, 3, 1, 4, 2, 5.
				int vertical_pos = j * cell_per_page + (this.gCellx * (i % this.gCelly) + i / this.gCelly);
				swapped.set(vertical_pos, member);
			}
		this.gMembers = swapped;
	}

	private int getIntFromConfig(String param)
	{
		String value = this.g_Config.getProperty(param);
		// A non-numeric value throws NumberFormatException; an absent key yields 0.
		if (value != null) return Integer.valueOf(value).intValue();
		return 0;
	}

	private float getFloatFromConfig(String param) {
		String value = this.g_Config.getProperty(param);
		if (value != null) return Float.valueOf(value).floatValue();
		return 0.0F;
	}

	private String getStringFromConfig(String param) {
		String value = this.g_Config.getProperty(param);
		if (value != null) return value;
		return ""; }

	private boolean getBooleanFromConfig(String param) {
		String value = this.g_Config.getProperty(param);
		// Only the exact text Y counts as true; y, yes or a missing key give false.
		if ((value != null) && (value.equals("Y"))) return true;
		return false;
	}
}
