/*
 * Loads, saves, searches and imports member records. A Member instance reads one member row by
 * sequence number into its fields. The static insert and update methods each open their own
 * DBConn, write the member row, the hashed password and the remarks through that one connection,
 * and commit once, returning -1 when the connection reports failure. checkImport scans an Excel
 * sheet and only gathers per-row warnings, while insertImport calls insert once per data row
 * without validating. Display names come from a configured format whose [n1] and [n2] markers are
 * filled in either in Java or in generated SQL.
 */
package member;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import printout.xls.ExcelUtil;

import system.Config;
import system.Lang;
import system.SystemCode;
import system.User;
import system.UserSession;

import util.RecordList;
import util.TimeUtil;
import util.Tools;

/**
 * Fields mirror the member table's columns. Strings default to empty and timestamps to null, and
 * they stay that way when no row matches the sequence number.
 */
public class Member {
	/**
	 * Stays -1 for an instance built with the no-argument constructor, since only the sequence
	 * constructor sets it.
	 */
	private int g_Member_seq=-1;
	private String g_Member_id="";
	private String g_Name1="";
	private String g_Name2="";
	private String g_Official_name="";
	private String g_Hkid="";
	private String g_Gender="";
	private java.sql.Timestamp g_Dob=null;
	private String g_Address="";
	private String g_Tel1="";
	private String g_Tel2="";
	private String g_Email="";
	private String g_Career="";
	private String g_Education="";
	private String g_Hobby="";
	private String g_Marital_status="";
	private java.sql.Timestamp g_Baptist_date=null;
	private java.sql.Timestamp g_Church_join_date=null;
	private String g_Login_id="";
	private String g_Password="";
	private String g_Receipt_type="";

	/**
	 * Receipt type codes; checkImport accepts only these two exact, case-sensitive values and
	 * insertImport substitutes the print code for a blank cell.
	 */
	public static String RECEIPT_TYPE__PRINT = "P";
	public static String RECEIPT_TYPE__EMAIL = "E";
	
	/**
	 * Each entry pairs a stored receipt code with its label as returned by Lang.set.
	 */
	public static Object[] RECEIPT_TYPE_MAP =
	{
		new String[]{RECEIPT_TYPE__PRINT,Lang.set("Print")},
		new String[]{RECEIPT_TYPE__EMAIL, Lang.set("Email")},
	};
	
	/**
	 * Column alias produced by getSelectDisplayNameSQL and getSelectDisplayNameShortSQL, and
	 * relied on by getOrderByDisplayNameSQL.
	 */
	public static String DISPLAY_NAME = "display_name";
	
	public Member()
	{
	}
	
	public Member(int member_seq)
	{
		// Delegates without supplying a connection, so load passes null on to DBUtil.run.
		this(member_seq,null);
	}
	
	public Member(int member_seq,DBConn conn)
	{
		g_Member_seq = member_seq;
		// The row is read during construction, so the getters reflect the database as of this
		// moment and are not refreshed later.
		load(conn);
	}
	
	public int getMember_seq()
	{
		return g_Member_seq;
	}
	
	public String getMember_id()
	{
		return g_Member_id;
	}
	
	public String getName1()
	{
		return g_Name1;
	}
	
	public String getName2()
	{
		return g_Name2;
	}
	
	public String getOfficial_name()
	{
		return g_Official_name;
	}
	
	public String getHkid()
	{
		return g_Hkid;
	}
	
	public String getGender()
	{
		return g_Gender;
	}
	
	public java.sql.Timestamp getDob()
	{
		return g_Dob;
	}
	
	public String getAddress()
	{
		return g_Address;
	}
	
	public String getTel1()
	{
		return g_Tel1;
	}
	
	public String getTel2()
	{
		return g_Tel2;
	}
	
	public String getEmail()
	{
		return g_Email;
	}
	
	public String getCareer()
	{
		return g_Career;
	}
	
