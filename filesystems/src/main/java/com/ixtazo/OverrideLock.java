package com.ixtazo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for the OverrideLock operation: the key of the lock to take over and the user
 * taking it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fileKey",
    "userName",
    "email",
    "company",
    "computerName"
})
@XmlRootElement(name = "OverrideLock")
public class OverrideLock {

    @XmlElement(name = "FileKey")
    protected String fileKey;
    @XmlElement(name = "UserName")
    protected String userName;
    @XmlElement(name = "Email")
    protected String email;
    @XmlElement(name = "Company")
    protected String company;
    @XmlElement(name = "ComputerName")
    protected String computerName;

}
