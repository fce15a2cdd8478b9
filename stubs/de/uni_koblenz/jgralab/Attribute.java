/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab;

import de.uni_koblenz.jgralab.schema.Domain;

public class Attribute {
    final String name;
    private final Domain domain;

    public Attribute(String name, Domain domain) {
        this.name = name;
        this.domain = domain;
    }

    public Domain getDomain() {
        return domain;
    }
}
