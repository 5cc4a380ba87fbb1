package com.ixtazo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for Touch, whose only element is FileKey.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fileKey"
})
@XmlRootElement(name = "Touch")
public class Touch {

    // Optional, so null leaves FileKey out of the request entirely.
    @XmlElement(name = "FileKey")
    protected String fileKey;

    /**
     * Gets the value of the fileKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFileKey() {
        return fileKey;
    }

    /**
     * Sets the value of the fileKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFileKey(String value) {
        this.fileKey = value;
    }

}
