package class2rel;

import de.uni_koblenz.jgralab.Edge;

/** M1 class of the example schema's edge class Extends. */
public class Extends extends Edge {
}
