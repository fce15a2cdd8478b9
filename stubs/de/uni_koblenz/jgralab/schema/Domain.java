/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab.schema;

public class Domain {
    private final String name;

    Domain(String name) {
        this.name = name;
    }

    public String getQualifiedName() {
        return name;
    }
}
