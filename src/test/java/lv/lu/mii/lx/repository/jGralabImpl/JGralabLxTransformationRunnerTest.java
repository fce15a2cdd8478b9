/*
 * Runs the packaged class2rel transformation jar through the jGraLab runner on a copy of the
 * example graph in a temporary folder, then reloads the saved file and checks the tables and
 * columns it holds. It also checks the runner's parameter validation and class loader consistency
 * check.
 */
package lv.lu.mii.lx.repository.jGralabImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import class2rel.RunClass2Rel;
import de.uni_koblenz.jgralab.GraphIO;
import de.uni_koblenz.jgralab.Vertex;
import de.uni_koblenz.jgralab.schema.VertexClass;

public class JGralabLxTransformationRunnerTest {
    /**
     * The jar must already be built at the path RunClass2Rel uses; the runner constructor opens
     * it.
     */
    private static final String JAR = new File(RunClass2Rel.TRANSFORMATION_JAR).toURI().toString();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runsTheJarsTransformationOnTheGraphFileAndSavesIt() throws Exception {
        // A copy is needed because the test expects runInternal to write the result back to the
        // same path, which it then reloads.
        String graph = tmp.getRoot() + "/class2rel.tg";
        Files.copy(Path.of("example/class2rel.tg"), Path.of(graph));
        new JGralabLxTransformationRunner(JAR, getClass().getClassLoader(), true).runInternal(graph);

        JGralabLxModelRepository saved = new JGralabLxModelRepository(GraphIO.loadGraphFromFile(graph, null));
        VertexClass table = saved.getClassByName("Table");
        List<String> tables = new ArrayList<>();
        for (Vertex t : saved.getObjects(table)) {
            String s = (String) saved.getAttributeValue(t, "name");
            for (Vertex c : saved.getPartners(saved.getAssociationByName(table, "columns"), t))
                s += " " + saved.getAttributeValue(c, "name") + ":" + saved.getAttributeValue(c, "type");
            tables.add(s);
        }
        // Session yields no table, since the transformation skips non-persistent classes; each
        // column is shown as name:type, with the type as a Kind::LITERAL string.
        assertEquals(List.of("Person name:Kind::STRING age:Kind::INTEGER",
                "Order \"2026\" id:Kind::INTEGER note:Kind::STRING total:Kind::INTEGER"), tables);
    }

    @Test
    public void rejectsWrongParametersAndAnotherCopyOfTheRepositoryInterface() throws Exception {
        JGralabLxTransformationRunner runner = new JGralabLxTransformationRunner(JAR, getClass().getClassLoader(), true);
        // Both a missing parameter and a non-String one are expected to give
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> runner.runInternal());
        assertThrows(IllegalArgumentException.class, () -> runner.runInternal(42));
        // With a null parent and target/classes as helper path, the jar's loader defines its own
        // ILxModelRepository, which the consistency check rejects in the constructor.
        assertThrows(IllegalStateException.class, () -> new JGralabLxTransformationRunner(JAR, null, true,
                new File("target/classes").toURI().toString()));
    }
}
