package lv.lu.mii.lx.repository.jGralabImpl;

import de.uni_koblenz.jgralab.schema.EdgeClass;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each end of an edge class to an integer association ID, and each ID back to its end.
 */
class IDMappings {
	/**
	 * Shared by all instances, so association IDs are unique across every repository in the
	 * process; they start at 1, leaving 0 unused.
	 */
	private static int lastUnUsedMMElemID = 0; 
	/**
	 * Use in createLink and deleteLink;
	 */
	final Map<Integer, EdgeClassRoleNamePair> assocIDsTable = new HashMap<Integer, EdgeClassRoleNamePair>();
	/**
	 * Inverse of assocIDsTable; both maps always receive their entries together in getAssocID.
	 */
	final Map<EdgeClassRoleNamePair,Integer> edgeClassRoleNamesTable = new HashMap<EdgeClassRoleNamePair, Integer>();
	
	/**
	 * Inner class, so each pair holds a reference to its IDMappings instance; equality ignores
	 * that reference.
	 */
	class EdgeClassRoleNamePair{
		/**
		 * From edgeClsss point of view this roleName is connected either with the start or with the end of the edge. 
		 * 
		 * For internal use only. 
		 */
		public String roleName;
		public EdgeClass eClass;
		
		/**
		 * 
		 * @param eClass
		 * @param roleName must be equal to eClass.getFromRolename() or eClass.getToRolename()
		 */
		EdgeClassRoleNamePair(EdgeClass eClass, String roleName){
			this.eClass = eClass;
			this.roleName = roleName;
		}
		@Override
		public int hashCode() {
			// Uses the same two fields as equals, so equal pairs hash alike as map keys.
			return eClass.hashCode()*47 + roleName.hashCode();
		}
		@Override
		public boolean equals(Object obj) {
			if(this == obj)
				return true;
			if(obj instanceof EdgeClassRoleNamePair){
				EdgeClassRoleNamePair rhs = (EdgeClassRoleNamePair) obj;
				if(eClass.equals(rhs.eClass) && roleName.equals(rhs.roleName)){
					return true;
				}
				else 
					return false;
			}
			return false;
		}	
	}
	/**
	 * Returns null for an ID that getAssocID has not handed out, 0 included.
	 */
	EdgeClassRoleNamePair getEdgeClassRoleNamePair(int assocID){
		return assocIDsTable.get(assocID);
	}
	
	/**
	 * Prints every pair with its ID between two marker lines.
	 */
	void printMap(){
		System.out.println("</>");
			for(Map.Entry<EdgeClassRoleNamePair, Integer> e: edgeClassRoleNamesTable.entrySet()){
				System.out.println("\t <"+e.getKey().eClass.getQualifiedName()+" , "+e.getKey().roleName
						+"> " + "<"+e.getValue()+">");
			}		
		System.out.println("</>");
	}
	
	/**
	 * Returns null when roleName is neither end of eClass. Otherwise both directions get IDs at
	 * once: the to-role gets +n and the from-role gets -n, so negating an ID gives the opposite
	 * end. For example, the first call gets n = 1, with the to-role at 1 and the from-role at -1.
	 */
	Integer getAssocID(EdgeClass eClass, String roleName){
		// check if such role name really exist
		boolean roleNameBelongsToEClass = eClass.getToRolename().equals(roleName) 
				|| eClass.getFromRolename().equals(roleName);
		if(!roleNameBelongsToEClass){
			return null;
		}
		// A fresh pair serves as the lookup key, so the lookup depends on equals and hashCode, not
		// on identity.
		EdgeClassRoleNamePair assocSpec = new EdgeClassRoleNamePair(eClass, roleName);
		Integer res = edgeClassRoleNamesTable.get(assocSpec);
		if(res == null){
			// Increments only for an unseen pair, so a repeated call returns the stored ID.
			lastUnUsedMMElemID++;
			if(eClass.getToRolename().equals(roleName)){
				// create all posible IDs
				EdgeClassRoleNamePair invAssocSpec = new EdgeClassRoleNamePair(eClass, eClass.getFromRolename());
				edgeClassRoleNamesTable.put(assocSpec, lastUnUsedMMElemID);
				edgeClassRoleNamesTable.put(invAssocSpec, -lastUnUsedMMElemID); 
				assocIDsTable.put(lastUnUsedMMElemID,assocSpec);
				assocIDsTable.put(-lastUnUsedMMElemID,invAssocSpec);
				res = lastUnUsedMMElemID;
			} else{
				// A from-role request still stores the to-role under +n, so the sign tells which
				// end an ID names whatever order the calls come in.
				EdgeClassRoleNamePair invAssocSpec = new EdgeClassRoleNamePair(eClass, eClass.getToRolename());
				edgeClassRoleNamesTable.put(invAssocSpec, lastUnUsedMMElemID);
				edgeClassRoleNamesTable.put(assocSpec, -lastUnUsedMMElemID);
				assocIDsTable.put(lastUnUsedMMElemID, invAssocSpec);
				assocIDsTable.put(-lastUnUsedMMElemID,assocSpec);
				res = -lastUnUsedMMElemID;
			}
		}
		// For example, when the counter stands at 4, asking for the from-role of a new edge class
		// stores the to-role at 5 and returns -5.
		return res;
	}
}
