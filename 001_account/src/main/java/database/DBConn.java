/*
 * Holds one pooled JDBC connection as a single unit of work for DBUtil. The constructor waits up
 * to 2000 ms for a connection and turns off auto-commit unless the object is built for a single
 * query. If no connection is obtained, the object stays unrunnable. Callers finish with commit,
 * which also closes the connection.
 */
package database;

import java.sql.Connection;

import util.Tools;

public class DBConn {
	private boolean gIsRunnable;
	private boolean gIsSuccessful = false;
	private boolean gIsSingleQuery;
	private Connection gConn;

	public boolean isRunnable() {
		return gIsRunnable;
	}

	public boolean isSuccessful() {
		return gIsSuccessful;
	}

	public Connection getConn() {
		return gConn;
	}

	public DBConn() {
		this(false);
	}

	public DBConn(boolean is_single_query) {
		gIsSingleQuery = is_single_query;
		try {
			gConn = DBUtil.getConnPool().getConnection(2000L);
			if (!gIsSingleQuery) {
				gConn.setAutoCommit(false);
			}
			gIsRunnable = true;
		} catch (Exception e) {
			Tools.writeError(e);
		}
	}

	public void commit() {
		try {
			// After a rollback this skips the JDBC commit and leaves isSuccessful false, but the
			// finally block still closes the connection.
			if (gIsRunnable) {
				if (!gIsSingleQuery) {
					gConn.commit();
				}
				gIsSuccessful = true;
			}
			if (!gIsSingleQuery) {
				gConn.setAutoCommit(true);
			}
		} catch (Exception e) {
			Tools.writeError(e);
		} finally {
			try {
				gConn.close();
			} catch (Exception e) {
				Tools.writeError(e);
			}
		}
	}

	public void rollback() {
		try {
			gConn.rollback();
		} catch (Exception e) {
			Tools.writeError(e);
		}
		gIsRunnable = false;
	}
}
