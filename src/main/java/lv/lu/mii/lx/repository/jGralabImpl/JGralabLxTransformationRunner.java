/*
 * Loads a graph from the file named by the single String parameter, wraps it in a
 * JGralabLxModelRepository, applies the inherited run to that repository, then saves the graph
 * back over the same file.
 */
package lv.lu.mii.lx.repository.jGralabImpl;

import de.uni_koblenz.jgralab.Graph;
import de.uni_koblenz.jgralab.GraphIO;

import lv.lu.mii.lx.runner.LxTransformationRunner;

/**
 * This is the jGraLab specific LXRunner
 * 
 */
public final class JGralabLxTransformationRunner extends LxTransformationRunner {
    public JGralabLxTransformationRunner(String transformationJarUrl, ClassLoader runtimeClassLoader,
            boolean ensureClassloaderConsistency, String... helperClasspathUrls) throws Exception {
        super(transformationJarUrl, runtimeClassLoader, ensureClassloaderConsistency, helperClasspathUrls);
    }

    public void runInternal(Object... parameters) throws Exception {
        // Both argument checks fail before the file is read.
        if (parameters.length != 1) throw new IllegalArgumentException("Expecting exactly one parameter");
        if (!(parameters[0] instanceof String)) throw new IllegalArgumentException("Expecting parameter of type String");

        String model = (String) parameters[0];
        Graph graph = GraphIO.loadGraphFromFile(model, null);
        JGralabLxModelRepository repository = new JGralabLxModelRepository(graph);

        run(repository);

        // Reached only if run returns normally; if it throws, the model file is left as it was.
        GraphIO.saveGraphToFile(model, repository.getGraph(), null);
    }
}
