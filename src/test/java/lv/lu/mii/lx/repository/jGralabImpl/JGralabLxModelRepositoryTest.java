/*
 * Exercises the jGraLab-backed repository through its ILxModelRepository interface, on a fresh
 * load of example/class2rel.tg before every test, so no test sees another's changes. The tests pin
 * down what a transformation relies on: object order and indexing, and association IDs as signed
 * integers whose negation is the inverse role. They also cover partner lists that grow as links
 * are added, attribute value conversion, schema queries, and the session-stamped caching of object
 * and partner lists.
 */
package lv.lu.mii.lx.repository.jGralabImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import de.uni_koblenz.jgralab.GraphIO;
import de.uni_koblenz.jgralab.Vertex;
import de.uni_koblenz.jgralab.schema.VertexClass;
import lv.lu.mii.lx.repository.ILxModelRepository;

public class JGralabLxModelRepositoryTest {
    private JGralabLxModelRepository lx;
    /**
     * The same object typed as the interface, so tests call what a transformation would; lx stays
     * for getAllClasses, which the interface lacks.
     */
    private ILxModelRepository<Vertex, VertexClass, Integer> repo;
    private VertexClass clazz, attr;
    private Integer attrs, owner;

    @Before
    public void loadExampleGraph() throws Exception {
        lx = new JGralabLxModelRepository(GraphIO.loadGraphFromFile("example/class2rel.tg", null));
        repo = lx;
        clazz = repo.getClassByName("Clazz");
        attr = repo.getClassByName("Attr");
        attrs = repo.getAssociationByName(clazz, "attrs");
        owner = repo.getAssociationByName(attr, "owner");
    }

    private List<Object> names(List<Vertex> objects) throws NoSuchFieldException {
        List<Object> res = new ArrayList<>();
        for (Vertex v : objects)
            res.add(repo.getAttributeValue(v, "name"));
        return res;
    }

    @Test
    public void objects() throws Exception {
        assertNull(repo.getClassByName("Nothing"));
        // The third name contains quote characters, so string values must come back unescaped.
        assertEquals(List.of("Person", "Session", "Order \"2026\""), names(repo.getObjects(clazz)));
        // Expects 0 for Named although its subclasses have instances, so the count covers only
        // objects of exactly that class.
        assertEquals(0, repo.getObjectCount(repo.getClassByName("Named")));
        Vertex c = repo.createObject(clazz);
        assertSame(clazz, repo.getObjectType(c));
        // A new object is appended after the three loaded ones, so it sits at index 3 and the
        // count becomes 4.
        assertSame(c, repo.getObject(clazz, 3));
        assertEquals(4, repo.getObjectCount(clazz));
        repo.deleteObject(c);
        assertFalse(repo.existsObject(c));
        assertTrue(repo.existsObject(repo.getObject(clazz, 0)));
    }

    @Test
    public void associationsAndPartners() throws Exception {
        // The attrs role has a positive ID and its inverse owner the negation, e.g. attrs 2 would
        // make owner -2; 0 names no association.
        assertTrue(attrs > 0);
        assertEquals(-attrs, (int) owner);
        assertEquals(owner, repo.getInverseAssociation(attrs));
        assertEquals("attrs", repo.getAssocName(attrs));
        assertEquals("owner", repo.getAssocName(owner));
        assertTrue(repo.assocExists(owner));
        assertFalse(repo.assocExists(0));
        Vertex person = repo.getObject(clazz, 0);
        // An unknown association gives null rather than an empty list.
        assertNull(repo.getPartners(0, person));
        List<Vertex> personAttrs = repo.getPartners(attrs, person);
        assertEquals(List.of("name", "age"), names(personAttrs));
        assertEquals(List.of(person), repo.getPartners(owner, personAttrs.get(0)));
        assertEquals(3, repo.getPartners(attrs, repo.getObject(clazz, 2)).size());
        Vertex a = repo.createObject(attr);
        repo.createLink(attrs, person, a);
        // personAttrs was fetched before the link was made, yet it now holds the new attribute at
        // the end, so the returned list is the cached one and grows in place.
        assertEquals(3, personAttrs.size());
        assertSame(a, personAttrs.get(2));
    }

