/*
 * A modeless settings dialog shows five tabbed pages (system, member, venue, account, email), and
 * each page fills its fields from Config when it is built; the member page also reads a database
 * sequence. Pressing Save runs every page's toValidate and counts the failures. Nothing is written
 * unless all five pass; then each page's save writes its fields back, and the dialog closes. Every
 * page is an inner TableLayout sized from the dialog's shared gWidth and gHeight. Each page builds
 * its widgets in setLayout before setEventHandler attaches listeners to them.
 */
package system;

import account.AccountMonth;

import database.DBUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import ui.CheckBoxYN;
import ui.ComboBoxCN;
import ui.DataDialog;
import ui.DateTextField;
import ui.TableLayout;
import ui.TimeTextField;

import util.TimeUtil;
import util.Tools;
import util.Validation;
import util.WinUtil;

/**
 * The five page objects are created by field initializers, so they already exist when the
 * constructor body runs setLayout and adds them as tabs.
 */
public class ConfigInfoDialog extends DataDialog {
	
	/**
	 * Holds the five pages in a fixed tab order: system, member, venue, account, email.
	 */
	private JTabbedPane gTP; 
	
	private JButton saveB, cancelB;
	
	/**
	 * Size of each page in pixels. The outer grid in setLayout adds 20 to the width and 90 to the
	 * height, giving 600 by 480 around the 400-pixel tab row and the 30-pixel button row.
	 */
	private int gWidth = 580;
	private int gHeight = 390;
	
	/**
	 * These initializers must stay below gWidth and gHeight: fields initialize in textual order,
	 * and each page constructor reads both values when it calls super.
	 */
	private SystemPanel gSystemPanel = new SystemPanel();
	private MemberPanel gMemberPanel = new MemberPanel();
	private VenuePanel gVenuePanel = new VenuePanel();
	private AccountPanel gAccountPanel = new AccountPanel();
	private EmailPanel gEmailPanel = new EmailPanel();
	
	/**
	 * Layout runs before the event handlers because the handlers attach to buttons that setLayout
	 * creates. setVisible comes last, so the dialog is fully built before it appears.
	 */
	public ConfigInfoDialog(JFrame frame){
		super(frame, "Settings", false);
		setLayout();
		setEventHandler();
		setVisible(true);
	}
	
	public void setLayout(){
		
		// Each tab title is the page's getName value passed through Lang.set.
		gTP = new JTabbedPane();
		gTP.setSize(new Dimension(gWidth, gHeight));
		gTP.addTab(Lang.set(gSystemPanel.getName()), gSystemPanel);
		gTP.addTab(Lang.set(gMemberPanel.getName()), gMemberPanel);
		gTP.addTab(Lang.set(gVenuePanel.getName()), gVenuePanel);
		gTP.addTab(Lang.set(gAccountPanel.getName()), gAccountPanel);
		gTP.addTab(Lang.set(gEmailPanel.getName()), gEmailPanel);
		
		saveB = new JButton("Save");
		cancelB = new JButton("Cancel");
		
		// Without the configModify privilege the user can view every page but cannot press Save;
		// Cancel stays enabled in every case.
		saveB.setEnabled(User.hasPrivilege("configModify"));
		
		// Two rows: the tab pane fills the first row, and the Save and Cancel buttons share the
		// second row.
		TableLayout t = new TableLayout(this,gWidth+20,gHeight+90, 5, 10);
		t.addTable(new int[]{0,15,60,10}, new int[]{gHeight+10,30});
		t.addCell(gTP, 0, 0, -1, -1);
		t.addCell(saveB, 0, 1, 1, 0);
		t.addCell(cancelB, 2, 1, -1, 0);
	}
	