	public String getEducation()
	{
		return g_Education;
	}
	
	public String getHobby()
	{
		return g_Hobby;
	}
	
	public String getMarital_status()
	{
		return g_Marital_status;
	}
	
	public java.sql.Timestamp getBaptist_date()
	{
		return g_Baptist_date;
	}
	
	public java.sql.Timestamp getChurch_join_date()
	{
		return g_Church_join_date;
	}
	
	public String getLogin_id()
	{
		return g_Login_id;
	}
	
	/**
	 * Returns the stored column value, which updatePassword writes as an MD5 digest rather than
	 * the typed password.
	 */
	public String getPassword()
	{
		return g_Password;
	}
		
	public String getReceipt_type()
	{
		return g_Receipt_type;
	}
	
	private void load(DBConn conn)
	{
		String sql = 
			"select * from member where member_seq=?";
		// The sequence is bound as a parameter instead of being concatenated into the SQL.
		RecordList r = DBUtil.run(sql, g_Member_seq, conn);
		if(r.isEmpty() == false) 
		{
			// Only the first returned row is read; with no match, every field keeps its default.
			r.setCurrentRow(0);
			g_Member_id = r.getS("member_id");
			g_Name1 = r.getS("name1");
			g_Name2 = r.getS("name2");
			g_Official_name = r.getS("official_name");
			g_Hkid = r.getS("hkid");
			g_Gender = r.getS("gender");
			g_Dob = r.getT("dob");
			g_Address = r.getS("address");
			g_Tel1 = r.getS("tel1");
			g_Tel2 = r.getS("tel2");
			g_Email = r.getS("email");
			g_Career = r.getS("career");
			g_Education = r.getS("education");
			g_Hobby = r.getS("hobby");
			g_Marital_status = r.getS("marital_status");
			g_Baptist_date = r.getT("baptist_date");
			g_Church_join_date = r.getT("church_join_date");
			g_Login_id = r.getS("login_id");
			g_Password = r.getS("password");
			g_Receipt_type = r.getS("receipt_type");
		}
	}
	
	public static int insert(String member_id,String name1,String name2,
			String official_name,String hkid,String gender,Timestamp dob,
			String address,String tel1,String tel2,String email,String career,
			String education,String hobby,String marital_status,
			java.sql.Timestamp baptist_date,java.sql.Timestamp church_join_date,
			String new_photo_path,
			String login_id,String password,String receipt_type,
			Timestamp start_date,Timestamp end_date,RecordList remarks)
	{
		String sql =
			"insert into member("
			+" member_seq,member_id,name1,name2,official_name,hkid,gender,"
			+"dob,address,tel1,tel2,email,career,"
			+"education,hobby,marital_status,"
			+"baptist_date,church_join_date,"
			+ "login_id,receipt_type)"
			+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		DBConn conn= new DBConn();
		int member_seq=-1;
		// The sequence is taken before the photo copy and the insert because it names both the
		// photo file and the new row.
		member_seq = DBUtil.getNextValueFor("member_seq",conn);
		
		// Callers pass an empty string rather than null to mean that no new photo is supplied.
		if(!new_photo_path.equals(""))
		{
			// For example, sequence 42 is copied to image/member_photo/42.jpg, a path relative to
			// the process's working directory.
			String photo_location = "image/member_photo/"+member_seq+".jpg";
			Tools.copyFile(new_photo_path,photo_location);
		}
		
		// The password column is left out of this insert; updatePassword writes it next, in hashed
		// form.
		DBUtil.run(sql,new Object[]{
			new Integer(member_seq),member_id,name1,name2,
			official_name,hkid,gender,
			dob,address,tel1,
			tel2,email,career,
			education,hobby,marital_status,
			baptist_date,church_join_date,
			login_id,receipt_type}
		,conn);
		
		// With an empty password, the password column is never written for the new member.
		updatePassword(member_seq,password,conn);
		MemberRemark.update(member_seq, remarks,conn);
		
		// A missing start date defaults to today, and a missing end date defaults to the root
		// group's end date.
		if(start_date==null)
			start_date=TimeUtil.getCurrentDate();
		if(end_date==null)
		{
			MemberGroup mg= new MemberGroup(MemberGroup.ROOT_GROUP_SEQ,conn);
			end_date=mg.getEnd_date();
		}
		
		// Every new member is placed in the root group. search only finds members through
		// member_group_member rows, so this link matters.
		RecordList r = new RecordList();
		r.add(MemberGroupMember.createMemberHashMap(
				MemberGroup.ROOT_GROUP_SEQ, member_seq, start_date, end_date));
		MemberGroupMember.insert(r,0,conn);
		
		// One commit covers the member row, password, remarks and group link, because all of them
		// ran on this connection.
		conn.commit();
		return conn.isSuccessful()?member_seq:-1;
	}
	
