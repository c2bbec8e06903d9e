/*
 * Builds a balance sheet spreadsheet entirely inside its constructor. It loads all accounts with
 * their brought-forward and period balances, appends a synthetic current profit and loss account
 * under capital, then prints the asset, capital and liability sections, each followed by its total
 * row. Each section walks the account tree from its top-level accounts down, and
 * printGroupAccounts rolls child balances up into per-group totals as it recurses. The shared row
 * cursor g_Row is advanced before each row is written and stepped back when a row is skipped, so
 * hidden accounts leave no gaps.
 */
package account;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Config;
import system.Lang;
import system.SystemCode;

import util.Arith;
import util.ArrayListCreator;
import util.ArrayListSet;
import util.ArrayUtil;
import util.TimeUtil;

public class BalanceSheet {
	/**
	 * All accounts as rows keyed by column name. It also gains the synthetic profit and loss row,
	 * so child lookups in printGroupAccounts can see it too.
	 */
	private ArrayList g_Accounts = null;
	
	private ExcelPrintout g_Printout = null;
	
	/**
	 * in format array list of hashmap, keys: ac_seq, balance
	 */
	private ArrayList g_Bf_balances = null;
	/**
	 * Same row shape as g_Bf_balances, holding the movements over the chosen months. Both lists
	 * are extended in place by addProfitAndLossAccount.
	 */
	private ArrayList g_Period_balances = null;
	
	/**
	 * Index of the last row written. Callers increment it before writing, so it points at the
	 * current row.
	 */
	private int g_Row = 0;
	
	private boolean g_Show_id = false;
	private boolean g_Show_group_total = false;
	private boolean g_Show_zero_ac = false;
	
	private static final String INDENT = "  ";
	
	public BalanceSheet(int start_acm_seq, int end_acm_seq, boolean show_id, 
		boolean show_group_total, boolean show_zero_ac) {
		g_Show_id = show_id;
		g_Show_group_total = show_group_total;
		g_Show_zero_ac = show_zero_ac;
		
		AccountMonth start_month = new AccountMonth(start_acm_seq);
		AccountMonth end_month = new AccountMonth(end_acm_seq);
		
		g_Accounts = Account.getAllAccounts();
		ArrayList ac_seqs = ArrayUtil.getCol(g_Accounts, "AC_SEQ");
		
		// Brought-forward balances are taken up to the day before the first month starts.
		g_Bf_balances = AccountBalance.getBfBalances(TimeUtil.adjustDate(start_month.getStart_date(), -1), ac_seqs);
		g_Period_balances = AccountBalance.getPeriodBalances(start_month.getEnd_date(), end_month.getEnd_date(), ac_seqs);
		
		// Must run after both balance lists are loaded, since it appends to them, and before any
		// section prints, so that the P&L line appears under capital.
		addProfitAndLossAccount();
		
		// Four columns: account label, then brought-forward, period and total balances.
		g_Printout = new ExcelPrintout(ExcelFormat.PA4, new int[] {90, 30, 30, 30});
		g_Printout.addHeader(Config.getS(Config.companyName), Lang.set("Balance Sheet"), 
				new String[]{Lang.set("Period: ") +
				TimeUtil.getStringByDate(start_month.getStart_date()) + " - " + 
				TimeUtil.getStringByDate(end_month.getEnd_date())
				});
		
		g_Row = g_Printout.getRowNumAfterHeader();
		g_Printout.addCell(0, g_Row, Lang.set("A/C"), g_Printout.TL);
		g_Printout.addCell(1, g_Row, Lang.set("B/F Bal.(") + Config.getS(Config.currencyCode) + ")", g_Printout.TR);	
		g_Printout.addCell(2, g_Row, Lang.set("Cur. Bal.(") + Config.getS(Config.currencyCode) + ")", g_Printout.TR);	
		g_Printout.addCell(3, g_Row, Lang.set("Ttl. Bal.(") + Config.getS(Config.currencyCode) + ")", g_Printout.TR);	
		
		//print asset
		String a_type = "A";
		ArrayList a_type_acs = ArrayUtil.getGroupItems(g_Accounts, "TYPE", a_type);
		
		// Assets keep their stored sign (sign 1). Capital and liability below use sign -1, so a
		// stored balance of -500 prints as 500.
		printTypeAccounts(getSign(a_type), a_type_acs);
		// Section totals come straight from the balance lists, independent of which rows were
		// shown.
		double a_bf_bal = getBalanceSum(getSign(a_type), a_type_acs, g_Bf_balances);
		double a_month_bal = getBalanceSum(getSign(a_type), a_type_acs, g_Period_balances);
		double a_all_bal = Arith.add(a_bf_bal, a_month_bal);
		g_Row++;
		g_Printout.addCell(0, g_Row, Lang.set("Total Asset:"), g_Printout.AR);	
		g_Printout.addCell(1, g_Row, a_bf_bal, g_Printout.BTBD);	
		g_Printout.addCell(2, g_Row, a_month_bal, g_Printout.BTBD);	
		g_Printout.addCell(3, g_Row, a_all_bal, g_Printout.BTBD);	
		
		//print capital
		String c_type = "C";
		ArrayList c_type_acs = ArrayUtil.getGroupItems(g_Accounts, "TYPE", c_type);
		printTypeAccounts(getSign(c_type), c_type_acs);
		double c_bf_bal = getBalanceSum(getSign(c_type), c_type_acs, g_Bf_balances);
		double c_month_bal = getBalanceSum(getSign(c_type), c_type_acs, g_Period_balances);
		double c_all_bal = Arith.add(c_bf_bal, c_month_bal);
		g_Row++;
		g_Printout.addCell(0, g_Row, Lang.set("Total Capital:"), g_Printout.AR);	
		g_Printout.addCell(1, g_Row, c_bf_bal, g_Printout.BTBD);	
		g_Printout.addCell(2, g_Row, c_month_bal, g_Printout.BTBD);	
		g_Printout.addCell(3, g_Row, c_all_bal, g_Printout.BTBD);		
		
		//print liability
		String l_type = "L";
		ArrayList l_type_acs = ArrayUtil.getGroupItems(g_Accounts, "TYPE", l_type);
		printTypeAccounts(getSign(l_type), l_type_acs);
		double l_bf_bal = getBalanceSum(getSign(l_type), l_type_acs, g_Bf_balances);
		double l_month_bal = getBalanceSum(getSign(l_type), l_type_acs, g_Period_balances);
		double l_all_bal = Arith.add(l_bf_bal, l_month_bal);
		g_Row++;
		g_Printout.addCell(0, g_Row, Lang.set("Total Liability:"), g_Printout.AR);	
		g_Printout.addCell(1, g_Row, l_bf_bal, g_Printout.BTBD);	
		g_Printout.addCell(2, g_Row, l_month_bal, g_Printout.BTBD);	
		g_Printout.addCell(3, g_Row, l_all_bal, g_Printout.BTBD);				
		
		//print capital and liability
		g_Row = g_Row + 2;
		g_Printout.addCell(0, g_Row, Lang.set("Total Capital and Liability:"), g_Printout.AR);	
		g_Printout.addCell(1, g_Row, Arith.add(c_bf_bal, l_bf_bal), g_Printout.BD);
		g_Printout.addCell(2, g_Row, Arith.add(c_month_bal, l_month_bal), g_Printout.BD);
		g_Printout.addCell(3, g_Row, Arith.add(c_all_bal, l_all_bal), g_Printout.BD);		
		
		g_Printout.genPrintout();
	}
	