    @Test
    public void linksInBothDirections() {
        // Both roles see the same link: creating it via owner from a makes it exist via attrs from
        // session, and deleting it via owner removes it for attrs too.
        Vertex session = repo.getObject(clazz, 1), a = repo.createObject(attr), b = repo.createObject(attr);
        repo.createLink(owner, a, session);
        repo.createLink(attrs, session, b);
        assertTrue(repo.existsLink(attrs, session, a));
        assertFalse(repo.existsLink(attrs, a, session));
        assertTrue(repo.existsLink(owner, b, session));
        repo.deleteLink(owner, a, session);
        assertFalse(repo.existsLink(attrs, session, a));
        assertTrue(repo.existsLink(attrs, session, b));
        // Linking session to person via super gives session the partner person under super, while
        // under the inverse role session has none and person has session.
        Integer sup = repo.getAssociationByName(clazz, "super"), sub = repo.getInverseAssociation(sup);
        Vertex person = repo.getObject(clazz, 0);
        repo.createLink(sup, session, person);
        assertEquals(List.of(person), repo.getPartners(sup, session));
        assertEquals(List.of(), repo.getPartners(sub, session));
        assertEquals(List.of(session), repo.getPartners(sub, person));
    }

    @Test
    public void attributeValues() throws Exception {
        Vertex c = repo.getObject(clazz, 1), a = repo.getObject(attr, 0);
        repo.setAttributeValue(c, "name", "Login");
        repo.setAttributeValue(c, "persistent", true);
        // Set from a long but expected back as an Integer 12, so values are converted to the
        // attribute's type.
        repo.setAttributeValue(a, "length", 12L);
        // Enum values are set and read as strings of the form Kind::LITERAL.
        repo.setAttributeValue(a, "type", "Kind::INTEGER");
        // Setting an attribute the class lacks is expected to pass silently, while reading it
        // throws NoSuchFieldException.
        repo.setAttributeValue(a, "missing", "Kind::STRING");
        assertEquals("Login", repo.getAttributeValue(c, "name"));
        assertEquals(true, repo.getAttributeValue(c, "persistent"));
        assertEquals(12, repo.getAttributeValue(a, "length"));
        assertEquals("Kind::INTEGER", repo.getAttributeValue(a, "type"));
        assertEquals("name", repo.getAttributeValue(a, "name"));
        assertThrows(NoSuchFieldException.class, () -> repo.getAttributeValue(a, "missing"));
    }

    @Test
    public void schemaQueries() {
        VertexClass named = repo.getClassByName("Named"), table = repo.getClassByName("Table"),
                column = repo.getClassByName("Column");
        assertEquals("Clazz", repo.getClassName(clazz));
        // The subclass comes first, and a class counts as its own superclass.
        assertTrue(repo.isSuperClassOf(clazz, named));
        assertTrue(repo.isSuperClassOf(clazz, clazz));
        assertFalse(repo.isSuperClassOf(named, clazz));
        // Named itself is included, after its subclasses, whereas getAllClasses lists it first.
        assertEquals(List.of(clazz, attr, table, column, named), repo.getAllSubClasses(named));
        assertEquals(List.of(named, clazz, attr, table, column), lx.getAllClasses());
    }

    @Test
    public void cachedListsKeepTheirItemsUntilANewSession() {
        Vertex person = repo.getObject(clazz, 0);
        List<Vertex> classes = repo.getObjects(clazz), personAttrs = repo.getPartners(attrs, person);
        Vertex age = personAttrs.get(1);
        // Deleting the second Clazz and Person's first attribute does not change lists already
        // cached; until startNewSession, getObjects still gives 3 and getPartners 2.
        repo.deleteObject(repo.getObject(clazz, 1));
        repo.deleteLink(attrs, person, personAttrs.get(0));
        assertEquals(3, repo.getObjects(clazz).size());
        assertEquals(2, repo.getPartners(attrs, person).size());
        repo.startNewSession();
        // After a new session the same list object comes back, but refilled from the model, so the
        // earlier reference now holds 2 items.
        assertSame(classes, repo.getObjects(clazz));
        assertEquals(2, classes.size());
        assertEquals(List.of(age), repo.getPartners(attrs, person));
        repo.startNewSession();
        // Even after a session change, a newly linked attribute is appended to the partners list
        // after age.
        Vertex a = repo.createObject(attr);
        repo.createLink(attrs, person, a);
        assertEquals(List.of(age, a), repo.getPartners(attrs, person));
    }
}
