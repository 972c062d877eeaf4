/*
 * Turns a file path into formatted output inside a caller-supplied LinearLayout, with one method
 * per kind of file: Java source, XML and Android manifest. Each call builds a new formatter from
 * the stored Context and the given layout, asks it to read the path, then drops the reference, so
 * no formatter is kept between calls.
 */
package com.obtavex.aidecodeformatter;

import android.content.Context;
import android.widget.LinearLayout;

public class AIDECodeFormatter
{
    private Context mContext;
    private JavaFormatter mJavaFormatter;
    private XMLFormatter mXMLFormatter;
    private ManifestFormatter mManifestFormatter;
    
    public AIDECodeFormatter(Context context)
    {
        mContext = context;
    }
    
    public void formatJava(LinearLayout outputView, String path)
    {
        mJavaFormatter = new JavaFormatter(mContext, outputView);
        mJavaFormatter.readCodeFile(path);
        mJavaFormatter = null;
    }
    
    public void formatXML(LinearLayout outputView, String path)
    {
        mXMLFormatter = new XMLFormatter(mContext, outputView);
        mXMLFormatter.readCodeFile(path);
        mXMLFormatter = null;
    }
    
    public void formatAndroidManifest(LinearLayout outputView, String path)
    {
        mManifestFormatter = new ManifestFormatter(mContext, outputView);
        mManifestFormatter.readCodeFile(path);
        mManifestFormatter = null;
    }
}
