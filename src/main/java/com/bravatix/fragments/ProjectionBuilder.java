package com.bravatix.fragments;

/**
 * Builds the select list of a contact list query: the sort key AUX, the first of columns that
 * holds text (the last entry is a quoted fallback literal such as "#"), followed by the extra
 * columns (all columns when none are given).
 */
public final class ProjectionBuilder {
    public String[] columns;
    public int columnCount;
    public String extraColumns = ", *";

    public ProjectionBuilder() {
    }

    public ProjectionBuilder(String extraColumns, String[] columns) {
        this.extraColumns = extraColumns;
        this.columns = columns;
        this.columnCount = columns.length;
    }

    /**
     * @param from       index of the first of columns to use
     * @param tableAlias prefix of the table columns (quoted literals get none); null for none
     * @param keyName    name of the key column; null for AUX
     */
    public String build(int from, String tableAlias, String keyName) {
        StringBuilder sb = new StringBuilder("COALESCE(");
        for (int i = from; i < columnCount; i++) {
            String column = columns[i];
            if (i > from) {
                sb.append(", ");
            }
            if (column.startsWith("\"")) {
                sb.append(column);
            } else {
                sb.append("NULLIF(TRIM(").append(tableAlias == null ? column : tableAlias + "." + column).append("), '')");
            }
        }
        return sb.append(") AS ").append(keyName == null ? "AUX" : keyName).append(extraColumns).toString();
    }
}
