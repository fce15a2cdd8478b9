package class2rel.transformation;

import lv.lu.mii.lx.repository.ILxModelRepository;

/**
 * For each persistent Clazz a Table of its name, and for each of its attributes a Column of the
 * same name and type, linked to the table. Works through the repository interface only.
 */
public class Class2Rel implements Runnable {
    private final ILxModelRepository<Object, Object, Object> repository;

    public Class2Rel(ILxModelRepository<Object, Object, Object> repository) {
        this.repository = repository;
    }

    @Override
    public void run() {
        // An unknown class or role name gives null here, and the calls below then fail on it.
        Object clazz = repository.getClassByName("Clazz");
        Object table = repository.getClassByName("Table");
        Object column = repository.getClassByName("Column");
        Object attrs = repository.getAssociationByName(clazz, "attrs");
        Object columns = repository.getAssociationByName(table, "columns");
        for (Object c : repository.getObjects(clazz)) {
            // Unboxing throws NullPointerException when persistent is null. A class that is not
            // persistent gets no table.
            if (!(Boolean) value(c, "persistent"))
                continue;
            Object t = repository.createObject(table);
            repository.setAttributeValue(t, "name", value(c, "name"));
            // The columns are created and linked in the order in which the association returns the
            // attributes.
            for (Object a : repository.getPartners(attrs, c)) {
                Object col = repository.createObject(column);
                repository.setAttributeValue(col, "name", value(a, "name"));
                repository.setAttributeValue(col, "type", value(a, "type"));
                repository.createLink(columns, t, col);
            }
        }
    }

    /**
     * Wraps the checked NoSuchFieldException, since run cannot throw it, so a missing attribute
     * stops the run.
     */
    private Object value(Object object, String attributeName) {
        try {
            return repository.getAttributeValue(object, attributeName);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
