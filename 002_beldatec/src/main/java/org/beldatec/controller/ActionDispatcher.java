/*
 * Servlet entry point that turns the op request parameter into an action class, runs the action
 * and redirects to the URL the action reports.
 */
package org.beldatec.controller;

import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldatec.common.Tools;

public class ActionDispatcher extends HttpServlet{
  private static String CLASS_NAME = "ActionDispatcher";
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
    try {
      // This must run before getParameter so that parameters are decoded as UTF-8.
      request.setCharacterEncoding("UTF-8");
    } catch (Exception e) {
        Tools.writeError(e.toString());
    }
	  // each op format: package.classname.op
    String op= request.getParameter("op");
    if(op==null) {
      Tools.writeError(CLASS_NAME, "op is not found in request"); return;
    }
    StringTokenizer ops= new StringTokenizer(op,".");
    // At least three dot-separated parts are needed, e.g. "a.B.save" loads org.beldatec.a.B and
    // passes "save"; nextToken("") returns the rest with its leading dot, which substring(1)
    // drops.
    if(ops.countTokens()> 2) {
      String op_class=  "org.beldatec."+ ops.nextToken()+"."+ ops.nextToken();
      // the rest of op after the class part
      String op_op= ops.nextToken("").substring(1);

      try {
        // The class needs a public no-argument constructor and must extend ActionBase; on any
        // failure the error is logged and no redirect is sent.
        ActionBase action= (ActionBase)java.lang.Class.forName(op_class).newInstance();
        action.process(request, op_op);
        response.sendRedirect(action.getRedirect_url());
      } catch(Exception e) {
        Tools.writeError(e);
      }
    } else {
      Tools.writeError(CLASS_NAME, "op is not in format [package.class.op]"); return;
    }
  }
}
