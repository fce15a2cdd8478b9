package class2rel;

import java.io.File;

import lv.lu.mii.lx.repository.jGralabImpl.JGralabLxTransformationRunner;

/** The host's part: runs the transformation jar on the graph file named on the command line. */
public class RunClass2Rel {
    public static final String TRANSFORMATION_JAR = "target/lx-jgralab-1.0-transformation.jar";

    /**
     * args[0] is the graph file. The jar path resolves against the working directory, and true
     * turns on the classloader consistency check.
     */
    public static void main(String[] args) throws Exception {
        new JGralabLxTransformationRunner(new File(TRANSFORMATION_JAR).toURI().toString(),
                RunClass2Rel.class.getClassLoader(), true).runInternal(args[0]);
    }
}
