/*
 * Declares an empty Dialog class with no fields or methods.
 */
package com.evtelio.bike.view;

public class Dialog {
}
