// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.util.text;

public final class LineColumn {
    public final int line;
    public final int column;

    private LineColumn(int line, int column) {
        this.line = line;
        this.column = column;
    }

    public static LineColumn of(int line, int column) {
        return new LineColumn(line, column);
    }
}