	public void setEventHandler(){
		// Both listeners only delegate to the private handlers below. The boolean that onSave
		// returns is not used here.
		saveB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onSave(evt);
			}
		});
		
		cancelB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onCancel(evt);
			}
		});
	}

	/**
	 * Validates every page and, if all are valid, saves the settings
	 * @param evt
	 */
	private boolean onSave(ActionEvent evt){
		
		// All five checks run with no early exit, so every page's Validation is evaluated, not
		// just the first failing one. For example, if the member and email pages fail, notValid
		// ends at 2 and no page is saved.
		int notValid = 0;
		if(!gSystemPanel.toValidate()){notValid++;}
		if(!gMemberPanel.toValidate()){notValid++;}
		if(!gVenuePanel.toValidate()){notValid++;}
		if(!gAccountPanel.toValidate()){notValid++;}
		if(!gEmailPanel.toValidate()){notValid++;}
		if(notValid > 0)
			return false;
		
		// The waiting dialog is requested before any page saves its values.
		WinUtil.getWaitingDialog(this, "Data processing...", 0.5);
		
		
		// These saves run only after all five pages have passed validation. Member save relies on
		// that, because it parses its start number with Integer.parseInt.
		gSystemPanel.save();
		gMemberPanel.save();
		gVenuePanel.save();
		gAccountPanel.save();
		gEmailPanel.save();
		
		// The dialog closes only after every page has saved; a failed validation returns earlier
		// and leaves it open.
		dispose();
		
		return true;
	}
	
	
	/**
	 * Cancel
	 * @param evt
	 */
	private void onCancel(ActionEvent evt){
		// Nothing is written. Image paths chosen on the system page live only in the panel's
		// temporary fields, so they are dropped along with all other edits.
		dispose();
	}
	
	
	/**
	 * Edits the church name, language, update-check flag and three images. Each image keeps two
	 * paths: a temporary path picked by the user and a fixed path that is both the preview source
	 * and the copy target.
	 */
	private class SystemPanel extends TableLayout{
		
		/**
		 * Returned by getName and used by the outer dialog as this page's tab title.
		 */
		private String gName = "System";
		
		private JTextField gChurchNameTF;
	    private ComboBoxCN gLangCN;
	    private CheckBoxYN gAutoCheckUpdateCB;
		private JLabel gChurchP;
		private JButton gChurchPSelB;
		
		/**
		 * An empty temporary path means no new image was chosen. save copies a file only when this
		 * is non-empty.
		 */
		private String gChurchPTmpPath = "";
		private String gChurchPPath = "image/logo.jpg";
		
		private JLabel gMemberCardFrontP;
		private JButton gMemberCardFrontPSelB;
		private String gMemberCardFrontPTmpPath = "";
		private String gMemberCardFrontPPath = "image/card_front_bg.jpg";
			
		private JLabel gMemberCardBackP;
		private JButton gMemberCardBackPSelB;
		private String gMemberCardBackPTmpPath = "";
		private String gMemberCardBackPPath = "image/card_back_bg.jpg";
		
		public SystemPanel(){
			super(gWidth,gHeight, 5, 10);
			setLayout();
			setEventHandler();
		}
		
		public String getName(){
			return gName;
		}
		
		public void setLayout(){

			// Each widget starts from the value currently stored in Config, so reopening the
			// dialog shows the last saved settings.
			gChurchNameTF = new JTextField(Config.getS(Config.churchName));
			
			gLangCN = new ComboBoxCN(SystemCode.getLang(), Config.getS(Config.lang));
			
			gAutoCheckUpdateCB = new CheckBoxYN("Auto check updates", Config.getS(Config.autoCheckUpdate));
			
			// The 240 by 30 preview has the same 8:1 ratio as the 1200 by 150 size hint. The 90 by
			// 60 card previews match the 3:2 ratio of the 900 by 600 hints.
			gChurchP = new JLabel(Tools.getScaledImage(gChurchPPath, 240, 30));
			gChurchPSelB = new JButton("Open...");
			
			gMemberCardFrontP = new JLabel(Tools.getScaledImage(gMemberCardFrontPPath, 90, 60));
			gMemberCardFrontPSelB = new JButton("Front..");
			
			gMemberCardBackP = new JLabel(Tools.getScaledImage(gMemberCardBackPPath, 90, 60));
			gMemberCardBackPSelB = new JButton("Back..");
			
			gLangCN.hasNilItem(false);
			
			// Four columns (80, 245, 80, 0) and five rows. Several cells share a column with
			// different x offsets, such as the two card buttons at 10 and 250 in row 3.
			addTable(new int[]{80,245, 80, 0}, new int[]{30, 30, 40, 30, 60});
			addCell(new JLabel("Church Name"), 0, 0, 1, 0);
			addCell(gChurchNameTF, 1, 0, 10, 0, 200, -1);
			addCell(new JLabel("Language"), 2, 0, 1, 0);
			addCell(gLangCN, 3, 0, 10, 0);
			addCell(new JLabel("Logo"), 0, 1, 1, 0);
			addCell(gChurchPSelB, 1, 1, 10, 0);
			addCell(new JLabel("Size: W:1200px H:150px"), 1, 1, 90, 0);
			addCell(gAutoCheckUpdateCB, 3, 1, 10, 0);
			addCell(gChurchP, 1, 2, 10, 0);
			

			addCell(new JLabel("Card Logo"), 0, 3, 1, 0);
			addCell(gMemberCardFrontPSelB, 1, 3, 10, 0);
			addCell(new JLabel("Size W:900px H:600px"), 1, 3, 90, 0);
			addCell(gMemberCardBackPSelB, 1, 3, 250, 0);
			addCell(new JLabel("Size W:900px H:600px"), 1, 3, 340, 0);
			addCell(gMemberCardFrontP, 1, 4, 10, 0);
			addCell(gMemberCardBackP, 1, 4, 250, 0);
			
		}
		
		public void setEventHandler(){
			
			// The warning appears only when the box becomes selected; clearing it shows nothing.
			gAutoCheckUpdateCB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					if(gAutoCheckUpdateCB.isSelected()){
						WinUtil.showMessage(null, "This feature will connect to ACTS website to check updates. It is not recommend \n" +
								"to do so in religion sensitive area due to the network traffic scanning.");
					}
				}
			});
			
			// Each button passes in its own current temporary path, so cancelling the chooser
			// keeps any image picked earlier.
			gChurchPSelB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					gChurchPTmpPath = onChurchPhotoChoose(evt, gChurchPTmpPath, gChurchP, 240, 30);
				}
			});
			
			gMemberCardFrontPSelB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					
					gMemberCardFrontPTmpPath = onChurchPhotoChoose(evt, gMemberCardFrontPTmpPath, gMemberCardFrontP, 90, 60);
				}
			});
			
			gMemberCardBackPSelB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					
					gMemberCardBackPTmpPath = onChurchPhotoChoose(evt, gMemberCardBackPTmpPath, gMemberCardBackP, 90, 60);
				}
			});
		}
		
	    /**
	     * Shared by all three image buttons. On approval it returns the selected file's path and
	     * redraws the preview label at the given size; otherwise it returns tmpPath unchanged. No
	     * file is copied here; copying waits until save.
	     */
	    private String onChurchPhotoChoose(ActionEvent evt, String tmpPath, JLabel photo, int width, int height){
	    	
	        JFileChooser chooser = new JFileChooser();   
	        // Restricts the chooser to files, so the returned path is never a directory.
	        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	        
	        int option = chooser.showOpenDialog(this);
	        if(option == JFileChooser.APPROVE_OPTION)
	        {
	        	tmpPath = chooser.getSelectedFile().getPath();  
	        	photo.setIcon(Tools.getScaledImage(tmpPath, width, height));
	        }
	        
	        return tmpPath;
	    }
		
	    public boolean toValidate(){
	    	Validation validation = new Validation();
			// Only the church name is checked on this page, with the "R" rule; language, the
			// update flag and the images are not validated.
			validation.add(gChurchNameTF.getText(), "[System] Page: Church Name", "R");
	    	return validation.isValid();
	    }
	    
		/**
		 * Writes three Config values, then copies each newly chosen image over its fixed path,
		 * replacing the existing file. For example, if only a front card image was picked, only
		 * card_front_bg.jpg is overwritten and the logo and back image stay as they were.
		 */
		public void save(){
   
			Config.setS(Config.churchName, gChurchNameTF.getText());
			Config.setS(Config.lang, gLangCN.getSelectedCode());
			Config.setS(Config.autoCheckUpdate, gAutoCheckUpdateCB.getValue());
			   
			if(!gChurchPTmpPath.equals(""))
				Tools.copyFile(gChurchPTmpPath, gChurchPPath);
			
			if(!gMemberCardFrontPTmpPath.equals(""))
				Tools.copyFile(gMemberCardFrontPTmpPath, gMemberCardFrontPPath);
			
			if(!gMemberCardBackPTmpPath.equals(""))
				Tools.copyFile(gMemberCardBackPTmpPath, gMemberCardBackPPath);
			
	    }
		
		
	}
	
	/**
	 * Edits the member ID format, the check-digit flag, the next member ID number and the two
	 * display-name formats.
	 */
	private class MemberPanel extends TableLayout{
		
		private String gName = "Member";
		
		private JTextField gMemberIdFormatTF;
		private CheckBoxYN gMemberIdCheckDigitCB; 
		private JTextField gMemberIdSeqTF;
		
		private JTextField gDisplayNameFormatTF;
		private JTextField gDisplayNameShortFormatTF;
						
		public MemberPanel(){
			super(gWidth,gHeight, 5, 10);
			setLayout();
			setEventHandler();
		}
		
		public String getName(){
			return gName;
		}
		
		public void setLayout(){

			gMemberIdFormatTF = new JTextField(Config.getS(Config.memberIdFormat));
			gMemberIdCheckDigitCB = new CheckBoxYN("Insert a Mod 11 check digit at the end of the new member id", Config.getS(Config.memberIdCheckDigit));
			// Unlike the other fields, the start number comes from the database sequence
			// member_id_seq rather than from Config, and save writes it back there.
			gMemberIdSeqTF = new JTextField(String.valueOf(DBUtil.getCurValueFor("member_id_seq", null)));
			gDisplayNameFormatTF = new JTextField(Config.getS(Config.displayNameFormat));
			gDisplayNameShortFormatTF = new JTextField(Config.getS(Config.displayNameShortFormat));
			
			addTable(new int[]{100, 0}, new int[]{30, 30, 20, 30, 30, 30, 20, 20, 20});
			addCell(new JLabel("ID format*"), 0, 0, 1, 0);
			addCell(gMemberIdFormatTF, 1, 0, 10, 0, 200, -1);
			addCell(gMemberIdCheckDigitCB, 1, 1, 10, 0);
			addCell(new JLabel("(If enabled, ID must not be more than 10 English characters)"), 1, 2, 20, 0);
			addCell(new JLabel("ID start from"), 0, 3, 1, 0);
			addCell(gMemberIdSeqTF, 1, 3, 10, 0, 50, -1);
			
			addCell(new JLabel("Name Format^"), 0, 4, 1, 0);
			addCell(gDisplayNameFormatTF, 1, 4, 10, 0, 200, -1);
			addCell(new JLabel("Short Format^"), 0, 5, 1, 0);
			addCell(gDisplayNameShortFormatTF, 1, 5, 10, 0, 200, -1);
			// The three help rows span the full width, and each explains the variables allowed in
			// the fields marked * or ^.
			addCell(new JLabel("*Can use variables [yyyy](4 digits Year),[yy](2 digits Year),[MM](Month)"), 0, 6, -1, 0);
			addCell(new JLabel(" [#x](Auto increment no. with length x).E.g. [#3] means no.001-999"), 0, 7, -1, 0);
			addCell(new JLabel("^Name format can use variables [n1] as name 1, [n2] as name 2"), 0, 8, -1, 0);
			
		}
		
		public void setEventHandler(){}
		
	    public boolean toValidate(){
	    	Validation validation = new Validation();
			// The Tools helpers return a result that is added under the "RT" rule together with
			// its message.
			validation.add(Tools.validateIdFormat(gMemberIdFormatTF.getText()), "[Mmeber]Page:Member ID format is incorrect", "RT");
			// The compatibility check against the check digit runs only while the check-digit box
			// is ticked; otherwise any format accepted by validateIdFormat passes.
			if(gMemberIdCheckDigitCB.isSelected())
				validation.add(Tools.validateMemberIdFormat(gMemberIdFormatTF.getText()), "[Member] Page: Member ID format is not compatible to check digit", "RT");
			validation.add(gMemberIdSeqTF.getText(), "[Member] Page: Member ID start from", "R,I,GTZ");
		
			validation.add(Tools.validateDisplayNameFormat(gDisplayNameFormatTF.getText()), "[Member] Page: Display Name Format is invalid", "RT");
			validation.add(Tools.validateDisplayNameFormat(gDisplayNameShortFormatTF.getText()), "[Member] Page: Short Display Name Format is invalid", "RT");
			
	    	return validation.isValid();
	    }
	    
		public void save(){
			Config.setS(Config.memberIdFormat, gMemberIdFormatTF.getText());
			Config.setS(Config.memberIdCheckDigit, gMemberIdCheckDigitCB.getValue());
			Config.setS(Config.displayNameFormat, gDisplayNameFormatTF.getText());
			Config.setS(Config.displayNameShortFormat, gDisplayNameShortFormatTF.getText());
			// A value set below the current sequence is written as entered; nothing here compares
			// it with IDs already issued.
			DBUtil.setValueFor("member_id_seq", Integer.parseInt(gMemberIdSeqTF.getText()), null);  
		}
		
		
	}
	
	/**
	 * Edits venue opening hours, the furthest bookable date, walk-in periods, default approval and
	 * the venue admin email.
	 */
	private class VenuePanel extends TableLayout{

		private String gName = "Venue";
		
		private TimeTextField gVenueStartTimeTT;
		private TimeTextField gVenueEndTimeTT;
		private DateTextField gVenueRequestMaxDateDT;
		private JTextArea gVenueRequestWalkInPeriodTA;
		private CheckBoxYN gVenueRequestDefaultApprovedCB;
		private JTextField gVenueRequestEmailTF;
		
		public VenuePanel(){
			super(gWidth,gHeight, 5, 10);
			setLayout();
			setEventHandler();
		}
		
		public String getName(){
			return gName;
		}
		
		public void setLayout(){
			
			// Times and the date are read with getT and edited in dedicated time and date fields;
			// the rest are plain strings.
			gVenueStartTimeTT = new TimeTextField(Config.getT(Config.venueStartTime));
			gVenueEndTimeTT = new TimeTextField(Config.getT(Config.venueEndTime));
			gVenueRequestMaxDateDT = new DateTextField(Config.getT(Config.venueRequestMaxDate));
			gVenueRequestWalkInPeriodTA = new JTextArea(Config.getS(Config.venueRequestWalkInPeriod));
			
			
			gVenueRequestDefaultApprovedCB = new CheckBoxYN("", Config.getS(Config.venueRequestDefaultApproved));
			
			gVenueRequestEmailTF = new JTextField(Config.getS(Config.venueRequestEmail));
			
			// The walk-in text area sits in a scroll pane placed in a 140 by 55 cell, so extra
			// period lines scroll instead of growing the layout.
			JScrollPane wipSP = new JScrollPane(gVenueRequestWalkInPeriodTA);
			
			addTable(new int[]{80, 0}, new int[]{30, 30, 60, 30, 30});
			addCell(new JLabel("Open Time"), 0, 0, 1, 0);
			addCell(gVenueStartTimeTT, 1, 0, 10, 0);
			addCell(new JLabel("to"), 1, 0, 60, 0);
			addCell(gVenueEndTimeTT, 1, 0, 75, 0);
			addCell(new JLabel("(Limited on Webtool only)"), 1, 0, 125, 0);
			addCell(new JLabel("Allow Up to"), 0, 1, 1, 0);
			addCell(gVenueRequestMaxDateDT, 1, 1, 10, 0);
			addCell(new JLabel("(Limited on Webtool only)"), 1, 1, 100, 0);
			addCell(new JLabel(Tools.wrapForLabel("Walk In\nPeriod")), 0, 2, 1, 0);
			addCell(wipSP, 1, 2, 10, 0, 140, 55);	
			addCell(new JLabel("(Limited on Webtool only)"), 1, 2, 160, 0);
			addCell(new JLabel(Tools.wrapForLabel("Default\nApprove")), 0, 3, 1, 0);
			addCell(gVenueRequestDefaultApprovedCB, 1, 3, 10, 0);
			addCell(new JLabel("(Limited on Webtool only)"), 1, 3, 30, 0);
			addCell(new JLabel("Admin Email"), 0, 4, 1, 0);
			addCell(gVenueRequestEmailTF, 1, 4, 10, 0, 200, -1);
			addCell(new JLabel("(Require Webtool and enable email"), 1, 4, 220, 0);
		}
		
		public void setEventHandler(){}
		
	    public boolean toValidate(){
	    	Validation validation = new Validation();
	    	// Start time, end time and the maximum date are required and must parse. The admin
	    	// email is checked only with the EMAIL rule.
	    	validation.add(gVenueStartTimeTT.getInput(), "[Venue]: Open Time(Start)", "R,T");
	    	validation.add(gVenueEndTimeTT.getInput(), "[Venue]: Open Time(End)", "R,T");
	    	validation.add(gVenueRequestMaxDateDT.getInput(), "[Venue]: Allow Up to", "R,D");
	    	
	    	validation.add(gVenueRequestEmailTF.getText(), "[Venue]: Venue admin email", "EMAIL");
	    	// Each line: day of week, start hour, start minute, end hour, end minute
	    	if(!gVenueRequestWalkInPeriodTA.getText().equals("")){
	    		// The loop stops at the first bad line, so at most one walk-in error is reported
	    		// per save attempt. A blank line between periods splits into a single item and
	    		// fails the count check.
	    		for(String period: gVenueRequestWalkInPeriodTA.getText().split("\n")){
	    			String[] items = period.split(",");
	    			if(items.length != 5){
	    				validation.add(gVenueRequestEmailTF.getText(), "[Venue]: Walk In Period " + period + " is not [Day of Week,Start hour,Start minute,End hour,End minute] format", "RT");
	    				break;
	    			}else try{
	    				// The checks run in a fixed order: day first, then both hours, then both
	    				// minutes. Each item is parsed again for every comparison it takes part
	    				// in.
	    				if(Integer.valueOf(items[0]) < 0 || Integer.valueOf(items[0]) > 6){
		    				validation.add(gVenueRequestEmailTF.getText(), "[Venue]: Walk In Period " + period + " Day of Week may be 0-6, meaning Sunday to Saturday", "RT");
		    				break;
	    				}else if(Integer.valueOf(items[1]) < 0 || Integer.valueOf(items[1]) > 23 || 
	    						 Integer.valueOf(items[3]) < 0 || Integer.valueOf(items[3]) > 23){
		    				validation.add(gVenueRequestEmailTF.getText(), "[Venue]: Walk In Period " + period + " start or end hour must be 0-23", "RT");
		    				break;
	    				}else if(Integer.valueOf(items[2]) < 0 || Integer.valueOf(items[2]) > 59 || 
	    						 Integer.valueOf(items[4]) < 0 || Integer.valueOf(items[4]) > 59){
		    				validation.add(gVenueRequestEmailTF.getText(), "[Venue]: Walk In Period " + period + " start or end minute must be 0-59", "RT");
		    				break;
	    				}
	    			}catch(NumberFormatException e){
	    				validation.add(false, "[Venue]: Walk In Period " + period + " values must be whole numbers", "RT");
	    				break;
	    			}
	    		}
	    	}
	    	
	    	return validation.isValid();
	    }
	    
		public void save(){
			
			// Both times are paired with the same fixed date string, so only the time of day
			// differs between the two stored values.
			Config.setT(Config.venueStartTime, gVenueStartTimeTT.getTime("01/01/2000"));
			Config.setT(Config.venueEndTime, gVenueEndTimeTT.getTime("01/01/2000"));
			Config.setT(Config.venueRequestMaxDate, gVenueRequestMaxDateDT.getDate());
			// The walk-in text is trimmed only when stored, so leading or trailing blank lines are
			// not kept in Config.
			Config.setS(Config.venueRequestWalkInPeriod, gVenueRequestWalkInPeriodTA.getText().trim());
			Config.setS(Config.venueRequestDefaultApproved, gVenueRequestDefaultApprovedCB.getValue());
			Config.setS(Config.venueRequestEmail, gVenueRequestEmailTF.getText());
		}
	}
	
	/**
	 * Edits the company name, receipt and voucher settings, the statement texts, the start of the
	 * accounting period and the currency code.
	 */
	private class AccountPanel extends TableLayout{
		
		private String gName = "Account";
		
		private JTextField gCompanyNameTF;
		
		private JTextField gReceiptIdFormatTF;
		private JTextArea gReceiptPrintoutStatementTA;
		private JTextArea gOfferingPrintoutStatementTA;
		private JTextField gReceiptEmailTF;
		private CheckBoxYN gReceiptAllowModifyCB;
		
		private JTextField gVoucherIdFormatTF;
		private CheckBoxYN gVoucherAllowModifyCB;
		private JTextField gVoucherSignTitleTF;
		private DateTextField gStartAcPeriodDT;
		private JTextField gCurrencyCodeTF;
		
		public AccountPanel(){
			super(gWidth,gHeight, 5, 10);
			setLayout();
			setEventHandler();
		}
		
		public String getName(){
			return gName;
		}
		
		public void setLayout(){
			gCompanyNameTF = new JTextField(Config.getS(Config.companyName));
			
			gReceiptIdFormatTF = new JTextField(Config.getS(Config.receiptIdFormat));
			gReceiptPrintoutStatementTA = new JTextArea(Config.getS(Config.receiptPrintoutStatement));
			gOfferingPrintoutStatementTA = new JTextArea(Config.getS(Config.offeringPrintoutStatement));
			gReceiptEmailTF = new JTextField(Config.getS(Config.receiptEmail));
			gReceiptAllowModifyCB = new CheckBoxYN("Allow to modify confirmed receipt", Config.getS(Config.receiptAllowModify));
			
			gVoucherIdFormatTF = new JTextField(Config.getS(Config.voucherIdFormat));
			gVoucherAllowModifyCB = new CheckBoxYN("Allow to modify confirmed voucher", Config.getS(Config.voucherAllowModify));
			gVoucherSignTitleTF = new JTextField(Config.getS(Config.voucherSignTitle));
			gStartAcPeriodDT = new DateTextField(Config.getT(Config.startAcPeriod));
			gCurrencyCodeTF = new JTextField(Config.getS(Config.currencyCode));

			// Both statement areas are wrapped in scroll panes and placed in 450 by 55 cells.
			JScrollPane rpsSP = new JScrollPane(gReceiptPrintoutStatementTA);
			JScrollPane opsSP = new JScrollPane(gOfferingPrintoutStatementTA);
			
			// The start date is fixed once account months exist
			if(!AccountMonth.isEmpty()){
				// The disabled field still holds the value loaded from Config, and save writes
				// that same value back.
				gStartAcPeriodDT.setEnabled(false);
			}
			
			addTable(new int[]{80, 0}, new int[]{30,30,60,60, 30, 30, 30, 30, 20, 20});
			addCell(new JLabel("Company Name"), 0, 0, 1, 0);
			addCell(gCompanyNameTF, 1, 0, 10, 0, 200, -1);
			addCell(new JLabel("Receipt ID*"), 0, 1, 1, 0);
			addCell(gReceiptIdFormatTF, 1, 1, 10, 0, 200, -1);
			addCell(gReceiptAllowModifyCB, 1, 1, 225, 0);
			addCell(new JLabel(Tools.wrapForLabel("Receipt\nStatement")), 0, 2, 1, 0);
			addCell(rpsSP, 1, 2, 10, 0,450, 55);
			addCell(new JLabel(Tools.wrapForLabel("Offering\nCertificate\nStatement")), 0, 3, 1, 0);
			addCell(opsSP, 1, 3, 10, 0,450, 55);
			addCell(new JLabel("Admin Email"), 0, 4, 1, 0);
			addCell(gReceiptEmailTF, 1, 4, 10, 0, 200, -1);
			addCell(new JLabel("(Require Webtool and enable email)"), 1, 4, 220, 0);
			addCell(new JLabel("Voucher ID*"), 0, 5, 1, 0);
			addCell(gVoucherIdFormatTF, 1, 5, 10, 0, 200, -1);
			addCell(gVoucherAllowModifyCB, 1, 5, 225, 0);
			addCell(new JLabel("Voucher Sign Title"), 0, 6, 1, 0);
			addCell(gVoucherSignTitleTF, 1, 6, 10, 0, 450, -1);
			addCell(new JLabel("Start Date"), 0, 7, 1, 0);
			addCell(gStartAcPeriodDT, 1, 7, 10, 0);
			addCell(new JLabel("Currency"), 1, 7, 100, 0);
			addCell(gCurrencyCodeTF, 1, 7, 170, 0,50, -1);
			addCell(new JLabel("*Can use variables [yyyy](4 digits Year),[yy](2 digits Year),[MM](Month)"), 0, 8, -1, 0);
			addCell(new JLabel("[#x](Auto increment no. with length x).E.g. [#3] means no.001-999"), 0, 9, -1, 0);
		}
		
		public void setEventHandler(){}
		
	    public boolean toValidate(){
	    	Validation validation = new Validation();
	    	// Company name, voucher sign title and currency are required. The two emails only need
	    	// to pass the EMAIL rule, and both ID formats go through validateIdFormat.
	    	validation.add(gCompanyNameTF.getText(), "[Account] Page: Company Name", "R");
	    	validation.add(gReceiptEmailTF.getText(), "[Account] Page: Receipt admin email", "EMAIL");
	    	validation.add(Tools.validateIdFormat(gReceiptIdFormatTF.getText()), "[Account] Page: Receipt ID format incorrect", "RT");
	    	validation.add(Tools.validateIdFormat(gVoucherIdFormatTF.getText()), "[Account] Page: Voucher ID format incorrect", "RT");
	    	
	    	validation.add(gVoucherSignTitleTF.getText(), "[Account]: Voucher Signature Title", "R");
	    	
	    	// The start date is added with the "D" rule only, without "R".
	    	validation.add(gStartAcPeriodDT.getInput(), "[Account] Page: Start A/C Date", "D");
	    	// The first-of-month check runs only when the input parses as a date, so getDate and
	    	// getMonthStartDay never see malformed text. The 1st of a month passes; the 15th
	    	// fails.
	    	if(TimeUtil.isValidDateString(gStartAcPeriodDT.getInput())){
				validation.add(gStartAcPeriodDT.getDate().equals(TimeUtil.getMonthStartDay(gStartAcPeriodDT.getDate())), "[Account]Page:Start A/C Date must be the first day of the month", "RT");	
			}
	    	validation.add(gCurrencyCodeTF.getText(), "[Account] Page: Currency", "R");

	    	return validation.isValid();
	    }
	    
		/**
		 * Every field is written back in turn, including the start date even when its field is
		 * disabled.
		 */
		public void save(){
			Config.setS(Config.companyName, gCompanyNameTF.getText()); 
			
			Config.setS(Config.receiptIdFormat, gReceiptIdFormatTF.getText());
			Config.setS(Config.receiptPrintoutStatement, gReceiptPrintoutStatementTA.getText());
			Config.setS(Config.offeringPrintoutStatement, gOfferingPrintoutStatementTA.getText());
			Config.setS(Config.receiptEmail, gReceiptEmailTF.getText());
			Config.setS(Config.receiptAllowModify, gReceiptAllowModifyCB.getValue());
			
			Config.setS(Config.voucherIdFormat, gVoucherIdFormatTF.getText());
			Config.setS(Config.voucherAllowModify, gVoucherAllowModifyCB.getValue());
			Config.setS(Config.voucherSignTitle, gVoucherSignTitleTF.getText());
			Config.setT(Config.startAcPeriod, gStartAcPeriodDT.getDate());
			Config.setS(Config.currencyCode, gCurrencyCodeTF.getText());

		}
	}
	
	/**
	 * Edits the SMTP connection settings and the system admin email. All of them are enabled,
	 * validated and meant to be used only while the Enable Email box is ticked.
	 */
	private class EmailPanel extends TableLayout{
		
		private String gName = "Email";
		
		private CheckBoxYN gEnableEmailCB;
		private JTextField gEmailHostTF;
		private JTextField gEmailPortTF;
		private ComboBoxCN gEmailEncryptionCN;
		private JTextField gEmailUserTF;
		private JPasswordField gEmailPwdTF;
		private JTextField gAdminEmailTF;
		
		public EmailPanel(){
			super(gWidth,gHeight, 5, 10);
			setLayout();
			setEventHandler();
			
			// Called after the widgets exist so that the enabled state of the six fields matches
			// the checkbox loaded from Config. It passes null because onEnableEmail never reads
			// its event.
			onEnableEmail(null);
		}
		
		public String getName(){
			return gName;
		}
		
		public void setLayout(){
			gEnableEmailCB = new CheckBoxYN("", Config.getS(Config.enableEmail));
			gEmailHostTF = new JTextField(Config.getS(Config.emailHost));
			// The port is stored as an integer and shown as text here; save turns it back into an
			// int.
			gEmailPortTF = new JTextField(String.valueOf(Config.getI(Config.emailPort)));
			gEmailEncryptionCN = new ComboBoxCN(SystemCode.getEmail_Encryption(), Config.getS(Config.emailEncryption));
			gEmailUserTF = new JTextField(Config.getS(Config.emailUser));
			gEmailPwdTF = new JPasswordField(Config.getS(Config.emailPwd));
			gAdminEmailTF = new JTextField(Config.getS(Config.adminEmail));
			
			// The encryption list comes from SystemCode, with the stored code preselected.
			gEmailEncryptionCN.hasNilItem(false);
			
			addTable(new int[]{80, 200, 80, 0}, new int[]{30, 30, 30, 30, 30});
			addCell(new JLabel("Enable Email"), 0, 0, 1, 0);
			addCell(gEnableEmailCB, 1, 0, 10, 0);
			addCell(new JLabel("(Require to enable Webtool)"), 1, 0, 40, 0);
			addCell(new JLabel("SMTP Server"), 0, 1, 1, 0);
			addCell(gEmailHostTF, 1, 1, 10, 0, 200, -1);
			addCell(new JLabel("Port"), 2, 1, 1, 0);
			addCell(gEmailPortTF, 3, 1, 10, 0, 50, -1);
			addCell(new JLabel("Encryption"), 0, 2, 1, 0);
			addCell(gEmailEncryptionCN, 1, 2, 10, 0);
			addCell(new JLabel("User"), 0, 3, 1, 0);
			addCell(gEmailUserTF, 1, 3, 10, 0, 200, -1);
			addCell(new JLabel("Password"), 2, 3, 1, 0);
			addCell(gEmailPwdTF, 3, 3, 10, 0, 130, -1);
			addCell(new JLabel(Tools.wrapForLabel("System\nAdmin Email")), 0, 4, 1, 0);
			addCell(gAdminEmailTF, 1, 4, 10, 0, 200, -1);

		}
		
		public void setEventHandler(){
			gEnableEmailCB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					onEnableEmail(evt);
				}
			});
		}
		
		/**
		 * Enables or disables the host, port, encryption, user, password and admin email fields
		 * together, following the checkbox state.
		 */
		public void onEnableEmail(ActionEvent evt){
			boolean b = gEnableEmailCB.isSelected();
			gEmailHostTF.setEnabled(b);
			gEmailPortTF.setEnabled(b);
			gEmailEncryptionCN.setEnabled(b);
			gEmailUserTF.setEnabled(b);
			gEmailPwdTF.setEnabled(b);
			gAdminEmailTF.setEnabled(b);
		}
		
	    public boolean toValidate(){
	    	Validation validation = new Validation();
	    	// When email is disabled none of the fields is checked, so any values left in them
	    	// pass.
	    	if(gEnableEmailCB.isSelected()){
		    	validation.add(gEmailHostTF.getText(), "[Email] Page: SMTP Server", "R");
		    	validation.add(gEmailPortTF.getText(), "[Email] Page: Port", "R,I,GTZ");
		    	validation.add(gAdminEmailTF.getText(), "[Email] Page: System Admin Email", "R,EMAIL");
	    	}
	    	
	    	return validation.isValid();
	    }
	    
		public void save(){
			// Port falls back to 25 when left empty
			int port = 25;
			if(!gEmailPortTF.getText().equals(""))
				port = Integer.parseInt(gEmailPortTF.getText());
			
			Config.setS(Config.enableEmail, gEnableEmailCB.getValue()); 
			Config.setS(Config.emailHost, gEmailHostTF.getText()); 
			Config.setS(Config.emailEncryption, gEmailEncryptionCN.getSelectedCode()); 
			Config.setI(Config.emailPort, port); 
			Config.setS(Config.emailUser, gEmailUserTF.getText()); 
			// The password field returns a char array, which is turned into a String before it is
			// stored in Config.
			Config.setS(Config.emailPwd, String.valueOf(gEmailPwdTF.getPassword())); 
			Config.setS(Config.adminEmail, gAdminEmailTF.getText()); 

		}
	}

}
