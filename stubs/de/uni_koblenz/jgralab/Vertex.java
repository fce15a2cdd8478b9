/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab;

import java.util.ArrayList;
import java.util.List;

import de.uni_koblenz.jgralab.schema.EdgeClass;

public abstract class Vertex extends AttributedElement {
    /** Each incident edge in creation order, as seen from this vertex. */
    final List<Edge> incidences = new ArrayList<>();

    public void delete() {
        for (Edge e : new ArrayList<>(incidences))
            e.delete();
        graph.vertices.remove(this);
    }

    public Edge getFirstEdgeOfClass(EdgeClass ec, EdgeDirection direction, boolean noSubclasses) {
        return Edge.next(incidences, 0, ec, direction, noSubclasses);
    }

    public Iterable<Edge> incidences(EdgeClass ec, EdgeDirection direction) {
        List<Edge> res = new ArrayList<>();
        for (Edge e : incidences)
            if (e.hasDirection(direction) && ec.isSuperClassOfOrEquals(e.normal.getAttributedElementClass()))
                res.add(e);
        return res;
    }
}
