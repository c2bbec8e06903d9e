package org.beldatec.common;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServlet;

import org.beldatec.account.ReceiptMailer;
import org.beldatec.venue.VenueRequestMailer;

/**
 * CronJobManager
 * - Cron Job is implemented in application scheduling
 */

public class CronJobManager  extends HttpServlet{
	public static final int MAX_THREAD_NUMBER = 10; //maximum number of threads for cron job
	private final ScheduledThreadPoolExecutor threadpool;
	
	/**
	 * Building the servlet starts the pool and schedules both mailers at once, every 3600 seconds.
	 */
	public CronJobManager(){
		//initial thread pool
		threadpool = new ScheduledThreadPoolExecutor(MAX_THREAD_NUMBER);
		 
		// Schedule the mailer jobs
		addCronJob(10, new VenueRequestMailer(3600));
		// The start delays (10 s and 60 s) keep the two mailers from firing together.
		addCronJob(60, new ReceiptMailer(3600));
	}
	
	public void addCronJob(int initDelay, CronJob job){
		// A job that throws is cancelled by scheduleAtFixedRate and will not run again.
		threadpool.scheduleAtFixedRate(job, initDelay, job.getInterval(), TimeUnit.SECONDS);
	}
	
	@Override
	public void destroy(){
		threadpool.shutdownNow();
		super.destroy();
	}

}
