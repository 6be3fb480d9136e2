/*
 * Builds a SQL select-list fragment from an ordered array of name columns, producing AUX and
 * FULL_NAME expressions followed by either all columns or the given alias text.
 */
package com.bravatix.fragments;

import com.bravatix.utils.AppUtils;

public final class NameSqlBuilder {
	public String columns[];
	public int columnCount;
	public String alias;

	public NameSqlBuilder(String newAlias, String newColumns[]) {
		columns = newColumns;
		columnCount = columns.length;
		alias = newAlias;
	}

	public NameSqlBuilder() {
	}

	/**
	 * Recursive; call with level 0 and null strings, and at least two columns. Each step wraps the
	 * running expression in NULLIF against "null" and '' and IFNULLs it onto the next column,
	 * ending when level equals columnCount. With A, B, C: step one pairs A and B and sets level 2,
	 * step two adds C and ends; FULL_NAME joins A and B with spaces.
	 */
	public final String buildNameSql(int level, String firstCol, String secondCol) {
		StringBuilder selection = new StringBuilder(
				" IFNULL (  NULLIF (  NULLIF ( ");
		boolean initial = (firstCol == null); // this should occur for the first
												// column(s) only
		String first = initial ? columns[level] : firstCol;
		String second = initial ? columns[level + 1] : columns[level];
		level = (level == 0) ? 2 : level + 1;
		selection.append(first)
				.append(" , \"null\" )  , '' ) , ").append(second)
				.append(" ) ");

		StringBuilder fullName = (secondCol == null) ? new StringBuilder(
				" IFNULL ( " + first + " || ' ' , '' )  ||  IFNULL ( "
						+ second + " || ' ' , '' ) ") : new StringBuilder(
				secondCol);
		if (secondCol != null && level < (columnCount - 1)) {
			fullName.append(" ||  IFNULL ( " + second + " || '' , '' ) ");
		}
		if (level == columnCount){
			selection.append("as AUX, ").append(fullName.toString()).append(" as FULL_NAME")
					.append(AppUtils.isEmpty(alias) ? ", * " : (alias + " "));
			return selection.toString();
		}else {
			return buildNameSql(level, selection.toString(), fullName.toString());
		}
	}
}
