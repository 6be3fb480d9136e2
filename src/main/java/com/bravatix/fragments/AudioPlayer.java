package com.bravatix.fragments;

import com.bravatix.models.ContactDbDao;

import de.greenrobot.dao.Property;

/**
 * A WHERE condition for the contact list queries of this package (the contact list filters, the
 * tag, starred and read-only search providers, the side pane counts). The name is the one those
 * callers use for it; it has nothing to do with app.attachment.AudioPlayer.
 *
 * A condition is made for one column (forColumn / forProperty, or the full-name column FORWARD for
 * forDefaultColumn / emptyCondition), optionally qualified by a table alias (tableAlias / alias,
 * set before the comparison), and then given its comparison: equalTo / isEqualTo / eq (a "?"
 * stays a placeholder, any other value is quoted), isLike / like ("LIKE ?"), isNull. and / or join
 * conditions in parentheses. The SQL text is in selection (also readable as sql and clause).
 */
public final class AudioPlayer {

    /** The full-name column searched by the default condition. */
    public static final String DEFAULT_COLUMN = ContactDbDao.Properties.Forward.columnName;

    public final String column;
    public String tableAlias;
    public String alias;
    public String selection;
    public String sql;
    public String clause;

    private AudioPlayer(String column) {
        this.column = column;
    }

    public static AudioPlayer forColumn(Property property) {
        return new AudioPlayer(property.columnName);
    }

    public static AudioPlayer forProperty(Property property) {
        return new AudioPlayer(property.columnName);
    }

    public static AudioPlayer forDefaultColumn() {
        return new AudioPlayer(DEFAULT_COLUMN);
    }

    public static AudioPlayer emptyCondition() {
        return new AudioPlayer(DEFAULT_COLUMN);
    }

    /** Conditions joined with AND, in parentheses. */
    public static AudioPlayer and(AudioPlayer... conditions) {
        return join(" AND ", conditions);
    }

    /** Conditions joined with OR, in parentheses. */
    public static AudioPlayer or(AudioPlayer... conditions) {
        return join(" OR ", conditions);
    }

    private static AudioPlayer join(String operator, AudioPlayer[] conditions) {
        StringBuilder text = new StringBuilder("(");
        boolean first = true;
        for (AudioPlayer condition : conditions) {
            if (condition == null || condition.selection == null) {
                continue;
            }
            if (!first) {
                text.append(operator);
            }
            text.append(condition.selection);
            first = false;
        }
        text.append(')');
        AudioPlayer joined = new AudioPlayer(null);
        joined.setText(first ? "1" : text.toString());
        return joined;
    }

    public void equalTo(String value) {
        setText(qualifiedColumn() + " = " + literal(value));
    }

    public void isEqualTo(String value) {
        equalTo(value);
    }

    public void eq(String value) {
        equalTo(value);
    }

    public void isLike() {
        setText(qualifiedColumn() + " LIKE ?");
    }

    public void like() {
        isLike();
    }

    public void isNull() {
        setText(qualifiedColumn() + " IS NULL");
    }

    private String qualifiedColumn() {
        String prefix = tableAlias != null ? tableAlias : alias;
        return prefix == null || prefix.isEmpty() ? column : prefix + "." + column;
    }

    private static String literal(String value) {
        if (value == null) {
            return "NULL";
        }
        if ("?".equals(value)) {
            return value;
        }
        return "'" + value.replace("'", "''") + "'";
    }

    private void setText(String text) {
        selection = text;
        sql = text;
        clause = text;
    }
}
