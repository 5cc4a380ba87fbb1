package com.ixtazo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Named schema type carried inside ArrayOfLockEntry. The element order starts with Id and puts
 * Company before Email, unlike Lock, and this sequence must be kept.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LockEntry", propOrder = {
    "id",
    "serviceName",
    "fileKey",
    "fileName",
    "userName",
    "company",
    "email",
    "dateCreated",
    "overridable",
    "computerName"
})
public class LockEntry {

    // Primitive int, so a missing Id element leaves 0, which cannot be told apart from a real Id
    // of 0.
    @XmlElement(name = "Id")
    protected int id;
    @XmlElement(name = "ServiceName")
    protected String serviceName;
    @XmlElement(name = "FileKey")
    protected String fileKey;
    @XmlElement(name = "FileName")
    protected String fileName;
    @XmlElement(name = "UserName")
    protected String userName;
    @XmlElement(name = "Company")
    protected String company;
    @XmlElement(name = "Email")
    protected String email;
    // DateCreated is the only element declared required. That only affects the schema: the setter
    // accepts null and nothing here enforces a value.
    @XmlElement(name = "DateCreated", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dateCreated;
    // Primitive boolean, so an absent Overridable element reads as false.
    @XmlElement(name = "Overridable")
    protected boolean overridable;
    // The last element of the sequence. New fields need a place in propOrder.
    @XmlElement(name = "ComputerName")
    protected String computerName;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the serviceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Sets the value of the serviceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceName(String value) {
        this.serviceName = value;
    }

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

    /**
     * Gets the value of the fileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Gets the value of the userName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the value of the userName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserName(String value) {
        this.userName = value;
    }

    /**
     * Gets the value of the company property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCompany() {
        return company;
    }

    /**
     * Sets the value of the company property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCompany(String value) {
        this.company = value;
    }

    /**
     * Gets the value of the email property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the dateCreated property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getDateCreated() {
        // Can still be null despite required = true, for example on an instance built through
        // ObjectFactory and never populated.
        return dateCreated;
    }

    /**
     * Sets the value of the dateCreated property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setDateCreated(XMLGregorianCalendar value) {
        this.dateCreated = value;
    }

    /**
     * Gets the value of the overridable property.
     * 
     */
    public boolean isOverridable() {
        // The getter uses the is- prefix because the field is a primitive boolean.
        return overridable;
    }

    /**
     * Sets the value of the overridable property.
     * 
     */
    public void setOverridable(boolean value) {
        this.overridable = value;
    }

    /**
     * Gets the value of the computerName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComputerName() {
        return computerName;
    }

    /**
     * Sets the value of the computerName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComputerName(String value) {
        this.computerName = value;
    }

}
