package class2rel;

import de.uni_koblenz.jgralab.Edge;

/** M1 class of the example schema's edge class HasColumn. */
public class HasColumn extends Edge {
}
