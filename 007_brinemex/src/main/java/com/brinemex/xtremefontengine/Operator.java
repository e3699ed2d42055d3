/*
 * Keeps a fixed registry of operators, each a DictEntry key paired with a name, built once when
 * the class is initialized. The static block calls register for every entry. register creates the
 * instance and files it in two maps, one searched by key and one by name. The constructor is
 * private, so register is the only source of instances, and callers get the shared ones through
 * the two getOperator lookups. Equality and hashing read the stored key, and toString reads the
 * stored name.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.lang._String;
import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

class Operator {

        String name = null;
        private void setName(String name) {
                this.name = name;
        }

        public String getName() {
                return name;
        }

        DictEntry key = null;
        private void setKey(DictEntry key) {
                this.key = key;
        }

        public DictEntry getKey() {
                return key;
        }

        /**
         * Puts the same instance into both maps, so a key lookup and a name lookup for one
         * registration return the identical object. Map.put replaces the value on a repeated key,
         * so if two registrations share a name, getOperator(String) returns the later one, while
         * the key map keeps both as long as their keys differ.
         */
        private static void register(DictEntry key, String name) {
                Operator operator = new Operator(key, name);

                operatorsByKey.put(key, operator);
                operatorsByName.put(name, operator);
        }

        /**
         * Returns null for a key that was never registered. Matching a freshly built DictEntry
         * depends on DictEntry's own equals and hashCode.
         */
        public static Operator getOperator(DictEntry key) {
                return operatorsByKey.get(key);
        }
        /**
         * Static initializers run in source order, so this map and operatorsByName must stay
         * declared above the static block. Moved below it, register would find a null map during
         * class initialization.
         */
        private static Map<DictEntry, Operator> operatorsByKey = new LinkedHashMap<DictEntry, Operator>();

        /**
         * Returns null for an unknown name, and matching is exact and case-sensitive, as with any
         * String key.
         */
        public static Operator getOperator(String name) {
                return operatorsByName.get(name);
        }
        private static Map<String, Operator> operatorsByName = new LinkedHashMap<String,Operator>();

        static {
                // Registers every operator under its dictionary key and its name
                register(new DictEntry(0), _String.G(""));
                register(new DictEntry(1), FormatterClosedException_.G(""));
                // Keys are built either from one int or from two ints, and the key map tells such
                // keys apart only through DictEntry's equality.
                register(new DictEntry(12, 0), _String.G(""));
                register(new DictEntry(2), FormatterClosedException_.G(""));
                register(new DictEntry(3), _String.G(""));
                register(new DictEntry(4), FormatterClosedException_.G(""));
                register(new DictEntry(12, 1), _String.G(""));
                register(new DictEntry(12, 2), "");
                register(new DictEntry(12, 3), FormatterClosedException_.G(""));
                register(new DictEntry(12, 4), _String.G(""));
                register(new DictEntry(12, 5), "");
                register(new DictEntry(12, 6), FormatterClosedException_.G(""));
                register(new DictEntry(12, 7), _String.G(""));
                register(new DictEntry(13), FormatterClosedException_.G(""));
                register(new DictEntry(5), "");
                register(new DictEntry(12, 8), _String.G(""));
                register(new DictEntry(14), FormatterClosedException_.G(""));
                register(new DictEntry(15), _String.G(""));
                register(new DictEntry(16), "");
                register(new DictEntry(17), FormatterClosedException_.G(""));
                register(new DictEntry(18), _String.G(""));
                register(new DictEntry(12, 20), FormatterClosedException_.G(""));
                register(new DictEntry(12, 21), _String.G(""));
                register(new DictEntry(12, 22), FormatterClosedException_.G(""));
                register(new DictEntry(12, 23), _String.G(""));
                register(new DictEntry(12, 30), FormatterClosedException_.G(""));
                register(new DictEntry(12, 31), _String.G(""));
                register(new DictEntry(12, 32), FormatterClosedException_.G(""));
                register(new DictEntry(12, 33), _String.G(""));
                register(new DictEntry(12, 34), FormatterClosedException_.G(""));
                register(new DictEntry(12, 35), _String.G(""));
                register(new DictEntry(12, 36), FormatterClosedException_.G(""));
                register(new DictEntry(12, 37), _String.G(""));
                register(new DictEntry(12, 38), "");
                register(new DictEntry(6), FormatterClosedException_.G(""));
                register(new DictEntry(7), _String.G(""));
                register(new DictEntry(8), FormatterClosedException_.G(""));
                register(new DictEntry(9), _String.G(""));
                register(new DictEntry(12, 9), FormatterClosedException_.G(""));
                register(new DictEntry(12, 10), _String.G(""));
                register(new DictEntry(12, 11), FormatterClosedException_.G(""));
                register(new DictEntry(10), _String.G(""));
                register(new DictEntry(11), FormatterClosedException_.G(""));
                register(new DictEntry(12, 12), _String.G(""));
                register(new DictEntry(12, 13), FormatterClosedException_.G(""));
                register(new DictEntry(12, 14), _String.G(""));
                register(new DictEntry(12, 15), FormatterClosedException_.G(""));
                register(new DictEntry(12, 16), _String.G(""));
                register(new DictEntry(12, 17), FormatterClosedException_.G(""));
                register(new DictEntry(19), _String.G(""));
                register(new DictEntry(20), FormatterClosedException_.G(""));
                register(new DictEntry(21), _String.G(""));
        }

        /**
         * Hashes by key alone, matching equals, so two operators with equal keys but different
         * names hash and compare as equal. The key is never null here, because register always
         * passes a new DictEntry.
         */
        public int hashCode() {
                return getKey().hashCode();
        }

        public boolean equals(Object object) {
                if (object instanceof Operator) {
                        Operator other = (Operator) object;
                        return getKey().equals(other.getKey()) ? true : false;
                }
                else
                        return false;
        }

        /**
         * Returns the registered name, so printing an operator shows its name rather than its key.
         */
        public String toString() {
                return getName();
        }

        private Operator(DictEntry key, String name) {
                setKey(key);
                setName(name);
        }
}
// End of file
