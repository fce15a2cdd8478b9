package class2rel;

import de.uni_koblenz.jgralab.Edge;

/** M1 class of the example schema's edge class HasAttr. */
public class HasAttr extends Edge {
}
