/*
 * Error codes sent as Message.what through ExceptionListener; ExceptionManager handles only
 * Fatie_Exception.
 */
package com.lorlalix.exception;

public class ExceptionID {
	public static final int Net_Exception1 = 10;
	public static final int Fatie_Exception = 30;

	public static final int LABEL_Exception1 = 40;
	public static final int LOGIN_Exception1 = 50;

}
