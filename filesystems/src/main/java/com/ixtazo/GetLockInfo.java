package com.ixtazo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type with root element GetLockInfo, used as the request wrapper for the GetLockInfo
 * operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fileKeyList"
})
@XmlRootElement(name = "GetLockInfo")
public class GetLockInfo {

    // Not required, so this is null when the request carries no FileKeyList element.
    @XmlElement(name = "FileKeyList")
    protected ArrayOfString fileKeyList;

    /**
     * Gets the value of the fileKeyList property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfString }
     *     
     */
    public ArrayOfString getFileKeyList() {
        return fileKeyList;
    }

    /**
     * Sets the value of the fileKeyList property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfString }
     *     
     */
    public void setFileKeyList(ArrayOfString value) {
        this.fileKeyList = value;
    }

}
