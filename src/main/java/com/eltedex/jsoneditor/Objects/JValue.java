/*
 * Holds one scalar JSON value with its key, if any, and writes it back through a JsonWriter.
 * Whole-number Doubles are written and shown as longs, so 3.0 becomes 3. Other Numbers, such as
 * the BigDecimals made by the readers, go to the writer unchanged.
 */
package com.eltedex.jsoneditor.Objects;

import android.util.JsonToken;
import android.util.JsonWriter;

import com.eltedex.jsoneditor.AppHelper;
import com.eltedex.jsoneditor.Objects.Base.JBase;

import java.io.IOException;

/**
 * A scalar leaf holding a string, a number (as read, or as Double), a boolean or null.
 */
public class JValue extends JBase {
    public Object value;
    public JsonToken type = JsonToken.STRING;

    public JValue() {
    }

    public JValue(String name, Object value, JsonToken type) {
        this(name, value, type, false);
    }

    public JValue(String name, Object value, JsonToken type, boolean isArrayItem) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.isArrayItem = isArrayItem;
    }

    @Override
    public void save(JsonWriter writer) throws IOException {

        // A key is written whenever one is set; values read from arrays have a null name, so they
        // are written bare.
        if (!AppHelper.isNullOrEmpty(name))
            writer.name(name);
        if (value == null)
            writer.nullValue();
        else if (value instanceof Boolean)
            writer.value((Boolean) value);
        else if (value instanceof String)
            writer.value((String) value);
        else if (value instanceof Double) {
            // A Double equal to its long cast is written as an integer: 2.0 writes 2 and 2.5 stays
            // 2.5, while 1e20 casts to Long.MAX_VALUE, fails the test and is written as a double.
            double d = (Double) value;
            if (d == (long) d)
                writer.value((long) d);
            else
                writer.value(d);
        } else if (value instanceof Number)
            writer.value((Number) value);
    }

    @Override
    public Type getJType() {
        return Type.Value;
    }

    @Override
    public void clearCache() {}

    public Object getValue() {
        // For display only: null becomes an empty string and a whole Double becomes a long, so 4.0
        // reads 4; save still writes null.
        if (value == null)
            return "";
        else if ( value instanceof Double) {
            double d = (Double) value;
            if (d == (long) d)
                return (long) d;
        }
        return value;
    }

    /**
     * Fields are copied, and the value object is shared with the original rather than duplicated.
     */
    public JValue cloneObject() {
        JValue jValue = new JValue();
        jValue.name = this.name;
        jValue.isArrayItem = this.isArrayItem;
        jValue.value = value;
        jValue.type = type;

        return jValue;
    }

    @Override
    public void sort() {
        // can't sort values
    }
}
