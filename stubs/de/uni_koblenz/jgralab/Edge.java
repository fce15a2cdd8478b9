/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab;

import java.util.List;

import de.uni_koblenz.jgralab.schema.EdgeClass;

/**
 * An edge as seen from its alpha; its reversed view is how its omega sees it.
 */
public class Edge extends AttributedElement {
    Vertex alpha, omega;
    final Edge normal;
    final Edge reversed;

    public Edge() {
        normal = this;
        reversed = new Edge(this);
    }

    private Edge(Edge normal) {
        this.normal = normal;
        reversed = null;
    }

    public Vertex getAlpha() {
        return normal.alpha;
    }

    public Vertex getOmega() {
        return normal.omega;
    }

    public Edge getNextEdgeOfClass(EdgeClass ec, EdgeDirection direction, boolean noSubclasses) {
        List<Edge> list = (normal == this ? alpha : normal.omega).incidences;
        return next(list, list.indexOf(this) + 1, ec, direction, noSubclasses);
    }

    /** Whether this view leaves its vertex (OUT) or enters it (IN). */
    boolean hasDirection(EdgeDirection direction) {
        return (normal == this) == (direction == EdgeDirection.OUT);
    }

    public void delete() {
        normal.alpha.incidences.remove(normal);
        normal.omega.incidences.remove(normal.reversed);
        normal.graph.edges.remove(normal);
    }

    static Edge next(List<Edge> list, int from, EdgeClass ec, EdgeDirection direction, boolean noSubclasses) {
        for (Edge e : list.subList(from, list.size())) {
            EdgeClass c = (EdgeClass) e.normal.getAttributedElementClass();
            if (e.hasDirection(direction) && (noSubclasses ? c == ec : ec.isSuperClassOfOrEquals(c)))
                return e;
        }
        return null;
    }
}
