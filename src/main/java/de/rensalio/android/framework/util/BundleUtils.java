/*
 * Compares, copies and prints Bundle contents, using only static methods that keep no state.
 * bundlesEqual walks both bundles key by key, recursing into nested Bundles and otherwise
 * requiring the same runtime class and equals(). deepCopyBundle rebuilds a new Bundle, choosing
 * the typed put method from each value's runtime type and recursing into nested Bundles.
 * intentExtrasToString renders an Intent's extras as text.
 */
package de.rensalio.android.framework.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public final class BundleUtils {

    private BundleUtils() {

    }

    public static final boolean bundlesEqual(final Bundle b1,
                                                   final Bundle b2) {
        // Two null bundles are equal; exactly one null makes them unequal.
        if (b1 == null || b2 == null) {
            return b1 == b2;
        }

        if (b1.size() != b2.size()) {
            return false;
        }

        final Set<String> b1Keys = b1.keySet();

        // With equal sizes, holding all of b2's keys means the key sets are identical, so
        // iterating b1's keys covers every key of both bundles.
        if (!b1Keys.containsAll(b2.keySet())) {
            return false;
        }

        for (final String k1 : b1Keys) {
            final Object e1 = b1.get(k1);
            final Object e2 = b2.get(k1);

            // A key mapped to null in either bundle makes the result false, even when both bundles
            // map it to null.
            if (e1 == null || e2 == null) {
                return false;
            }

            if (e1 instanceof Bundle &&
                e2 instanceof Bundle) {
                if (!bundlesEqual((Bundle) e1, (Bundle) e2)) {
                    return false;
                }
            } else {
                // Values must share the exact runtime class before equals() is asked, so an
                // Integer 1 and a Long 1 fail here.
                if (!e1.getClass().equals(e2.getClass())) {
                    return false;
                }

                if (!e1.equals(e2)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns null for null input; otherwise fills a fresh Bundle, copying nested Bundles
     * recursively and re-putting other values with the put method their type selects.
     */
    public static final Bundle deepCopyBundle(Bundle bundle) {

        if (bundle == null) {
            return null;
        }

        Bundle b = new Bundle();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Keys whose value is null are left out of the copy.
            if (value != null) {
                // The first matching branch wins, so branch order decides the put method; a
                // Parcelable, for example, is put with putParcelable before the Serializable test
                // is reached.
                if (Boolean.class.isInstance(value)
                    || value instanceof Boolean) {
                    b.putBoolean(key, (Boolean) value);
                } else if (value instanceof boolean[]) {
                    b.putBooleanArray(key, (boolean[]) value);
                } else if (value instanceof Bundle) {
                    b.putBundle(key, deepCopyBundle((Bundle) value));
                } else if (Byte.class.isInstance(value)
                        || value instanceof Byte) {
                    b.putByte(key, (Byte) value);
                } else if (value instanceof byte[]) {
                    b.putByteArray(key, (byte[]) value);
                } else if (Character.class.isInstance(value)
                        || value instanceof Character) {
                    b.putChar(key, (Character) value);
                } else if (value instanceof char[]) {
                    b.putCharArray(key, (char[]) value);
                } else if (value instanceof CharSequence
                        && !(value instanceof String)) {
                    b.putCharSequence(key, (CharSequence) value);
                } else if (value instanceof CharSequence[]) {
                    b.putCharSequenceArray(key, (CharSequence[]) value);
                } else if (Double.class.isInstance(value)
                        || value instanceof Double) {
                    b.putDouble(key, (Double) value);
                } else if (value instanceof double[]) {
                    b.putDoubleArray(key, (double[]) value);
                } else if (Float.class.isInstance(value)
                        || value instanceof Float) {
                    b.putFloat(key, (Float) value);
                } else if (value instanceof float[]) {
                    b.putFloatArray(key, (float[]) value);
                } else if (Integer.class.isInstance(value)
                        || value instanceof Integer) {
                    b.putInt(key, (Integer) value);
                } else if (value instanceof int[]) {
                    b.putIntArray(key, (int[]) value);
                } else if (Long.class.isInstance(value)
                        || value instanceof Long) {
                    b.putLong(key, (Long) value);
                } else if (value instanceof long[]) {
                    b.putLongArray(key, (long[]) value);
                } else if (value instanceof Parcelable) {
                    b.putParcelable(key, (Parcelable) value);
                } else if (value instanceof Parcelable[]) {
                    b.putParcelableArray(key, (Parcelable[]) value);
                } else if (value instanceof Serializable
                        && !(value instanceof ArrayList)) {
                    b.putSerializable(key, (Serializable) value);
                } else if (Short.class.isInstance(value)
                        || value instanceof Short) {
                    b.putShort(key, (Short) value);
                } else if (value instanceof short[]
                        || value instanceof Short[]) {
                    b.putShortArray(key, (short[]) value);
                } else if (value instanceof SparseArray) {
                    b.putSparseParcelableArray(key, (SparseArray) value);
                } else if (value instanceof String) {
                    b.putString(key, (String) value);
                } else if (value instanceof String[]) {
                    b.putStringArray(key, (String[]) value);
                } else if (value instanceof ArrayList) {
                    ArrayList<?> list = (ArrayList<?>) value;
                    // The list kind is judged from the first element only; an empty list, or one
                    // whose first element is none of the four handled kinds, is not copied at all.
                    if (list.size() > 0) {
                        Object o = list.get(0);
                        if (o instanceof String) {
                            // String, CharSequence and Integer lists are put as new ArrayLists
                            // holding the same elements, while a Parcelable list is put as the
                            // source list object itself.
                            ArrayList<String> s = new ArrayList<String>();
                            s.addAll((ArrayList<String>) value);
                            b.putStringArrayList(key, s);
                        } else if (o instanceof CharSequence) {
                            ArrayList<CharSequence> s = new ArrayList<CharSequence>();
                            s.addAll((ArrayList<CharSequence>) value);
                            b.putCharSequenceArrayList(key, s);
                        } else if (Integer.class.isInstance(o)
                                || o instanceof Integer) {
                            ArrayList<Integer> s = new ArrayList<Integer>();
                            s.addAll((ArrayList<Integer>) value);
                            b.putIntegerArrayList(key, s);
                        } else if (o instanceof Parcelable) {
                            b.putParcelableArrayList(key, (ArrayList<Parcelable>) value);
                        }
                    }
                }
            }
        }

        return b;
    }

    /**
     * Each extra becomes key='value' followed by a newline, in keySet order; for example, extras
     * holding id=5 give id='5' and a newline. An Intent without extras gives an empty string.
     */
    public static String intentExtrasToString(Intent i) {
        Bundle b = i.getExtras();
        String s = "";
        if (b != null) {
            StringBuilder sb = new StringBuilder();
            for (String k : b.keySet()) {
                sb.append(k);
                sb.append("='");
                sb.append(b.get(k));
                sb.append("'\n");
            }
            s = sb.toString();
        }

        return s;
    }
}
