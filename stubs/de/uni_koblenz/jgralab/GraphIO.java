/*
 * Stand-in for jGraLab, which no package registry reached here serves: only what this project calls.
 */
package de.uni_koblenz.jgralab;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.uni_koblenz.jgralab.schema.AttributedElementClass;
import de.uni_koblenz.jgralab.schema.Schema;

/**
 * Reads and writes graphs in a subset of the tg text format: one statement a line, the schema
 * lines up to the Graph line, then a line per vertex (its incident edges, +n where it is edge n's
 * alpha and -n where it is its omega, then its attribute values), then a line per edge (its values).
 * Values: quoted strings, t and f, n for null, numbers and bare enum literals.
 */
public class GraphIO {
    private static final Pattern TOKEN = Pattern.compile("\"(\\\\.|[^\"\\\\])*\"|[\\w.*-]+|\\S");

    public static List<String> tokens(String line) {
        List<String> res = new ArrayList<>();
        Matcher m = TOKEN.matcher(line);
        while (m.find())
            res.add(m.group());
        return res;
    }

    /**
     * pf is ignored in this stub, unlike jGraLab, which reports loading progress through a given
     * ProgressFunction.
     */
    public static Graph loadGraphFromFile(String fileName, ProgressFunction pf) throws IOException {
        List<String> lines = Files.readAllLines(Path.of(fileName));
        int graphLine = 0;
        while (!lines.get(graphLine).startsWith("Graph "))
            graphLine++;
        List<String> header = new ArrayList<>(lines.subList(0, graphLine + 1));
        Graph g = new Graph(new Schema(header), header);
        Map<Vertex, List<String>> incidences = new HashMap<>();
        Map<Integer, Vertex> alphas = new HashMap<>(), omegas = new HashMap<>();
        Map<Integer, Edge> edges = new HashMap<>();
        for (String line : lines.subList(graphLine + 1, lines.size())) {
            List<String> t = tokens(line);
            if (t.isEmpty())
                continue;
            AttributedElementClass c = g.getSchema().getAttributedElementClass(t.get(1));
            AttributedElement el;
            int i = 2;
            if (t.get(i).equals("<")) {
                Vertex v = g.createVertex(c.getM1Class().asSubclass(Vertex.class));
                List<String> inc = t.subList(3, t.indexOf(">"));
                for (String n : inc)
                    (n.startsWith("-") ? omegas : alphas).put(Math.abs(Integer.parseInt(n)), v);
                incidences.put(v, inc);
                i += inc.size() + 2;
                el = v;
            } else {
                int n = Integer.parseInt(t.get(0));
                el = g.createEdge(c.getM1Class().asSubclass(Edge.class), alphas.get(n), omegas.get(n));
                edges.put(n, (Edge) el);
            }
            for (Attribute a : c.getAttributeList()) {
                Method setter = el.accessor(a.name, true);
                try {
                    setter.invoke(el, parse(t.get(i++), setter.getParameterTypes()[0]));
                } catch (ReflectiveOperationException e) {
                    throw new IOException("Cannot set " + a.name + " in: " + line, e);
                }
            }
        }
        for (Map.Entry<Vertex, List<String>> e : incidences.entrySet()) {
            e.getKey().incidences.clear();
            for (String n : e.getValue()) {
                Edge edge = edges.get(Math.abs(Integer.parseInt(n)));
                e.getKey().incidences.add(n.startsWith("-") ? edge.reversed : edge);
            }
        }
        return g;
    }

    private static Object parse(String token, Class<?> type) throws ReflectiveOperationException {
        if (token.equals("n"))
            return null;
        if (type == String.class)
            return token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1");
        if (type == boolean.class)
            return token.equals("t");
        if (type.isEnum())
            return type.getMethod("valueOf", String.class).invoke(null, token);
        if (type == int.class)
            return Integer.valueOf(token);
        return type == long.class ? (Object) Long.valueOf(token) : Double.valueOf(token);
    }

    /**
     * pf is ignored here too, unlike jGraLab, which reports saving progress through it.
     */
    public static void saveGraphToFile(String fileName, Graph g, ProgressFunction pf) throws IOException {
        List<String> lines = new ArrayList<>(g.header);
        Map<Edge, Integer> numbers = new HashMap<>();
        for (Edge e : g.edges)
            numbers.put(e, numbers.size() + 1);
        int n = 0;
        for (Vertex v : g.vertices) {
            StringBuilder line = new StringBuilder(++n + " " + v.getAttributedElementClass().getQualifiedName() + " <");
            for (Edge e : v.incidences)
                line.append(e.normal == e ? "" : "-").append(numbers.get(e.normal)).append(' ');
            lines.add(line.toString().trim() + ">" + values(v) + ";");
        }
        for (Edge e : g.edges)
            lines.add(numbers.get(e) + " " + e.getAttributedElementClass().getQualifiedName() + values(e) + ";");
        Files.write(Path.of(fileName), lines);
    }

    private static String values(AttributedElement el) {
        StringBuilder res = new StringBuilder();
        for (Attribute a : el.getAttributedElementClass().getAttributeList()) {
            Object v;
            try {
                v = el.getAttribute(a.name);
            } catch (NoSuchFieldException e) {
                throw new IllegalStateException(e);
            }
            res.append(' ').append(v == null ? "n"
                    : v instanceof String s ? '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'
                    : v instanceof Boolean b ? (b ? "t" : "f")
                    : v instanceof Enum<?> l ? l.name() : v);
        }
        return res.toString();
    }
}