	public static int update(int member_seq,String member_id,String name1,
			String name2,String official_name,String hkid,
			String gender,Timestamp dob,String address,
			String tel1,String tel2,String email,
			String career,String education,String hobby,
			String marital_status,java.sql.Timestamp baptist_date,
			java.sql.Timestamp church_join_date,
			String new_photo_path,String login_id,String password,
			String receipt_type,RecordList remarks)
	{
		// Rewrites every profile column from the arguments, so a blank argument overwrites any
		// stored value. Group membership is not touched.
		String sql =
			"update member set member_id=?,name1=?,name2=?,official_name=?,"
			+ "hkid=?,gender=?,dob=?,address=?,tel1=?,tel2=?,email=?,"
			+ "career=?,education=?,hobby=?,marital_status=?,"
			+ "baptist_date=?,church_join_date=?,login_id=?,receipt_type=? "
			+ "where member_seq=?";
		
		DBConn conn = new DBConn();
		
		if(!new_photo_path.equals(""))
		{
			String photo_location = "image/member_photo/"+member_seq+".jpg";
			Tools.copyFile(new_photo_path,photo_location);
		}
		
		DBUtil.run(sql, new Object[]{
			member_id,name1,name2,official_name,hkid,gender,dob,address,
			tel1,tel2,email,career,education,hobby,marital_status,
			baptist_date,church_join_date,
			login_id,receipt_type,new Integer(member_seq)}
		,conn);
		
		// An empty password leaves the existing hash in place.
		updatePassword(member_seq, password, conn);
		
		MemberRemark.update(member_seq, remarks,conn);
		
		conn.commit();
		return conn.isSuccessful()?member_seq:-1;
	}
	
	public static void updatePassword(int member_seq,String password,DBConn conn)
	{
		// An empty string means "no change", which lets insert and update forward a blank form
		// field.
		if(password.equals("")) return;
		
		String sql=
			"update member set PASSWORD=? where MEMBER_SEQ=?";
		
		// Only the MD5 digest of the plain text is stored, so a login check must hash its input
		// the same way before comparing.
		DBUtil.run(sql,new Object[]{Tools.md5(password),new Integer(member_seq)}
		,conn);
	}
	
