/*
 * Builds a class loader over the transformation jar plus any helper classpath URLs, with the
 * host's runtime loader as parent. It reads the jar manifest's Main-Class and loads that class
 * once, at construction. Subclasses implement runInternal to turn their parameters into a
 * repository and then call run. run instantiates the transformation through a constructor taking
 * an ILxModelRepository and runs it as a Runnable.
 */
package lv.lu.mii.lx.runner;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;

import lv.lu.mii.lx.repository.ILxModelRepository;

/**
 * Loads a compiled transformation from a jar, whose manifest's Main-Class names it, and runs it
 * on a repository.
 */
public abstract class LxTransformationRunner {
    private final Class<?> transformationClass;

    public LxTransformationRunner(String transformationJarUrl, ClassLoader runtimeClassLoader,
            boolean ensureClassloaderConsistency, String... helperClasspathUrls) throws Exception {
        // Slot 0 must be the transformation jar, because the manifest is read from urls[0];
        // helpers follow, so two helper URLs give an array of three.
        URL[] urls = new URL[helperClasspathUrls.length + 1];
        urls[0] = new URL(transformationJarUrl);
        for (int i = 0; i < helperClasspathUrls.length; i++)
            urls[i + 1] = new URL(helperClasspathUrls[i]);
        URLClassLoader loader = new URLClassLoader(urls, runtimeClassLoader);
        // The new loader must resolve the interface to the host's own Class object. Otherwise the
        // transformation's constructor would take a different ILxModelRepository type, and the
        // getConstructor lookup in run would not find it.
        if (ensureClassloaderConsistency
                && loader.loadClass(ILxModelRepository.class.getName()) != ILxModelRepository.class)
            throw new IllegalStateException("The transformation would see another ILxModelRepository");
        String mainClass;
        try (JarInputStream jar = new JarInputStream(urls[0].openStream())) {
            mainClass = jar.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
        }
        transformationClass = loader.loadClass(mainClass);
    }

    public abstract void runInternal(Object... parameters) throws Exception;

    protected void run(ILxModelRepository<?, ?, ?> repository) throws Exception {
        ((Runnable) transformationClass.getConstructor(ILxModelRepository.class).newInstance(repository)).run();
    }
}
