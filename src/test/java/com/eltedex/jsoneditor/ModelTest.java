/*
 * Tests the JSON model without any screen. load parses text into a JBase tree through
 * AppHelper.loadJson, and write serialises it back through JsonWriter. Each test then compares the
 * compact text.
 */
package com.eltedex.jsoneditor;

import android.util.JsonWriter;

import com.eltedex.jsoneditor.Objects.Base.JBase;
import com.eltedex.jsoneditor.Objects.JValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.StringWriter;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    private static JBase load(String text) throws IOException {
        return AppHelper.loadJson(RuntimeEnvironment.getApplication(), text);
    }

    private static String write(JBase jBase) throws IOException {
        StringWriter out = new StringWriter();
        jBase.save(new JsonWriter(out));
        return out.toString();
    }

    @Test
    public void brokenOrNonContainerTextThrows() {
        // Each of the empty text, a bare word, a cut-off object and trailing junk after an array
        // must raise IOException; fail(text) names the input that loaded.
        for (String text : new String[]{"", "hello", "{\"a\":", "[1,]x"}) {
            try {
                load(text);
                fail(text);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void sortOrdersNamesDeeplyAndKeepsArrayOrder() throws IOException {
        JBase root = load("{\"b\":{\"z\":1,\"y\":2},\"a\":[3,1,2]}");
        root.sort();
        // Sorting recurses into nested objects, but the array keeps the order 3,1,2.
        assertEquals("{\"a\":[3,1,2],\"b\":{\"y\":2,\"z\":1}}", write(root));
    }

    @Test
    public void cloneIsDeepAndNumbersWriteWithoutFraction() throws IOException {
        JBase root = load("{\"o\":{\"n\":3,\"f\":2.5,\"t\":true}}");
        JBase copy = root.cloneObject();
        ((JValue) copy.items.get(0).items.get(0)).value = 4.0;
        assertEquals("{\"o\":{\"n\":3,\"f\":2.5,\"t\":true}}", write(root));
        assertEquals("{\"o\":{\"n\":4,\"f\":2.5,\"t\":true}}", write(copy));
    }

    @Test
    public void nullsAndLongNumbersSaveUnchanged() throws IOException {
        // 12345678901234567891 exceeds the long range and 9007199254740993 is 2^53+1, which a
        // double cannot hold exactly, so equality requires the digits to be kept as written.
        String text = "{\"n\":null,\"id\":12345678901234567891,\"a\":[null,9007199254740993,0.12345678901234567891]}";
        assertEquals(text, write(load(text)));
    }
}
