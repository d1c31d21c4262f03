/*
 * Stand-in for org.ksoap2.serialization.SoapObject of the ksoap2 SOAP client: the called
 * operation (namespace and method name) with its parameters in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<>();
    final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
    }
}
