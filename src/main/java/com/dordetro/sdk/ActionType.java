/*
 * Enumerates tracking action kinds, each with a fixed integer code.
 */
package com.dordetro.sdk;

public enum ActionType implements Mappable
{
	Custom(1),
	View(2),
	Forward(3),
	Install(4),
	Purchase(5);

	private final int _value;

	/* constructor */
	private ActionType(int value)
	{
		_value = value;
	}
}
