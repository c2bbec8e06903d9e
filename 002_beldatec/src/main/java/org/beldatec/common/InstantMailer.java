package org.beldatec.common;

/**
 * InstantMailer.java
 * - for sending instant email
 * - the email job will be send within a new thread 
 */

public class InstantMailer extends Thread{
	private String gSender;
	private String gReceipient;
	private String gSubject;
	private String gBody;
	private String gAttPath;
	private String gAttName;	
	
	public InstantMailer(String sender, String receipients, String subject, String body, String attPath, String attName) {
		gSender = sender;
		gReceipient = receipients;
		gSubject = subject;
		gBody = body;
		gAttPath = attPath;
		gAttName = attName;
	}
	
	public void run(){
		Mailer mailer = new Mailer(gSender, gReceipient, gSubject, gBody, gAttPath, gAttName);
		mailer.send();
	}
	
	/**
	 * Calls start, so each InstantMailer can send only once; a second call throws
	 * IllegalThreadStateException.
	 */
	public void send(){
		this.start();
	}
}
