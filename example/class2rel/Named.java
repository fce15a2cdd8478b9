package class2rel;

import de.uni_koblenz.jgralab.Vertex;

/** M1 class of the example schema's abstract vertex class Named (jGraLab generates these in real use). */
public abstract class Named extends Vertex {
    /**
     * Read and written under the attribute name "name" through getName and setName.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
