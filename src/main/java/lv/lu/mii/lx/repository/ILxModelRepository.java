package lv.lu.mii.lx.repository;

import java.util.List;

import lv.lu.mii.lx.runtime.ExpandOnlyList;

/**
 * The model repository a transformation works on: O is an object, C a class and A an association.
 */
public interface ILxModelRepository<O, C, A> {

	O createObject(C vClass);

	C getObjectType(O object);

	void deleteObject(O object);

	boolean existsObject(O object);

	List<O> getObjects(C clazz);

	/**
	 * The returned list only grows, so it can be iterated while links are being added.
	 */
	ExpandOnlyList<O> getPartners(A linkTypeID, O startObject);

	O getObject(C clazz, int index);

	int getObjectCount(C clazz);

	void createLink(A assocID, O fromObject, O toObject);

	void deleteLink(A assocID, O fromObject, O toObject);

	boolean existsLink(A assocID, O fromObject, O toObject);

	void createLinkAfter(A association, O fromObject, O newPartner, O vertex);

	void setAttributeValue(O obj, String attributeName, Object attrValue);

	/**
	 * Throws NoSuchFieldException when the object's class has no attribute of that name.
	 */
	Object getAttributeValue(O obj, String attributeName) throws NoSuchFieldException;

	C getClassByName(String className);

	/**
	 * Mind the order: the subclass comes first, then the candidate superclass.
	 */
	boolean isSuperClassOf(C subClass, C superClass);

	List<C> getAllSubClasses(C clazz);

	String getClassName(C clazz);

	A getAssociationByName(C clazz, String roleName);

	boolean assocExists(A assocID);

	String getAssocName(A assocID);

	A getInverseAssociation(A association);

	/**
	 * Cached object and partner lists are rebuilt from the model once a new session has started.
	 */
	void startNewSession();
}
