/*
 * Guice module with an empty configure, so it adds no bindings.
 */
package com.quamelia.ysmj.mobile.inject;

import com.google.inject.AbstractModule;

public class Modules extends AbstractModule{

	@Override
	protected void configure() {
	}

}
