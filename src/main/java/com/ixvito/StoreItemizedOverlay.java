/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.ixvito;

public class StoreItemizedOverlay {}
