/*
 * Builds an in-memory JSON array node from a streaming JsonReader, writes it back through a
 * JsonWriter, and keeps a cached HTML summary of its scalar items for display. The reading
 * constructor calls the JObject and JArray constructors for nested containers and wraps scalars in
 * JValue, marking every child it adds as an array item. save walks the same items list, so the
 * output order is the current list order. After clearCache marks the summary stale, processChanges
 * rebuilds it once, and sort and cloneObject recurse through every child.
 */
package com.eltedex.jsoneditor.Objects;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import com.eltedex.jsoneditor.AppHelper;
import com.eltedex.jsoneditor.Objects.Base.JBase;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;

public class JArray extends JBase {

    public JArray() {
    }

    /**
     * Expects the reader just before the opening bracket and leaves it just after the matching
     * closing bracket, so the caller's loop resumes at the next sibling; name is this array's key
     * in its parent, or null inside another array.
     */
    public JArray(String name, JsonReader reader) throws IOException {
        String arrayItemName = null;
        this.name = name;
        reader.beginArray();

        // Each pass consumes one token or one whole value, and a nested constructor consumes its
        // container through its end, so peek always lands on the next sibling.
        while (reader.peek() != JsonToken.END_ARRAY) {
            switch (reader.peek()) {
                case BEGIN_ARRAY:
                    JArray subArray = new JArray(arrayItemName, reader);
                    // The flag lets JObject.save skip writing a key for an object held in an
                    // array.
                    subArray.isArrayItem = true;
                    items.add(subArray);
                    // The pending name is cleared after each value, so it applies to at most the
                    // one item that follows it.
                    arrayItemName = null;
                    break;
                case BEGIN_OBJECT:
                    JObject subObject = new JObject(arrayItemName, reader);
                    subObject.isArrayItem = true;
                    items.add(subObject);
                    arrayItemName = null;
                    break;
                case NAME:
                    arrayItemName = reader.nextName();
                    break;
                case STRING:
                    // Array string items are kept as read, like object string values.
                    items.add(new JValue(arrayItemName, reader.nextString(), JsonToken.STRING, true ));
                    arrayItemName = null;
                    break;

                case NUMBER:
                    // Numbers are kept as written, so long ids and long decimals save unchanged.
                    items.add(new JValue(arrayItemName, new BigDecimal(reader.nextString()), JsonToken.NUMBER, true));
                    arrayItemName = null;
                    break;

                case BOOLEAN:
                    items.add(new JValue(arrayItemName, reader.nextBoolean(), JsonToken.BOOLEAN, true));
                    arrayItemName = null;
                    break;
                case NULL:
                    reader.nextNull();
                    items.add(new JValue(arrayItemName, null, JsonToken.NULL, true));
                    arrayItemName = null;
                    break;
                // Any other token is skipped as a whole value and adds no item.
                default:
                    reader.skipValue();
                    break;

            }
        }
        reader.endArray();

    }

    @Override
    public void save(JsonWriter writer) throws IOException {

        // A key is written only when a name is set; arrays read from inside another array carry a
        // null name, so only the bracket is written.
        if (!AppHelper.isNullOrEmpty(name))
            writer.name(name);
        writer.beginArray();
        for (JBase item : items) {
            item.save(writer);
        }

        writer.endArray();
    }

    @Override
    public JBase.Type getJType() {
        return JBase.Type.Array;
    }

    @Override
    public void clearCache() {
        // Marks the summary stale so the next processChanges rebuilds it instead of returning the
        // old Spanned.
        has_changes = true;
        cache_list_item_values_html = null;
    }

    /**
     * Process changes to the object
     */
    public void processChanges() {
        // Does nothing unless has_changes is set, so repeated calls between edits cost nothing.
        if (has_changes ) {
            int number_of_values = 0, number_of_arrays = 0, number_of_objects = 0;
            StringBuilder stringBuilder = new StringBuilder();

            for(int i = 0; i < items.size(); i++) {
                if ( items.get(i) instanceof JValue) {
                    number_of_values++;
                    JValue jValue = (JValue)(items.get(i));

                    // Values are comma-joined: items 1, "a" and null give 1, a, with null shown
                    // empty through getValue, and a named value renders as its underlined key, a
                    // colon and the value.
                    if (stringBuilder.length() > 0)
                        stringBuilder.append(", ");
                    // Names and values are HTML-escaped before Html.fromHtml, so text such as <b>
                    // shows literally instead of becoming markup.
                    if ( AppHelper.isNullOrEmpty(jValue.name) )
                        stringBuilder.append(String.format("%s", TextUtils.htmlEncode(String.valueOf(jValue.getValue()))));
                    else
                        stringBuilder.append(String.format("<u>%s</u>: %s", TextUtils.htmlEncode(jValue.name), TextUtils.htmlEncode(String.valueOf(jValue.getValue()))));

                } else if ( items.get(i) instanceof JArray) {
                    number_of_arrays++;
                } else if ( items.get(i) instanceof JObject) {
                    number_of_objects++;
                }
            }

            cache_list_item_values_html = Html.fromHtml(stringBuilder.toString());
            has_changes = false;
        }
    }

    /**
     * Deep copy: each child is copied through its own cloneObject, and has_changes is set so the
     * copy builds its own summary.
     */
    public JArray cloneObject() {
        JArray jArray = new JArray();
        jArray.name = this.name;
        jArray.isArrayItem = this.isArrayItem;
        jArray.has_changes = true;

        for (JBase item : items) {
            jArray.items.add(item.cloneObject());
        }

        return jArray;
    }

    @Override
    public void sort() {
        // Orders children by name through AppHelper.compareTo; Collections.sort is stable, so
        // children whose names compare equal keep their relative order, and since save follows
        // list order the written array changes too.
        Collections.sort(items, new Comparator<JBase>() {
            @Override
            public int compare(JBase lhs, JBase rhs) {
                return AppHelper.compareTo(lhs.name, rhs.name);
            }
        });

        // Sorting then recurses into every child; JValue ignores it.
        for(JBase item : items) {
            item.sort();
        }
    }

    /**
     * True while the cached summary is out of date; it starts true so a freshly built array gets
     * its summary on the first processChanges.
     */
    public boolean has_changes = true;
    public Spanned cache_list_item_values_html = null;

}
