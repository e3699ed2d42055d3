/*
 * Serves UNO instance requests by forwarding each requested name to the bridge of a
 * ConverterProcess, which is fetched again on every call.
 */
package com.cylebex.convert;

import com.sun.star.bridge.XInstanceProvider;
import com.sun.star.lib.uno.helper.ComponentBase;

public final class DelegatingInstanceProvider extends ComponentBase implements XInstanceProvider {
	private ConverterProcess delegate;

	public DelegatingInstanceProvider(ConverterProcess delegate)
	{
		super();
		this.delegate = delegate;
	}

	public final Object getInstance(String context) {
		return delegate.getBridge().getInstance(context);
	}
}
