/*
 * Declares an empty class with no fields or methods.
 */
package com.melletro.njk.presenter;

public class Presenters {


}
