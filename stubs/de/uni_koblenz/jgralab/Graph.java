/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import de.uni_koblenz.jgralab.schema.GraphClass;
import de.uni_koblenz.jgralab.schema.Schema;
import de.uni_koblenz.jgralab.schema.VertexClass;

public class Graph {
    private final Schema schema;
    /** The schema's lines as they were read, written back on saving. */
    final List<String> header;
    final Set<Vertex> vertices = new LinkedHashSet<>();
    final Set<Edge> edges = new LinkedHashSet<>();

    Graph(Schema schema, List<String> header) {
        this.schema = schema;
        this.header = header;
    }

    public <T extends Vertex> T createVertex(Class<T> m1Class) {
        T v = create(m1Class);
        vertices.add(v);
        return v;
    }

    public <T extends Edge> T createEdge(Class<T> m1Class, Vertex alpha, Vertex omega) {
        T e = create(m1Class);
        e.alpha = alpha;
        e.omega = omega;
        alpha.incidences.add(e);
        omega.incidences.add(e.reversed);
        edges.add(e);
        return e;
    }

    private <T extends AttributedElement> T create(Class<T> m1Class) {
        try {
            T element = m1Class.getConstructor().newInstance();
            element.graph = this;
            return element;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean containsVertex(Vertex v) {
        return vertices.contains(v);
    }

    /** The vertices of this class and its subclasses, in graph order. */
    public Iterable<Vertex> vertices(VertexClass vc) {
        List<Vertex> res = new ArrayList<>();
        for (Vertex v : vertices)
            if (vc.isSuperClassOfOrEquals(v.getAttributedElementClass()))
                res.add(v);
        return res;
    }

    public Schema getSchema() {
        return schema;
    }

    public GraphClass getGraphClass() {
        return schema.getGraphClass();
    }
}