	/**
	 * Prints one type's tree, starting at its roots (those with PARENT_AC_SEQ -1), after a blank
	 * row. The collected totals are discarded because the section totals come from getBalanceSum.
	 */
	private void printTypeAccounts(int sign, ArrayList type_acs) {
		ArrayList first_level_acs = ArrayUtil.getGroupItems(type_acs, "PARENT_AC_SEQ", new Integer(-1));
		
		g_Row++;
		ArrayList self_totals = getNewEmptyTotals();
		printGroupAccounts(0, sign, first_level_acs, self_totals);
	}
	
	/**
	 * Prints each account in group_acs at the given indent level. It adds each printed account's
	 * unsigned brought-forward and period balances into the single totals row parent_totals, and
	 * marks HAS_CHILD as Y once any account is printed.
	 */
	private void printGroupAccounts(int level, int sign, ArrayList group_acs, ArrayList parent_totals) {
		for (int i = 0; i < group_acs.size(); i++) {
			int ac_seq = ArrayUtil.getInt("AC_SEQ", i, group_acs);
			String is_parent = ArrayUtil.getString("IS_PARENT", i, group_acs);
			String id = ArrayUtil.getString("ID", i, group_acs);
			String name = ArrayUtil.getString("NAME", i, group_acs);
			String id_name = getIndent(level) + ((!id.equals("") && g_Show_id)?(id + " " + name):name);
			
			String status = ArrayUtil.getString("STATUS", i, group_acs);
			
			g_Row++;
			// The row is reserved before recursing so that a parent's line sits above its
			// children, which take the following rows.
			int row = g_Row;
			
			double bf_bal = 0;
			double month_bal = 0;
			// Leaf accounts take their balances from the lists, defaulting to 0 when absent. A
			// zero leaf is dropped when zero accounts are hidden, and a zero leaf with deleted
			// status is dropped either way.
			if (is_parent.equals("N")) {
				int k = ArrayUtil.indexOf("AC_SEQ", new Integer(ac_seq), g_Bf_balances);
				bf_bal = (k != -1)?ArrayUtil.getDouble("BALANCE", k, g_Bf_balances):0;
				k = ArrayUtil.indexOf("AC_SEQ", new Integer(ac_seq), g_Period_balances);
				month_bal = (k != -1)?ArrayUtil.getDouble("BALANCE", k, g_Period_balances):0;
				if (!g_Show_zero_ac && bf_bal == 0 && month_bal ==0) {
					g_Row--;
					continue;
				} else if (status.equals(SystemCode.STATUS__D) && bf_bal == 0 && month_bal ==0) {
					g_Row--;
					continue;
				}
			} else {
				// Children are looked up in all accounts, not just this type's. The group's
				// balances are the sums its printed children reported; for example, children with
				// 100 and 50 brought forward give 150.
				ArrayList next_level_acs = ArrayUtil.getGroupItems(g_Accounts, 
					"PARENT_AC_SEQ", new Integer(ac_seq));
				ArrayList self_totals = getNewEmptyTotals();
				printGroupAccounts(level + 1, sign, next_level_acs, self_totals);
				
				bf_bal = ArrayUtil.getDouble("BF_BAL", 0, self_totals);
				month_bal = ArrayUtil.getDouble("MONTH_BAL", 0, self_totals);
				String has_child = ArrayUtil.getString("HAS_CHILD", 0, self_totals);
				// A group with no printed children is dropped under the same rules as a zero leaf.
				if (!g_Show_zero_ac && has_child.equals("N")) {
					g_Row--;
					continue;
				} else if (status.equals(SystemCode.STATUS__D) && has_child.equals("N")) {
					g_Row--;
					continue;
				}
			}

			g_Printout.addCell(0, row, id_name);
			// Group rows show amounts only when group totals are requested, but the label always
			// prints.
			if (is_parent.equals("N") || g_Show_group_total) {
				g_Printout.addCell(1, row, Arith.mul(bf_bal, sign));
				g_Printout.addCell(2, row, Arith.mul(month_bal, sign));
				g_Printout.addCell(3, row, Arith.mul(Arith.add(bf_bal, month_bal), sign));
			}
			// Totals stay unsigned so that each level applies the sign just once, at print time.
			ArrayUtil.addDouble("BF_BAL", bf_bal , 0, parent_totals);
			ArrayUtil.addDouble("MONTH_BAL", month_bal, 0, parent_totals);
			ArrayUtil.setString("HAS_CHILD", "Y", 0, parent_totals);
		}
	}
	
