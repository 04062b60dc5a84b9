/*
 * Fetches a URL with a blocking GET and returns the body decoded as UTF-8, or an empty string on
 * any exception, so a failure and an empty body look the same to the caller.
 */
package com.fenvirex.jiapinghui.city;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 同步的 GET 请求，失败时返回 ""
 */
public class HttpPostJson {

	public static String getData(String url) {
		try {
			// 中文参数按 UTF-8 转义
			HttpURLConnection connection = (HttpURLConnection) new URL(
					new URI(url).toASCIIString()).openConnection();
			// Allows five seconds to connect and five seconds for each read.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
