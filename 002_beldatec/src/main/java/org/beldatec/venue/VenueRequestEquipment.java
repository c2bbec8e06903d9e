/*
 * Keeps the equipment lines (item and quantity) attached to one venue request in the
 * venue_request_equipment table. An instance loads the lines of one request on its own connection.
 * The static update turns a submitted list of lines into deletes, updates and inserts, matched on
 * venue_request_equipment_seq. It runs on the caller's connection so that VenueRequest can commit
 * the request and its lines together.
 */
package org.beldatec.venue;

import org.beldatec.common.RecordList;
import org.beldatec.common.RecordListSet;
import org.beldatec.common.database.DBConn;
import org.beldatec.common.database.DBUtil;

public class VenueRequestEquipment
{
	private int g_Venue_request_seq = -1;
	private RecordList g_Items = null;
	
	public static String VENUE_REQUEST_EQUIPMENT_SEQ = "venue_request_equipment_seq";
	public static String VENUE_REQUEST_SEQ = "venue_request_seq";
	public static String VENUE_EQUIPMENT_SEQ = "venue_equipment_seq";
	public static String QTY = "qty";
	
	/**
	 * Opens its own connection just for this read and commits it right away.
	 */
	public VenueRequestEquipment(int venue_request_seq)
	{
		g_Venue_request_seq = venue_request_seq;
		DBConn conn = new DBConn();
		g_Items = load(g_Venue_request_seq, conn);
		conn.commit();
	}
	
	public RecordList getItems() { return g_Items; }
	
	// load the equipment requested by venue_request_seq
	private static RecordList load(int venue_request_seq, DBConn conn)
	{
		// The join adds the item's total stock as max_qty, along with its name and unit. Lines
		// whose equipment row is missing are dropped.
		String sql = "select vnre.*,vne.qty as max_qty,vne.name,vne.unit from venue_request_equipment vnre,venue_equipment vne where vne.venue_equipment_seq=vnre.venue_equipment_seq and vnre.venue_request_seq=? order by venue_request_equipment_seq";
		return DBUtil.run(sql, venue_request_seq, conn);
	}
	
	/**
	 * Compares the stored lines with the submitted ones, keyed on venue_request_equipment_seq.
	 * Stored lines missing from the submission are deleted. Lines present in both are rewritten
	 * from the submitted values. Submitted lines with no stored match are inserted. Submitted rows
	 * for existing lines must therefore carry their sequence number.
	 */
	public static void update(int venue_request_seq, RecordList items, DBConn conn)
	{
		RecordList old_items = load(venue_request_seq, conn);
		RecordListSet set = new RecordListSet(old_items, items, new String[] {VENUE_REQUEST_EQUIPMENT_SEQ});
		
		RecordList r = set.getLeftOnly();
		for (int i=0; i < r.size(); i++)
		{
			int seq = r.getI(VENUE_REQUEST_EQUIPMENT_SEQ, i);
			delete(seq, conn);
		}
		
		r = set.getIntersectOfRight();
		for (int i=0; i < r.size(); i++)
			update(r, i, conn);
		
		// Runs after the delete and update passes. Each insert gets a fresh sequence number, so
		// any sequence value on these rows is not written.
		r = set.getRightOnly();
		for (int i=0; i < r.size(); i++)
			insert(r, venue_request_seq, i, conn);
		
	}
	
	/**
	 * i selects the row to write; the cursor of items is moved to it. The caller's connection also
	 * serves the sequence allocation, so everything stays inside the caller's commit.
	 */
	private static void insert(RecordList items, int venue_request_seq, int i, DBConn conn)
	{
		String sql =
			  "insert into venue_request_equipment("
			+ " venue_request_equipment_seq"
			+ ",venue_request_seq"
			+ ",venue_equipment_seq"
			+ ",qty)"
			+ "values(?,?,?,?)";

		items.setCurrentRow(i);
		Object [] pvs = {
			  DBUtil.getNextValueFor(VENUE_REQUEST_EQUIPMENT_SEQ, conn)
			, venue_request_seq
			, items.getI(VENUE_EQUIPMENT_SEQ)
			, items.getBigDecimal(QTY)
		};
		
		DBUtil.run(sql,pvs,conn);
	}
	
	/**
	 * The WHERE key comes from the submitted row itself, so only lines that already exist can be
	 * changed here.
	 */
	private static void update(RecordList items, int i, DBConn conn)
	{
		String sql =
			  "update venue_request_equipment set"
			+ " venue_equipment_seq=?"
			+ ",qty=?"
			+ " where venue_request_equipment_seq=?";
		
		items.setCurrentRow(i);
		Object [] pvs = {
			  items.getInteger(VENUE_EQUIPMENT_SEQ)
			, items.getBigDecimal(QTY)
			, items.getInteger(VENUE_REQUEST_EQUIPMENT_SEQ)
		};
		
		DBUtil.run(sql,pvs,conn);
	}
	
	private static void delete(int seq, DBConn conn)
	{
		String sql =
			"delete from venue_request_equipment"
			+" where venue_request_equipment_seq=?";
		DBUtil.run(sql,seq,conn);
	}
}
