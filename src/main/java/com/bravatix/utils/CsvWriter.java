package com.bravatix.utils;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes rows as comma separated values
 */
public final class CsvWriter {

    public final PrintWriter writer;

    public final char separator;

    public final char quote;

    public final char escape;

    public final String lineEnd;

    public CsvWriter(FileWriter writer) {
        this.writer = new PrintWriter(writer);
        this.separator = ',';
        this.quote = '"';
        this.escape = '"';
        this.lineEnd = "\n";
    }

    public void writeNext(String[] nextLine) {
        if (nextLine == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < nextLine.length; i++) {

            if (i != 0) {
                sb.append(separator);
            }
            String nextElement = nextLine[i];
            if (nextElement == null) {
                continue;
            }
            if (quote != '\u0000') {
                sb.append(quote);
            }
            for (int j = 0; j < nextElement.length(); j++) {

                char nextChar = nextElement.charAt(j);
                if (escape != '\u0000' && nextChar == quote) {
                    sb.append(escape).append(nextChar);
                }
                else if (escape != '\u0000' && nextChar == escape) {
                    sb.append(escape).append(nextChar);
                }
                else {
                    sb.append(nextChar);
                }
            }
            if (quote != '\u0000') {
                sb.append(quote);
            }
        }
        sb.append(lineEnd);
        writer.write(sb.toString());
    }
}
