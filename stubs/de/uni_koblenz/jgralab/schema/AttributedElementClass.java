/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab.schema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.uni_koblenz.jgralab.Attribute;
import de.uni_koblenz.jgralab.AttributedElement;

public class AttributedElementClass {
    Schema schema;
    String name;
    boolean isAbstract;
    final List<AttributedElementClass> superClasses = new ArrayList<>();
    final Map<String, Attribute> ownAttributes = new LinkedHashMap<>();

    public String getQualifiedName() {
        return name;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public boolean isSuperClassOfOrEquals(AttributedElementClass other) {
        if (other == this)
            return true;
        for (AttributedElementClass s : other.superClasses)
            if (isSuperClassOfOrEquals(s))
                return true;
        return false;
    }

    /** All direct and indirect subclasses, without this class, in schema order. */
    public List<AttributedElementClass> getAllSubClasses() {
        List<AttributedElementClass> res = new ArrayList<>();
        for (AttributedElementClass c : schema.classes.values())
            if (c != this && isSuperClassOfOrEquals(c))
                res.add(c);
        return res;
    }

    /** The class named by the schema's package prefix and this class's name, or null. */
    public Class<? extends AttributedElement> getM1Class() {
        try {
            return Class.forName(schema.getPackagePrefix() + "." + name).asSubclass(AttributedElement.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public Attribute getAttribute(String attrName) {
        return attributes().get(attrName);
    }

    /** Inherited attributes first, then this class's own. */
    public List<Attribute> getAttributeList() {
        return new ArrayList<>(attributes().values());
    }

    private Map<String, Attribute> attributes() {
        Map<String, Attribute> res = new LinkedHashMap<>();
        for (AttributedElementClass s : superClasses)
            res.putAll(s.attributes());
        res.putAll(ownAttributes);
        return res;
    }
}
