// Stand-in for ksoap2's SoapObject (org.ksoap2.serialization): an element of a SOAP body, named in
// a namespace, with its child elements as ordered properties. A property read from a reply is a
// String when the element holds only text, or a SoapObject when it holds elements.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String m_szNamespace;
    final String m_szName;
    final List<String> m_names = new ArrayList<>();
    final List<Object> m_values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        m_szNamespace = namespace;
        m_szName = name;
    }

    public SoapObject addProperty(String name, Object value) {
        m_names.add(name);
        m_values.add(value);
        return this;
    }

    /**
     * A text-only element read from a reply is a String here, where ksoap2 gives a SoapPrimitive.
     */
    public Object getProperty(int index) {
        return m_values.get(index);
    }

    public Object getProperty(String name) {
        int index = m_names.indexOf(name);
        if (index < 0)
            throw new RuntimeException("illegal property: " + name);
        return m_values.get(index);
    }

    public int getPropertyCount() {
        return m_values.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(m_szName).append('{');
        for (int i = 0; i < m_values.size(); i++)
            sb.append(m_names.get(i)).append('=').append(m_values.get(i)).append("; ");
        return sb.append('}').toString();
    }
}