	/**
	 * Returns a one-row list with zero balances and HAS_CHILD N, used as the accumulator for one
	 * group.
	 */
	private ArrayList getNewEmptyTotals() {
		ArrayListCreator creator = new ArrayListCreator(new String[] {
			"bf_bal", "month_bal", "has_child"
		});
		creator.add(new Object[] {
			new BigDecimal(0), new BigDecimal(0), "N"
		});
		return creator.getArrayList();
	}
	
	/**
	 * Matches balance rows to the given accounts on AC_SEQ, sums their BALANCE and applies the
	 * sign.
	 */
	private double getBalanceSum(int sign, ArrayList type_acs, ArrayList balances) {
		ArrayListSet set = new ArrayListSet(type_acs, balances, new String[]{"AC_SEQ"});
		return Arith.mul(sign, ArrayUtil.getDoubleSum(set.getIntersectOfRight(), "BALANCE"));
	}
	
	/**
	 * Types other than A, C and L give 0.
	 */
	private int getSign(String type) {
		if (type.equals("C") || type.equals("L")) {
			return -1;
		} else if (type.equals("A")) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Adds account 0 as a top-level, non-group capital account whose balances are the combined R
	 * and E balances, summed with sign 1. For example, R rows totalling -1000 and E rows totalling
	 * 600 give -400, which prints under capital as 400.
	 */
	private void addProfitAndLossAccount() {
		//add Current P&L account
		HashMap h = new HashMap();
		h.put("ac_seq", new Integer(0));
		h.put("id", "");
		h.put("name", Lang.set("Current Profit & Loss"));
		h.put("type", "C");
		h.put("is_parent", "N");
		h.put("parent_ac_seq", new Integer(-1));
		g_Accounts.add(h);
		
		String r_type = "R";
		ArrayList r_type_acs = ArrayUtil.getGroupItems(g_Accounts, "TYPE", r_type);
		
		double r_bf_balance = getBalanceSum(1, r_type_acs, g_Bf_balances);
		double r_month_balance = getBalanceSum(1, r_type_acs, g_Period_balances);
		
		String e_type = "E";
		ArrayList e_type_acs = ArrayUtil.getGroupItems(g_Accounts, "TYPE", e_type);
		
		double e_bf_balance = getBalanceSum(1, e_type_acs, g_Bf_balances);
		double e_month_balance = getBalanceSum(1, e_type_acs, g_Period_balances);
		
		//add balance
		h = new HashMap();
		h.put("ac_seq", new Integer(0));
		h.put("balance", new BigDecimal(Arith.add(r_month_balance, e_month_balance)));
		g_Period_balances.add(h);
		
		h = new HashMap();
		h.put("ac_seq", new Integer(0));
		h.put("balance", new BigDecimal(Arith.add(r_bf_balance, e_bf_balance)));
		g_Bf_balances.add(h);
	}
	
	/**
	 * Two spaces per level, so level 2 yields four spaces.
	 */
	private String getIndent(int level) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < level; i++) {
			b.append(INDENT);
		}
		return b.toString();
	}

}
