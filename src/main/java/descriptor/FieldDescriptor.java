/*
 * Value object naming a field plus a map of properties keyed by class; the only factory, of, gives
 * an empty map, and equality and hashing both use name and properties.
 */
package descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

    private final String name;

    private final Map<Class<?>, Object> properties;

    private FieldDescriptor(String name,
                           Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }
    public String getName() {
        return name;
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        // Equal only when name and property map both match, and hashCode mixes the same two parts,
        // so equal descriptors get equal hash codes.
        FieldDescriptor that = ((FieldDescriptor) o);
        return name.equals(that.name)
                && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints the property values only, without their class keys.
        return "FieldDescriptor{"
                + "name=" + name
                + ", properties=" + properties.values()
                + '}';
    }
}
