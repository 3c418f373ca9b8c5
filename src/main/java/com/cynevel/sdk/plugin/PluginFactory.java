package com.cynevel.sdk.plugin;

import android.content.Context;
import android.util.Xml;

import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.utils.SGDebug;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Creates plugins by type number from assets/ixderia/sg_plugin_config.xml
 * ({@code <plugin type="101" name="class"/>}) and lists the application listeners of
 * assets/ixderia/sg_application_config.xml ({@code <application name="class"/>}).
 */
public class PluginFactory {
    private static final PluginFactory instance = new PluginFactory();
    /**
     * Type number to class name; loadPluginConfig must run before initPlugin, or every type
     * answers null.
     */
    private final Map<Integer, String> mPluginMap = new HashMap<>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        return instance;
    }

    public void loadPluginConfig(Context context) {
        // Cleared first, so a second load drops types no longer in the file; a type listed twice
        // keeps its last entry.
        mPluginMap.clear();
        for (String[] entry : readEntries(context, Constants.PATH_SG_PLUGIN_CONFIG, "plugin")) {
            try {
                // A missing type attribute gives null, which parseInt rejects as well, so that
                // entry is skipped.
                mPluginMap.put(Integer.parseInt(entry[0]), entry[1]);
            } catch (NumberFormatException e) {
                SGDebug.print_w("bad plugin type: " + entry[0]);
            }
        }
    }

    public List<String> loadApplicationConfig(Context context) {
        List<String> names = new ArrayList<>();
        for (String[] entry : readEntries(context, Constants.PATH_SG_APPLICATION_CONFIG, "application")) {
            // Only the name attribute is used; an element without one adds null to the list.
            names.add(entry[1]);
        }
        return names;
    }

    /**
     * Creates the plugin configured for the type with its no-argument constructor; null when the
     * type is not configured or the class fails to load or construct.
     */
    public Object initPlugin(int type) {
        String className = mPluginMap.get(type);
        if (className == null) {
            return null;
        }
        try {
            // 通过反射加载，混淆时需要keep该类
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            // A missing class, or one without a public no-argument constructor, ends here as null.
            SGDebug.print_w("init plugin " + type + " failed: " + e);
            return null;
        }
    }

    /** Each element's "type" and "name" attributes, in file order; empty when the file is missing. */
    private List<String[]> readEntries(Context context, String path, String tag) {
        List<String[]> entries = new ArrayList<>();
        try (InputStream is = context.getAssets().open(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Matches by element name at any depth; other elements and text are passed over.
                if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    entries.add(new String[]{parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "name")});
                }
            }
        } catch (Exception e) {
            // A parse error keeps the entries read before it.
            SGDebug.print_w("read " + path + " failed: " + e);
        }
        return entries;
    }
}
