package lv.lu.mii.lx.repository.jGralabImpl;

import de.uni_koblenz.jgralab.Attribute;
import de.uni_koblenz.jgralab.AttributedElement;
import de.uni_koblenz.jgralab.Edge;
import de.uni_koblenz.jgralab.EdgeDirection;
import de.uni_koblenz.jgralab.Graph;
import de.uni_koblenz.jgralab.Vertex;
import de.uni_koblenz.jgralab.schema.AttributedElementClass;
import de.uni_koblenz.jgralab.schema.EdgeClass;
import de.uni_koblenz.jgralab.schema.VertexClass;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lv.lu.mii.lx.repository.BaseLxModelRepository;
import lv.lu.mii.lx.repository.ILxModelRepository;
import lv.lu.mii.lx.runtime.ExpandOnlyList;

/**
 * Objects are vertices, classes are vertex classes, and associations are signed integer IDs from
 * IDMappings.
 */
public class JGralabLxModelRepository extends
		BaseLxModelRepository<Vertex, VertexClass, Integer> implements
		ILxModelRepository<Vertex, VertexClass, Integer> {

	final Graph g;
	
	final L0_ObjectLists objectLists;
	private class SessionPartnersPair{
		ExpandOnlyList<Vertex> partners;
		long sessionId;
		SessionPartnersPair(ExpandOnlyList<Vertex> partners_prm, long sessionId_prm){
			this.partners = partners_prm;
			this.sessionId = sessionId_prm;
		}
	}
	final IDMappings idMappings;
	/**
	 * Partner-list cache keyed by association ID, then by start vertex. Each entry is reused only
	 * while its session ID matches the current session.
	 */
	final Map<Integer, Map<Vertex,SessionPartnersPair> > linkedPartners;
	
	public Graph getGraph() {
		return g;
	}

	public JGralabLxModelRepository(Graph g) {
		 this.g = g; 
		 this.objectLists = new L0_ObjectLists(this); 
		 this.idMappings = new IDMappings();
		 this.linkedPartners = new HashMap<Integer, Map<Vertex,SessionPartnersPair>>();
	}
	
	@Override
	public Vertex createObject(VertexClass vClass) {
		if (vClass == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<Vertex> c = (Class<Vertex>) vClass.getM1Class();
		if (c == null) {
			return null;
		}
		// called only for its side effect on objectLists
		objectLists.getObjects(vClass); 
		Vertex v = g.createVertex(c);
		objectLists.addObject(vClass, v);
		return v;
	}

	@Override
	public VertexClass getObjectType(Vertex object) {
		return object == null ? null : (VertexClass) object.getAttributedElementClass();
	}

	@Override
	public void deleteObject(Vertex object) {
		if (object == null) {
			return;
		}
		
		object.delete();
		assert !g.containsVertex(object);
	}

	@Override
	public boolean existsObject(Vertex object) {
		return object == null ? false : g.containsVertex(object);
	}

	@Override
	public List<Vertex> getObjects(VertexClass clazz) {
		return objectLists.getObjects(clazz);
	}
	/**
	 * This method should be used only in a context where it is checked that all 
	 * conditions are satisfied: 
	 * startObject != null, 
	 * linkTypeID != null 
	 * assocStartsFrom(linkTypeID Vertex) == true
	 */
	private ExpandOnlyList<Vertex> populatePartnersList(ExpandOnlyList<Vertex> partners, Integer linkTypeID, Vertex startObject){
		// Throws NullPointerException if linkTypeID has no mapping, because pair is dereferenced
		// without a check.
		EdgeClass assoc = getEClassFromAssocId(linkTypeID);
		// As in existsLink, a negative ID follows the edges that end at startObject.
		EdgeDirection dir = isInverseAssoc(linkTypeID) ? EdgeDirection.IN : EdgeDirection.OUT;
		
		for(Edge currPartner = startObject.getFirstEdgeOfClass(assoc, dir, true); 
				currPartner != null; 
				currPartner = currPartner.getNextEdgeOfClass(assoc, dir, true)){
			// assuming that all the edges are good
			Vertex v1 = currPartner.getAlpha(); 
			Vertex v2 = currPartner.getOmega();
			// Takes the end that is not startObject; a self-loop adds startObject itself.
			Vertex realPartner = startObject.equals(v1)? v2 : v1;
			partners.add(realPartner);
		}
		return partners;
	}
	private ExpandOnlyList<Vertex> populatePartnersList(Integer link, Vertex startObject){
		return populatePartnersList(new ExpandOnlyList<Vertex>(), link, startObject);
	}
	
	private EdgeClass getEClassFromAssocId(int assocID){
		IDMappings.EdgeClassRoleNamePair pair = idMappings.getEdgeClassRoleNamePair(assocID); 
		return pair.eClass;
	}
	
	@Override
	public ExpandOnlyList<Vertex> getPartners(Integer linkTypeID, Vertex startObject) {
		// Returns null when startObject is absent from the graph or linkTypeID names no association.
		boolean pre = existsObject(startObject) 
				&& assocExists(linkTypeID)
				&& assocStartsFrom(linkTypeID,getObjectType(startObject));/*ToDo: we sholud implement assocStartsFrom!*/
		if(! pre)
			return null;
		
		// On a cache miss, and in both branches that miss, the list is rebuilt from the graph and
		// cached under the current session.
		if(linkedPartners.containsKey(linkTypeID)){
			Map<Vertex, SessionPartnersPair> value = linkedPartners.get(linkTypeID);
			if(value.containsKey(startObject)){
				SessionPartnersPair p =  value.get(startObject);
				if(p.sessionId == getCurrSessionID()){
					return p.partners;
				}else{
					p.partners = populatePartnersList(linkTypeID, startObject);
					p.sessionId = getCurrSessionID();
					return p.partners;
				}
			}else {
				ExpandOnlyList<Vertex> p = populatePartnersList(linkTypeID, startObject);
				value.put(startObject, new SessionPartnersPair(p,getCurrSessionID()));
				return p;
			}
		}else{
			ExpandOnlyList<Vertex> partners =  populatePartnersList(linkTypeID, startObject);
			
			Map <Vertex,SessionPartnersPair> secCompon = new HashMap<Vertex, JGralabLxModelRepository.SessionPartnersPair>();
			secCompon.put(startObject, new SessionPartnersPair(partners ,getCurrSessionID()));
			linkedPartners.put(linkTypeID, secCompon);
			
			return partners;
		}	
	}
	/**
	 * Always true, so getPartners never rejects on type.
	 */
	private boolean assocStartsFrom(Integer link, VertexClass objectType) {
		// ToDo
		return true;
	}

	@Override
	public Vertex getObject(VertexClass clazz, int index) {
		return objectLists.getObj(clazz, index);
	}

	@Override
	public int getObjectCount(VertexClass clazz) {
		return objectLists.elementCount(clazz);
	}

	/**
	 * @param eClass
	 * @param fromObj can be null
	 * @param toObj can be null
	 */
	private boolean isLinkCreationAllowed(Vertex fromObj, EdgeClass eClass, Vertex toObj){
		// here there should bee something like fromObject <: anEdgeClass.from and fromObject <: anEdgeClass.to ...
		boolean pre = eClass != null && fromObj != null && toObj != null
				&& existsObject(fromObj) && existsObject(toObj);
		if(!pre)
			return false;
		
		// Either orientation is accepted, because an inverse ID swaps the ends before the edge is
		// created.
		boolean assocCanStartAtTheseObjects = 
							eClass.getFrom().isSuperClassOfOrEquals(fromObj.getAttributedElementClass()) &&
							eClass.getTo().isSuperClassOfOrEquals(toObj.getAttributedElementClass());
		boolean reverseAssocCanStartAtTheseObjects =
							eClass.getFrom().isSuperClassOfOrEquals(toObj.getAttributedElementClass()) &&
							eClass.getTo().isSuperClassOfOrEquals(fromObj.getAttributedElementClass());
		
		if(!assocCanStartAtTheseObjects && !reverseAssocCanStartAtTheseObjects)
			return false;
		return true;
	}

	@Override
	public void createLink(Integer assocID, Vertex fromObject, Vertex toObject) {
		IDMappings.EdgeClassRoleNamePair p = idMappings.getEdgeClassRoleNamePair(assocID);
		if(p == null || p.eClass == null){
			System.out.println("!!! Link was not created. eClass is null.");
			return;
		}
		EdgeClass eClass = p.eClass;
		// Only logs; the edge is still created below, even for null or missing vertices.
		if(!isLinkCreationAllowed(fromObject, eClass, toObject)){
			System.out.println("!!! Link creation is not allowed. But we will try ... ");
		}
	
		@SuppressWarnings("unchecked")
		Class<Edge> edgeClass = (Class<Edge>) eClass.getM1Class();
		// A negative ID names the from-role, so the edge's alpha must be toObject.
		if(!isInverseAssoc(assocID)){
			g.createEdge(edgeClass,fromObject,toObject);
		}else{
			g.createEdge(edgeClass, toObject,fromObject);
		}
		// keep the already cached partner lists in sync with the new link
		if(partnersObjectsListIsInCache(assocID, fromObject)){
			ExpandOnlyList<Vertex> l = getPartners(assocID, fromObject);
			l.add(toObject);
		}
		if(partnersObjectsListIsInCache(getInverseAssociation(assocID), toObject)){
			ExpandOnlyList<Vertex> l = getPartners(getInverseAssociation(assocID), toObject);
			l.add(fromObject);
		}
		return;
	}

	private boolean partnersObjectsListIsInCache(Integer assocID, Vertex fromObj){
		Map<Vertex,SessionPartnersPair> m = linkedPartners.get(assocID);
		if(m == null)
			return false;
		// A list of an older session is rebuilt by getPartners, new link included.
		return m.containsKey(fromObj) && m.get(fromObj).sessionId == getCurrSessionID();
	}
	@Override
	public void deleteLink(Integer assocID, Vertex fromObject, Vertex toObject) {
		IDMappings.EdgeClassRoleNamePair p = idMappings.getEdgeClassRoleNamePair(assocID);
		if(p == null || p.eClass == null)
		{
			System.out.println("!!! Link was not deleted. eClass is null.");
			return;
		}
		EdgeClass eClass = p.eClass;
		boolean pre = eClass != null && existsObject(fromObject) && existsObject(toObject);
		if(!pre)
			return;
		
		// Deletes only the first matching edge, so parallel duplicates survive. Cached partner
		// lists are not updated here.
		if(!isInverseAssoc(assocID)){
			for(Edge e : fromObject.incidences(eClass, EdgeDirection.OUT)){
				assert e.getAlpha().equals(fromObject);
				if(e.getOmega().equals(toObject)){
					e.delete();
					break;
				}
			}
		} else{
			for(Edge e : toObject.incidences(eClass, EdgeDirection.OUT)){
				assert e.getAlpha().equals(toObject);
				if(e.getOmega().equals(fromObject)){
					e.delete();
					break;
				}
			}
		}
		// Holds only when no second parallel edge links the same pair.
		assert !existsLink(assocID, fromObject, toObject);
		return;
	}

	@Override
	public boolean existsLink(Integer assocID, Vertex fromObject, Vertex toObject) {
		IDMappings.EdgeClassRoleNamePair p = idMappings.getEdgeClassRoleNamePair(assocID);
		if(p == null || p.eClass == null)
			return false;
		EdgeClass eClass = p.eClass;
		boolean pre = eClass != null && g.containsVertex(fromObject) && g.containsVertex(toObject);
		if(!pre)
			return false;
		
		// The direction test mirrors deleteLink; for an inverse ID the search starts at toObject.
		if(!isInverseAssoc(assocID)){
			for(Edge e : fromObject.incidences(eClass, EdgeDirection.OUT)){
				if(e.getOmega().equals(toObject)){
					return true;
				}
			}
		} else{
			for(Edge e : toObject.incidences(eClass, EdgeDirection.OUT)){
				if(e.getOmega().equals(fromObject)){
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void createLinkAfter(Integer association, Vertex fromObject,
			Vertex newPartner, Vertex vertex) {
		throw new UnsupportedOperationException("Not implemented.");
	}
	
	/*
	 * Note: we assume that presence of the appropriate fields is responsibility
	 * of the framework user. If the attribute does not exist in the given obj's class
	 * we silently return.
	 */
	@Override
	public void setAttributeValue(Vertex obj, String attributeName, Object attrValue) {
		if(obj == null)
			return;
		
		@SuppressWarnings("unchecked")
		Class<AttributedElement> c = (Class<AttributedElement>) obj.getM1Class();
		// Builds the setter name by capitalising the first letter, for example "name" becomes
		// "setName". An empty attributeName throws StringIndexOutOfBoundsException before the try
		// block.
		String methName = "set"+String.valueOf(attributeName.charAt(0)).toUpperCase()+attributeName.substring(1);
		Method methToInvoke = getMethodByName(c, methName);
		if(methToInvoke != null){
			try {
				Class<?>[] paramTypes = methToInvoke.getParameterTypes();
				// Numeric values are accepted as any Number and converted to the setter's type.
				if(paramTypes[0].equals(int.class)){
					Number n = (Number) attrValue;
					methToInvoke.invoke(obj, n.intValue());
				} else if(paramTypes[0].equals(boolean.class)){
					methToInvoke.invoke(obj, (Boolean)attrValue);	
				} else if(paramTypes[0].equals(long.class)){ 
					methToInvoke.invoke(obj, ((Number)attrValue).longValue());
				} else if(paramTypes[0].equals(double.class)){
					methToInvoke.invoke(obj, ((Number)attrValue).doubleValue());
				} else if(paramTypes[0].equals(String.class)){
					methToInvoke.invoke(obj, (String)attrValue);
				} else if(Enum.class.isAssignableFrom(paramTypes[0])){
					// Enum values arrive as qualified literal names such as "A::B::Lit", not as
					// enum constants.
					setEnumAttributeValue(obj, attributeName, (CharSequence)attrValue);
				} // ToDo: an exception here maybe 
			} catch (Exception e) {
				// ToDo: an exception here 
				e.printStackTrace();
				System.out.println("Can not set attribute value");
			} 
		}
	}
	/**
	 * 
	 * If you have a Class and the name of a method it is possible to find the 
	 * methods in this class with the given name.
	 * 
	 * @param c Class that contains the method
	 * @param methodName Name of the method without round braces.
	 * @return {@link Method}-instance
	 */
	private static Method getMethodByName(Class<? extends AttributedElement> c, String methodName){
		if(c == null || methodName == null)
			return null;
		
		// Returns the first public method with that name, and ignores overloads and parameter
		// types.
		for(Method m : c.getMethods()){
			if(m.getName().equals(methodName))
				return m;
		}
		return null;
	}
	
	void setEnumAttributeValue(Vertex obj, CharSequence attributeName, CharSequence fullyQualifiedEnumLiteralName){
		if(obj == null)
			return;
		
		Class<? extends AttributedElement> objClass = obj.getM1Class();
		
		try {
			Class<?> enumClass = getEnumClassByAttrName((VertexClass)obj.getAttributedElementClass(), attributeName.toString());
			// ToDo: make exception in case (objClass == null || !enumClass.isEnumType())
			if(enumClass == null || objClass == null || !enumClass.isEnum()){
				System.out.println("Can not set attibute value.");
				return;
			}
			
			String methName = "set"+String.valueOf(attributeName.charAt(0)).toUpperCase()+attributeName.toString().substring(1);
			// Throws NoSuchMethodException rather than returning null; the exception is caught
			// below.
			Method m = objClass.getMethod(methName, enumClass);
			if(m == null){
				System.out.println("Can not set attibute value.");
				return;
			}
			Object enumLiteral = getEnumLiteralFromString(enumClass, fullyQualifiedEnumLiteralName);
			m.invoke(obj, enumLiteral);
		} catch (Exception e) {
			// ToDo:make exception here
			e.printStackTrace();
		}
	}
	
	private Class<?> getEnumClassByAttrName(VertexClass v, String attrName) throws ClassNotFoundException{
		Attribute a = v.getAttribute(attrName);
		if(a != null){
			String fullyQualifiedName = a.getDomain().getQualifiedName();
			// Combines the schema's package prefix with its default package to form the Java
			// package for the domain's class name.
			String schemaPckName = this.g.getSchema().getPackagePrefix()
					+ this.g.getSchema().getDefaultPackage().getQualifiedName();
			if(! schemaPckName.equals(""))
				schemaPckName += "."; 
			return Class.forName(schemaPckName+fullyQualifiedName);
		}
		return null;
	}
	
	/**
	 * 
	 * @param enumClass.isEnum must be true
	 * @param fullyQualifiedEnumLiteralName
	 */
	private static Object getEnumLiteralFromString(
			Class<?> enumClass, CharSequence fullyQualifiedEnumLiteralName) 
					throws SecurityException, NoSuchMethodException, IllegalArgumentException, 
					IllegalAccessException, InvocationTargetException{
		if(enumClass == null || !enumClass.isEnum())
			return null;
		
		Method fromStringMethod = enumClass.getMethod("fromString", String.class);
		if(fromStringMethod != null){
			String unQualifiedEnumLiteralName = null;
			if(fullyQualifiedEnumLiteralName != null){
				// Only the part after the last "::" is passed to fromString. A name without "::"
				// passes null.
				int qualifInd = fullyQualifiedEnumLiteralName.toString().lastIndexOf("::");
				if(qualifInd != -1){
					unQualifiedEnumLiteralName = 
							fullyQualifiedEnumLiteralName.subSequence(qualifInd+2, fullyQualifiedEnumLiteralName.length()).toString();
				}
			}
			return fromStringMethod.invoke(null, unQualifiedEnumLiteralName);
		} else return null;
	}
	
	@Override
	public Object getAttributeValue(Vertex obj, String attributeName) throws NoSuchFieldException {
		
		if(obj == null)
			return null;
		
		// ToDo: make cleaner ...
		Object attrValue = obj.getAttribute(attributeName);
		// Enum values are returned as strings in "::" form, matching what setEnumAttributeValue
		// expects. The schema package prefix is stripped first, so "p.A.B" with prefix "p" becomes
		// "A::B::Lit".
		if(attrValue != null && Enum.class.isAssignableFrom(attrValue.getClass())){
			String enumName = attrValue.getClass().getName();
			String tgFileDefPckName = g.getSchema().getPackagePrefix();
			if(!tgFileDefPckName.equals("")){
				tgFileDefPckName += ".";
				if(enumName.indexOf(tgFileDefPckName) != -1){
					enumName = enumName.substring(enumName.indexOf(tgFileDefPckName)+tgFileDefPckName.length());
				}
			}
			return enumName.replaceAll("\\.", "::")+"::"+attrValue.toString();
		}
		
		return attrValue;
	}

	/**
	 * Helper method to build classname from a tag <tt>ClassNames::X::Y::Z</tt>
	 * for using it in the framework, that uses dots as separator.
	 * 
	 * @param in
	 *            string which is in \'::\' format.
	 * @return copy of string in \'dot\' format
	 */
	static String replaceColsWithDot(String in) {
		if (in == null)
			return null;
		return in.replaceAll("::", ".");
	}

	/**
	 * 
	 * @param className
	 *            expects tg VertexClass or TCClass: in qualified name format
	 */
	@Override
	public VertexClass getClassByName(String className) {
		String qn = replaceColsWithDot(className);
		VertexClass vc = g.getGraphClass().getVertexClass(qn);
		if (vc == null) {
			System.out.println("Class " + className + " does not exist.");
			System.out.flush();
		}
		return vc;
	}

	@Override
	public boolean isSuperClassOf(VertexClass subClass,
			VertexClass superClass) {
		return superClass.isSuperClassOfOrEquals(subClass);
	}
	/**
	 * 
	 * @param clazz
	 * @return List of the vertex subclasses of the given {@code clazz}, followed by {@code clazz} itself.    
	 */
	@Override
	public List<VertexClass> getAllSubClasses(VertexClass clazz) {
		List<VertexClass> res = new ArrayList<VertexClass>();
		if (clazz == null) {
			return res;
		}
		for(AttributedElementClass aec : clazz.getAllSubClasses()){
			if(aec instanceof VertexClass){
				res.add((VertexClass)aec);
			}
		}
		// clazz is appended last, after its subclasses.
		res.add(clazz);
		return res;
	}
	public List<VertexClass> getAllClasses() {
		List<VertexClass> res = new ArrayList<VertexClass>();
		for(VertexClass vc : g.getSchema().getVertexClassesInTopologicalOrder()){
			res.add(vc);
		}
		return res;
	}
	
	@Override
	public String getClassName(VertexClass clazz) {
		return clazz != null? clazz.getQualifiedName() : "";
	}

	@Override
	public Integer getAssociationByName(VertexClass clazz, String roleName) {
		//is there any method in the L1 to retrieve this info ?
		if(clazz == null)
			return null;
		EdgeClass eClass = null;
		for(EdgeClass ec : clazz.getValidFromEdgeClasses()){
			// Picks the first non-abstract edge class whose far end has this role name; outgoing
			// classes are checked before incoming ones.
			if(ec.getToRolename().equals(roleName) && !ec.isAbstract()){
				eClass = ec;
				break;
			}
		}
		if(eClass == null){
			for(EdgeClass ec : clazz.getValidToEdgeClasses()){
				if(ec.getFromRolename().equals(roleName) && !ec.isAbstract()){
					eClass = ec;
					break;
				}
			}
		}
		if(eClass != null)
			return idMappings.getAssocID(eClass, roleName);
		else return null;
	}


	@Override
	public boolean assocExists(Integer assocID) {
		return idMappings.getEdgeClassRoleNamePair(assocID) != null;
	}


	@Override
	public String getAssocName(Integer assocID) {
		IDMappings.EdgeClassRoleNamePair p = idMappings.getEdgeClassRoleNamePair(assocID);
		return p != null ? p.roleName : "";
	}
	
	@Override
	public Integer getInverseAssociation(Integer association) {
		// Relies on the sign convention in IDMappings: the opposite end of ID n is -n.
		return -association;
	}
	
	boolean isInverseAssoc(Integer assocID){
		if(assocID < 0)
			return true;
		else return false;
	}


	public void save() {
		
	}
}
