/* Stand-in for Google Play services' GoogleApiClient: reaches no server; it is connected from connect() to disconnect(). */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
	private boolean mConnected;

	public void connect() {
		// Connected at once; the real connect is asynchronous.
		mConnected = true;
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public static class Builder {
		public Builder(final Context pContext) {
		}

		public Builder addApi(final Api pApi) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
