/**
 * Puts every element of this package in one namespace, qualifying local elements.
 */
@XmlSchema(namespace = "http://www.ixtazo.com", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ixtazo;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
