/*
 * Builds a profit and loss spreadsheet for a range of account months and generates it as soon as
 * the constructor runs. The constructor loads every account and two balance lists, brought-forward
 * and period, then prints a revenue block, an expense block and the difference between them. Each
 * block walks the account tree recursively from its top-level accounts. The shared row cursor
 * g_Row is advanced for every candidate row and stepped back whenever a row is skipped. Revenue
 * amounts are multiplied by -1 and expense amounts by +1, both on printed rows and in block
 * totals.
 */
package account;

import java.math.BigDecimal;
import java.util.ArrayList;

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

/**
* 损益表
*/

public class IncomeStatement
{
	private ArrayList g_Accounts = null;

	private ExcelPrintout g_Printout = null;

	private ArrayList g_Bf_balances = null;
	private ArrayList g_Period_balances = null;

	private boolean g_Show_id = false;

	private boolean g_Show_group_total = false;

	private boolean g_Show_zero_ac = false;

	/**
	 * Shared row cursor; each print step increments it before writing, so it holds the last row
	 * written or reserved.
	 */
	private int g_Row = 0;

	private static final String INDENT = "  ";

	public IncomeStatement(int start_acm_seq, int end_acm_seq, boolean show_id,
			boolean show_group_total, boolean show_zero_ac)
	{
		//option
		g_Show_id = show_id;
		g_Show_group_total = show_group_total;
		g_Show_zero_ac = show_zero_ac;

		//account month
		AccountMonth start_month = new AccountMonth(start_acm_seq);
		AccountMonth end_month = new AccountMonth(end_acm_seq);

		//account
		g_Accounts = Account.getAllAccounts();

		//balance
		ArrayList ac_seqs = ArrayUtil.getCol(g_Accounts, "AC_SEQ");
		// Brought-forward balances are taken as of the day before the first month's start date.
		g_Bf_balances = AccountBalance
				.getBfBalances(TimeUtil.adjustDate(start_month.getStart_date(),
						-1), ac_seqs);
		// Period balances are requested between the first month's end date and the last month's
		// end date, as AccountMonth gives them.
		g_Period_balances = AccountBalance.getPeriodBalances(start_month
				.getEnd_date(), end_month.getEnd_date(), ac_seqs);

		//init printout
		g_Printout = new ExcelPrintout(ExcelFormat.PA4, new int[]
		{ 90, 30, 30, 30 });
		g_Printout
				.addHeader(Config.getS(Config.companyName), Lang
						.set("Profit & Loss"), new String[]
				{ Lang.set("Period: ") + TimeUtil.getStringByDate(start_month.getStart_date()) + " - "
						+ TimeUtil.getStringByDate(end_month.getEnd_date()) });
		g_Row = g_Printout.getRowNumAfterHeader();

		//content
		g_Printout.addCell(0, g_Row, Lang.set("A/C"), g_Printout.TL);
		g_Printout.addCell(1, g_Row, Lang.set("B/F Bal.(")
				+ Config.getS(Config.currencyCode) + ")",
				g_Printout.TR);
		g_Printout.addCell(2, g_Row, Lang.set("Cur. Bal.(")
				+ Config.getS(Config.currencyCode) + ")",
				g_Printout.TR);
		g_Printout.addCell(3, g_Row, Lang.set("Ttl. Bal.(")
				+ Config.getS(Config.currencyCode) + ")",
				g_Printout.TR);

		//revenue
		String r_type = "R";
		ArrayList r_type_acs = ArrayUtil.getGroupItems(g_Accounts, "TYPE",
				r_type);

		// Revenue accounts print before the block total, so the total row lands after the last
		// printed revenue row.
		printTypeAccounts(getSign(r_type), r_type_acs);

		// Block totals come straight from the balance lists via getBalanceSum, independent of
		// which rows the tree walk printed and of g_Show_group_total.
		double r_bf_bal = getBalanceSum(getSign(r_type), r_type_acs,
				g_Bf_balances);
		double r_month_bal = getBalanceSum(getSign(r_type), r_type_acs,
				g_Period_balances);
		// Ttl. Bal. is B/F plus current, e.g. 1200 + 300 = 1500.
		double r_all_bal = Arith.add(r_bf_bal, r_month_bal);

		g_Row++;
		g_Printout.addCell(0, g_Row, Lang.set("Total Income:"), g_Printout.AR);
		g_Printout.addCell(1, g_Row, r_bf_bal, g_Printout.BTBD);
		g_Printout.addCell(2, g_Row, r_month_bal, g_Printout.BTBD);
		g_Printout.addCell(3, g_Row, r_all_bal, g_Printout.BTBD);

		//expense
		String e_type = "E";
		ArrayList e_type_acs = ArrayUtil.getGroupItems(g_Accounts, "TYPE",
				e_type);

		printTypeAccounts(getSign(e_type), e_type_acs);

		double e_bf_bal = getBalanceSum(getSign(e_type), e_type_acs,
				g_Bf_balances);
		double e_month_bal = getBalanceSum(getSign(e_type), e_type_acs,
				g_Period_balances);
		double e_all_bal = Arith.add(e_bf_bal, e_month_bal);

		g_Row++;
		g_Printout
				.addCell(0, g_Row, Lang.set("Total Expense:"), g_Printout.AR);
		g_Printout.addCell(1, g_Row, e_bf_bal, g_Printout.BTBD);
		g_Printout.addCell(2, g_Row, e_month_bal, g_Printout.BTBD);
		g_Printout.addCell(3, g_Row, e_all_bal, g_Printout.BTBD);

		//profit & loss
		g_Row += 2;
		g_Printout.addCell(0, g_Row, Lang.set("Total Profit & Loss:"),
				g_Printout.AR);
		// Each column is signed revenue minus signed expense; e.g. income 5000 and expense 3200
		// give 1800, and a loss shows as a negative figure.
		g_Printout.addCell(1, g_Row, Arith.sub(r_bf_bal, e_bf_bal),
				g_Printout.BD);
		g_Printout.addCell(2, g_Row, Arith.sub(r_month_bal, e_month_bal),
				g_Printout.BD);
		g_Printout.addCell(3, g_Row, Arith.sub(r_all_bal, e_all_bal),
				g_Printout.BD);

		g_Printout.genPrintout();
	}

