/*
 * Enumerates three target restrictions, each with a fixed integer code.
 */
package com.dordetro.sdk;

public enum TargetRestriction implements Mappable
{
	Both(0),
	InApp(1),
	External(2);

	private final int _value;

	/* constructor */
	private TargetRestriction(int value)
	{
		_value = value;
	}
}
