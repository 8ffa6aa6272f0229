/*
 * Decodes error details from JSON bodies for the HTTP layer's interceptor chain. For failed
 * requests, error() replaces the library's error with a new HttpError built from the body's
 * "code", "status" and "message" fields. For completed responses, response() throws such an error
 * when the body carries a nonzero code, so an application-level failure reaches callers as an
 * exception. Bodies that are empty, are not JSON or lack all three fields pass through unchanged.
 */
package com.obnerel.www.util;

import android.util.Log;

import com.galvafen.library.core.http.interceptor.HttpInterceptor;
import com.galvafen.library.core.http.response.HttpError;
import com.galvafen.library.core.http.response.HttpResponse;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.GLog;

import org.json.JSONObject;

/**
 * 默认error处理器
 * 
 */
final class DefaultErrorInterceptor implements HttpInterceptor {

	@Override
	public HttpError error(HttpError error) {
		final String json = error.getResponse();

		if (StringUtils.isNotEmpty(json)) {
			try {
				JSONObject errorJson = new JSONObject(json);
				// Created lazily, so a body with none of the three fields leaves it null and the
				// original error is returned.
				HttpError other = null;
				if (errorJson.has("code")) {
					if (other == null)
						other = new HttpError();
					other.setCode(errorJson.getInt("code"));
				}
				// Both keys feed the same code, and "status" is set last: {"code":1,"status":403}
				// gives 403.
				if (errorJson.has("status")) {
					if (other == null)
						other = new HttpError();
					other.setCode(errorJson.getInt("status"));
				}
				if (errorJson.has("message")) {
					if (other == null)
						other = new HttpError();
					other.setMessage(errorJson.getString("message"));
				}
				if (other != null) {
					return other;
				}
			} catch (Exception e) {
				// A malformed body or a non-integer "code" lands here; it is logged and the
				// unchanged error is returned.
				Log.e("DefaultErrorDecode", "handleError", e);
			}
		}

		return error;
	}

	@Override
	public HttpResponse response(HttpResponse response) {
		final String json = response.getResponse();

		if (StringUtils.isNotEmpty(json)) {
			try {
				JSONObject errorJson = new JSONObject(json);
				HttpError other = null;
				if (errorJson.has("code")) {
					if (other == null)
						other = new HttpError();
					other.setCode(errorJson.getInt("code"));
				}
				if (errorJson.has("status")) {
					if (other == null)
						other = new HttpError();
					other.setCode(errorJson.getInt("status"));
				}
				if (errorJson.has("message")) {
					if (other == null)
						other = new HttpError();
					other.setMessage(errorJson.getString("message"));
				}
				// Code 0 counts as success: {"code":0,"message":"ok"} returns the response, while
				// {"status":500,"message":"x"} is thrown with the raw body attached.
				if (other != null && !(other.getCode() == 0)) {
					other.setResponse(response.getResponse());
					GLog.e("DefaultErrorDecode", other);
					throw other;
				}
			} catch (HttpError other) {
				// HttpError is not declared by the interface, so it is rethrown unchecked
				throw DefaultErrorInterceptor.<RuntimeException>sneakyThrow(other);
			} catch (Exception e) {
				// This catch comes after the HttpError one, so only parse failures reach it and a
				// decoded error is never swallowed.
				Log.e("DefaultErrorDecode", "handleError", e);
			}
		}
		return response;
	}

	/**
	 * T is inferred as RuntimeException at the call site and the cast is erased, so the throwable
	 * leaves unchanged; the return type only lets callers write "throw", since the method never
	 * returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

}
