/*
 * Colors and bolds every occurrence of a list of keywords in a block of text on a background
 * thread, then shows the result in a TextView. The keyword list is copied at construction and
 * paired with an int array of thresholds, and a keyword's position in the list picks its color and
 * weight. Each call to format starts its own AsyncTask, whose result replaces the view's text.
 */
package com.obtavex.aidecodeformatter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.ArrayList;

public class BackgroundJavaFormatter 
{
	ArrayList<String> mKeywordsList = null;
	int mFlags[];
	
	int black = Color.BLACK;
	int green = Color.argb(255, 34, 150, 34);
	int blue = Color.argb(255, 20, 160, 230);
	int red = Color.argb(255, 200, 34, 34);
	int spanColor = black; 
	
	public BackgroundJavaFormatter(ArrayList<String> keywordsList, 
		int[] flags) 
	{
		mFlags = flags;
		prepare(keywordsList);
	}
	
	/**
	 * Copies the words into a new list, so later changes to the caller's list do not change what a
	 * running task iterates.
	 */
	private void prepare(ArrayList<String> keywordsList)
	{
		mKeywordsList = new ArrayList<String>();
		mKeywordsList.clear();
		
		for (String word : keywordsList) 
		{
			mKeywordsList.add(word);
		}
	}
	
	public void format(String txt, TextView tv)
	{
		new Formatter(tv).execute(txt);
	}
	
	private class Formatter extends AsyncTask<String, Void, Spannable>
	{
		TextView tv;
		
		Formatter(TextView tv)
		{
			this.tv = tv;
		}

		@Override
		protected Spannable doInBackground(String... params) 
		{
			String textValue = params[0];
			Spannable spannable = new SpannableString(textValue);
			
			int pointer = 0;
		
			// pointer is the keyword's index in the list, and the last matching test below wins.
			// The color therefore comes from the lowest i with pointer <= mFlags[i] (0 blue, 1
			// red, 2 blue, 3 green, 4 red, 5 green), and is black past mFlags[5]; with mFlags
			// starting {2, 5}, keyword 2 is blue and keyword 3 red. A non-empty list needs at
			// least six flags.
			for (String keyword : mKeywordsList) 
			{
				if (pointer <= mFlags[5]) 
				{
					if (pointer <= mFlags[5])
					{
						spanColor = green;
					}
					if (pointer <= mFlags[4])
					{
						spanColor = red;
					}
					if (pointer <= mFlags[3])
					{
						spanColor = green;
					}
					if (pointer <= mFlags[2])
					{
						spanColor = blue;
					}
					if (pointer <= mFlags[1])
					{
						spanColor = red;
					}
					if (pointer <= mFlags[0]) 
					{
						spanColor = blue;
					}
				} else
				{
					spanColor = black;
				} 
				int index = textValue.indexOf(keyword, 0);
				// Restarts indexOf one past the previous hit, so every occurrence is styled,
				// including ones inside longer words.
				for (int i = 0; (i < textValue.length() && index != -1); i = index + 1) 
				{
					index = textValue.indexOf(keyword, i);
	
					if (index == -1) 
					{
						break;
					} else 
					{
						// The strict bound means that with mFlags[0] = 2, keyword 2 is blue but of
						// normal weight.
						if (pointer < mFlags[0]) 
						{
							spannable.setSpan(new StyleSpan(
								Typeface.BOLD), index, index + keyword.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else 
						{
							spannable.setSpan(new StyleSpan(
								Typeface.NORMAL), index, index + keyword.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						spannable.setSpan(new ForegroundColorSpan(spanColor), 
							index, index + keyword.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
				pointer++;
			}
		
			return spannable;
		}
		
		@Override
		protected void onPostExecute(Spannable spannable)
		{
			if (tv != null) 
			{
				tv.setText(spannable);
			}
		}
	}
}
