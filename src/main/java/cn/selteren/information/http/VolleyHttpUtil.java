/*
 * Sends string GET and POST requests through one lazily created Volley queue built on the
 * application context, and reports each result to an HttpVolleyCallback: the body goes to
 * onSuccess, and a VolleyError or an encoding error goes to onFilad as its toString text. Volley
 * delivers both on the main thread.
 */
package cn.selteren.information.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 全应用共用一个 Volley 请求队列；结果在主线程回调
 */
public class VolleyHttpUtil {

	private static RequestQueue requestQueue;

	/**
	 * synchronized so two first calls from different threads create one queue, not two.
	 */
	private static synchronized RequestQueue getQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * GET：参数按 URL 编码拼在地址后面
	 */
	public static void get(Context context, String url, Map<String, String> params,
			HttpVolleyCallback callback) {
		StringBuilder sb = new StringBuilder(url);
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Uses '?' for the first parameter unless the url already has one, then '&'; e.g.
				// url a?x=1 with {b: "c d"} gives a?x=1&b=c+d, since URLEncoder turns a space into
				// '+'.
				sb.append(sb.indexOf("?") < 0 ? '?' : '&')
						.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime supports, so in practice this branch is not
			// reached; if it is, the error is reported and nothing is sent.
			callback.onFilad(e.toString());
			return;
		}
		getQueue(context).add(new StringRequest(Request.Method.GET, sb.toString(),
				listener(callback), errorListener(callback)));
	}

	/**
	 * POST：参数作为表单提交
	 */
	public static void post(Context context, String url, final Map<String, String> params,
			HttpVolleyCallback callback) {
		getQueue(context).add(new StringRequest(Request.Method.POST, url,
				listener(callback), errorListener(callback)) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when building the request body and form-encodes the map it
				// returns.
				return params;
			}
		});
	}

	private static Response.Listener<String> listener(final HttpVolleyCallback callback) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				callback.onSuccess(response);
			}
		};
	}

	private static Response.ErrorListener errorListener(final HttpVolleyCallback callback) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onFilad(error.toString());
			}
		};
	}
}
