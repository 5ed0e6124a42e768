/*
 * Builds a JSON object node from a streaming JsonReader, with each member stored as a named child
 * in read order, and writes it back through a JsonWriter. Nested objects and arrays are read by
 * the JObject and JArray constructors and scalars become JValue items, so a whole document forms a
 * tree of these nodes. For display it caches two texts: an HTML line of its scalar members and a
 * count summary, which processChanges rebuilds only after clearCache marks them stale. sort and
 * cloneObject recurse down the tree.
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

public class JObject extends JBase {

    public JObject() {
    }

    /**
     * Reads from the opening brace through the matching closing brace. Each member is a NAME token
     * followed by its value; itemName holds the key until that value is consumed, then is cleared
     * so it cannot pass to the next member.
     */
    public JObject(String name, JsonReader reader) throws IOException {
        this.name = name;
        String itemName = null;
        reader.beginObject();
        while (reader.peek() != JsonToken.END_OBJECT) {
            switch (reader.peek()) {
                case BEGIN_OBJECT:
                    items.add(new JObject(itemName, reader));
                    itemName = null;
                    break;
                case NAME:
                    itemName = reader.nextName();
                    break;
                case STRING:
                    // String values are kept as read, as in arrays.
                    items.add(new JValue(itemName, reader.nextString(), JsonToken.STRING));
                    itemName = null;
                    break;
                case BEGIN_ARRAY:
                    items.add(new JArray(itemName, reader));
                    itemName = null;
                    break;
                case NUMBER:
                    // The number's text goes straight into a BigDecimal, so values like
                    // 12345678901234567890 or 0.10 keep every digit when written back; the
                    // three-argument JValue constructor marks members as not array items.
                    items.add(new JValue(itemName, new BigDecimal(reader.nextString()), JsonToken.NUMBER));
                    itemName = null;
                    break;

                case BOOLEAN:
                    items.add(new JValue(itemName, reader.nextBoolean(), JsonToken.BOOLEAN));
                    itemName = null;
                    break;
                case NULL:
                    reader.nextNull();
                    items.add(new JValue(itemName, null, JsonToken.NULL));
                    itemName = null;
                    break;
                // Any other token is skipped as a whole value and adds no member.
                default:
                    reader.skipValue();
                    break;

            }
        }
        reader.endObject();

    }

    @Override
    public void save(JsonWriter writer) throws IOException {
        // The key is written only for a named object that is not an array item, because JsonWriter
        // accepts a name only directly inside an object.
        if (!AppHelper.isNullOrEmpty(name) && !isArrayItem)
            writer.name(name);
        writer.beginObject();
        for (JBase item : items) {
            item.save(writer);
        }
        writer.endObject();
    }

    @Override
    public Type getJType() {
        return Type.Object;
    }

    @Override
    public void clearCache() {
        // Drops both cached texts and flags a rebuild on the next processChanges.
        has_changes = true;
        cache_list_item_sizes_string = null;
        cache_list_item_values_html = null;
    }

    /**
     * Process changes to the object
     */
    public void processChanges() {
        if (has_changes ) {
            int number_of_values = 0, number_of_arrays = 0, number_of_objects = 0;
            StringBuilder stringBuilder = new StringBuilder();

            for(int i = 0; i < items.size(); i++) {
                if ( items.get(i) instanceof JValue) {
                    number_of_values++;
                    JValue jValue = (JValue)(items.get(i));

                    // Values are comma-joined as in JArray: a member "id": 7 renders as the
                    // underlined key id, a colon and 7.
                    if (stringBuilder.length() > 0)
                        stringBuilder.append(", ");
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
            stringBuilder = new StringBuilder();

            // The counts become the size text: 1 value, 2 arrays and 0 objects give 1 property, 2
            // arrays. The properties entry is always written, even as 0 properties, while arrays
            // and objects appear only when present.
            if ( number_of_values == 1 )
                stringBuilder.append(String.format("1 property"));
            else
                stringBuilder.append(String.format("%s properties", number_of_values));

            if ( number_of_arrays > 0 ) {
                if (stringBuilder.length() > 0)
                    stringBuilder.append(", ");
                if ( number_of_arrays == 1 )
                    stringBuilder.append(String.format("1 array"));
                else
                    stringBuilder.append(String.format("%s arrays", number_of_arrays));
            }

            if ( number_of_objects > 0 ) {
                if (stringBuilder.length() > 0)
                    stringBuilder.append(", ");
                if ( number_of_objects == 1 )
                    stringBuilder.append(String.format("1 object"));
                else
                    stringBuilder.append(String.format("%s objects", number_of_objects));
            }

            cache_list_item_sizes_string = stringBuilder.toString();

            has_changes = false;
        }
    }

    /**
     * Deep copy: children are copied through their own cloneObject, and has_changes is set so the
     * copy rebuilds both cached texts.
     */
    public JObject cloneObject() {
        JObject jObject = new JObject();
        jObject.name = this.name;
        jObject.isArrayItem = this.isArrayItem;
        jObject.has_changes = true;

        for (JBase item : items) {
            jObject.items.add(item.cloneObject());
        }

        return jObject;
    }

    @Override
    public void sort() {
        // Members are reordered by name through AppHelper.compareTo, so the saved object lists
        // keys in that order; the stable sort keeps equal names in their previous order.
        Collections.sort(items, new Comparator<JBase>() {
            @Override
            public int compare(JBase lhs, JBase rhs) {
                return AppHelper.compareTo(lhs.name, rhs.name);
            }
        });

        for(JBase item : items) {
            item.sort();
        }
    }

    /**
     * Starts true so a freshly read object builds both texts on the first processChanges.
     */
    public boolean has_changes = true;
    public Spanned cache_list_item_values_html = null;
    public String cache_list_item_sizes_string = null;

}
