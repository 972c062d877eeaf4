/*
 * Styles XML words found in a text on a background thread, then sets the styled text on a
 * TextView. A copied word list and a threshold array are fixed at construction. format launches
 * one AsyncTask per call, and the task turns each word's index into a color and a bold or normal
 * weight for all of that word's matches.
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

public class BackgroundXMLFormatter 
{
	ArrayList<String> mXMLWordsList = null;
	int[] mFlags;

	int black = Color.BLACK;
	int green = Color.argb(255, 34, 150, 34);
	int blue = Color.argb(255, 20, 160, 230);
	int red = Color.argb(255, 200, 34, 34);
	int spanColor = black; 

	public BackgroundXMLFormatter(ArrayList<String> wordsList, 
		int[] flags)
	{
		mFlags = flags;
		prepare(wordsList);
	}

	private void prepare(ArrayList<String> wordsList) 
	{
		mXMLWordsList = new ArrayList<String>();
		mXMLWordsList.clear();

		for(String word : wordsList)
		{
			mXMLWordsList.add(word);
		}
	}

	public void format(String txt, TextView tv)
	{
		new MyXMLFormatter(tv).execute(txt);
	}

	private class MyXMLFormatter extends AsyncTask<String, Void, Spannable>
	{
		TextView tv;

		MyXMLFormatter(TextView tv)
		{
			this.tv = tv;
		}

		@Override
		protected Spannable doInBackground(String... params)
		{
			String textValue = params[0];
			Spannable spannable = new SpannableString(textValue);

			int pointer = 0;

			for(String word : mXMLWordsList)
			{
				// The later tests overwrite the earlier ones, so the color is set by the lowest
				// flag in 1 to 3 that the index does not exceed: blue for mFlags[1], red for
				// mFlags[2], green for mFlags[3]. Any index past mFlags[3] is black, and a
				// non-empty list requires four flags.
				if (pointer <= mFlags[3])
				{
					if (pointer <= mFlags[3])
					{
						spanColor = green;
					}
					if (pointer <= mFlags[2])
					{
						spanColor = red;
					}
					if (pointer <= mFlags[1])
					{
						spanColor = blue;
					}
				} else {
					spanColor = black;
				}

				int index = textValue.indexOf(word, 0);
				// Each search resumes at index + 1, so overlapping and embedded matches are all
				// found; the loop ends when indexOf returns -1.
				for(int i = 0; (i < textValue.length() && index != -1); i = index + 1)
				{
					index = textValue.indexOf(word, i);
					if (index == -1)
					{
						break;
					} else {
						// Bold applies only below mFlags[0], for example to indexes 0 and 1 when
						// mFlags[0] is 2.
						if (pointer < mFlags[0])
						{
							spannable.setSpan(new StyleSpan(
								Typeface.BOLD), index, index + word.length(), 
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							spannable.setSpan(new StyleSpan(
								Typeface.NORMAL), index, index + word.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						spannable.setSpan(new ForegroundColorSpan(spanColor), 
							index, index + word.length(), 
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
			// onPostExecute runs on the UI thread; the null check skips the update when no view
			// was given.
			if (tv != null) 
			{
				tv.setText(spannable);
			}
		}
	}
}
