/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab;

public enum EdgeDirection {
    IN, OUT
}
