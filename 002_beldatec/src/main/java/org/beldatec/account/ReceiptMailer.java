/*
 * Cron job that emails each queued receipt to its member as a PDF attachment. For each receipt it
 * builds a ReceiptPrintout from that receipt's rows of the two queue lists and mails the file from
 * the configured receipt address. It marks the receipt SENT only when the send succeeds, so a
 * failed send stays queued for a later run. The temporary PDF is deleted either way.
 */
package org.beldatec.account;

import java.io.File;

import org.beldatec.common.Config;
import org.beldatec.common.CronJob;
import system.Lang;
import org.beldatec.common.Mailer;
import org.beldatec.common.RecordList;
import org.beldatec.common.Tools;
import org.beldatec.member.Member;

public class ReceiptMailer extends CronJob {

	public ReceiptMailer(int interval) {
		super(interval);
	}

	@Override
	public void run() {
		
		 RecordList receipts = Receipt.getEmailReceipts();
		 RecordList receiptItems = Receipt.getEmailReceiptItems();
		 
		 for(int i=0;i<receipts.size();i++) {
			 
			 // Checked inside the loop, so an empty queue logs nothing. The break ends the whole
			 // run and leaves every receipt queued.
			 if(Config.getS(Config.receiptEmail).equals("")) {
				 Tools.writeError("Account Admin Email is not set. Receipt email will not be sent.");
				 break;
			 }
			 
			 receipts.setCurrentRow(i);
			 
			 int receipt_seq = receipts.getI("receipt_seq");
			 int member_seq = receipts.getI("member_seq");
			 
			 Member m = new Member(member_seq);
			 
			 // Both lists are narrowed to this seq, so the printout holds just this receipt and
			 // its items.
			 ReceiptPrintout printout = new ReceiptPrintout(receipts.getGroupItems("receipt_seq",receipt_seq),
					 								     receiptItems.getGroupItems("receipt_seq",receipt_seq));
			 String attPath = printout.genFile();
			 // Without the PDF nothing is mailed, and the status stays TBS for the next run.
			 if(attPath == null) continue;
			 
			 String body = Lang.set(m.getDisplayName() + ",\n\n"
					         + "Hello, Attached is a receipt, ID: " + receipts.getS("id") + "\n\n"
					         + Config.getS(Config.churchName));
			 
			 Mailer mailer = new Mailer(Config.getS(Config.receiptEmail), 
					                    m.getEmail(), 
					                    Lang.set(Config.getS(Config.churchName) + " Receipt ID: " + receipts.getS("id")), 
					                    body, 
					                    attPath,
					                    receipts.getS("id") + ".pdf");
			 
			 boolean success = mailer.send();
			 
			 if(success) Receipt.updateEmailStatus(receipt_seq);
			 
			  File f = new File(attPath);
			  f.delete();
			  
		 }
	}
	
}