	public static ArrayList search(String member_id,
			String display_name,boolean show_incl_inactive,
			int member_group_seq,String member_remark_code,String member_remark_remark)
	{
		// Each condition is paired by position with the value in the second array. The name
		// condition joins name1, name2 and official_name with tabs, so one pattern is tested
		// against all three names together.
		SQLWhereClause clause = new SQLWhereClause("and",
			new String[]{
			"lower(mb.member_id) like lower(?)",
			"lower(coalesce(mb.name1,'')||'\t'||coalesce(mb.name2,'')||'\t'||coalesce(mb.official_name,'')) like lower(?)",
			"mgm2.member_group_seq=?",
			"mbr.code=?",
			"lower(mbr.remark) like lower(?)",
			},
			new Object[]{
			Tools.pad(member_id),
			Tools.pad(display_name),
			Integer.valueOf(member_group_seq),
			member_remark_code,
			Tools.pad(member_remark_remark),
			}
			);
		
		// mgm limits results to members of groups where the logged-in user holds memberRead, while
		// mgm2 is a second membership join used for the group filter and the active check. Because
		// these joins and the remark join can repeat a member, distinct is used. The constant 'N'
		// selected column gives every row an unchecked flag.
		String sql=
			"select distinct mb.member_seq,mb.member_id,mb.name1,mb.name2,coalesce(mb.tel1,'')||coalesce(' / '+mb.tel2,'') as tel,mb.email"+
			Member.getSelectDisplayNameSQL()+
			",'N' as selected"+
			" from"+
			" member mb"+
			"  left join member_remark mbr"+
			"  on mb.member_seq=mbr.member_seq"+
			",member_group_member mgm"+
			",member_group_member mgm2"+
			",user_privilege_vw upv"+
			" where"+
			" mgm.member_group_seq=upv.member_group_seq"+
			" and mgm.member_seq=mb.member_seq"+
			" and upv.privilege='"+"memberRead"+"'"+
			" and upv.user_seq="+UserSession.getLoginUserSeq()+
			" and mgm.member_seq=mgm2.member_seq"+
			(show_incl_inactive?"":" and mgm2.end_date>=curdate()")+
			clause.getConds()+
			Member.getOrderByDisplayNameSQL()
			;
		
		return DBUtil.run(sql,clause.getPrepValues());
	}
	
	public static RecordList getMemberCardInfo(ArrayList member_seqs,String sorting)
	{
		// When member_seqs is empty, 1 is compared with -1 and no row matches. Otherwise 1=1 holds
		// and only the in-list filters.
		SQLWhereClause clause = new SQLWhereClause("where",new String[]{
			"1=? and member_seq in"+ DBUtil.getSQLInValues(member_seqs),
		},new Object[]{(!member_seqs.isEmpty())?new Integer(1):new Integer(-1)});
		
		// sorting is appended to the SQL text only after isOrderByList accepts it, because it
		// cannot be bound as a parameter.
		String sql =
			"select member_seq,member_id,name1,name2,official_name,address from member"+
			clause.getConds()+
			(isOrderByList(sorting)?(" order by "+sorting):"");
		
		return DBUtil.run(sql,clause.getPrepValues());
	}
	
	private static boolean isOrderByList(String sorting)
	{
		// A term is an identifier that may contain dots, optionally followed by asc or desc in any
		// case. For example, "name1 desc, mb.member_id" matches, but "name1 desc limit 1" fails
		// because "limit" follows "desc" without a comma. Null and empty input return false.
		String term = "\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?\\s*";
		return sorting != null && sorting.matches(term+"(,"+term+")*");
	}
	
	/**
	 * The match ignores case. If no row matches it returns -1, and if several match it takes the
	 * first.
	 */
	public static int getMemberSeq(String member_id)
	{
		String sql=
			"select member_seq from member where lower(member_id)=lower(?)";
		
		RecordList r = DBUtil.run(sql,member_id);
		return r.isEmpty()?-1:r.getI("member_seq",0);
	}
	
	/**
	 * Leaving out the given member lets an edit keep its own ids without clashing. checkImport
	 * passes -1 so that no stored member is skipped.
	 */
	public static RecordList getAllMemberIdLoginIds(int member_seq)
	{
		String sql=
			"select lower(member_id) as member_id,lower(login_id) as login_id from member where member_seq<>?";
		
		return DBUtil.run(sql,member_seq);
	}
	
	/**
	 * The lists hold lowercased ids, so newId must already be lowercase. A new id is rejected if
	 * it equals the reserved admin name or appears as either a member id or a login id, since both
	 * share one namespace.
	 */
	public static boolean isIdAllowed(RecordList members,String newId)
	{
		if(newId.equals(User.ADMIN_NAME2)) return false;
		if(members.indexOf("member_id",newId)!=-1) return false;
		if(members.indexOf("login_id",newId)!=-1) return false;
		return true; 
	}

