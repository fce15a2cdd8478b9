/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab.schema;

import java.util.ArrayList;
import java.util.List;

public class VertexClass extends AttributedElementClass {

    /** Edge classes whose from end is this class or one of its superclasses. */
    public List<EdgeClass> getValidFromEdgeClasses() {
        return validEdgeClasses(true);
    }

    /** Edge classes whose to end is this class or one of its superclasses. */
    public List<EdgeClass> getValidToEdgeClasses() {
        return validEdgeClasses(false);
    }

    private List<EdgeClass> validEdgeClasses(boolean from) {
        List<EdgeClass> res = new ArrayList<>();
        for (AttributedElementClass c : schema.classes.values())
            if (c instanceof EdgeClass ec && (from ? ec.from : ec.to).isSuperClassOfOrEquals(this))
                res.add(ec);
        return res;
    }
}
