/*
 * Builds a vertical screen of three panels and hands each one to an AIDECodeFormatter job: the
 * Java viewer, the XML layout viewer and the manifest viewer, each reading the named file from
 * this app's assets.
 */
package com.obtavex.aidecodeformatter.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.obtavex.aidecodeformatter.AIDECodeFormatter;

/**
 * A caller of the library: three panels, one for each viewer, filled from this app's assets.
 */
public class ExampleActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        // The panels are added to the screen before setContentView, so all three are in the window
        // when the formatter fills them.
        LinearLayout javaPanel = addPanel(screen);
        LinearLayout xmlPanel = addPanel(screen);
        LinearLayout manifestPanel = addPanel(screen);
        setContentView(screen);

        AIDECodeFormatter formatter = new AIDECodeFormatter(this);
        formatter.formatJava(javaPanel, "Hello.java");
        formatter.formatXML(xmlPanel, "hello_layout.xml");
        formatter.formatAndroidManifest(manifestPanel, "AndroidManifest.xml");
    }

    private LinearLayout addPanel(LinearLayout screen)
    {
        LinearLayout panel = new LinearLayout(this);
        // Height 0 with weight 1 gives each of the three panels an equal share of the screen's
        // height, whatever its content.
        screen.addView(panel, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return panel;
    }
}
