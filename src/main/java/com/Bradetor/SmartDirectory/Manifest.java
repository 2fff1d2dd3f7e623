/*
 * Defines the app's custom maps-receive permission name as a string constant.
 */
package com.Bradetor.SmartDirectory;

public final class Manifest
{
	public static final class permission
	{
		public static final String MAPS_RECEIVE = "com.Bradetor.SmartDirectory.permission.MAPS_RECEIVE";
	}
}
