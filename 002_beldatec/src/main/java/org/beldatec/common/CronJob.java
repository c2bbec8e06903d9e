/*
 * Base for scheduled jobs that carry a repeat interval the scheduler reads as seconds; run does
 * nothing here.
 */
package org.beldatec.common;

public abstract class CronJob implements Runnable{
	
	private int gInterval;
	public CronJob(int i){
		gInterval = i;
	}
	public int getInterval(){
		return gInterval;
	}
	public void setInterval(int i){
		gInterval = i;
	}
	
	public void run(){
		
	}
}
