package testutil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.stream.Stream;

import org.apache.tomcat.InstanceManager;
import org.beldatec.common.database.DBUtil;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Serves the web tool once per test JVM, as jetty:run does: a copy of src/main/webapp in
 * target/testwebapp whose acts.conf points at a copy of the shipped database (file mode,
 * target/testwebdb). Constants, CronJobManager and ActionDispatcher start from web.xml.
 */
public class TestWeb {
	/**
	 * One server, port and mail server per JVM, shared by all test classes.
	 */
	private static Server server;
	private static int port;
	private static GreenMail mail;

	/** The web tool, one GreenMail SMTP server, and the mail settings pointing at it. */
	public static synchronized GreenMail mail() throws Exception {
		// The server starts first so the copied database is in place before the config rows below
		// are written.
		start();
		if (mail == null) {
			// Port 0 with dynamicPort takes a free port, which is read back for emailPort.
			mail = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP).dynamicPort());
			mail.start();
		}
		// These are rewritten on every call, so each caller gets these values even if a test
		// changed them.
		String[][] settings = { { "enableEmail", "Y" }, { "emailHost", "localhost" }, { "emailEncryption", "NA" },
				{ "emailUser", "" }, { "adminEmail", "admin9@example.org" },
				{ "venueRequestEmail", "venue9@example.org" }, { "receiptEmail", "receipt9@example.org" } };
		for (String[] s : settings) {
			DBUtil.run("update config set s=? where name=?", new Object[] { s[1], s[0] });
		}
		DBUtil.run("update config set i=? where name='emailPort'", mail.getSmtp().getPort());
		return mail;
	}

	public static synchronized void start() throws Exception {
		// Later calls do nothing, so the copies are made once per JVM.
		if (server != null) return;
		Path webapp = Path.of("target/testwebapp").toAbsolutePath();
		Path db = Path.of("target/testwebdb").toAbsolutePath();
		// Paths are relative to the working directory, which must be the 002_beldatec module so
		// that ../001_account resolves.
		copyDir(Path.of("src/main/webapp"), webapp);
		Files.createDirectories(db);
		for (String f : new String[] {"acts.script", "acts.properties"}) {
			// A fresh copy of the shipped database is made each JVM. REPLACE_EXISTING discards the
			// previous run's changes.
			Files.copy(Path.of("../001_account/db", f), db.resolve(f), StandardCopyOption.REPLACE_EXISTING);
		}
		Path conf = webapp.resolve("acts.conf");
		// The replace is literal, "\n" included. Text that differs leaves acts.conf in network
		// mode.
		Files.writeString(conf, Files.readString(conf).replace("db_type=network\ndb_path=localhost",
				"db_type=file\ndb_path=" + db));

		// Port 0 takes a free port, read from the connector once the server has started.
		server = new Server(0);
		WebAppContext ctx = new WebAppContext(webapp.toString(), "/");
		// With the parent loader first, the web tool loads classes from the test classpath, so
		// tests and pages share the same classes and their static state.
		ctx.setParentLoaderPriority(true);
		// The Jasper initializer and the instance manager let the context compile and serve JSPs.
		ctx.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
		server.setHandler(ctx);
		server.start();
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	private static void copyDir(Path from, Path to) throws Exception {
		try (Stream<Path> s = Files.walk(from)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = to.resolve(from.relativize(p).toString());
				// Files.walk lists a directory before its contents, so the parent exists by the
				// time a file is copied.
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** A browser: keeps its own session cookie; follows no redirects. */
	public static class Client {
		private String cookie;
		/** Location of the last redirect, relative to the context root ("/member/x.jsp?..."). */
		public String location;

		/** POSTs name,value pairs to the dispatcher; returns the page it redirects to. */
		public String post(String... nv) throws Exception {
			StringBuilder body = new StringBuilder();
			// Pairs must be even in number. Values are URL-encoded, but names are not.
			for (int i = 0; i < nv.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(nv[i]).append('=')
					.append(URLEncoder.encode(nv[i + 1], StandardCharsets.UTF_8));
			}
			HttpURLConnection c = open("/controller/ActionDispatcher");
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			read(c);
			return location;
		}

		/** POSTs name,value pairs to the dispatcher; returns the text of the page it redirects to. */
		public String page(String... nv) throws Exception {
			return get(post(nv));
		}

		/** GETs a page; a redirect leaves location set and returns "". */
		public String get(String path) throws Exception {
			return read(open(path));
		}

		private HttpURLConnection open(String path) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
			c.setInstanceFollowRedirects(false);
			if (cookie != null) c.setRequestProperty("Cookie", cookie);
			return c;
		}

		private String read(HttpURLConnection c) throws Exception {
			int code = c.getResponseCode();
			String set = c.getHeaderField("Set-Cookie");
			// Only the name=value part is kept, and a later Set-Cookie replaces it.
			if (set != null) cookie = set.split(";")[0];
			// Cleared on each response so a stale redirect is never read.
			location = null;
			if (code == 302) {
				// getFile keeps the path and query, dropping host and port.
				location = new URL(c.getHeaderField("Location")).getFile();
			}
			// Any 4xx or 5xx status fails the test with the URL.
			if (code >= 400) throw new IllegalStateException("HTTP " + code + " for " + c.getURL());
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(b);
			}
			return b.toString(StandardCharsets.UTF_8);
		}
	}
}
