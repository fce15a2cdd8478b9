/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab.schema;

/** The default package, the only one this stand-in knows. */
public class Package {
    public String getQualifiedName() {
        return "";
    }
}
