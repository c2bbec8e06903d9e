package org.beldatec.controller;

import javax.servlet.http.HttpServletRequest;

import org.beldatec.common.MenuItem;

/**
 * A module action: ActionDispatcher builds it by class name, calls process with the op after the
 * class part, then redirects to getRedirect_url().
 */
public abstract class ActionBase {
	/** an op that no branch handles leaves the login page */
	protected String g_Redirect_url = MenuItem.MEMBER__LOGIN.getPage();

	/**
	 * Each handled op sets g_Redirect_url. Otherwise the login page is kept.
	 */
	public abstract void process(HttpServletRequest request, String op);

	public String getRedirect_url() {
		return g_Redirect_url;
	}
}
