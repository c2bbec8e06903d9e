/*
 * Sends one plain-text UTF-8 email, with an optional file attachment, using SMTP settings read
 * from Config each time send is called. The constructor only stores the message fields. send
 * builds session properties from the stored config and attaches an authenticator that supplies
 * credentials only when a user name is set. It returns whether delivery succeeded. When email is
 * switched off in Config, send returns true without sending anything.
 */
package org.beldatec.common;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Mailer {
	private String gSender;
	private String gReceipient;
	private String gSubject;
	private String gBody;
	private String gAttPath;
	private String gAttName;	
	
	public Mailer(String sender, String receipients, String subject, String body, String attPath, String attName) {
		gSender = sender;
		gReceipient = receipients;
		gSubject = subject;
		gBody = body;
		gAttPath = attPath;
		gAttName = attName;
	}
	
	/**
	 * Send email with UTF-8
	 */
	public boolean send() {
		// Check if the email option is enable
		if (Config.getS(Config.enableEmail).equals(SystemCode.YN__N)) return true; 
	
		// Build SMTP properties from the configuration
		Properties props = new Properties() ;         

		props.put("mail.smtp.localhost", "localhost");
		props.put("mail.smtp.host",Config.getS(Config.emailHost)) ;
		// getI returns -1 for a missing port setting, which becomes the string "-1" here.
		props.put("mail.smtp.port",String.valueOf(Config.getI(Config.emailPort))) ;
		// Authentication is requested only when a user name is configured, which matches
		// SMTPAuthenticator returning null for an empty user.
		if (!Config.getS(Config.emailUser).isEmpty()) props.put("mail.smtp.auth","true") ;
		// SSL wraps the connection from the start through the socket factory, and TLS upgrades a
		// plain connection with STARTTLS. Any other value sends without either.
		if (Config.getS(Config.emailEncryption).equals(SystemCode.EMAIL_ENCRYPTION__SSL))
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory") ;
		else if (Config.getS(Config.emailEncryption).equals(SystemCode.EMAIL_ENCRYPTION__TLS))
			props.put("mail.smtp.starttls.enable","true") ;
		
		// Get session
		Authenticator authenticator = new SMTPAuthenticator();
		Session session = Session.getInstance(props, authenticator );

		try  {
			MimeMessage msg = new MimeMessage(session);
	        msg.setFrom(new InternetAddress(gSender));
	        // The whole recipient string goes into a single InternetAddress.
	        InternetAddress[] address = new InternetAddress[]{new InternetAddress(gReceipient)};
	        msg.setRecipients(Message.RecipientType.TO, address);
	        msg.setHeader("Content-Type", "text/plain; charset=UTF-8");
	        msg.setHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-TW; rv:1.9.2.13) Gecko/20101207 Thunderbird/3.1.7MIME-Version: 1.0");
	        msg.setSubject(gSubject, "UTF-8");
	        msg.setSentDate(new Date());
	        MimeBodyPart mbp1 = new MimeBodyPart();
	        mbp1.setText(gBody, "UTF-8");
	        Multipart mp = new MimeMultipart();
	        mp.addBodyPart(mbp1);
	        
	        // Add the attachment if exist
	        if (!gAttPath.isEmpty()){
	        	MimeBodyPart mbp2 = new MimeBodyPart();
	        	String attachment = gAttPath;
	        	DataSource source = new FileDataSource(attachment);
	        	mbp2.setDataHandler(new DataHandler(source));
	        	mbp2.setFileName(gAttName);
	        	mp.addBodyPart(mbp2);
	        }
	        msg.setContent(mp);
	        Transport.send(msg);
            return true;
        }
        catch (MessagingException e) {
        	// An authentication failure gets an extra log line before the exception itself is
        	// logged, and any MessagingException makes send return false.
        	if (e instanceof AuthenticationFailedException) {
        		Tools.writeError("failed SMTP username or password");
        	}
        	Tools.writeError(e);
        }
        return false;
		
	}	

	/**************************************************************
	 * Inner Class
	 **************************************************************/
	private class SMTPAuthenticator extends javax.mail.Authenticator {
		/**
		 * JavaMail calls this when the server asks for credentials; the user and password are read
		 * from Config at that moment.
		 */
		public PasswordAuthentication getPasswordAuthentication() {
			return Config.getS(Config.emailUser).isEmpty()? null:
				new PasswordAuthentication(Config.getS(Config.emailUser), Config.getS(Config.emailPwd));
		}
	}
	
	
}
