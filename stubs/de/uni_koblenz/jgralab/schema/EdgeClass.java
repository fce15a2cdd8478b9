/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab.schema;

public class EdgeClass extends AttributedElementClass {
    VertexClass from, to;
    String fromRolename, toRolename;

    public VertexClass getFrom() {
        return from;
    }

    public VertexClass getTo() {
        return to;
    }

    public String getFromRolename() {
        return fromRolename;
    }

    public String getToRolename() {
        return toRolename;
    }
}