	public static String checkImport(File file)
	{
		// Warnings are concatenated, and each ends with a newline so that every problem lands on
		// its own line.
		String WARN__FILE_READ_ERROR = "File read error\n";
		String WARN__NOT_XLS_FILE = "File is not a valid Excel file\n";
		String WARN__COL_NUM_NOT_EQ = "Column number doesn't match to the template\n";
		String WARN__MEMBER_ID_MISSED = "Member ID is missed\n";
		String WARN__MEMBER_ID_NOT_ALLOW = "Member ID is already used\n";
		String WARN__LOGIN_ID_NOT_ALLOW = "Login ID is already used\n";
		String WARN__RECEIPT_TYPE = "No Receipt Type is entered or incorrect format\n";
		String WARN__DOB_DATE_FORMAT = "Incorrect Date of Birth format\n";
		String WARN__BAPTIST_DATE_FORMAT = "Incorrect Baptist Data format\n";
		String WARN__CHURCH_JOIN_DATE_FORMAT = "Incorrect Join Church Date format\n";
		String WARN__START_DATE_FORMAT = "Incorrect Start Date format\n";
		String WARN__END_DATE_FORMAT = "Incorrect End Date format\n";
		String WARN__GENDER_CODE = "No Gender is entered or incorrect code\n";
		String WARN__MARTIAL_CODE = "No Martial Status is entered or incorrect code\n";
		String WARN__RECEIPT_TYPE_CODE = "No Receipt Type is entered or incorrect code\n";
		String WARN__EMAIL_FORMAT = "Email address format incorrect\n";
		
		String warningMsg = "";
		// This list also grows with each sheet row as it is checked, so duplicates inside the file
		// are caught as well as clashes with stored members.
		RecordList mids = getAllMemberIdLoginIds(-1);
		int midsSize = mids.size();
		
		String content = "";
		String email_format ="^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		
		try
		{
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			RecordList remarkCols = MemberRemark.getRemarkCols();

			// check the column number whether they are the same as the template
			int ttlCol = sheet.getColumns();
			// A column-count mismatch is reported once, and row checks still run afterwards.
			if(ttlCol != MemberImportTemplate.gFixedColNum+remarkCols.size())
				warningMsg += WARN__COL_NUM_NOT_EQ;

			// Row 0 is the header. colDesc uses i+1 so messages match spreadsheet numbering; for
			// example, i=1 is reported as "Row 2: ".
			for(int i = 1; i < sheet.getRows(); i++)
			{
				String colDesc = "Row "+(i+1)+": ";

				// check if member ID is missed or already used
				String member_id = sheet.getCell(0,i).getContents();
				// A missing member id is reported, and the row's other checks still run.
				if(member_id.isEmpty())
					warningMsg += colDesc + WARN__MEMBER_ID_MISSED;
				else if(!isIdAllowed(mids,member_id.toLowerCase()))
					warningMsg += colDesc + WARN__MEMBER_ID_NOT_ALLOW;

				// check if the gender code is incorrect
				content = sheet.getCell(5,i).getContents();
				// A blank gender is allowed. A non-blank code is an error when the SystemCode
				// lookup returns an empty label.
				if(!content.isEmpty() && SystemCode.getGender(content).isEmpty())
					warningMsg += colDesc + WARN__GENDER_CODE;

				// check if DOB date format is incorrect
				if(!sheet.getCell(6,i).getContents().isEmpty()
						&& ExcelUtil.getCellDate(sheet.getCell(6,i)) == null)
					warningMsg += colDesc + WARN__DOB_DATE_FORMAT;

				// check if the email format is incorrect
				if(!sheet.getCell(10,i).getContents().isEmpty()
						&& !sheet.getCell(10,i).getContents().matches(email_format))
					warningMsg += colDesc + WARN__EMAIL_FORMAT;

				// check if the martial status code is incorrect
				content = sheet.getCell(14,i).getContents();
				if(!content.isEmpty() && SystemCode.getMartial_status(content).isEmpty())
					warningMsg += colDesc + WARN__MARTIAL_CODE;

				// check if baptist format is incorrect
				if(!sheet.getCell(15,i).getContents().isEmpty()
						&& ExcelUtil.getCellDate(sheet.getCell(15,i)) == null)
					warningMsg += colDesc + WARN__BAPTIST_DATE_FORMAT;

				// check if Join Church date format is incorrect
				if(!sheet.getCell(16,i).getContents().isEmpty()
						&& ExcelUtil.getCellDate(sheet.getCell(16,i)) == null)
					warningMsg += colDesc + WARN__CHURCH_JOIN_DATE_FORMAT;

				// check if login ID is already used
				String login_id = sheet.getCell(17,i).getContents();
				if(!login_id.isEmpty() && !isIdAllowed(mids,login_id.toLowerCase()))
					warningMsg += colDesc + WARN__LOGIN_ID_NOT_ALLOW;

				// record this row's ids so later rows are checked against them
				mids.setS("member_id",member_id.toLowerCase(),midsSize+i-1);
				// Index midsSize+i-1 places rows after the stored ids: with 10 stored, sheet row 1
				// goes to index 10 and row 2 to index 11. A blank login id is recorded too, but it
				// never clashes because blank login ids skip the check above.
				mids.setS("login_id",login_id.toLowerCase(),midsSize+i-1);

				// check if the receipt type is incorrect
				content = sheet.getCell(19,i).getContents();
				// A blank receipt type passes here, because insertImport turns it into the print
				// code.
				if(!content.isEmpty() && !content.equals(Member.RECEIPT_TYPE__PRINT)
						&& !content.equals(Member.RECEIPT_TYPE__EMAIL))
					warningMsg += colDesc + WARN__RECEIPT_TYPE_CODE;

				// check if start date format is incorrect
				if(!sheet.getCell(20,i).getContents().isEmpty()
						&& ExcelUtil.getCellDate(sheet.getCell(20,i)) == null)
					warningMsg += colDesc + WARN__START_DATE_FORMAT;

				// check if end date format is incorrect
				if(!sheet.getCell(21,i).getContents().isEmpty()
						&& ExcelUtil.getCellDate(sheet.getCell(21,i)) == null)
					warningMsg += colDesc + WARN__END_DATE_FORMAT;
			}
		}
		catch (BiffException ex) {warningMsg = WARN__NOT_XLS_FILE;}
		catch (IOException e) {warningMsg = WARN__FILE_READ_ERROR; }

		// An empty result means no problems were found. A file that fails to open or parse
		// replaces any warnings with the single file-level message.
		return warningMsg;
	}
	
