/*
 * Turns a numeric server response code into a localized message. The constants name the codes that
 * have their own string resource, and getDesc switches on an int and loads the matching text
 * through the given Context. The public fields hold one parsed response.
 */
package com.teldania.golf.model;

import android.content.Context;

import com.teldania.golf.R;

public class ResponseCode {

	public static final int CODE_401 = 401;
	public static final int CODE_404 = 404;
	public static final int CODE_407 = 407;
	public static final int CODE_409 = 409;
	public static final int CODE_410 = 410;
	public static final int CODE_411 = 411;
	public static final int CODE_412 = 412;
	public static final int CODE_413 = 413;
	public static final int CODE_415 = 415;
	public static final int CODE_416 = 416;
	public static final int CODE_417 = 417;
	public static final int CODE_418 = 418;
	public static final int CODE_419 = 419;
	public static final int CODE_420 = 420;
	public static final int CODE_421 = 421;
	public static final int CODE_422 = 422;
	public static final int CODE_424 = 424;
	public static final int CODE_425 = 425;
	public static final int CODE_427 = 427;
	public static final int CODE_428 = 428;
	public static final int CODE_430 = 430;
	public static final int CODE_431 = 431;
	public static final int CODE_440 = 440;
	public static final int CODE_441 = 441;
	public static final int CODE_442 = 442;
	public static final int CODE_443 = 443;
	public static final int CODE_444 = 444;
	public static final int CODE_450 = 450;
	public static final int CODE_451 = 451;
	public static final int CODE_462 = 462;
	/**
	 * The success code has no case in getDesc, so getDesc(context, 200) falls through to the
	 * default and returns the c_000 text.
	 */
	public static final int CODE_SUCCESS_200 = 200;
	public static final int CODE_500 = 500;

	/**
	 * Stored as text, unlike the int constants, so comparing it to CODE_401 and the rest, or
	 * passing it to getDesc, takes a conversion such as Integer.parseInt, which throws
	 * NumberFormatException on non-numeric text.
	 */
	public String code;
	public String msg;
	/**
	 * The ExpertApi payload as JSON text; "" when the call returns nothing.
	 */
	public String message;

	/**
	 * Needs a non-null Context, because every branch, the default included, calls
	 * context.getString on it. Each listed constant maps to the resource named after its number.
	 * Any other value, such as 403, 423 or 200, gets the c_000 text, so an unknown code yields the
	 * generic fallback message rather than an exception.
	 */
	public static String getDesc(Context context, int code) {
		String responseDesc;
		switch (code) {
		case CODE_401:
			responseDesc = context.getString(R.string.c_401);
			break;
		case CODE_404:
			responseDesc = context.getString(R.string.c_404);
			break;
		case CODE_407:
			responseDesc = context.getString(R.string.c_407);
			break;
		case CODE_409:
			responseDesc = context.getString(R.string.c_409);
			break;
		case CODE_410:
			responseDesc = context.getString(R.string.c_410);
			break;
		case CODE_411:
			responseDesc = context.getString(R.string.c_411);
			break;
		case CODE_412:
			responseDesc = context.getString(R.string.c_412);
			break;
		case CODE_413:
			responseDesc = context.getString(R.string.c_413);
			break;
		case CODE_415:
			responseDesc = context.getString(R.string.c_415);
			break;
		case CODE_416:
			responseDesc = context.getString(R.string.c_416);
			break;
		case CODE_417:
			responseDesc = context.getString(R.string.c_417);
			break;
		case CODE_418:
			responseDesc = context.getString(R.string.c_418);
			break;
		case CODE_419:
			responseDesc = context.getString(R.string.c_419);
			break;
		case CODE_420:
			responseDesc = context.getString(R.string.c_420);
			break;
		case CODE_421:
			responseDesc = context.getString(R.string.c_421);
			break;
		case CODE_422:
			responseDesc = context.getString(R.string.c_422);
			break;
		case CODE_424:
			responseDesc = context.getString(R.string.c_424);
			break;
		case CODE_425:
			responseDesc = context.getString(R.string.c_425);
			break;
		case CODE_427:
			responseDesc = context.getString(R.string.c_427);
			break;
		case CODE_428:
			responseDesc = context.getString(R.string.c_428);
			break;
		case CODE_430:
			responseDesc = context.getString(R.string.c_430);
			break;
		case CODE_431:
			responseDesc = context.getString(R.string.c_431);
			break;
		case CODE_440:
			responseDesc = context.getString(R.string.c_440);
			break;
		case CODE_441:
			responseDesc = context.getString(R.string.c_441);
			break;
		case CODE_442:
			responseDesc = context.getString(R.string.c_442);
			break;
		case CODE_443:
			responseDesc = context.getString(R.string.c_443);
			break;
		case CODE_444:
			responseDesc = context.getString(R.string.c_444);
			break;
		case CODE_450:
			responseDesc = context.getString(R.string.c_450);
			break;
		case CODE_451:
			responseDesc = context.getString(R.string.c_451);
			break;
		case CODE_462:
			responseDesc = context.getString(R.string.c_462);
			break;
		case CODE_500:
			responseDesc = context.getString(R.string.c_500);
			break;
		// Catch-all for every code without its own case; a new code needs both a constant and a
		// case, otherwise it lands here.
		default:
			responseDesc = context.getString(R.string.c_000);
			break;
		}

		return responseDesc;
	}

}