	/**
	 * Leaves one empty row, then recurses from the accounts whose PARENT_AC_SEQ is -1. The totals
	 * collected by this walk are discarded, because the block totals come from getBalanceSum.
	 */
	private void printTypeAccounts(int sign, ArrayList type_acs)
	{
		//get first level account
		ArrayList first_level_acs = ArrayUtil.getGroupItems(type_acs,
				"PARENT_AC_SEQ", new Integer(-1));
		//add type row
		g_Row++;
		//print first level account
		ArrayList self_totals = getNewEmptyTotals();
		printGroupAccounts(0, sign, first_level_acs, self_totals);
	}

	/**
	 * Prints each account at the given depth and adds its unsigned B/F and period balances into
	 * the single row of parent_totals, setting HAS_CHILD to Y there. A group account's own figures
	 * are the sums its children reported in this way.
	 */
	private void printGroupAccounts(int level, int sign, ArrayList group_acs,
			ArrayList parent_totals)
	{
		for (int i = 0; i < group_acs.size(); i++)
		{
			//account info
			int ac_seq = ArrayUtil.getInt("AC_SEQ", i, group_acs);
			String is_parent = ArrayUtil.getString("IS_PARENT", i, group_acs);
			String id = ArrayUtil.getString("ID", i, group_acs);
			String name = ArrayUtil.getString("NAME", i, group_acs);
			String id_name = getIndent(level)
					+ (g_Show_id ? id + " " : "") + name;
			String status = ArrayUtil.getString("STATUS", i, group_acs);

			//balance
			double bf_bal = 0, month_bal = 0;

			//current row
			g_Row++;
			// The row is reserved before a group's children are printed, so the group label sits
			// above them.
			int row = g_Row;

			// For a detail account, balances are looked up by AC_SEQ, giving 0 when the account is
			// absent from a list.
			if (is_parent.equals("N"))
			{
				//detail account
				int k = ArrayUtil.indexOf("AC_SEQ", new Integer(ac_seq),
						g_Bf_balances);
				bf_bal = (k != -1) ? ArrayUtil
						.getDouble("BALANCE", k, g_Bf_balances) : 0;

				k = ArrayUtil.indexOf("AC_SEQ", new Integer(ac_seq),
						g_Period_balances);
				month_bal = (k != -1) ? ArrayUtil.getDouble("BALANCE", k,
						g_Period_balances) : 0;

				// A detail account with both balances 0 is hidden unless zero accounts are shown;
				// decrementing g_Row releases the reserved row.
				if (!g_Show_zero_ac && bf_bal == 0 && month_bal == 0)
				{
					//ignore account with no record && not show zero account
					g_Row--;
					continue;
				}
				// A disabled (STATUS__D) detail account with both balances 0 is hidden even when
				// zero accounts are shown.
				if (status.equals(SystemCode.STATUS__D) && bf_bal == 0
						&& month_bal == 0)
				{
					//ignore disabled account with no record
					g_Row--;
					continue;
				}
			}
			else
			{
				//group account -> go to next level
				ArrayList next_level_acs = ArrayUtil.getGroupItems(g_Accounts,
						"PARENT_AC_SEQ", new Integer(ac_seq));
				ArrayList self_totals = getNewEmptyTotals();
				printGroupAccounts(level + 1, sign, next_level_acs, self_totals);

				bf_bal = ArrayUtil.getDouble("BF_BAL", 0, self_totals);
				month_bal = ArrayUtil.getDouble("MONTH_BAL", 0, self_totals);
				String has_child = ArrayUtil
						.getString("HAS_CHILD", 0, self_totals);
				
				// HAS_CHILD stays N when no child row was printed. In that case no child rows were
				// written, so releasing the reserved row leaves no gap.
				if (!g_Show_zero_ac && has_child.equals("N"))
				{
					//ignore group account with no record && not show zero account
					g_Row--;
					continue;
				}				
				// A disabled group with no printed child is hidden whatever the zero-account
				// option is.
				if (status.equals(SystemCode.STATUS__D) && has_child.equals("N"))
				{
					//ignore disabled group account with no record
					g_Row--;
					continue;
				}
			}

			//print account id & name
			g_Printout.addCell(0, row, id_name);

			//print balance on current level
			if (is_parent.equals("N") || g_Show_group_total)
			{
				// The sign is applied only here; e.g. a revenue BALANCE of -800 prints as 800,
				// while -800 is what goes up to the parent.
				g_Printout.addCell(1, row, Arith.mul(bf_bal, sign));
				g_Printout.addCell(2, row, Arith.mul(month_bal, sign));
				g_Printout.addCell(3, row, Arith.mul(Arith.add(bf_bal,
						month_bal), sign));
			}

			//add to parent level
			ArrayUtil.addDouble("BF_BAL", bf_bal, 0, parent_totals);
			ArrayUtil.addDouble("MONTH_BAL", month_bal, 0, parent_totals);
			ArrayUtil.setString("HAS_CHILD", "Y", 0, parent_totals);
		}
	}