	/**
	 * Each row goes through insert, which commits it on its own connection, so rows written before
	 * an exception stay saved. Read errors go to Tools.writeError and are not returned.
	 */
	public static void insertImport(File file)
	{		
		try
		{
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			RecordList remarkCols = MemberRemark.getRemarkCols();

			for(int i = 1; i < sheet.getRows(); i++)
			{
				// get member remarks
				RecordList remarks = new RecordList(new String[]{MemberRemark.CODE,MemberRemark.REMARK});
				// Remark columns follow the fixed template columns, one per remark code in
				// remarkCols order.
				for(int j = 0; j < remarkCols.size(); j++)
				{
					// add remark with non-empty value
					String remark = sheet.getCell(22+j,i).getContents();
					// Blank cells are skipped so that no empty remark is saved for that code.
					if(!remark.equals(""))
						remarks.addItem(
								new String[]{remarkCols.getS(MemberRemark.CODE,j),remark});

					remarkCols.setS(MemberRemark.REMARK, sheet.getCell(MemberImportTemplate.gFixedColNum+j,i).getContents(), j);
				}

				// A blank receipt cell defaults to the print code.
				String receipt_type = sheet.getCell(19,i).getContents();
				// Column 18 carries the plain password, which insert hashes. The empty photo path
				// skips the photo copy, and blank date cells give null, which lets insert apply
				// its default dates.
				insert(sheet.getCell(0,i).getContents(),		// member_id
						sheet.getCell(1,i).getContents(),		// name1
						sheet.getCell(2,i).getContents(),		// name2
						sheet.getCell(3,i).getContents(),		// official_name
						sheet.getCell(4,i).getContents(),		// hkid
						sheet.getCell(5,i).getContents(),		// gender
						
						(ExcelUtil.getCellDate(sheet.getCell(6,i))),// dob
						sheet.getCell(7,i).getContents(),		// address
						sheet.getCell(8,i).getContents(),		// tel1
						sheet.getCell(9,i).getContents(),		// tel2
						sheet.getCell(10,i).getContents(),		// email
						sheet.getCell(11,i).getContents(),		// career
						sheet.getCell(12,i).getContents(),		// education
						sheet.getCell(13,i).getContents(),		// hobby
						sheet.getCell(14,i).getContents(),		// marital_status
						
						(ExcelUtil.getCellDate(sheet.getCell(15,i))),// baptist_date
						(ExcelUtil.getCellDate(sheet.getCell(16,i))),// church_join_date
						"",									// photo
						sheet.getCell(17,i).getContents(),		// login_id
						sheet.getCell(18,i).getContents(),		// password
						receipt_type.equals("")?Member.RECEIPT_TYPE__PRINT:receipt_type,	// receipt_type
						
						(ExcelUtil.getCellDate(sheet.getCell(20,i))),// start_date
						(ExcelUtil.getCellDate(sheet.getCell(21,i))),// end_date
						remarks);								// remarks
			}
		}
		catch (BiffException ex) {Tools.writeError(ex.toString());}
		catch (IOException e) {Tools.writeError(e.toString());}
	}
	
