/*
 * Empty JAXB root element for the OverrideLock reply; overrideLock returns void, so it holds no
 * fields.
 */
package com.ixtazo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "OverrideLockResponse")
public class OverrideLockResponse {


}
