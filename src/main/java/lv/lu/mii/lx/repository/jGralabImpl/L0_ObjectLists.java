/*
 * Keeps a per-class cache of vertex lists read from the repository graph, each tagged with the
 * session ID current when it was built. Each lookup goes through getObjects, which refills a list
 * in place once the repository's session ID has moved past its tag, so callers holding the list
 * see the new contents. addObject appends straight to the cached list.
 */
package lv.lu.mii.lx.repository.jGralabImpl;

import de.uni_koblenz.jgralab.Vertex;
import de.uni_koblenz.jgralab.schema.VertexClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lv.lu.mii.lx.repository.ILxModelRepository;

class L0_ObjectLists
{
    private final JGralabLxModelRepository repository;

    public int elementCount( VertexClass classID )
    {
        List<Vertex> objs = getObjects(classID);
        return (objs != null) ? objs.size() : 0;
    }

    public Vertex getObj( VertexClass classID, int objInd ) 
    {
        List<Vertex> objs = getObjects(classID);
        if ( objs == null )
        {
            return null;
        }
        else
        {
            // The index must be below the class's current count; with assertions disabled, an
            // out-of-range index makes get throw instead.
            assert objInd < objs.size();
            return objs.get(objInd);
        }
    }

    // Cached per class; the list is rebuilt when the repository session has advanced.
    public List<Vertex> getObjects( VertexClass classID )
    {
        ObjSessionPair p = objects.get(classID);
        if ( p == null )
        {
            List<Vertex> array = new ArrayList<>();
            retrieveObjects(classID,array);
            objects.put(classID,new ObjSessionPair(array,repository.getCurrSessionID()));
            return array;
        }
        else
        {
            if ( p.sessionID < repository.getCurrSessionID())
            {
                // The list is cleared and refilled in place rather than replaced, so list
                // references already handed to callers stay valid.
                p.objects.clear();
                retrieveObjects(classID,p.objects);
                p.sessionID = repository.getCurrSessionID();
            }
            return p.objects;
        }
    }

    // Collects only vertices of exactly this class, not of its subclasses.
    private void retrieveObjects(VertexClass classID, List<Vertex> array)
    {
        for ( Vertex v : repository.g.vertices(classID) )
        {
            if ( v.getAttributedElementClass().equals(classID) )
                array.add(v);
        }
    }

    private class ObjSessionPair
    {
        public ObjSessionPair( List<Vertex> array, long currSessionID ) 
        {
            objects = array; sessionID = currSessionID;
        }
        List<Vertex> objects = null;
        long sessionID = 0;
    }
    private final Map<VertexClass,ObjSessionPair> objects = new HashMap<>();
    
    L0_ObjectLists( ILxModelRepository<?,?,?> repo )
    {
        // The cast requires the jGraLab repository implementation; any other repository type
        // throws ClassCastException here.
        repository = (JGralabLxModelRepository) repo;
    }
    
    void addObject( VertexClass classID, Vertex v )
    {
        assert(v != null);
        // Goes through getObjects so that a stale list is rebuilt before v is appended.
        List<Vertex> objs = getObjects(classID);
        if ( objs != null )
            objs.add(v);
    }
}