	public String getDisplayName()
	{
		// Formats this instance's loaded names with the configured display-name pattern.
		return getDisplayName(getName1(),getName2());
	}
	
	/**
	 * Replaces every [n1] and [n2] marker literally. For example, format "[n1] [n2]" with "Chan"
	 * and "Tai Man" gives "Chan Tai Man".
	 */
	public static String getDisplayName(String name1,String name2)
	{
		String display_name_str = Config.getS(Config.displayNameFormat);
		display_name_str = display_name_str.replace("[n1]",name1);
		return display_name_str.replace("[n2]",name2);
	}
	
	public static String getSelectDisplayNameSQL()
	{
		String display_name_str = Config.getS(Config.displayNameFormat);
		// Single quotes in the format are doubled so that it embeds as an SQL string literal, and
		// null names become '' so the replace still yields text. The result begins with a comma so
		// it can follow an existing select list.
		return ",replace(replace('"+display_name_str.replace("'","''")+
				"','[n1]',coalesce(mb.name1,'')),'[n2]',coalesce(mb.name2,'')) as display_name";
	}
	
	public static String getSelectDisplayNameShortSQL()
	{
		// Uses the short format but keeps the same display_name alias, so getOrderByDisplayNameSQL
		// also works with it.
		String display_name_str = Config.getS(Config.displayNameShortFormat);
		return ",replace(replace('"+display_name_str.replace("'","''")+
				"','[n1]',coalesce(mb.name1,'')),'[n2]',coalesce(mb.name2,'')) as display_name";
	}
	
	public static String getOrderByDisplayNameSQL()
	{
		// Members with both names null sort last, the rest by display name, and ties by member id.
		// The query must alias member as mb and select display_name.
		return " order by case when mb.name1 is null and mb.name2 is null then 1 else 0 end,"+
			Member.DISPLAY_NAME+",mb.member_id";
	}
}