	private ArrayList getNewEmptyTotals()
	{
		// Fresh one-row accumulator holding zero balances as BigDecimal and has_child N; each
		// recursion level gets its own.
		ArrayListCreator creator = new ArrayListCreator(new String[]
		{ "bf_bal", "month_bal", "has_child" });
		creator.add(new Object[]
		{ new BigDecimal(0), new BigDecimal(0), "N" });
		return creator.getArrayList();
	}

	private double getBalanceSum(int sign, ArrayList type_acs,
			ArrayList balances)
	{
		// Sums BALANCE over the balance rows that ArrayListSet matches with the given accounts on
		// AC_SEQ, then applies the sign.
		ArrayListSet set = new ArrayListSet(type_acs, balances, new String[]
		{ "AC_SEQ" });
		return Arith.mul(sign, ArrayUtil.getDoubleSum(set.getIntersectOfRight(),
				"BALANCE"));
	}

	/**
	 * R gives -1 and E gives +1; any other type gives 0, which would zero every amount printed
	 * with it.
	 */
	private int getSign(String type)
	{
		if (type.equals("R"))
		{
			return -1;
		}
		else if (type.equals("E"))
		{
			return +1;
		}
		else
		{
			return +0;
		}
	}

	/**
	 * Two spaces per level; e.g. level 2 puts four spaces before the id and name.
	 */
	private String getIndent(int level)
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < level; i++)
		{
			b.append(INDENT);
		}
		return b.toString();
	}
}
