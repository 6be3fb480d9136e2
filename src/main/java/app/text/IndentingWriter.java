/*
 * Writer that tracks a nesting count. It starts each new line with one copy of the indent string
 * for every open level.
 */
package app.text;

import A4.f_2;

import C.l_2;

import V9.b_2;

public final class IndentingWriter extends f_2 {
    public final b_2 output;
    public int indentLevel;

    public IndentingWriter(l_2 key, b_2 output) {
        super(key);
        this.output = output;
    }

    @Override
    public final void j() {
        this.b = true;
        indentLevel++;
    }

    @Override
    public final void k() {
        this.b = false;
        // For example, with indentLevel 2 this writes a newline and then output.a.g twice. A zero
        // or negative level writes only the newline.
        s("\n");
        int i = 0;
        // one indent string per nesting level
        while (i < indentLevel) {
            s(output.a.g);
            i++;
        }
    }

    @Override
    public final void w() {
        p(' ');
    }

    @Override
    public final void x() {
        indentLevel--;
    }
}
