/*
 * Keeps a fixed, process-wide table of operators, each pairing an OperatorKey with a display name,
 * and lets callers look one up by either. The static initializer registers every operator once
 * when the class loads, writing each into two insertion-ordered maps, one keyed by OperatorKey and
 * one by name. Lookups only read those maps and return null for anything never registered. Two
 * operators are equal when their keys are equal, so identity rests on OperatorKey's own equals and
 * hashCode, never on the name.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
 * The constructor is private, so instances are created only through register, and every Operator
 * that exists is one held in the two maps.
 */
class Operator
{
    String name;
    OperatorKey key;

    private Operator(OperatorKey key, String name)
    {
        setKey(key);
        setName(name);
    }

    private void setKey(OperatorKey key)
    {
        this.key = key;
    }

    private void setName(String name)
    {
        this.name = name;
    }

    public OperatorKey getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Compares by key alone, so operators with different names but equal keys are equal; null or a
     * non-Operator argument gives false because instanceof is false for both.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof Operator)
        {
            Operator reson = (Operator) obj;
            return getKey().equals(reson.getKey());
        }
        else
            return false;
    }

    /**
     * Hashes by key only, matching equals, so an Operator behaves consistently as a hash key or
     * set member.
     */
    public int hashCode()
    {
        return this.getKey().hashCode();
    }

    public String toString()
    {
        return this.getName();
    }

    /**
     * Both maps are filled in the same register call and in the same order, and LinkedHashMap
     * keeps that registration order for iteration. These declarations must stay above the static
     * block, because static initializers run top to bottom and register would otherwise find null
     * maps.
     */
    private static Map<OperatorKey, Operator> operatorsByKey = new LinkedHashMap<OperatorKey, Operator>();
    private static Map<String, Operator> operatorsByName = new LinkedHashMap<String, Operator>();

    /**
     * Adds one operator to both maps. A name already registered is overwritten in the name map, so
     * that map then points at the later operator while the key map still holds the earlier one
     * under its own key.
     */
    private static void register(OperatorKey key, String name)
    {
        Operator operator = new Operator(key, name);
        operatorsByKey.put(key, operator);
        operatorsByName.put(name, operator);
    }

    /**
     * Returns null when no operator was registered under exactly this name.
     */
    public static Operator getOperator(String name)
    {
        return operatorsByName.get(name);
    }

    public static Operator getOperator(OperatorKey key)
    {
        return operatorsByKey.get(key);
    }

    /**
     * Runs once at class load. Keys come in two shapes, a single number or a pair whose first
     * number is 12, and the order of these calls is the order both maps keep.
     */
    static // Initialization operators
    {
        register(new OperatorKey(0), IllegalFormatException_.k(""));

        register(new OperatorKey(1), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 0), IllegalFormatException_.k(""));

        register(new OperatorKey(2), FormatterClosedException_.k(""));
        register(new OperatorKey(3), IllegalFormatException_.k(""));
        register(new OperatorKey(4), FormatterClosedException_.k(""));

        register(new OperatorKey(12, 1), IllegalFormatException_.k(""));
        register(new OperatorKey(12, 2), "");
        register(new OperatorKey(12, 3), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 4), IllegalFormatException_.k(""));
        register(new OperatorKey(12, 5), "");
        register(new OperatorKey(12, 6), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 7), IllegalFormatException_.k(""));
        register(new OperatorKey(13), FormatterClosedException_.k(""));
        register(new OperatorKey(5), "");
        register(new OperatorKey(12, 8), IllegalFormatException_.k(""));
        register(new OperatorKey(14), FormatterClosedException_.k(""));

        register(new OperatorKey(15), IllegalFormatException_.k(""));
        register(new OperatorKey(16), "");
        register(new OperatorKey(17), FormatterClosedException_.k(""));
        register(new OperatorKey(18), IllegalFormatException_.k(""));

        register(new OperatorKey(12, 20), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 21), IllegalFormatException_.k(""));
        register(new OperatorKey(12, 22), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 23), IllegalFormatException_.k(""));

        register(new OperatorKey(12, 30), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 31), IllegalFormatException_.k(""));
        register(new OperatorKey(12, 32), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 33), IllegalFormatException_.k(""));
        register(new OperatorKey(12, 34), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 35), IllegalFormatException_.k(""));
        register(new OperatorKey(12, 36), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 37), IllegalFormatException_.k(""));

        register(new OperatorKey(12, 38), "");

        register(new OperatorKey(6), FormatterClosedException_.k(""));
        register(new OperatorKey(7), IllegalFormatException_.k(""));
        register(new OperatorKey(8), FormatterClosedException_.k(""));
        register(new OperatorKey(9), IllegalFormatException_.k(""));
        register(new OperatorKey(12, 9), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 10), IllegalFormatException_.k(""));
        register(new OperatorKey(12, 11), FormatterClosedException_.k(""));
        register(new OperatorKey(10), IllegalFormatException_.k(""));
        register(new OperatorKey(11), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 12), IllegalFormatException_.k(""));
        register(new OperatorKey(12, 13), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 14), IllegalFormatException_.k(""));
        register(new OperatorKey(12, 15), FormatterClosedException_.k(""));
        register(new OperatorKey(12, 16), IllegalFormatException_.k(""));
        register(new OperatorKey(12, 17), FormatterClosedException_.k(""));
        register(new OperatorKey(19), IllegalFormatException_.k(""));
        register(new OperatorKey(20), FormatterClosedException_.k(""));
        register(new OperatorKey(21), IllegalFormatException_.k(""));

    }
}
