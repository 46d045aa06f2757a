/*
 * Declares an empty public class V with no fields or methods.
 */
package com.telrito.home.mvp.main.data;

public class V {
}
