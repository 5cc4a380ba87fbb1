package com.ixtazo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for GetLockInfo. The proxy unwraps it and returns only lockEntries to the
 * caller.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "lockEntries"
})
@XmlRootElement(name = "GetLockInfoResponse")
public class GetLockInfoResponse {

    // Null when the reply has no LockEntries element, so check it before calling getLockEntry().
    @XmlElement(name = "LockEntries")
    protected ArrayOfLockEntry lockEntries;

    /**
     * Gets the value of the lockEntries property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfLockEntry }
     *     
     */
    public ArrayOfLockEntry getLockEntries() {
        return lockEntries;
    }

    /**
     * Sets the value of the lockEntries property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfLockEntry }
     *     
     */
    public void setLockEntries(ArrayOfLockEntry value) {
        this.lockEntries = value;
    }

}
