/*
 * Loads a text file from the app's assets and passes its lines to a JavaWindow drawn inside a
 * caller-supplied LinearLayout. The constructor clears that layout and installs a ScrollView that
 * holds a white vertical LinearLayout with 2dp padding and margins. readCodeFile then fills two
 * buffers from the file, hands them with that inner layout to JavaWindow, and empties them so the
 * same instance can read again.
 */
package com.obtavex.aidecodeformatter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class JavaFormatter 
{
    private Context mContext;
    private LinearLayout mMainWindow;
    private ScrollView mScrollView;
    private LinearLayout innerWindow;

    private StringBuilder paragraphBuilder;
    private StringBuilder codeBuilder;

    private ArrayList<String> rawLines;
    private ArrayList<String> codeLinesList;
    
    private boolean isCodeBlock = false;

    private static final String SPLIT_WORD = "[@CHANGE@]";
    private static final String END_WORD = "[@END@]";    
    
    public JavaFormatter(Context context, LinearLayout window) 
    {
    	paragraphBuilder = new StringBuilder();
		codeBuilder = new StringBuilder();

		rawLines = new ArrayList<String>();
		codeLinesList = new ArrayList<String>();
		
        mContext = context;
        mMainWindow = window;

        initialize();
    }

    private void initialize() 
    {
    	isCodeBlock = false;
        prepareWindow();
    }

    private void prepareWindow() 
    {
        // Removes any earlier output, so repeated formatting does not stack views in the window.
        if (mMainWindow.getChildCount() > 0) 
        {
            mMainWindow.removeAllViews();
        }

        mScrollView = new ScrollView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
        mScrollView.setLayoutParams(lp);
        innerWindow = new LinearLayout(mContext);
        innerWindow.setOrientation(LinearLayout.VERTICAL);
        innerWindow.setBackgroundColor(Color.WHITE);

        // FrameLayout params are used because the parent is a ScrollView, which extends
        // FrameLayout.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
        dipToPixel(innerWindow, 2, 2, 2, 2);
        flp.leftMargin = dipToPixel(2);
        flp.topMargin = dipToPixel(2);
        flp.rightMargin = dipToPixel(2);
        flp.bottomMargin = dipToPixel(2);
        innerWindow.setLayoutParams(flp);
        mScrollView.addView(innerWindow);
        mMainWindow.addView(mScrollView);
    }

    public void readCodeFile(String path) 
    {
    	try 
    	{
			getContentFromFileInAssets(path);
		} catch (IOException e) 
		{
			// Only a failure to open the asset reaches this point; the window keeps its empty
			// scroll area and JavaWindow is not built.
			Toast.makeText(mContext, "File reading failed… Please, try again.",
				Toast.LENGTH_LONG).show();
			return;
		}
		new JavaWindow(mContext, innerWindow, codeLinesList, codeBuilder.toString());
		// Resets the buffers after the hand-off, so the next read does not append to this file's
		// text.
		codeBuilder.setLength(0);
		codeLinesList.clear();
	}

	private void getContentFromFileInAssets(String s) throws IOException 
	{
		InputStream is = mContext.getAssets().open(s);
		BufferedReader in = new BufferedReader(new InputStreamReader(is));

		String str;
		try 
		{
			while ((str = in.readLine()) != null) 
			{
				// readLine strips line endings, so "\n" is added back. Tabs are doubled only in
				// the per-line list, while codeBuilder keeps the text as read.
				codeLinesList.add(str.replace("\t", "\t\t") + "\n");
				codeBuilder.append(str).append("\n");
			}
			in.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    private void dipToPixel(View v, int left, int top, int right, int bottom) 
    {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 2dp gives 5.5
        // + 0.5 = 6px.
        double d = mContext.getResources().getDisplayMetrics().density;
        v.setPadding((int) (left * d + 0.5), (int) (top * d + 0.5),
            (int) (right * d + 0.5), (int) (bottom * d + 0.5));
    }

    private int dipToPixel(int i) 
    {
        double d = mContext.getResources().getDisplayMetrics().density;
        return (int)((i * d) + 0.5);
    }
}
