package org.beldatec.venue;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.beldatec.common.Constants;
import org.beldatec.common.database.DBUtil;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Test support of the venue module and the mailers: starts the web tool (TestWeb) and one
 * GreenMail SMTP server set in the mail settings, and builds the servlet request and session
 * the actions read.
 */
public class VenueTestSupport {
    private static GreenMail mail;

    public static synchronized GreenMail open() throws Exception {
        testutil.TestWeb.start(); // the web tool's own start, from web.xml
        // the test acts.conf names no font
        if (Constants.FONT_PATH.equals("")) {
            Constants.FONT_PATH = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
        }
        if (mail == null) {
            mail = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP).dynamicPort());
            mail.start();
        }
        String[][] settings = { { "enableEmail", "Y" }, { "emailHost", "localhost" }, { "emailEncryption", "NA" },
                { "emailUser", "" }, { "adminEmail", "admin9@example.org" },
                { "venueRequestEmail", "venue9@example.org" }, { "receiptEmail", "receipt9@example.org" } };
        for (String[] s : settings) {
            DBUtil.run("update config set s=? where name=?", new Object[] { s[1], s[0] });
        }
        DBUtil.run("update config set i=? where name='emailPort'", mail.getSmtp().getPort());
        return mail;
    }

    public static HttpSession session() {
        Map<String, Object> attributes = new HashMap<>();
        return (HttpSession) Proxy.newProxyInstance(VenueTestSupport.class.getClassLoader(),
                new Class[] { HttpSession.class }, (proxy, m, a) -> {
                    switch (m.getName()) {
                    case "getAttribute": return attributes.get(a[0]);
                    case "setAttribute": return attributes.put((String) a[0], a[1]);
                    case "removeAttribute": return attributes.remove(a[0]);
                    default: return null;
                    }
                });
    }

    /** a POST of the given name/value pairs in the given session */
    public static HttpServletRequest post(HttpSession session, String... params) {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        return (HttpServletRequest) Proxy.newProxyInstance(VenueTestSupport.class.getClassLoader(),
                new Class[] { HttpServletRequest.class }, (proxy, m, a) -> {
                    switch (m.getName()) {
                    case "getParameter": return p.get(a[0]);
                    case "getParameterNames": return Collections.enumeration(p.keySet());
                    case "getSession": return session;
                    default: return null;
                    }
                });
    }
}
