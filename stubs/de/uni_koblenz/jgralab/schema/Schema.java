/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab.schema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.uni_koblenz.jgralab.Attribute;
import de.uni_koblenz.jgralab.GraphIO;

/**
 * A schema of the default package, read from the schema lines of a graph file. Classes are
 * declared after their superclasses and the vertex classes they connect.
 */
public class Schema {
    private String packagePrefix = "";
    private final GraphClass graphClass = new GraphClass(this);
    final Map<String, AttributedElementClass> classes = new LinkedHashMap<>();

    public Schema(List<String> lines) {
        for (String line : lines) {
            List<String> t = GraphIO.tokens(line);
            int i = t.get(0).equals("abstract") ? 1 : 0;
            if (t.get(0).equals("Schema"))
                packagePrefix = t.get(1).substring(0, Math.max(0, t.get(1).lastIndexOf('.')));
            else if (t.get(i).equals("VertexClass") || t.get(i).equals("EdgeClass"))
                declare(t, i);
        }
    }

    /** VertexClass Name: Super, ... { attr: Domain, ... } or EdgeClass Name from A (m,n) role a to B (m,n) role b */
    private void declare(List<String> t, int i) {
        AttributedElementClass c = t.get(i).equals("EdgeClass") ? new EdgeClass() : new VertexClass();
        c.schema = this;
        c.name = t.get(i + 1);
        c.isAbstract = i == 1;
        for (int j = i + 2; t.get(j).equals(":") || t.get(j).equals(","); j += 2)
            c.superClasses.add(classes.get(t.get(j + 1)));
        for (int j = t.indexOf("{"); j > 0 && !t.get(j).equals("}"); j += 4)
            c.ownAttributes.put(t.get(j + 1), new Attribute(t.get(j + 1), new Domain(t.get(j + 3))));
        if (c instanceof EdgeClass ec) {
            ec.from = (VertexClass) classes.get(t.get(t.indexOf("from") + 1));
            ec.to = (VertexClass) classes.get(t.get(t.indexOf("to") + 1));
            ec.fromRolename = t.get(t.indexOf("role") + 1);
            ec.toRolename = t.get(t.lastIndexOf("role") + 1);
        }
        classes.put(c.name, c);
    }

    public String getPackagePrefix() {
        return packagePrefix;
    }

    public Package getDefaultPackage() {
        return new Package();
    }

    public GraphClass getGraphClass() {
        return graphClass;
    }

    public AttributedElementClass getAttributedElementClass(String name) {
        return classes.get(name);
    }

    /**
     * Declaration order is topological here only because each class follows its superclasses in
     * the file; jGraLab works the order out itself.
     */
    public List<VertexClass> getVertexClassesInTopologicalOrder() {
        List<VertexClass> res = new ArrayList<>();
        for (AttributedElementClass c : classes.values())
            if (c instanceof VertexClass vc)
                res.add(vc);
        return res;
    }
}
