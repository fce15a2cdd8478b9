/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab.schema;

public class GraphClass {
    private final Schema schema;

    GraphClass(Schema schema) {
        this.schema = schema;
    }

    public VertexClass getVertexClass(String name) {
        return schema.getAttributedElementClass(name) instanceof VertexClass vc ? vc : null;
    }
}
