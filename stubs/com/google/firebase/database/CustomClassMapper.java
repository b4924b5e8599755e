// Part of the stand-in for Firebase's Realtime Database (not served by Maven Central): turns the app's
// values into stored nodes and back. Stored nodes are String, Long, Double, Boolean or a non-empty
// TreeMap of child nodes in key order; null means no data. Objects are written through their public
// fields and public bean getters (getX / isX) and read back through a public setter or the field of
// that name, private or not, as the real client's class mapper does.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class CustomClassMapper {
    private static final int MAX_DEPTH = 500;

    private CustomClassMapper() {
    }

    /** The stored node for a value given to setValue. */
    static Object toNode(Object value) {
        return toNode(value, 0);
    }

    private static Object toNode(Object value, int depth) {
        if (depth > MAX_DEPTH) {
            throw new DatabaseException("Exceeded maximum depth of " + MAX_DEPTH + ", which likely indicates there's an object cycle");
        }
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long) return ((Number) value).longValue();
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) {
            throw new DatabaseException("Numbers of type " + value.getClass().getSimpleName()
                    + " are not supported, please use an int, long, float or double");
        }
        if (value instanceof Character) throw new DatabaseException("Characters are not supported, please use Strings");
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value.getClass().isArray()) throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        Map<String, Object> children = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                children.put((String) entry.getKey(), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) children.put(String.valueOf(i), list.get(i));
        } else if (value instanceof Collection) {
            throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
        } else {
            children = properties(value);
        }
        TreeMap<String, Object> node = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            FirebaseDatabase.validateKey(entry.getKey());
            Object child = toNode(entry.getValue(), depth + 1);
            if (child != null) node.put(entry.getKey(), child);
        }
        return node.isEmpty() ? null : node;
    }

    /** Bean getters first, then public fields that no getter already gave. */
    private static Map<String, Object> properties(Object bean) {
        Map<String, Object> properties = new LinkedHashMap<>();
        try {
            for (Method method : bean.getClass().getMethods()) {
                if (isGetter(method)) properties.put(propertyName(method.getName()), method.invoke(bean));
            }
            for (Field field : bean.getClass().getFields()) {
                if (isProperty(field) && !properties.containsKey(field.getName())) {
                    properties.put(field.getName(), field.get(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize object of type " + bean.getClass().getName(), e);
        }
        return properties;
    }

    private static boolean isGetter(Method method) {
        String name = method.getName();
        boolean named = (name.startsWith("get") && name.length() > 3) || (name.startsWith("is") && name.length() > 2);
        return named && method.getParameterCount() == 0 && method.getReturnType() != void.class
                && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class
                && !method.isBridge() && !method.isSynthetic();
    }

    private static boolean isProperty(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic();
    }

    /** getFooBar / isFooBar / setFooBar -> fooBar (a leading run of capitals is lower-cased: getURL -> url). */
    private static String propertyName(String methodName) {
        String bare = methodName.substring(methodName.startsWith("is") ? 2 : 3);
        char[] chars = bare.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /** A copy of a node as plain values: maps with keys 0..n that are at least half filled become lists. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean listLike = true;
        for (Object key : map.keySet()) {
            Integer index = FirebaseDatabase.integerKey((String) key);
            if (index == null || index < 0) {
                listLike = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (listLike && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toPlain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) plain.put((String) entry.getKey(), toPlain(entry.getValue()));
        return plain;
    }

    /** A node read back as the given type. */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object node, Class<T> type) {
        return (T) convert(node, (Type) type);
    }

    private static Object convert(Object node, Type type) {
        if (node == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (List.class.isAssignableFrom(raw)) {
                Object plain = toPlain(node);
                if (!(plain instanceof List)) throw cannotConvert(node, type);
                List<Object> list = new ArrayList<>();
                // Elements are re-read from the node so that nested objects keep their maps.
                Map<?, ?> map = (Map<?, ?>) node;
                for (int i = 0; i < ((List<?>) plain).size(); i++) {
                    list.add(convert(map.get(String.valueOf(i)), arguments[0]));
                }
                return list;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (!(node instanceof Map)) throw cannotConvert(node, type);
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                    map.put((String) entry.getKey(), convert(entry.getValue(), arguments[1]));
                }
                return map;
            }
            return convert(node, raw);
        }
        // A type variable, such as the T of a field declared in a generic bean class, ends here
        // with an exception; the real mapper resolves type variables against the bean's concrete
        // type arguments.
        if (!(type instanceof Class)) throw new DatabaseException("Type " + type + " is not supported");
        Class<?> target = (Class<?>) type;
        if (target == Object.class) return toPlain(node);
        if (target == String.class) {
            if (node instanceof String) return node;
            throw failedToConvert(node, "String");
        }
        if (target == boolean.class || target == Boolean.class) {
            if (node instanceof Boolean) return node;
            throw failedToConvert(node, "boolean");
        }
        if (target == int.class || target == Integer.class) {
            double value = number(node, "int").doubleValue();
            if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + node);
            }
            return ((Number) node).intValue();
        }
        if (target == long.class || target == Long.class) {
            double value = number(node, "long").doubleValue();
            if (value < Long.MIN_VALUE || value > Long.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 64-bit long range: " + node);
            }
            return ((Number) node).longValue();
        }
        if (target == double.class || target == Double.class) return number(node, "double").doubleValue();
        if (target == float.class || target == Float.class) return number(node, "float").floatValue();
        if (target.isEnum()) {
            if (!(node instanceof String)) throw failedToConvert(node, target.getName());
            for (Object constant : target.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(node)) return constant;
            }
            throw new DatabaseException("Could not find enum value of " + target.getName() + " for value \"" + node + "\"");
        }
        if (target.isPrimitive() || Number.class.isAssignableFrom(target) || target == Character.class) {
            throw new DatabaseException("Deserializing values to " + target.getSimpleName() + " is not supported");
        }
        if (target.isArray()) throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        if (List.class.isAssignableFrom(target) || Map.class.isAssignableFrom(target)) {
            Object plain = toPlain(node);
            if (!target.isInstance(plain)) throw cannotConvert(node, target);
            return plain;
        }
        if (!(node instanceof Map)) throw cannotConvert(node, target);
        return toBean((Map<?, ?>) node, target);
    }

    private static Object toBean(Map<?, ?> node, Class<?> type) {
        try {
            Constructor<?> constructor;
            try {
                constructor = type.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
            }
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : node.entrySet()) {
                String key = (String) entry.getKey();
                Method setter = findSetter(type, key);
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                // A key matching no setter and no field is dropped without a word, where the real
                // mapper logs a warning naming the key and the class, or throws when the class is
                // marked @ThrowOnExtraProperties.
                Field field = findField(type, key);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(entry.getValue(), field.getGenericType()));
                }
                // Keys with neither setter nor field are ignored.
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object of type " + type.getName(), e);
        }
    }

    private static Method findSetter(Class<?> type, String property) {
        for (Method method : type.getMethods()) {
            if (method.getName().startsWith("set") && method.getName().length() > 3 && method.getParameterCount() == 1
                    && !Modifier.isStatic(method.getModifiers()) && !method.isBridge()
                    && propertyName(method.getName()).equals(property)) {
                return method;
            }
        }
        return null;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && isProperty(field)) return field;
            }
        }
        return null;
    }

    private static Number number(Object node, String typeName) {
        if (node instanceof Number) return (Number) node;
        throw failedToConvert(node, typeName);
    }

    private static DatabaseException failedToConvert(Object node, String typeName) {
        return new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + typeName);
    }

    private static DatabaseException cannotConvert(Object node, Type type) {
        return new DatabaseException("Can't convert object of type " + node.getClass().getName() + " to type " + type.getTypeName());
    }
}
