package com.ixtazo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB read and write lockEntry directly, bypassing the getter, so the field
 * stays null when no LockEntry element was received.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfLockEntry", propOrder = {
    "lockEntry"
})
public class ArrayOfLockEntry {

    // nillable = true lets an entry arrive as a nil element, so the list can hold null items and
    // callers must check each one.
    @XmlElement(name = "LockEntry", nillable = true)
    protected List<LockEntry> lockEntry;

    /**
     * Gets the value of the lockEntry property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the lockEntry property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLockEntry().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LockEntry }
     * 
     * 
     */
    public List<LockEntry> getLockEntry() {
        // The list is created on first access, so callers never get null, and a missing list and
        // an empty one look the same.
        if (lockEntry == null) {
            lockEntry = new ArrayList<LockEntry>();
        }
        return this.lockEntry;
    }

}
