/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab;

import java.lang.reflect.Method;

import de.uni_koblenz.jgralab.schema.AttributedElementClass;

/**
 * A vertex or an edge; its attributes are the getters and setters of its M1 class.
 */
public abstract class AttributedElement {
    Graph graph;

    public Class<? extends AttributedElement> getM1Class() {
        return getClass();
    }

    public AttributedElementClass getAttributedElementClass() {
        return graph.getSchema().getAttributedElementClass(getClass().getSimpleName());
    }

    public Object getAttribute(String name) throws NoSuchFieldException {
        if (getAttributedElementClass().getAttribute(name) == null)
            throw new NoSuchFieldException(name);
        try {
            return accessor(name, false).invoke(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The setter of the attribute, or its getter getX or isX. */
    Method accessor(String name, boolean setter) {
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : getClass().getMethods())
            if (setter ? m.getName().equals("set" + cap)
                    : m.getParameterCount() == 0 && (m.getName().equals("get" + cap) || m.getName().equals("is" + cap)))
                return m;
        throw new IllegalStateException(getClass().getName() + " has no accessor for " + name);
    }
}
