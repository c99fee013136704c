/*
 * Reads app-link data from a launch Intent once, in the constructor, and keeps the parsed entries
 * for later lookups. getUrlScheme then reads only the first entry's appsite URL.
 */
package com.calletro.util.applink;

import android.content.Intent;
import android.net.Uri;

import com.calletro.util.APLogger;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.List;

public class APPLink
{
	String TAG = APPLink.class.getSimpleName();

	/**
	 * Stays null unless parsing succeeds; a present but empty list is also possible.
	 */
	protected List<APPLinkData> appLinkDataList;

	public APPLink(Intent intent)
	{
		try
		{
			if (intent.getBundleExtra("al_applink_data") != null)
			{
				String uriString = intent.getExtras().getString("extra_launch_uri");

				String[] queries = Uri.parse(uriString).getEncodedQuery().split("&");

				String params = null;
				// The params == null test stops the scan at the first query part that starts with
				// "appsite_data".
				for (int i = 0; params == null && i < queries.length; i++)
				{
					if (queries[i].startsWith("appsite_data"))
					{
						params = queries[i];
					}
				}

				if (params != null)
				{
					params = URLDecoder.decode(params);
					// Strips characters U+0000 through U+001F left after decoding.
					params = params.replaceAll("[\0-\u001f]", "");
					// If the decoded text has no '[', indexOf returns -1 and substring throws,
					// which the catch below absorbs.
					params = params.substring(params.indexOf('['));
					Type type = new TypeToken<List<APPLinkData>>(){}.getType();
					// The final character of the remaining text is cut off before JSON parsing.
					appLinkDataList = (List<APPLinkData>) SerializationUtils.fromJson(params.substring(0, params.length() - 1), type);
				}
			}
		}
		catch (Throwable t)
		{
			APLogger.error(TAG, "Failed to parse app link " + t.toString());
		}
	}

	public Uri getUrlScheme()
	{
		Uri urlScheme = null;

		try
		{
			// A null or empty list gives a null result.
			if (appLinkDataList != null && appLinkDataList.size() > 0)
			{
				APPLinkData plink = appLinkDataList.get(0);

				urlScheme = Uri.parse(plink.getAppsite_url());
			}

			APLogger.debug(TAG, "getUrlScheme::: " + urlScheme);

			return urlScheme;
		}
		catch (Exception e)
		{
			APLogger.error(TAG, "getUrlScheme::: Failed to parse app link ");

			return urlScheme;
		}
	}
}
