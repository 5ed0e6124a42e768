/*
 * Base of the parsed tree. Each node carries its name, whether it sits in an array and its index
 * there, and a child list that stays the same list for the node's whole life. Subclasses write
 * themselves out with save, report their kind through getJType, copy with cloneObject and reorder
 * with sort. The two counts look only at direct children.
 */
package com.eltedex.jsoneditor.Objects.Base;

import android.util.JsonWriter;

import com.eltedex.jsoneditor.Objects.JObject;
import com.eltedex.jsoneditor.Objects.JValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the JSON tree. Containers hold their children in items; values leave it empty.
 */
public abstract class JBase {

    public enum Type {
        Value, Array, Object
    }

    public String name;
    public boolean isArrayItem;
    public int array_index;
    public final List<JBase> items = new ArrayList<>();

    public abstract void save(JsonWriter writer) throws IOException;

    public abstract Type getJType();

    public abstract void clearCache();

    public abstract JBase cloneObject();

    public abstract void sort();

    public int getItemObjectCount() {
        int count = 0;
        for (JBase item : items) {
            if (item instanceof JObject) count++;
        }
        return count;
    }

    public int getItemValueCount() {
        int count = 0;
        for (JBase item : items) {
            if (item instanceof JValue) count++;
        }
        return count;
    }
}
