/*
 * Shared compile-time constants for physics, fuel use and debug switches.
 */
package com.bravivik.hillclimbtowing;

public class Setting {
	public static final float JUMP_IMPULSE = 50;
	public static final float GRAVITY = 15;
	public static final float WHEEL_TORQUE = 150;
	public static final float FUEL_CONSUMPTION = 0.075f;
	/**
	 * Ten times smaller than FUEL_CONSUMPTION.
	 */
	public static final float PASSIVE_FUEL_CONSUMPTION = 0.0075f;

	public static final String MARKET_URL = "";

	public static final boolean DEBUG_WORLD = false;
	public static final boolean ENABLE_LOG = true;
    public static final boolean LOG_FPS = false;
    public static final boolean DEBUG_GAME = false;
	
}
